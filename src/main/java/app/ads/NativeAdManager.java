package app.ads;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import res.Strings;

/**
 * Loads native ads one at a time into a fresh holder.
 */
public class NativeAdManager {
    private final MyApplication app;
    public final List items = new ArrayList();
    public NativeAdHolder spareHolder;
    public NativeAdHolder currentHolder;


    public NativeAdManager(MyApplication application) {
        this.app = application;
    }

    public void preload() {
        loadNativeAd();
    }

    public void loadNativeAd() {
        // Each request fills its own holder, so an ad that arrives after a later call has replaced
        // currentHolder does not go into the newer holder.
        NativeAdHolder holder = new NativeAdHolder();
        currentHolder = holder;
        new AdLoader.Builder(app, app.getString(Strings.native_ad_unit_id))
                .forNativeAd(ad -> {
                    // The ad is stored before the ready flag is set, so a ready holder already has
                    // its ad.
                    holder.setAd(ad);
                    holder.setReady(true);
                }).build().loadAd(new AdRequest.Builder().build());
    }

}
