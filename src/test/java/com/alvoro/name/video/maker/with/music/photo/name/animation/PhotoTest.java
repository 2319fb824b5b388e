/*
 * Builds synthetic photos and feeds them to the editor's photo picker through a faked activity
 * result. The dialog that follows offers two paths. Cut-out adds a BitmapSticker whose white
 * background turns transparent around the red and blue subject. Frame opens PhotoFrame, which
 * loads the URI into a crop view, crops square, rotates, renders the crop inside a chosen frame,
 * and saves it to files/images/photoFrame.png with the path returned as "savedPath". A missing
 * file must produce a "Photo Error" toast and close the progress dialog on both paths.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.NameVideoMaker;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.PhotoFrame;
import com.alvoro.name.video.maker.with.music.photo.name.animation.stickerView.StickerView;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import res.Drawables;
import res.Ids;
import sticker.BitmapSticker;
import sticker.Sticker;

/** Photos: the subject cut out as a sticker, or the photo cropped into a frame. */
public class PhotoTest extends AppTest {

    /** A photo width x height: top half red, bottom half blue, inside a white margin of the given size. */
    private static Uri photo(int width, int height, int margin) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // With photo(200, 200, 50), red fills x 50..150, y 50..100 and blue fills x 50..150, y
        // 100..150; the rest stays white.
        canvas.clipRect(margin, margin, width - margin, height / 2);
        canvas.drawColor(Color.RED);
        // REPLACE swaps the clip for the bottom rectangle; intersecting it with the top one would
        // leave an empty clip and no blue.
        canvas.clipRect(margin, height / 2, width - margin, height - margin, android.graphics.Region.Op.REPLACE);
        canvas.drawColor(Color.BLUE);
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours survive, and the quality argument does not
            // affect PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Dialog pickPhoto(NameVideoMaker maker, Uri photo) {
        maker.findViewById(Ids.photo).performClick();
        // The photo button starts a picker; handing its intent back with the URI as data acts as
        // the user's choice, and the latest dialog is then the cut-out/frame chooser.
        shadowOf(maker).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(photo));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Renders the sticker at its own size, so pixel checks see exactly what it draws.
     */
    private static Bitmap drawing(Sticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void cutOutKeepsTheSubjectOnATransparentBackground() throws Exception {
        NameVideoMaker maker = EditorTest.openEditor(null);
        StickerView stickerView = maker.findViewById(Ids.sticker_view);
        pickPhoto(maker, photo(200, 200, 50)).findViewById(Ids.cut_out_card).performClick();
        waitFor(() -> stickerView.getCurrentSticker() instanceof BitmapSticker);
        Bitmap cutOut = drawing(stickerView.getCurrentSticker());
        int w = cutOut.getWidth(), h = cutOut.getHeight();
        // Samples are taken relative to the sticker's size. Points near the edges must be
        // transparent, where the white margin was removed. The 3/8 and 5/8 heights must keep the
        // red top and blue bottom of the subject.
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(w / 10, h / 10));
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(w / 2, h - h / 10));
        assertEquals(Color.RED, cutOut.getPixel(w / 2, h * 3 / 8));
        assertEquals(Color.BLUE, cutOut.getPixel(w / 2, h * 5 / 8));
    }

    @Test
    public void photoThatFailsToLoadSaysSoInCutOutAndFrame() {
        // The file is never created, so loading the URI must fail.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        NameVideoMaker maker = EditorTest.openEditor(null);
        pickPhoto(maker, missing).findViewById(Ids.cut_out_card).performClick();
        waitFor(() -> "Photo Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clears the earlier toast, so the next wait sees only PhotoFrame's error.
        ShadowToast.reset();
        start(PhotoFrame.class, new Intent().putExtra("photoUri", missing));
        waitFor(() -> "Photo Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void frameCropsTurnsMasksAndSaves() throws Exception {
        // A 300x200 photo with no margin: red in rows 0..100, blue in rows 100..200.
        PhotoFrame frame = start(PhotoFrame.class, new Intent().putExtra("photoUri", photo(300, 200, 0)));
        CropImageView cropView = frame.findViewById(Ids.crop_view);
        waitFor(() -> cropView.getDrawable() != null);
        Bitmap square = cropView.getCroppedBitmap();
        // The crop is square, and its top edge lies in the red half.
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(Color.RED, square.getPixel(square.getWidth() / 2, 10));

        frame.findViewById(Ids.rotate_right).performClick();
        Bitmap turned = cropView.getCroppedBitmap();
        // Turning right moves the red top to the right side and the blue bottom to the left.
        assertEquals(Color.RED, turned.getPixel(turned.getWidth() - 10, turned.getHeight() / 2));
        assertEquals(Color.BLUE, turned.getPixel(10, turned.getHeight() / 2));

        frame.findViewById(Ids.crop_done).performClick();
        ImageView preview = frame.findViewById(Ids.preview_image);
        waitFor(() -> preview.getDrawable() != null);

        RecyclerView frames = frame.findViewById(Ids.frame_list);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Adapter position 4 is expected to be the frame drawn from frame_5, which the checks
        // below compare against.
        waitFor(() -> (holder[0] = frames.findViewHolderForAdapterPosition(4)) != null);
        Bitmap firstFramed = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        holder[0].itemView.performClick();
        // Choosing a frame replaces the preview bitmap, so the wait is on a change of bitmap
        // identity.
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != firstFramed);
        Bitmap framed = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        Bitmap frameArt = BitmapFactory.decodeResource(frame.getResources(), Drawables.frame_5);
        // The framed result takes the frame art's width. It keeps the art's corner pixel, is
        // transparent at (30, middle), and shows the red crop just right of centre.
        assertEquals(frameArt.getWidth(), framed.getWidth());
        assertEquals(frameArt.getPixel(4, 4), framed.getPixel(4, 4));
        assertEquals(Color.TRANSPARENT, framed.getPixel(30, framed.getHeight() / 2));
        assertEquals(Color.RED, framed.getPixel(framed.getWidth() / 2 + 20, framed.getHeight() / 2));

        frame.findViewById(Ids.save_button).performClick();
        waitFor(frame::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(frame).getResultCode());
        String path = shadowOf(frame).getResultIntent().getStringExtra("savedPath");
        assertEquals(new File(frame.getFilesDir(), "images/photoFrame.png").getPath(), path);
        // sameAs compares size, configuration and pixels, so the saved PNG must match the preview
        // exactly.
        assertTrue(BitmapFactory.decodeFile(path).sameAs(framed));
    }

    @Test
    public void editorAddsTheFramedPhoto() throws Exception {
        NameVideoMaker maker = EditorTest.openEditor(null);
        Uri photo = photo(100, 100, 0);
        pickPhoto(maker, photo).findViewById(Ids.frame_card).performClick();
        Intent frameIntent = nextStarted();
        assertEquals(PhotoFrame.class.getName(), frameIntent.getComponent().getClassName());
        assertEquals(photo, frameIntent.getParcelableExtra("photoUri"));
        // savedPath is pointed at the photo's own PNG, a real decodable file, as PhotoFrame's
        // result.
        shadowOf(maker).receiveResult(frameIntent, Activity.RESULT_OK, new Intent().putExtra("savedPath", photo.getPath()));
        StickerView stickerView = maker.findViewById(Ids.sticker_view);
        // The sticker is checked right after the result is delivered, with no wait.
        assertTrue(stickerView.getCurrentSticker() instanceof BitmapSticker);
    }
}
