/* Stand-in for Google Mobile Ads (not served by the registries): no ad is ever filled. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setImmersiveMode(boolean immersiveMode);

    public abstract void show(Activity activity);

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Fails at once with code 3 and "No fill.", on the calling thread before load returns. The
        // Google Mobile Ads SDK instead requests an ad over the network, reports later and calls
        // onAdLoaded when one is filled, so an AppOpenAd is never delivered here.
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
