/*
 * Loads the native library "secure-values" when the class is initialized and exposes one native
 * method that returns an API key string.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

public abstract class DataLibrary {

    static {
        System.loadLibrary("secure-values");
    }

    public static native String getAPIKey();

}
