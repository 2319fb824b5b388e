/*
 * Runs the crop-done step once the button's click animation ends. It stores the square crop in the
 * activity's sourceBitmap, swaps the crop panel for the frame panel, and applies the frame and
 * mask at index 0, so a framed preview appears at once.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;

// Cropdone
class PhotoFrameCropListener implements Animation.AnimationListener {

    final PhotoFrame activity;

    PhotoFrameCropListener(PhotoFrame activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.sourceBitmap = activity.cropView.getCroppedBitmap();
        activity.cropLayout.setVisibility(View.GONE);
        activity.frameLayout.setVisibility(View.VISIBLE);
        // Index 0 of both parallel arrays is the default frame shown right after cropping.
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), activity.frameIds[0]);
        Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), activity.maskIds[0]);
        activity.applyMask(activity.sourceBitmap, mask, frame);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
