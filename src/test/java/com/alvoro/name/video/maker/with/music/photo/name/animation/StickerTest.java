/*
 * Tests the sticker picker against the content at CONTENT_URL. Tabs come either from the list
 * LaunchPage put in MyApplication.stickers or from StickerActivity's own load. The tests check
 * that a tapped sticker is saved under the files directory and its path returned, that failures
 * toast or show a dialog, and that the editor adds a returned sticker. MyApplication.stickers and
 * MyApplication.stickerUrl are static state shared by the app and these tests.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.LaunchPage;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.NameVideoMaker;
import com.alvoro.name.video.maker.with.music.photo.name.animation.stickerView.StickerView;
import com.alvoro.name.video.maker.with.music.photo.name.animation.stickers.StickerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import res.Ids;
import sticker.BitmapSticker;

/** Stickers: the server's categories as tabs, a picked sticker saved and put on the clip. */
public class StickerTest extends AppTest {

    private static void assertTabs(StickerActivity activity) {
        TabLayout tabs = activity.findViewById(Ids.tabLayout);
        // The tabs appear only after an asynchronous load, so the count is polled; the two names
        // and their order are those the content at CONTENT_URL lists.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("hearts", tabs.getTabAt(0).getText().toString());
        assertEquals("stars", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void tabsComeFromTheListLaunchPageLoaded() {
        // Loading through LaunchPage first fills MyApplication.stickers, so StickerActivity builds
        // its tabs from that list; the next test skips this step and relies on StickerActivity's
        // own load.
        setKey(CONTENT_URL);
        start(LaunchPage.class, new Intent());
        waitFor(() -> !MyApplication.stickers.isEmpty());
        assertTabs(start(StickerActivity.class, new Intent()));
    }

    @Test
    public void tabsComeFromItsOwnLoad() throws Exception {
        setFirebaseMainUrl(CONTENT_URL);
        StickerActivity activity = start(StickerActivity.class, new Intent());
        assertTabs(activity);
        // StickerActivity's own load also sets the download base, here CONTENT_URL followed by
        // "stickers/".
        assertEquals(CONTENT_URL + "stickers/", MyApplication.stickerUrl);
    }

    /** Taps sticker n of the hearts tab. */
    private static void tapHeart(StickerActivity activity, int n) {
        assertTabs(activity);
        // A one-element array lets the lambda hand back the holder, since captured locals must be
        // effectively final.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Picks the fragment by its "name" argument, not its position, and skips fragments
                // whose view is not created yet.
                if (fragment.getView() != null && "hearts".equals(fragment.getArguments().getString("name"))) {
                    // n counts from 1 and adapter positions from 0, so sticker 3 is position 2;
                    // the holder is null until that item is laid out, hence the polling.
                    holder[0] = ((RecyclerView) fragment.getView().findViewById(Ids.recyclerView)).findViewHolderForAdapterPosition(n - 1);
                }
            }
            return holder[0] != null;
        });
        holder[0].itemView.performClick();
    }

    @Test
    public void tapSavesTheStickerAndReturnsItsPath() {
        setKey(CONTENT_URL);
        StickerActivity activity = start(StickerActivity.class, new Intent());
        tapHeart(activity, 3);
        // The activity finishes only after the download, so finishing is polled before its result
        // is read.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("name");
        // The saved path is the files directory plus stickers/category/number.png; for sticker 3
        // of hearts it is stickers/hearts/3.png.
        assertEquals(new File(activity.getFilesDir(), "stickers/hearts/3.png").getPath(), path);
        Bitmap sticker = BitmapFactory.decodeFile(path);
        assertEquals(64, sticker.getWidth());
        // The width and the opaque centre colour 0xFF0082C8 show that the file holds the served
        // image, not just a file of the right name.
        assertEquals(0xFF0082C8, sticker.getPixel(32, 32));
    }

    @Test
    public void failedDownloadSaysSo() {
        setKey(CONTENT_URL);
        start(LaunchPage.class, new Intent());
        waitFor(() -> !MyApplication.stickers.isEmpty());
        // Set after LaunchPage has loaded, so the tabs still come from a valid list while every
        // sticker download points at a path that is not there.
        MyApplication.stickerUrl = CONTENT_URL + "missing/";
        StickerActivity activity = start(StickerActivity.class, new Intent());
        tapHeart(activity, 1);
        waitFor(() -> "Download Error".equals(ShadowToast.getTextOfLatestToast()));
        // On a failed download the activity stays open instead of returning a result.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineLoadShowsNoInternetAndCloses() {
        setKey(CONTENT_URL);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection before it loads anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        StickerActivity activity = start(StickerActivity.class, new Intent());
        // getLatestDialog returns the last dialog shown, so the no-internet AlertDialog must
        // already be up once start returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void editorAddsTheReturnedSticker() throws Exception {
        NameVideoMaker maker = EditorTest.openEditor("Maya");
        maker.findViewById(Ids.add_sticker).performClick();
        Intent stickerIntent = nextStarted();
        assertEquals(StickerActivity.class.getName(), stickerIntent.getComponent().getClassName());
        File sticker = new File(maker.getFilesDir(), "sticker.png");
        // Copies a fixture into the files directory and feeds its path back as StickerActivity's
        // result in the same "name" extra, so the picker itself is bypassed.
        java.nio.file.Files.copy(new File("stubs/server/content/stickers/hearts/1.png").toPath(), sticker.toPath());
        shadowOf(maker).receiveResult(stickerIntent, Activity.RESULT_OK, new Intent().putExtra("name", sticker.getPath()));
        StickerView stickerView = maker.findViewById(Ids.sticker_view);
        assertTrue(stickerView.getCurrentSticker() instanceof BitmapSticker);
        // 64 is the fixture's width, which shows that the sticker was decoded from the returned
        // file.
        assertEquals(64, stickerView.getCurrentSticker().getWidth());
    }
}
