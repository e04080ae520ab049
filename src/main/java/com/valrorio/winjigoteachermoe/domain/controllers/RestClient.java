/*
 * Builds one Apis for the process on first use, converting with Gson and posting every callback to
 * the main thread so presenters can touch views directly.
 */
package com.valrorio.winjigoteachermoe.domain.controllers;

import android.os.Handler;
import android.os.Looper;

import com.valrorio.winjigoteachermoe.MyApplication;
import com.valrorio.winjigoteachermoe.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static RestClient instance;
    /**
     * Runs inside the first getInstance call, so MyApplication must already hold a context;
     * Retrofit also rejects a base_url that does not end in a slash.
     */
    private final Apis apis = new Retrofit.Builder()
            .baseUrl(MyApplication.getContext().getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .build().create(Apis.class);

    public static synchronized RestClient getInstance() {
        if (instance == null) instance = new RestClient();
        return instance;
    }

    public Apis getApis() {
        return apis;
    }
}
