/*
 * Opens VideosActivity with categories put straight into MyApplication.videos and URLs pointing at
 * CONTENT_URL, then taps thumbnails in its grid. Each tab matches a category, and the tab bar is
 * hidden when there is only one. A tap downloads the clip and starts NameVideoMaker with "name"
 * and "video" extras. A failed download shows a toast and starts nothing, and an empty name first
 * asks for one in a dialog.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.NameVideoMaker;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.VideosActivity;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Video;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import res.Ids;

/** Category tabs and the clip grid: a tap downloads the clip and opens the editor. */
public class VideosTest extends AppTest {

    /**
     * Writes static MyApplication fields, and addAll appends, so any categories already in the
     * shared list stay there.
     */
    private VideosActivity open(String name, Video... videos) {
        MyApplication.baseUrl = CONTENT_URL;
        // Clips are fetched below videoUrl; clip 3 of neon is compared against
        // stubs/server/content/namevideo/neon/3.mp4.
        MyApplication.videoUrl = CONTENT_URL + "namevideo/";
        MyApplication.videos.addAll(java.util.List.of(videos));
        return start(VideosActivity.class, new Intent().putExtra("name", name));
    }

    /** Taps the thumbnail of clip n in the first tab's grid. */
    private static void tapClip(VideosActivity activity, int n) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor(() -> {
            // The holder is taken from each fragment that has a view, so a later fragment's grid
            // overrides an earlier one.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView();
                if (view != null) {
                    RecyclerView grid = view.findViewById(Ids.recycler_view);
                    // Scrolls first because a grid of a dozen clips may leave item n off screen,
                    // and an item that is not laid out has no holder; n counts from 1.
                    grid.scrollToPosition(n - 1);
                    holder[0] = grid.findViewHolderForAdapterPosition(n - 1);
                }
            }
            return holder[0] != null;
        });
        holder[0].itemView.findViewById(Ids.thumbnail).performClick();
    }

    @Test
    public void tabsMatchTheCategories() {
        VideosActivity activity = open("Maya", new Video("neon", 12), new Video("love", 3));
        TabLayout tabs = activity.findViewById(Ids.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("neon", tabs.getTabAt(0).getText().toString());
        assertEquals("love", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        activity.findViewById(Ids.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapDownloadsTheClipAndOpensTheEditor() throws Exception {
        VideosActivity activity = open("Maya", new Video("neon", 12));
        // With a single category the tab bar is GONE, unlike the VISIBLE bar with two categories.
        assertEquals(View.GONE, activity.findViewById(Ids.tab_layout).getVisibility());
        tapClip(activity, 3);
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the polled intent, because the editor starts
        // only after the download finishes.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(NameVideoMaker.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Maya", started[0].getStringExtra("name"));
        // Equal bytes show that the file named in the "video" extra is the served clip, unchanged.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/content/namevideo/neon/3.mp4")),
                Files.readAllBytes(Path.of(started[0].getStringExtra("video"))));
    }

    @Test
    public void missingClipFailsAndLeavesNoFile() {
        // The test expects clip 13 of neon to be absent from the content, so its download fails.
        VideosActivity activity = open("Maya", new Video("neon", 13));
        tapClip(activity, 13);
        waitFor(() -> "Video Downloading Failed. Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(new File(activity.getFilesDir() + "videos/neon/13.mp4").exists());
    }

    @Test
    public void withoutANameTheDialogAsksForOne() {
        // An empty name makes a tap open the name dialog instead of downloading at once.
        VideosActivity activity = open("", new Video("love", 3));
        tapClip(activity, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(Ids.name_input) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting an empty input only toasts "Enter Name" and starts nothing.
        dialog.findViewById(Ids.submit).performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A second tap shows the dialog again; the name typed there becomes the "name" extra.
        tapClip(activity, 2);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ids.name_input)).setText("Leo");
        dialog.findViewById(Ids.submit).performClick();
        Intent started = nextStarted();
        assertEquals("Leo", started.getStringExtra("name"));
        // The local path ends in videos/category/number.mp4, here videos/love/2.mp4 for clip 2 of
        // love.
        assertTrue(started.getStringExtra("video").endsWith("videos/love/2.mp4"));
    }
}
