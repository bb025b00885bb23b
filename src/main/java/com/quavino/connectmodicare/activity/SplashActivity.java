package com.quavino.connectmodicare.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.preferences.AppPreferences;

/**
 * The launcher: stores the permission key, then opens the dashboard and finishes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.setPermissionKey(this, "true");
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }
}
