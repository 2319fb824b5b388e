/*
 * Tests export and sharing. Export runs on the editor, and the resulting file is checked with the
 * ffprobe and ffmpeg command-line tools run through run(), which must be on the PATH. A bad source
 * path must produce a failure toast. The share screen opens on a copied clip, and its buttons are
 * checked against the intents they start and against which packages the shadow package manager
 * reports as installed.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.NameVideoMaker;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.ShareVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import res.Ids;

/** Export with FFmpeg, then the share screen. */
public class ExportShareTest extends AppTest {

    /**
     * stderr is merged into stdout and read fully before waitFor, so the child cannot block on a
     * full pipe; a non-zero exit fails with the output as the message.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    @Test
    public void exportBurnsTheStickerIntoAVideoAndOpensShare() throws Exception {
        // Earlier exports under every name from video0 to video9999 stay as they are.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "DKNameVideoMaker");
        folder.mkdirs();
        // Placeholder files fill video0 to video9999, so the export has to pick a name outside
        // that range.
        for (int n = 0; n < 10000; n++) {
            new File(folder, "video" + n + ".mp4").createNewFile();
        }
        NameVideoMaker maker = EditorTest.openEditor("Maya");
        maker.findViewById(Ids.export).performClick();
        Intent[] started = new Intent[1];
        // Export finishes asynchronously, so the test idles the looper until some activity is
        // started.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ShareVideo.class.getName(), started[0].getComponent().getClassName());
        assertTrue(maker.isFinishing());

        File video = new File(started[0].getStringExtra("shareVideo"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "DKNameVideoMaker"), video.getParentFile());
        // ffprobe must report an mpeg4 stream of 1080 by 1920.
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height", video.getPath())
                .contains("codec_name=mpeg4\nwidth=1080\nheight=1920"));
        File frame = File.createTempFile("frame", ".png");
        run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        // White pixels come from the burned-in name; over 1000 of them means the sticker reached
        // the frame.
        int white = EditorTest.count(bitmap, p -> Color.red(p) > 220 && Color.green(p) > 220 && Color.blue(p) > 220);
        int red = EditorTest.count(bitmap, p -> Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60);
        assertTrue(white > 1000);
        // For a 1080 by 1920 frame, red must cover more than 1,036,800 of the 2,073,600 pixels.
        assertTrue(red > bitmap.getWidth() * bitmap.getHeight() / 2);
        // 10000 placeholders plus one new file: no placeholder was replaced.
        assertEquals(10001, folder.list().length);

        // The share screen must start from the same intent the editor sent.
        start(ShareVideo.class, started[0]);
    }

    @Test
    public void failedExportSaysSo() {
        // A path with no file behind it makes the export fail; the toast shows, and the editor
        // stays open.
        NameVideoMaker maker = start(NameVideoMaker.class, new Intent().putExtra("video", "/nowhere/clip.mp4").putExtra("name", "Maya"));
        maker.findViewById(Ids.export).performClick();
        waitFor(() -> "Creating Name Video Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(maker.isFinishing());
    }

    /**
     * REPLACE_EXISTING lets the copy succeed even if video7.mp4 is already in the folder.
     */
    private static ActivityController<ShareVideo> openShare() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "DKNameVideoMaker");
        folder.mkdirs();
        File video = new File(folder, "video7.mp4");
        Files.copy(new File("stubs/server/content/namevideo/neon/2.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Robolectric.buildActivity(ShareVideo.class, new Intent().putExtra("shareVideo", video.getPath())).setup();
    }

    @Test
    public void shareSendsTheContentUriOrSaysTheAppIsMissing() throws Exception {
        ShareVideo share = openShare().get();
        share.findViewById(Ids.whatsapp).performClick();
        // WhatsApp is not installed in the shadow package manager, so its button only shows a
        // toast.
        assertEquals("WhatsApp Not Installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(Ids.share_more).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is a content URI under the package's .provider authority with the exports
        // path, not a file path.
        assertEquals(Uri.parse("content://" + share.getPackageName() + ".provider/exports/video7.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Made with Name Video Maker", send.getStringExtra(Intent.EXTRA_TEXT));

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once the package is reported as installed, the Instagram button sends a chooser whose
        // inner intent targets that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        share.findViewById(Ids.instagram).performClick();
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
    }

    @Test
    public void backClosesAfterTheReviewFlowAndReleasesThePlayer() throws Exception {
        ActivityController<ShareVideo> controller = openShare();
        ShareVideo share = controller.get();
        share.getOnBackPressedDispatcher().onBackPressed();
        // Back goes through the review flow before finishing, so the test waits for isFinishing
        // rather than checking it at once.
        waitFor(share::isFinishing);
        assertPlayerReleasedOnClose(controller);
    }
}
