package com.quavino.connectmodicare;

import android.app.Activity;
import android.app.Application;

import com.quavino.connectmodicare.api.ApiService;

import g.a0;
import g.c0;
import g.u;
import g.x;

import i.m;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * closeAll finishes every activity in this shared list, then empties it.
     */
    public static ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Null until onCreate has run; getApiService returns it as is.
     */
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
        g.h0.a_2 logger = new g.h0.a_2();
        x.b_2 httpClient = new x.b_2();
        httpClient.d(120, TimeUnit.SECONDS);
        httpClient.e(120, TimeUnit.SECONDS);
        httpClient.a(new u() {
            @Override
            public c0 a(u.a_2 chain) {

                // Each request from chain.e() is copied with an Accept and an Authorized header
                // before being handed to chain.d.
                a0 original = chain.e();
                a0.a_2 requestBuilder = original.g();
                requestBuilder.d("Accept", "application/json");
                requestBuilder.a("Authorized", "AUTHORIZATION_KEY");
                a0 request = requestBuilder.b();
                return chain.d(request);
            }
        });
        httpClient.a(logger);
        x client = httpClient.b();
        m.b_2 builder = new m.b_2();
        builder.b("https://api.healthapp.example/");
        builder.a(i.p.a.a_2.d());
        builder.f(client);

        m retrofit = builder.d();
        apiService = retrofit.d(ApiService.class);
    }

}
