/*
 * Receives a sticker bitmap that Glide downloads for StickerGridFragment and writes it as a PNG to
 * the given file on a background thread. It then hands the file path back to the activity's caller
 * as the result and finishes the activity. A failed load or a failed write closes the loading
 * dialog that the fragment opened. A failed load with no network shows the fragment's no-internet
 * dialog instead of a toast.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.stickers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.AdsUtil;

class ImageDownloadTarget extends CustomTarget {
    /**
     * The fragment supplies the activity used for toasts, the result and finishing.
     */
    final StickerGridFragment fragment;
    /**
     * Target cache path under filesDir/stickers/<category>/, already chosen by the fragment.
     */
    final File file;
    /**
     * Loading dialog that is already showing when the download starts.
     */
    final Dialog dialog;

    ImageDownloadTarget(StickerGridFragment stickerGridFragment, File file, Dialog dialog) {
        this.fragment = stickerGridFragment;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        this.dialog.dismiss();
        if (AdsUtil.isNetworkAvailable(fragment.requireActivity())) {
            Toast.makeText(fragment.requireActivity(), "Download Error", Toast.LENGTH_LONG).show();
        } else {
            StickerGridFragment.showNoInternetDialogFor(this.fragment);
        }
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The fragment requests asBitmap, so the resource is always a Bitmap here.
        saveBitmap(((Bitmap) resource), transition);
    }

    /**
     * Nothing to release here, because the bitmap goes straight to the file write and is never
     * shown in a view.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    public void saveBitmap(Bitmap bmp, Transition transition) {
        // A new single-thread executor is made for each call, and shutdown below lets the queued
        // write finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Write the bitmap off the main thread, then return the file path
        executor.execute(() -> {
            // Any old copy is removed before writing, and the delete result is only printed.
            if (file.exists()) {
                boolean f = file.delete();
                System.out.println(f);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect and transparency is
                // kept.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed write returns no path: the dialog closes and the picker stays open.
                handler.post(() -> {
                    dialog.dismiss();
                    Toast.makeText(fragment.requireActivity(), "Download Error", Toast.LENGTH_LONG).show();
                });
                return;
            }
            // The result and finish run on the main looper because they touch the activity.
            handler.post(() -> {
                Intent intent = new Intent();
                // The "name" extra uses the same key as the cached-file path in
                // StickerGridFragment, so the caller reads both cases the same way.
                intent.putExtra("name", file.getAbsolutePath());
                fragment.requireActivity().setResult(Activity.RESULT_OK, intent);
                fragment.requireActivity().finish();
            });
        });
        executor.shutdown();
    }
}
