/*
 * Drives the app's shared InterstitialAdManager, reached through MyApplication, by putting a
 * recording InterstitialAd subclass into its interstitialAd field and passing a continuation that
 * counts its runs. With no ad, the continuation runs at once. A shown ad holds the continuation
 * back until it is dismissed and clears the field. A second ad offered within 40 seconds is
 * skipped and left in place until the main looper clock has moved 41 seconds. An ad that fails to
 * show runs the continuation and is dropped.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.ads.InterstitialAdManager;

/** The interstitial rules: no ad, an ad and its dismissal, the 40 s cool-down after it. */
public class InterstitialAdManagerTest extends AppTest {

    /** An ad that records how often it is shown and keeps the callback the manager sets. */
    static class TestAd extends InterstitialAd {
        /**
         * Counts show calls, so a test can tell whether the cool-down suppressed a show.
         */
        int shown;
        /**
         * Keeps the manager's callback, so a test can later report a dismissal as the ad would.
         */
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /**
         * A no-op, so the manager can set immersive mode without effect.
         */
        @Override
        public void setImmersiveMode(boolean immersiveMode) {
        }

        @Override
        public void show(Activity activity) {
            shown++;
            // Reports the ad as displayed straight away, inside the manager's show call.
            callback.onAdShowedFullScreenContent();
        }
    }

    @Test
    public void noAdGoesOnAtOnce() {
        InterstitialAdManager manager = MyApplication.getInstance().getAdManager().getInterstitialManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambdas increment a count that the test then reads.
        int[] done = {0};
        manager.showInterstitial(activity, () -> done[0]++);
        assertEquals(1, done[0]);
    }

    @Test
    public void dismissedAdBlocksTheNextForFortySeconds() {
        InterstitialAdManager manager = MyApplication.getInstance().getAdManager().getInterstitialManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] done = {0};
        TestAd first = new TestAd();
        manager.interstitialAd = first;
        manager.showInterstitial(activity, () -> done[0]++);
        assertEquals(1, first.shown);
        // The continuation is held back while the ad is on screen.
        assertEquals(0, done[0]);
        assertNull(manager.interstitialAd);

        first.callback.onAdDismissedFullScreenContent();
        assertEquals(1, done[0]);
        // Runs whatever the dismissal posted to the main looper without moving the clock, so the
        // cool-down is still running.
        shadowOf(Looper.getMainLooper()).idle();

        TestAd second = new TestAd();
        manager.interstitialAd = second;
        manager.showInterstitial(activity, () -> done[0]++);
        // Inside the cool-down, the continuation runs at once, the new ad is not shown, and it
        // stays loaded for later.
        assertEquals(2, done[0]);
        assertEquals(0, second.shown);
        assertSame(second, manager.interstitialAd);

        // Advancing 41 seconds takes the clock just past the 40-second cool-down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        manager.showInterstitial(activity, () -> done[0]++);
        assertEquals(1, second.shown);
    }

    @Test
    public void adThatFailsToShowGoesOn() {
        InterstitialAdManager manager = MyApplication.getInstance().getAdManager().getInterstitialManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] done = {0};
        // Overrides show to report a failure instead of a display, so shown stays 0 and only the
        // failure path runs.
        TestAd ad = new TestAd() {
            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(0, "failed"));
            }
        };
        manager.interstitialAd = ad;
        manager.showInterstitial(activity, () -> done[0]++);
        assertEquals(1, done[0]);
        assertNull(manager.interstitialAd);
    }
}
