/*
 * RecyclerView adapter for a mixed list whose elements are either Integer thumbnail numbers or
 * NativeAd objects. getItemViewType picks the view type from each element's runtime class, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder either loads the thumbnail
 * with Glide and routes its taps to the click listener, or fills the ad view through bindNativeAd.
 * The list is kept by reference, so outside changes to it need the usual adapter notify calls.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import res.Drawables;
import res.Ids;
import res.Layouts;

public class NativeAdAdapter extends RecyclerView.Adapter {


    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Every element must be an Integer or a NativeAd; anything else fails the Integer cast in
     * onBindViewHolder.
     */
    private final List items;
    private final Context context;
    /**
     * This must be set before any thumbnail is tapped, because the click lambda calls it without a
     * null check.
     */
    private ItemClickListener clickListener;
    private static final int ITEM_VIEW_TYPE_IMAGE = 0;
    private static final int ITEM_VIEW_TYPE_NATIVE_AD = 1;

    /**
     * This value becomes the folder segment of each thumbnail URL.
     */
    String category;

    public NativeAdAdapter(Context context, List items, String category) {
        this.items = items;
        this.context = context;
        this.category = category;
    }

    /**
     * Asset views are cast to TextView, ImageView and RatingBar, so the layout must use those
     * types. Because holders are recycled, body, icon, rating and advertiser are reset to VISIBLE
     * when present.
     */
    public static void bindNativeAd(NativeAd nativeAd,NativeAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // An ad without an icon hides the icon view rather than leaving a recycled holder's old
        // image showing.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The body text has already been set above, so this step only decides visibility.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached after all asset views are filled, so the view registers the finished
        // content.
        adView.setNativeAd(nativeAd);
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class alone decides the type: NativeAd gives 1 and everything else gives
        // 0.
        if (items.get(position) instanceof NativeAd) {
            return ITEM_VIEW_TYPE_NATIVE_AD;
        }

        return ITEM_VIEW_TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Any type other than the native ad type is treated as a thumbnail, matching
        // onCreateViewHolder.
        if (viewType != ITEM_VIEW_TYPE_NATIVE_AD) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

            // The URL is videoUrl + category + "/thumb" + n + ".jpg", with no padding. For
            // example, category "cat" and item 7 give videoUrl + "cat/thumb7.jpg".
            String url = MyApplication.videoUrl.concat(category).concat("/thumb").concat(String.valueOf(((Integer) items.get(position)).intValue())).concat(".jpg");
            Glide.with(context).load(url).placeholder(Drawables.thumbnail_default)
                    .error(Drawables.thumbnail_fallback).into(imageViewHolder.thumbnail);
            // The lambda captures the position at bind time, so if items shift without a rebind,
            // the click reports the old index.
            imageViewHolder.thumbnail.setOnClickListener(v -> clickListener.onItemClick(position));

        }else {
            NativeAd nativeAd = (NativeAd) items.get(position);
            NativeAdView adView = ((NativeAdViewHolder) holder).getAdView();
            // bindNativeAd resets visibility on every bind, so a recycled ad holder shows only the
            // assets of the current ad.
            bindNativeAd(nativeAd,adView);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These branches must agree with getItemViewType, or the holder casts in onBindViewHolder
        // fail.
        if (viewType != ITEM_VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_thumbnail, parent, false);
            return new ImageViewHolder(view);
        }else {
            View nativeAdLayout = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.item_native_ad, parent, false);
            return new NativeAdViewHolder(nativeAdLayout);
        }

    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            // Ids.thumbnail must exist in the item_thumbnail layout, because binding uses this
            // view without a null check.
            thumbnail = itemView.findViewById(Ids.thumbnail);
        }
    }



}
