package com.alvoro.name.video.maker.with.music.photo.name.animation;

import app.ads.AppOpenAdManager;

import base.BaseApplication;

import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Sticker;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication {

    public static List<Sticker> items = new ArrayList<>();
    public static List selectedItems = new ArrayList<>();
    public static String musicTitle;
    public static String templateName;
    public static String outputFolder;
    public static String shareText;
    public static boolean isPremiumUser;

    private static MyApplication sharedInstance;

    AppOpenAdManager dataManager;

    /**
     * If called before onCreate, this builds a separate instance whose dataManager stays null;
     * onCreate then overwrites sharedInstance.
     */
    public static MyApplication getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MyApplication();
        }
        return sharedInstance;
    }

    public AppOpenAdManager getDataManager() {
        return dataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the manager is built, so getInstance returns this object from here on.
        sharedInstance = this;
        dataManager = new AppOpenAdManager(this);
    }

}
