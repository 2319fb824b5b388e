/*
 * Application subclass that holds process-wide static state (stickers, videos, several URLs and a
 * premium flag) and one app-open ad manager. onCreate records this instance as the shared one and
 * builds the ad manager, which activities then read through getInstance().getAdManager().
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import app.ads.AppOpenAdManager;

import base.BaseApplication;

import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Sticker;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication {

    /**
     * Static, so every screen in the process sees and mutates the same list.
     */
    public static List<Sticker> stickers = new ArrayList<>();
    public static List videos = new ArrayList<>();
    public static String videoUrl;
    public static String stickerUrl;
    public static String newAppsUrl;
    public static String baseUrl;
    public static boolean isPremiumUser;

    private static MyApplication sharedInstance;

    AppOpenAdManager adManager;

    /**
     * If called before onCreate, this builds a separate instance whose adManager stays null;
     * onCreate then overwrites sharedInstance.
     */
    public static MyApplication getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MyApplication();
        }
        return sharedInstance;
    }

    public AppOpenAdManager getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the ad manager is built, so anything the constructor reaches through
        // getInstance already sees the real application.
        sharedInstance = this;
        adManager = new AppOpenAdManager(this);
    }

}
