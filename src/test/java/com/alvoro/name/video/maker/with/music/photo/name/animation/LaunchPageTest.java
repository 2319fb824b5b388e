/*
 * Starts LaunchPage through AppTest's helpers and checks how the home screen fills MyApplication's
 * static content. The video list, the sticker list and their base URLs are loaded either through a
 * configured key or through a Firebase-supplied URL pointing at the test content server. A load
 * that fails falls back to the neon category alone. Each path, including offline and a missing
 * Firebase URL, must end with the loading dialog closed. The name dialog rejects an empty name.
 * The creations, rate and share tiles start the expected intents, which nextStarted reads one at a
 * time.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.CreationsPage;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.LaunchPage;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.VideosActivity;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Video;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import res.Ids;

/** The home screen: the content list through either branch, the fallback, the tiles. */
public class LaunchPageTest extends AppTest {

    /**
     * MyApplication.videos is read through a raw List<?> and each element cast to Video, giving
     * the categories in list order.
     */
    private static List<String> videoCategories() {
        return ((List<?>) MyApplication.videos).stream().map(v -> ((Video) v).getCategory()).collect(Collectors.toList());
    }

    /**
     * Loading is asynchronous, so waitFor polls until the list is non-empty. The checks then fix
     * the order of the categories, a first video numbered 12, the two sticker categories, and the
     * URLs formed by adding "namevideo/" and "stickers/" to the content root.
     */
    private static void assertListLoaded() {
        waitFor(() -> !MyApplication.videos.isEmpty());
        assertEquals(List.of("neon", "love"), videoCategories());
        assertEquals(12, ((Video) MyApplication.videos.get(0)).getNumber());
        assertEquals(List.of("hearts", "stars"), MyApplication.stickers.stream().map(s -> s.getCategory()).collect(Collectors.toList()));
        assertEquals(CONTENT_URL + "namevideo/", MyApplication.videoUrl);
        assertEquals(CONTENT_URL + "stickers/", MyApplication.stickerUrl);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void keyBranchLoadsTheList() {
        setKey(CONTENT_URL);
        start(LaunchPage.class, new Intent());
        assertListLoaded();
    }

    @Test
    public void firebaseBranchLoadsTheList() throws Exception {
        setFirebaseMainUrl(CONTENT_URL);
        start(LaunchPage.class, new Intent());
        assertListLoaded();
    }

    @Test
    public void failedLoadFallsBackToNeon() {
        // Pointing the key at a path the server lacks makes the load fail, which must still yield
        // one neon category whose first video is number 12.
        setKey(CONTENT_URL + "missing/");
        start(LaunchPage.class, new Intent());
        waitFor(() -> !MyApplication.videos.isEmpty());
        assertEquals(List.of("neon"), videoCategories());
        assertEquals(12, ((Video) MyApplication.videos.get(0)).getNumber());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firebaseWithoutABaseUrlClosesTheLoadingDialog() throws Exception {
        // The property names an empty temporary file, so the Firebase configuration carries no
        // base URL; only the closed dialog is checked.
        System.setProperty("firebase.database", File.createTempFile("firebase", ".properties").getPath());
        start(LaunchPage.class, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineHidesTheAdCardAndClosesTheLoadingDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline to the page.
        shadowOf(manager).setActiveNetworkInfo(null);
        LaunchPage page = start(LaunchPage.class, new Intent());
        assertEquals(View.GONE, page.findViewById(Ids.adCard).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nameDialogRejectsEmptyAndPassesTheName() {
        LaunchPage page = start(LaunchPage.class, new Intent());
        page.findViewById(Ids.createVideoLayout).performClick();
        // Advances the main looper by a second, so the work posted after the tile click, including
        // the name dialog, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(Ids.goButton).performClick();
        // Pressing go with no name shows the "Enter Name" toast and starts nothing; nextStarted
        // returns null.
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The rejected attempt leaves no usable dialog, so the tile is clicked again to get a
        // fresh one.
        page.findViewById(Ids.createVideoLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ids.nameInput)).setText("Maya");
        dialog.findViewById(Ids.goButton).performClick();
        Intent started = nextStarted();
        assertEquals(VideosActivity.class.getName(), started.getComponent().getClassName());
        // The typed name travels to VideosActivity in the "name" extra.
        assertEquals("Maya", started.getStringExtra("name"));
    }

    @Test
    public void tilesOpenCreationsRateAndShare() {
        LaunchPage page = start(LaunchPage.class, new Intent());
        page.findViewById(Ids.creationsLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CreationsPage.class.getName(), nextStarted().getComponent().getClassName());

        page.findViewById(Ids.rateLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rating opens a market: URI built from the app's own package name.
        assertEquals("market://details?id=" + page.getPackageName(), nextStarted().getDataString());

        page.findViewById(Ids.shareLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sharing starts a chooser whose EXTRA_INTENT wraps the actual SEND intent carrying the
        // store link.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + page.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
