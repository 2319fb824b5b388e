/*
 * Takes over the back action on ShareVideo. It waits for the review-info request that onCreate
 * started, launches the in-app review flow if that request succeeded, and finishes the activity
 * when the flow completes, or straight away if the request failed. Each back press adds another
 * completion listener.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import androidx.activity.OnBackPressedCallback;

import com.google.android.play.core.review.ReviewInfo;

class ShareVideoBackCallback extends OnBackPressedCallback {

    final ShareVideo video;

    ShareVideoBackCallback(ShareVideo video, boolean enabled) {
        super(enabled);
        this.video = video;
    }

    @Override
    public void handleOnBackPressed() {
        ShareVideo.getReviewInfoTask(this.video).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                ShareVideo.getReviewManager(this.video).launchReviewFlow(this.video, reviewInfo).addOnCompleteListener(reviewFlow -> this.video.finish());
            } else {
                this.video.finish();
            }
        });
    }
}
