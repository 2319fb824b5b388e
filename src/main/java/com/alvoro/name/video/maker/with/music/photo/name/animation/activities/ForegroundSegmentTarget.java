/*
 * Takes a photo bitmap delivered by Glide, separates its foreground with an image segmentation
 * analyzer and adds that foreground to the maker's sticker view as a bitmap sticker. The loading
 * dialog handed in by the caller is dismissed when Glide fails to load, when the analysis succeeds
 * and when it fails, and each failure shows a short toast.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import java.io.IOException;

import sticker.BitmapSticker;

class ForegroundSegmentTarget extends CustomTarget<Bitmap> {

    final NameVideoMaker maker;
    final Dialog dialog;

    ForegroundSegmentTarget(NameVideoMaker maker, Dialog dialog) {
        this.maker = maker;
        this.dialog = dialog;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable errorDrawable) {
    }

    /**
     * Glide could not decode the photo, so nothing is analysed; the loading dialog is closed and a
     * toast is shown.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(maker.getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        segmentForeground(resource, transition);
    }

    /**
     * The transition is not used. The analysis is posted 100 ms later on a Handler of the calling
     * thread's looper, and its result arrives through the task's success or failure listener.
     */
    public void segmentForeground(Bitmap originalBitmap, Transition<? super Bitmap> transition) {
        new Handler().postDelayed(() -> {
            MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                    .setAnalyzerType(0)
                    .setScene(200)
                    .setExact(true)
                    .create();
            MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory
                    .getInstance()
                    .getImageSegmentationAnalyzer(setting);
            // The analyzer reads the bitmap exactly as Glide delivered it; any resizing happens in
            // the caller's Glide request.
            MLFrame frame = new MLFrame.Creator().setBitmap(originalBitmap).create();
            Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
            task.addOnSuccessListener(mlImageSegmentation -> {
                // The loading dialog is closed and the analyzer stopped on both success and
                // failure, so neither stays up once the task ends.
                stop(analyzer);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null result is treated like a failure: nothing is added and the toast is
                // shown.
                if (mlImageSegmentation != null) {
                    BitmapSticker foregroundSticker = new BitmapSticker(mlImageSegmentation.getForeground());
                    maker.stickerView.addSticker(foregroundSticker);
                } else {
                    Toast.makeText(maker.getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
                }
            }).addOnFailureListener(e -> {
                stop(analyzer);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(maker.getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
            });
        }, 100);
    }

    /**
     * stop can throw IOException; it is printed and ignored so the listeners still go on to
     * dismiss the dialog.
     */
    private static void stop(MLImageSegmentationAnalyzer analyzer) {
        try {
            analyzer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
