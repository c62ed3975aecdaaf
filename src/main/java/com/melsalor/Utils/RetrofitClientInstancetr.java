/*
 * A second Retrofit, built lazily through RetrofitClientInstance.create, so its callbacks also
 * arrive on the main looper.
 */
package com.melsalor.Utils;

import retrofit2.Retrofit;

/**
 * Retrofit for Google Cloud Translation. The system property melsalor.translate.url points it at
 * another server.
 */
public class RetrofitClientInstancetr {

    private static Retrofit retrofit;
    private static final String BASE_URL = "https://translation.googleapis.com/language/translate/";

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            // Cached apart from the Vision client, so each keeps its own base URL.
            retrofit = RetrofitClientInstance.create(System.getProperty("melsalor.translate.url", BASE_URL));
        }
        return retrofit;
    }
}
