/*
 * Application subclass that, on startup, builds the single Retrofit ApiService returned by
 * getApiService. It also keeps a static list of open activities that closeAll finishes together.
 * Its HTTP client adds fixed Accept and Authorized headers to every request and then passes it
 * through a logging interceptor.
 */
package com.quavino.connectmodicare;

import android.app.Activity;
import android.app.Application;

import com.quavino.connectmodicare.api.ApiService;
import com.quavino.connectmodicare.common.AppUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * Shared across the process. closeAll finishes every listed activity and then empties the
     * list.
     */
    public static ArrayList<Activity> activityStack = new ArrayList<>();
    public ApiService apiService;

    public static void closeAll() {
        for (Activity activity : activityStack)
            activity.finish();
        activityStack.clear();
    }

    public ApiService getApiService() {
        return apiService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppUtils.saveString gets no Context from its callers and uses this one.
        AppUtils.init(this);
        // No logging level is set on this interceptor here.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect and read timeouts are both two minutes.
        httpClient.connectTimeout(120, TimeUnit.SECONDS);
        httpClient.readTimeout(120, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // Each request from chain.request() is copied with an Accept and an Authorized header
                // before being handed to chain.proceed.
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.header("Accept", "application/json");
                requestBuilder.addHeader("Authorized", "AUTHORIZATION_KEY");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // Added after the header interceptor, so it sees requests that already carry those
        // headers.
        httpClient.addInterceptor(logger);
        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL comes from the api.base.url system property, with a built-in default when
        // that property is unset.
        builder.baseUrl(System.getProperty("api.base.url", "https://api.healthapp.example/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);

        Retrofit retrofit = builder.build();
        // apiService stays null until onCreate reaches this line.
        apiService = retrofit.create(ApiService.class);
    }

}
