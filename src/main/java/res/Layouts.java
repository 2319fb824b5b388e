/*
 * Maps each layout name the app's code uses onto a generated R.layout id. Several names point at
 * one layout, so screens and dialogs reached under different names inflate the same file, and a
 * change to that file shows under every name that points at it.
 */
package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's layout resources under the names its code uses; several names can share one entry. */
public final class Layouts {
    public static final int activity_creations = R.layout.activity_creations;
    public static final int activity_music = R.layout.activity_music;
    public static final int activity_name_video_maker = R.layout.activity_name_video_maker;
    public static final int activity_photo_frame = R.layout.activity_photo_frame;
    public static final int activity_share_video = R.layout.activity_share_video;
    public static final int activity_splash = R.layout.activity_splash;
    /**
     * activity_videos and activitySticker both resolve to activity_tabs, so the videos and sticker
     * screens share one layout and must find the same view ids in it.
     */
    public static final int activity_videos = R.layout.activity_tabs;
    public static final int activityLaunch = R.layout.activity_launch;
    public static final int activitySticker = R.layout.activity_tabs;
    /**
     * dialog_add_text, dialog_name and dialogName all resolve to dialog_name, so the add-text
     * dialog and the name dialog are one layout.
     */
    public static final int dialog_add_text = R.layout.dialog_name;
    public static final int dialog_download = R.layout.dialog_download;
    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int dialog_name = R.layout.dialog_name;
    public static final int dialog_permission = R.layout.dialog_permission;
    public static final int dialog_photo_option = R.layout.dialog_photo_option;
    public static final int dialog_progress = R.layout.dialog_progress;
    public static final int dialogLoading = R.layout.dialog_loading;
    public static final int dialogName = R.layout.dialog_name;
    public static final int dialogPermission = R.layout.dialog_permission;
    /**
     * fragment_videos and fragmentSticker share fragment_list, just as item_thumbnail, item_video
     * and itemSticker below share item_thumbnail.
     */
    public static final int fragment_videos = R.layout.fragment_list;
    public static final int fragmentSticker = R.layout.fragment_list;
    public static final int item_music = R.layout.item_music;
    /**
     * item_native_ad, native_ad_view and nativeAdLayout are three names for the single native_ad
     * layout.
     */
    public static final int item_native_ad = R.layout.native_ad;
    public static final int item_thumbnail = R.layout.item_thumbnail;
    public static final int item_video = R.layout.item_thumbnail;
    public static final int itemSticker = R.layout.item_thumbnail;
    public static final int loadingDialog = R.layout.dialog_loading;
    public static final int native_ad_view = R.layout.native_ad;
    public static final int nativeAdLayout = R.layout.native_ad;
    /**
     * progress_dialog resolves to dialog_loading, not to dialog_progress, so it inflates the same
     * view as loadingDialog and dialogLoading.
     */
    public static final int progress_dialog = R.layout.dialog_loading;
}
