/*
 * Starts the sticker video export once the export button's scale animation ends: playback is
 * paused, then after 100 ms the progress dialog is shown with the creating-video message and the
 * export runs on the current video path.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.os.Handler;
import android.view.animation.Animation;

import res.Strings;

class ExportStartListener implements Animation.AnimationListener {

    final NameVideoMaker maker;

    ExportStartListener(NameVideoMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NameVideoMaker.pausePlayer(maker);
        new Handler().postDelayed(() -> {
            maker.progressMessageText.setText(maker.getString(Strings.creating_video));
            maker.progressDialog.show();
            maker.exportStickerVideo(maker.videoPath);
        }, 100);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
