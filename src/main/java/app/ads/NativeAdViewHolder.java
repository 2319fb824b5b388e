/*
 * Links the child views of the native ad layout to their asset roles on the NativeAdView once per
 * holder, so that bindNativeAd can later fill them by role.
 */
package app.ads;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

import res.Ids;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private final NativeAdView adView;

    public NativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        // bindNativeAd uses every asset view except media, so the item_native_ad layout must
        // contain each of these ids.
        adView = itemView.findViewById(Ids.native_ad_view);
        // Media is registered here but never set by bindNativeAd; the NativeAdView fills it when
        // setNativeAd is called.
        adView.setMediaView(adView.findViewById(Ids.ad_media));
        adView.setHeadlineView(adView.findViewById(Ids.ad_headline));
        adView.setBodyView(adView.findViewById(Ids.ad_body));
        adView.setCallToActionView(adView.findViewById(Ids.ad_call_to_action));
        adView.setIconView(adView.findViewById(Ids.ad_icon));
        adView.setStarRatingView(adView.findViewById(Ids.ad_stars));
        adView.setAdvertiserView(adView.findViewById(Ids.ad_advertiser));
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
