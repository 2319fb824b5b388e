/*
 * Maps each string name the app's code uses onto a generated R.string id, so differently spelled
 * names for one value resolve to one entry. The ad unit ids are reachable under two or three names
 * each, for example banner_ad_id, banner_ad_unit_id and bannerAdUnitId. Editing the resource
 * changes every alias at once.
 */
package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's string resources under the names its code uses; several names can share one entry. */
public final class Strings {
    public static final int app_open_ad_id = R.string.app_open_ad_unit_id;
    public static final int app_open_ad_unit_id = R.string.app_open_ad_unit_id;
    public static final int banner_ad_id = R.string.banner_ad_unit_id;
    public static final int banner_ad_unit_id = R.string.banner_ad_unit_id;
    public static final int bannerAdUnitId = R.string.banner_ad_unit_id;
    public static final int creating_video = R.string.creating_video;
    public static final int download_title = R.string.download_title;
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int native_ad_unit_id = R.string.native_ad_unit_id;
    public static final int nativeAdUnitId = R.string.native_ad_unit_id;
    public static final int pause = R.string.pause;
    public static final int play = R.string.play;
    public static final int share_text = R.string.share_text;
    public static final int video_description = R.string.video_description;
}
