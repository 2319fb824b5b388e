package com.alvoro.name.video.maker.with.music.photo.name.animation.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The content server's list, read from the base URL in MyApplication.baseUrl.
 */
public interface DataService {

    @GET("data.json")
    Call<Data> getData();

    /**
     * Callbacks run on the main thread, where the callers touch their views.
     */
    static DataService createService(Context context) {
        return new Retrofit.Builder()
                .baseUrl(MyApplication.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(DataService.class);
    }
}
