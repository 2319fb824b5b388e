/*
 * Starts the save once the save button's click animation ends, passing the activity's current
 * maskedBitmap through PhotoFrame.saveFrameBitmap; that bitmap is null until a frame has finished
 * applying.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.view.animation.Animation;

// Save Image
class PhotoFrameSaveListener implements Animation.AnimationListener {

    final PhotoFrame activity;

    PhotoFrameSaveListener(PhotoFrame activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PhotoFrame.saveFrameBitmap(activity, activity.maskedBitmap);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
