/*
 * Loads and shows one interstitial ad at a time and enforces a 40 second cooldown between shows.
 * loadInterstitial stores the result in the public interstitialAd field. showInterstitial shows
 * that ad only while canShowAd is true. showInterstitial calls the caller's AdCallback.onDone on
 * dismissal, on a failed show, during the cooldown and when no ad is loaded, so the caller can
 * always continue. A dismissal starts the cooldown timer and requests the next ad. The loading
 * flag is only stored here; callers set and read it.
 */
package app.ads;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import res.Strings;

public class InterstitialAdManager {
    private final MyApplication app;
    private boolean canShowAd = true;
    private boolean loading = false;
    private CountDownTimer timer;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    public InterstitialAdManager(MyApplication application) {
        this.app = application;
        createTimer();
    }

    // Blocks further interstitials while the 40 second timer runs.
    private void createTimer() {
        // 40 * 1000L gives 40000 ms with a 10 ms tick. canShowAd starts true and the timer is not
        // started here, so the first ad can show at once.
        timer = new CountDownTimer(40 * 1000L, 10L) {
            @Override
            public void onTick(long l) {
                canShowAd = false;
            }

            @Override
            public void onFinish() {
                canShowAd = true;
            }
        };
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadInterstitial() {
        // Each call replaces adRequest, and the asynchronous result overwrites interstitialAd: the
        // new ad on success, null on failure.
        adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(app, app.getString(Strings.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void showInterstitial(Activity activity, AdCallback callback) {

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    adRequest = null;

                    // The constructor already builds the timer, so this branch only matters if
                    // timer has been set to null.
                    if (timer == null) {
                        timer = new CountDownTimer(40 * 1000L, 10L) {
                            @Override
                            public void onTick(long l) {
                                canShowAd = false;
                            }

                            @Override
                            public void onFinish() {
                                canShowAd = true;
                            }
                        };
                    }
                    timer.start();
                    System.out.println("NameArtTest inter load 2");
                    // The reload happens after interstitialAd has been cleared, and it finishes
                    // asynchronously after onDone has already run.
                    loadInterstitial();
                    callback.onDone();
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(null);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                    interstitialAd = null;
                    adRequest = null;
                    callback.onDone();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The field is cleared as soon as the ad is on screen, so a second call during
                    // display goes straight to onDone. The dismissal callback still fires because
                    // it belongs to the ad object.
                    interstitialAd = null;
                    adRequest = null;
                }
            });
            // The callback is attached before the cooldown check, so a skipped ad stays cached.
            // For example, after a dismissal at 0 s, a call at 15 s only calls onDone, while a
            // call at 41 s shows the cached ad.
            if (canShowAd) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    interstitialAd.setImmersiveMode(true);
                }
                interstitialAd.show(activity);
            } else {
                callback.onDone();
            }
        } else {
            callback.onDone();
        }

    }
}
