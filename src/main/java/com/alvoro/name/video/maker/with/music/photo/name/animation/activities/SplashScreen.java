/*
 * Shows the splash layout while consent is gathered and ads are prepared, then moves on to
 * LaunchPage. onCreate asks ConsentManager for consent. startSplashFlow, guarded so it runs once,
 * marks consent in the shared AppOpenAdManager, preloads its ads, loads an app-open ad, and calls
 * showAdOrLaunch after 2.5 seconds. That method shows the app-open ad if it has arrived, otherwise
 * the manager's interstitial, and each of its paths ends by starting LaunchPage and finishing.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AppOpenAdManager;
import app.ads.ConsentManager;
import res.Layouts;
import res.Strings;

public class SplashScreen extends AppCompatActivity {

    AppOpenAd appOpenAd;
    AppOpenAdManager adManager;
    boolean isAdLoaded;
    /**
     * getAndSet is atomic, so repeated calls to startSplashFlow, such as both consent branches
     * firing, start only one flow.
     */
    AtomicBoolean startedFlag = new AtomicBoolean(false);

    private void startSplashFlow() {
        if (startedFlag.getAndSet(true)) return;

        adManager.setConsent(true);
        adManager.preloadAds();
        loadAppOpenAd();

        Handler handler = new Handler(Looper.getMainLooper());
        // The app-open ad gets a fixed 2.5-second window. An ad that finishes loading later is
        // never shown, because showAdOrLaunch is scheduled only once.
        handler.postDelayed(this::showAdOrLaunch, 2500);
    }


    private void loadAppOpenAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load callback only records the ad and its state; showing it waits for the timer.
        AppOpenAd.load(this, getString(Strings.app_open_ad_id), adRequest, new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                isAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                appOpenAd = null;
                isAdLoaded = false;
            }
        });
    }

    private void showAdOrLaunch() {

        // Both appOpenAd and isAdLoaded must be set, and a failed load clears both.
        if (appOpenAd != null && isAdLoaded) {

            // Immersive mode is requested only on API levels above 34.
            if (Build.VERSION.SDK_INT > 34) {
                appOpenAd.setImmersiveMode(true);
            }

            appOpenAd.show(this);

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    isAdLoaded = false;
                    appOpenAd = null;
                    MyApplication.isPremiumUser = true;

                    startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                    finish();
                }

                // If the ad cannot be shown, the app moves on to LaunchPage without it.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                    finish();
                }
            });

        } else {
            // Falls back to the manager's interstitial, whose completion callback opens
            // LaunchPage. If an exception is thrown while showing it, LaunchPage opens directly,
            // so the user does not stay on the splash.
            try {
                adManager.getInterstitialManager().showInterstitial(this, () -> {
                    startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                    finish();
                });
            } catch (Exception e) {
                startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_splash);

        adManager = MyApplication.getInstance().getAdManager();

        // If obtaining or running ConsentManager throws, the catch below starts the splash flow
        // anyway.
        try {

            ConsentManager consentManager = ConsentManager.getInstance(getApplicationContext());
            // The flow starts on error and again when ads may be requested. startedFlag absorbs
            // the second call. When consent ends without error but ads may not be requested, the
            // app goes on to LaunchPage with no ads.
            consentManager.requestConsent(this, error -> {
                if (error != null) {
                    startSplashFlow();
                }
                if (consentManager.canRequestAds()) {
                    startSplashFlow();
                } else if (error == null) {
                    startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                    finish();
                }
            });

        } catch (Exception e) {
            startSplashFlow();
        }
    }
}
