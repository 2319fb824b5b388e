/*
 * Lets the user crop a photo, passed in as the "photoUri" extra, to a square, fit it into a
 * decorative frame, and return the saved PNG's path to the caller. onCreate loads the photo with
 * Glide into the crop view behind a progress dialog. When the crop-done click animation ends,
 * PhotoFrameCropListener stores the crop in sourceBitmap and applies the first frame. Taps in the
 * frame list reapply the mask with the chosen index. applyMask writes its composite into
 * maskedBitmap, which PhotoFrameSaveListener hands to saveBitmap when the save click animation
 * ends. frameIds and maskIds are parallel arrays, so one index picks both a frame and its mask.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapters.FrameAdapter;
import app.ads.AdsUtil;
import res.Animations;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

public class PhotoFrame extends AppCompatActivity {

    CropImageView cropView;
    ImageView previewImage;
    /**
     * sourceBitmap holds the square crop and stays null until crop-done finishes. maskedBitmap
     * holds the latest composite: each applyMask call replaces it on a background thread, and it
     * is null until the first call completes.
     */
    Bitmap sourceBitmap, maskedBitmap;
    /**
     * cropLayout is the first panel shown; the crop listener hides it and shows frameLayout in its
     * place.
     */
    LinearLayout cropLayout, frameLayout;
    FrameLayout adContainer;
    /**
     * adView is created only when ads are shown, so it may stay null; onDestroy checks for that.
     */
    AdView adView;

    /**
     * Frame overlays, 30 entries, in the order the frame list shows them; entry i pairs with
     * maskIds[i].
     */
    int[] frameIds = new int[]{
            Drawables.frame_1, Drawables.frame_2, Drawables.frame_3,
            Drawables.frame_4, Drawables.frame_5, Drawables.frame_6, Drawables.frame_7, Drawables.frame_8, Drawables.frame_9, Drawables.frame_10, Drawables.frame_11,  Drawables.frame_12,
             Drawables.frame_13, Drawables.frame_14, Drawables.frame_15, Drawables.frame_16, Drawables.frame_17,
            Drawables.frame_18, Drawables.frame_19, Drawables.frame_20, Drawables.frame_21, Drawables.frame_22, Drawables.frame_23,
            Drawables.frame_24, Drawables.frame_25, Drawables.frame_26, Drawables.frame_27, Drawables.frame_28, Drawables.frame_29, Drawables.frame_30
    };

    /**
     * Masks whose alpha decides which part of the photo stays visible. The array must keep the
     * same length and order as frameIds, because one position indexes both.
     */
    int[] maskIds = new int[]{
            Drawables.mask_1, Drawables.mask_2, Drawables.mask_3,
            Drawables.mask_4,Drawables.mask_5,Drawables.mask_6,
             Drawables.mask_7, Drawables.mask_8, Drawables.mask_9, Drawables.mask_10, Drawables.mask_11,
            Drawables.mask_12, Drawables.mask_13, Drawables.mask_14, Drawables.mask_15, Drawables.mask_16,
            Drawables.mask_17, Drawables.mask_18, Drawables.mask_19, Drawables.mask_20, Drawables.mask_21, Drawables.mask_22, Drawables.mask_23,
            Drawables.mask_24, Drawables.mask_25, Drawables.mask_26,
            Drawables.mask_27, Drawables.mask_28, Drawables.mask_29, Drawables.mask_30
    };

    // Lets the save listener reach the private save routine
    static void saveFrameBitmap(PhotoFrame frame, Bitmap bitmap) {
        frame.saveBitmap(bitmap);
    }

    /**
     * Writes the bitmap to files/images/photoFrame.png on a background thread, then finishes with
     * RESULT_OK on the main thread. If the write fails, for example before any frame is applied,
     * the screen stays open with an error toast and no result.
     */
    private void saveBitmap(Bitmap finalBitmap) {

        // A new single-thread executor is made for each save, so the write never runs on the main
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {

            // The file goes to app-private internal storage under files/images, and the directory
            // is created on first use.
            File dir = new File(getFilesDir() + "/images");

            if (!dir.exists()) {
                boolean created = dir.mkdirs();
                System.out.println(created);
            }

            File photoFramePath = new File(dir, "photoFrame.png");

            // The same file name is reused on every save, so only the latest result exists on
            // disk.
            if (photoFramePath.exists()) {
                boolean delete = photoFramePath.delete();
                System.out.println(delete);
            }

            try (FileOutputStream out = new FileOutputStream(photoFramePath)) {
                // PNG is lossless, so the quality value 100 has no effect. PNG also keeps the
                // transparent pixels outside the mask.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                handler.post(() -> Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show());
                return;
            }

            // Registers the file with the media scanner; the completion callback is empty and
            // nothing waits for it.
            MediaScannerConnection.scanFile(this, new String[]{photoFramePath.toString()}, null, (path, uri) -> {
            });

            // setResult and finish run on the main thread. They are posted only after a successful
            // write, so the caller gets the path once the stream is closed.
            handler.post(() -> {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("savedPath", photoFramePath.getAbsolutePath());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            });
        });
        // shutdown does not cancel the task already submitted; it only stops the executor from
        // accepting more work and lets its thread end afterwards.
        executor.shutdown();
    }

    /**
     * Cuts main into the shape of mask, draws frame over it, and shows the result in
     * previewImage. The output is always the mask's size, and frame is drawn unscaled at (0,0),
     * so each frame must match its mask's dimensions. If any bitmap is null the method
     * returns before the dialog appears. This happens, for example, when a frame is tapped before
     * the crop sets sourceBitmap.
     */
    public void applyMask(Bitmap main, Bitmap mask, Bitmap frame) {

        if (main == null || mask == null || frame == null) {
            Log.e("PhotoFrame", "masking: One or more bitmaps are null!");
            return;
        }

        // A non-cancelable progress dialog blocks input while the composite is built; the worker's
        // main-thread post dismisses it.
        Dialog dialog = new Dialog(this, Styles.transparent_dialog);
        dialog.setContentView(Layouts.progress_dialog);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.show();

        // Resize main bitmap to match mask dimensions
        Bitmap scaledMain = Bitmap.createScaledBitmap(main, mask.getWidth(), mask.getHeight(), false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {

            Bitmap finalMask = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(finalMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With DST_IN, the photo already on the canvas survives only where the mask is opaque,
            // because its alpha is multiplied by the mask's alpha. Where the mask is transparent,
            // the photo is erased.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // Draw scaled main image and mask
            canvas.drawBitmap(scaledMain, 0, 0, null);
            // The photo must be drawn first without paint, so that the mask, drawn second, acts as
            // the source that clips it. Clearing the xfermode afterwards is harmless because paint
            // is not used again.
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);

            // Create final composite bitmap
            maskedBitmap = Bitmap.createBitmap(
                    mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888
            );

            // maskedBitmap is assigned on the worker thread and later read by the save path on the
            // main thread. The frame is drawn last so its art sits above the clipped photo.
            Canvas finalCanvas = new Canvas(maskedBitmap);
            finalCanvas.drawBitmap(finalMask, 0, 0, null);
            finalCanvas.drawBitmap(frame, 0, 0, null);

            // If the activity is finishing or destroyed, dismissal is skipped, but previewImage is
            // still updated.
            handler.post(() -> {
                if (!isFinishing() && !isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
                previewImage.setImageBitmap(maskedBitmap);
            });
        });
        executor.shutdown();
    }

    /**
     * Converts the screen width from pixels to dp, since the adaptive banner size takes dp. For
     * example, 1080 pixels at density 2.75 gives 392 dp after truncation.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), width);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(Layouts.activity_photo_frame);
        View mainView = findViewById(Ids.main);
        // Edge-to-edge drawing puts content under the system bars, so the root view is padded by
        // their insets to keep controls reachable.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        findViewById(Ids.back_button).setOnClickListener(v -> finish());
        findViewById(Ids.close_button).setOnClickListener(v -> finish());

        adContainer = findViewById(Ids.ad_container);
        // The container is made visible and the AdView is added at runtime only when AdsUtil
        // allows ads; otherwise adView stays null.
        if (AdsUtil.shouldShowAds(getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(Strings.banner_ad_id));
            adView.setAdSize(createAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }

        previewImage = findViewById(Ids.preview_image);
        cropLayout = findViewById(Ids.crop_layout);
        frameLayout = findViewById(Ids.frame_layout);
        // The caller passes the photo as a Parcelable Uri under the key "photoUri".
        Uri photoUri = getIntent().getParcelableExtra("photoUri");

        cropView = findViewById(Ids.crop_view);

        // This dialog covers the photo load. Glide's ready, failed or cleared callback dismisses it.
        Dialog dialog = new Dialog(this, Styles.transparent_dialog);
        dialog.setContentView(Layouts.progress_dialog);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.show();

        // Glide is asked for a bitmap sized for an 800x800 target and skips its memory cache, so
        // every visit decodes the photo again.
        Glide.with(getApplicationContext()).asBitmap()
                .load(photoUri).skipMemoryCache(true).apply(new RequestOptions()
                        .override(800, 800))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load is handled the same way as a cleared one: the dialog
                        // closes and an error toast appears.
                        onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                        if (!isFinishing() && !isDestroyed() && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
                    }


                    // Called only from onResourceReady. It closes the dialog when the activity is
                    // still alive, then hands the bitmap to the crop view.
                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (!isFinishing() && !isDestroyed() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        cropView.setImageBitmap(resource);
                    }
                });

        // The crop frame is fixed to a square, so the crop passed on through sourceBitmap has
        // equal width and height.
        cropView.setCropMode(CropImageView.CropMode.SQUARE);

        findViewById(Ids.rotate_left).setOnClickListener(v -> cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D));
        findViewById(Ids.rotate_right).setOnClickListener(v -> cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        // The crop is not taken on the click itself. PhotoFrameCropListener acts when the button's
        // click animation ends.
        findViewById(Ids.crop_done).setOnClickListener(v -> {
            Animation crop = AnimationUtils.loadAnimation(getApplicationContext(), Animations.button_click);
            findViewById(Ids.crop_done).startAnimation(crop);
            crop.setAnimationListener(new PhotoFrameCropListener(PhotoFrame.this));
        });

        // Saving also waits for the click animation to end. PhotoFrameSaveListener then passes the
        // current maskedBitmap to saveBitmap.
        findViewById(Ids.save_button).setOnClickListener(v -> {
            Animation save = AnimationUtils.loadAnimation(getApplicationContext(), Animations.button_click);
            findViewById(Ids.save_button).startAnimation(save);
            save.setAnimationListener(new PhotoFrameSaveListener(PhotoFrame.this));
        });

        RecyclerView frameList = findViewById(Ids.frame_list);

        // The adapter receives only frameIds for its thumbnails; the matching masks are looked up
        // by position in the click handler below.
        FrameAdapter frameAdapter = new FrameAdapter(getApplicationContext(), frameIds);

        frameList.setAdapter(frameAdapter);

        frameList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));

        // position indexes both frameIds and maskIds. The frame art is drawn over the
        // masked photo.
        frameAdapter.setOnItemClickListener(position -> {

            // Both drawables are decoded again on every tap, on the main thread. sourceBitmap is
            // null before crop-done, and in that case applyMask logs and returns.
            Bitmap frame = BitmapFactory.decodeResource(getResources(), frameIds[position]);
            Bitmap mask = BitmapFactory.decodeResource(getResources(), maskIds[position]);

            applyMask(sourceBitmap, mask, frame);

        });

    }

    @Override
    protected void onDestroy() {
        // adView is non-null only when ads were enabled in onCreate.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

}
