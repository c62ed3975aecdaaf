/*
 * Builds the Retrofit for Vision calls once and lazily, with JSON through Gson and callbacks
 * posted to the main looper; RetrofitClientInstancetr shares create.
 */
package com.melsalor.Utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for Google Cloud Vision. The system property melsalor.vision.url points it at another
 * server.
 */
public class RetrofitClientInstance {

    private static Retrofit retrofit;
    private static final String BASE_URL = "https://vision.googleapis.com/v1/";

    public static Retrofit getRetrofitInstance() {
        // The property is read only on the first call; changing it later leaves the cached
        // instance on the old server.
        if (retrofit == null) {
            retrofit = create(System.getProperty("melsalor.vision.url", BASE_URL));
        }
        return retrofit;
    }

    /** Callbacks are delivered on the main thread, as the activities expect. */
    static Retrofit create(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires the base URL to end in "/", as both defaults do.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
