package ads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.NativeAdAdapter;
import app.ads.NativeAdViewHolder;

/**
 * Binds a native ad into a NativeAdView inflated outside a list, the same way the list adapter
 * does: the asset views are registered, then filled.
 */
public class NativeAdBinder {

    public static void bind(NativeAd nativeAd, NativeAdView adView) {
        NativeAdAdapter.bindNativeAd(nativeAd, new NativeAdViewHolder(adView).getAdView());
    }
}
