/* Stand-in for Google Mobile Ads (not served by the registries): no ad is ever filled. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views the app registers and the ad bound to them. */
public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView, bodyView, callToActionView, iconView, starRatingView, advertiserView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * The asset setters only store the views; the Google Mobile Ads SDK also treats the registered
     * asset views as parts of the ad, counting clicks on them as ad clicks.
     */
    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    /**
     * Only keeps the reference, while the SDK's setNativeAd binds the ad to this view for
     * impression and click tracking, and here nothing is rendered or tracked.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
