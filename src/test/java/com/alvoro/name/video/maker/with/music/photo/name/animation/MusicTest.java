/*
 * Covers music selection from both of its sources. MusicActivity lists bundled tracks, plays a
 * preview, and on done finishes with result code 105 and a "path" extra pointing at a copy of the
 * chosen asset. Its gallery button asks for READ_MEDIA_AUDIO. If that is granted, it starts
 * SongGalleryActivity with a forwarded result and finishes. If it is denied, it shows a dialog.
 * The gallery lists songs from a MediaStore provider that the test registers and fills, and
 * returns the chosen file's path the same way. Finally, the editor receives such a result and
 * writes a MusicVideo.mp4 that ffprobe must show has an audio stream.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.NameVideoMaker;
import com.alvoro.name.video.maker.with.music.photo.name.animation.music.MusicActivity;
import com.alvoro.name.video.maker.with.music.photo.name.animation.sdcard.SongGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import res.Ids;

/** Music: a bundled track or a device song, returned to the editor and mixed onto the clip. */
public class MusicTest extends AppTest {

    /** The device's MediaStore, holding the songs a test puts there. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so a test can fill it before Robolectric creates the provider; every query of the
         * external audio URI returns this same cursor.
         */
        static MatrixCursor songs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the external audio table is answered; any other URI gets null.
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri) ? songs : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The list binds rows asynchronously, so this polls until a holder exists for the position. It
     * stores the holder in a one-element array from inside the lambda, then taps that row's select
     * button.
     */
    private static void select(Activity activity, int position) {
        RecyclerView list = activity.findViewById(Ids.music_list);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        holder[0].itemView.findViewById(Ids.btn_select).performClick();
    }

    @Test
    public void pickedTrackComesBackWithItsPathAndThePreviewIsReleased() throws Exception {
        MediaPlayer[] preview = new MediaPlayer[1];
        // The listener catches each MediaPlayer as it is created, and preview ends up holding the
        // last one. EMULATE makes calls in the wrong state behave as on the platform, so the
        // release can be checked afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            preview[0] = player;
        });
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class, new Intent()).setup();
        MusicActivity music = controller.get();
        // Position 2 is the third bundled track, whose bytes are compared with music3.mp3 below.
        select(music, 2);
        music.findViewById(Ids.btn_done).performClick();
        waitFor(music::isFinishing);
        // 105 is the result code that both pickers use and that the editor test feeds back.
        assertEquals(105, shadowOf(music).getResultCode());
        String path = shadowOf(music).getResultIntent().getStringExtra("path");
        // The returned path is a file elsewhere, so the test compares its bytes with the asset
        // rather than the path.
        assertArrayEquals(Files.readAllBytes(Path.of("src/main/assets/music/music3.mp3")), Files.readAllBytes(Path.of(path)));
        // Taking the activity down must release the preview player, which the shadow reports as
        // the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview[0]).getState());
    }

    @Test
    public void doneWithoutPickAsksForOne() {
        MusicActivity music = start(MusicActivity.class, new Intent());
        music.findViewById(Ids.btn_done).performClick();
        // Done with no track picked only shows a toast; the activity keeps running.
        waitFor(() -> "Select Music".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(music.isFinishing());
    }

    @Test
    public void deniedPermissionPointsToSettings() {
        MusicActivity music = start(MusicActivity.class, new Intent());
        music.findViewById(Ids.btn_gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(music).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, request.requestedPermissions);
        // Feeding a denial back through the activity's own callback must bring up an AlertDialog,
        // shown here.
        music.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryListsDeviceSongsAndReturnsTheChosenOne() throws Exception {
        // The second row points at a real file copied into the cache. The first names a path that
        // does not exist, yet both rows are still listed.
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.copy(Path.of("src/main/assets/music/music5.mp3"), song.toPath());
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
        cursor.addRow(new Object[]{"First", "/nowhere/first.mp3"});
        cursor.addRow(new Object[]{"Second", song.getPath()});
        MediaStoreProvider.songs = cursor;
        // Registers the provider under the MediaStore authority, so the app's audio query reaches
        // the cursor above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // With the permission already granted, the gallery button starts the gallery at once
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);

        MusicActivity music = start(MusicActivity.class, new Intent());
        music.findViewById(Ids.btn_gallery).performClick();
        Intent galleryIntent = nextStarted();
        assertEquals(SongGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT with MusicActivity finishing means the gallery's result
        // goes to whoever started MusicActivity.
        assertTrue((galleryIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(music.isFinishing());

        SongGalleryActivity gallery = start(SongGalleryActivity.class, galleryIntent);
        RecyclerView list = gallery.findViewById(Ids.music_list);
        assertEquals(2, list.getAdapter().getItemCount());
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The first row's view is taken before selecting row 1, for the stale tap below.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        select(gallery, 1);
        // A second tap before the list has been laid out again has no position and is ignored.
        first.findViewById(Ids.btn_select).performClick();
        gallery.findViewById(Ids.btn_done).performClick();
        assertEquals(105, shadowOf(gallery).getResultCode());
        assertEquals(song.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void editorMixesTheReturnedTrack() throws Exception {
        NameVideoMaker maker = EditorTest.openEditor("Maya");
        maker.findViewById(Ids.add_music).performClick();
        Intent musicIntent = nextStarted();
        assertEquals(MusicActivity.class.getName(), musicIntent.getComponent().getClassName());
        File track = new File(maker.getFilesDir(), "music3.mp3");
        Files.copy(Path.of("src/main/assets/music/music3.mp3"), track.toPath());
        // Plays MusicActivity's part by delivering code 105 and a path to a real track copied into
        // the editor's files.
        shadowOf(maker).receiveResult(musicIntent, 105, new Intent().putExtra("path", track.getPath()));
        File mix = new File(maker.getFilesDir(), "MusicVideo.mp4");
        // The mix runs behind a progress dialog, so its closing marks the output as written.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Runs the ffprobe command-line tool through ExportShareTest's runner and requires an
        // audio stream in the written file.
        assertTrue(ExportShareTest.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", mix.getPath())
                .contains("codec_type=audio"));
    }
}
