package com.norrelor.zy.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance, on the server address read from the system property "api.url".
 */
public class AppClient {
    public static final String DEFAULT_API_URL = "https://api.bikeshare.example/api/";
    private static Retrofit retrofit;

    /** The server's base address, ending in "/". */
    public static String apiUrl() {
        return System.getProperty("api.url", DEFAULT_API_URL);
    }

    public static synchronized Retrofit retrofit() {
        String url = apiUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
