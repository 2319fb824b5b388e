/*
 * Pairs a native ad with a ready flag, which NativeAdManager's load callback sets once the ad
 * arrives.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdHolder {
    boolean ready;
    NativeAd ad;

    public NativeAd getAd() {
        return ad;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setAd(NativeAd ad) {
        this.ad = ad;
    }
}
