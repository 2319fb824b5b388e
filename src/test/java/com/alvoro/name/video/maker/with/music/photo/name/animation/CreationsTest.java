/*
 * Tests the My Creations screen against files placed in the DKNameVideoMaker folder under the
 * public Movies directory. One test fills the folder with two mp4 copies and a text file and
 * expects exactly two rows, each opening the share screen with a different file path. The other
 * test starts with nothing exported and expects the empty text in place of the list.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.CreationsPage;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.ShareVideo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import res.Ids;

/** My Creations: the exported videos, each opening the share screen. */
public class CreationsTest extends AppTest {

    /**
     * Built from Environment, so it resolves under the external storage directory that AppTest
     * points at the public folders.
     */
    private static File exports() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "DKNameVideoMaker");
    }

    private static String tap(CreationsPage page, int position) {
        RecyclerView list = page.findViewById(Ids.recycler_view);
        // A one-element array lets the lambda given to waitFor store the holder it finds, since a
        // captured local must be effectively final.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Row views exist only after layout runs on the main looper, so waitFor idles it until the
        // holder at this position appears.
        waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        View thumbnail = holder[0].itemView.findViewById(Ids.thumbnail);
        // The description carries the adapter position, so position 0 must read "Video 0".
        assertEquals("Video " + position, thumbnail.getContentDescription().toString());
        thumbnail.performClick();
        Intent started = nextStarted();
        assertEquals(ShareVideo.class.getName(), started.getComponent().getClassName());
        // The share screen gets the file path in the "shareVideo" extra; returning it lets the
        // caller compare which file each row opens.
        return started.getStringExtra("shareVideo");
    }

    @Test
    public void eachVideoOpensShare() throws Exception {
        exports().mkdirs();
        File first = new File(exports(), "video1.mp4");
        File second = new File(exports(), "video2.mp4");
        Files.copy(new File("stubs/server/content/namevideo/neon/1.mp4").toPath(), first.toPath());
        Files.copy(new File("stubs/server/content/namevideo/neon/2.mp4").toPath(), second.toPath());
        // notes.txt is not a video, so the expected count of 2 checks that other files in the
        // folder are left out of the list.
        new File(exports(), "notes.txt").createNewFile();

        CreationsPage page = start(CreationsPage.class, new Intent());
        waitFor(() -> ((RecyclerView) page.findViewById(Ids.recycler_view)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) page.findViewById(Ids.recycler_view)).getAdapter().getItemCount());
        // Row order is not assumed: assertNotEquals checks the two rows open different files, and
        // the set comparison accepts either order.
        String a = tap(page, 0), b = tap(page, 1);
        assertNotEquals(a, b);
        assertEquals(Set.of(first.getPath(), second.getPath()), Set.of(a, b));
    }

    @Test
    public void emptyFolderShowsTheEmptyText() {
        CreationsPage page = start(CreationsPage.class, new Intent());
        waitFor(() -> page.findViewById(Ids.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(Ids.recycler_view).getVisibility());
    }
}
