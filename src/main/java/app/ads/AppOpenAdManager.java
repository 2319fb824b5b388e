/*
 * Sets up the app's ad managers and shows a cached app open ad each time the process comes back to
 * the foreground. The constructor creates the native and interstitial managers and registers this
 * object for both activity callbacks and process lifecycle events. The activity callbacks keep
 * `activity` pointing at the latest created, started or resumed activity, skipping the ad SDK's
 * own activity. The ON_START observer shows the ad over that activity. The appOpenAd and
 * isShowingAd fields are shared by the load callback, the show callback and onStart, and a
 * dismissed ad is cleared before a replacement is requested.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import res.Strings;

public class AppOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final MyApplication app;
    private final PrefsStore prefs;
    private final NativeAdManager nativeAdManager;
    private Activity activity;
    private final InterstitialAdManager interstitialManager;

    private AppOpenAd appOpenAd = null;
    private boolean isShowingAd = false;


    public InterstitialAdManager getInterstitialManager() {
        return interstitialManager;
    }

    public NativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }

    /**
     * Both registrations happen here, so each instance built adds another set of activity
     * callbacks and another foreground observer.
     */
    public AppOpenAdManager(MyApplication application) {
        this.app = application;
        prefs = PrefsStore.getInstance(app);
        nativeAdManager = new NativeAdManager(application);
        interstitialManager = new InterstitialAdManager(application);
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The interstitial manager's loading flag guards all three loads at once. It is set only after
     * the requests are issued, and once true every later call skips everything until
     * setLoading(false) is called.
     */
    public void preloadAds() {
        if (!interstitialManager.isLoading()) {
            interstitialManager.loadInterstitial();
            loadAppOpenAd();
            nativeAdManager.preload();
            interstitialManager.setLoading(true);
        }
    }

    public void loadAppOpenAd() {
        // Only an ad already held stops a new request. A request still in progress does not, so
        // two quick calls issue two loads and the later result overwrites the earlier one.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(app, app.getString(Strings.app_open_ad_unit_id), buildAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull final AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves the field null, so showAppOpenAd does nothing until a later
                // load succeeds. Nothing here retries.
                appOpenAd = null;
            }
        });
    }

    /**
     * The flag is only written through PrefsStore and is not read back in this class.
     */
    public void setConsent(boolean consent) {
        prefs.setConsentFlag(consent);
    }


    public void showAppOpenAd() {
        // Returns without showing when no ad is cached or one is already on screen.
        if (appOpenAd == null || isShowingAd) {
            return;
        }

        // The callback is attached before show so that dismissal can reset state and request the
        // next ad.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Drop the shown ad so a fresh one can be loaded.
                appOpenAd = null;
                isShowingAd = false;
                // This must run after appOpenAd is set to null, because loadAppOpenAd returns at
                // once while the field still holds an ad.
                loadAppOpenAd();
            }


            @Override
            public void onAdShowedFullScreenContent() {
                // The flag becomes true only when the SDK reports the ad as shown, and is cleared
                // on dismissal, which blocks a second show over it.
                isShowingAd = true;
            }
        });
        // UPSIDE_DOWN_CAKE is API 34, so immersive mode is enabled only on API 35 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            appOpenAd.setImmersiveMode(true);
        }
        appOpenAd.show(activity);
    }

    // Shows the app open ad when the app comes to the foreground, except over the splash screen.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The field is null after any activity is destroyed, so nothing is shown until another
        // activity is created, started or resumed.
        if (activity != null) {
            // This is a substring match on the local class name, so any activity whose name
            // contains this text is skipped.
            if (!activity.getLocalClassName().contains("SplashScreen")) {
                showAppOpenAd();
            }
        }
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Activities whose local class name contains the ad activity's name are never stored, so
        // the ad is never hosted by another ad.
        if (!activity.getLocalClassName().contains("com.google.android.gms.ads.AdActivity")) {
            this.activity = activity;
        }
    }


    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // This clears the reference whichever activity is destroyed. If an older activity finishes
        // behind the current one, `activity` stays null until the next start or resume.
        this.activity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!activity.getLocalClassName().contains("com.google.android.gms.ads.AdActivity")) {
            this.activity = activity;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (!activity.getLocalClassName().contains("com.google.android.gms.ads.AdActivity")) {
            this.activity = activity;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
}
