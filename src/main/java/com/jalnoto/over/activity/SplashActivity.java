/*
 * Launch screen that draws edge to edge behind a transparent status bar, then routes the user by a
 * stored first-launch flag. It reads IsFirstTimeLaunch from the over_user_pref preferences, and
 * the flag defaults to true when the key is absent. A false value opens IntroActivity at once and
 * finishes this screen. A true value hands off to SplashNavigator after one second.
 */
package com.jalnoto.over.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.screens.SplashNavigator;
import base.BaseActivity;
import com.over.user.R;

public class SplashActivity extends BaseActivity {
    public static final int NONE = 0;

    Handler splashHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LAYOUT_STABLE combined with LAYOUT_FULLSCREEN lets the content extend under the status
        // bar while keeping insets steady when the bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Setting layout as content view
        setContentView(R.layout.activity_splash);

        Window window = getWindow();

        // Draw behind a transparent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added
        // above, so these two steps go together.
        window.setStatusBarColor(Color.TRANSPARENT);

        // Getting shared preferences object
        SharedPreferences preferences = getSharedPreferences("over_user_pref", MODE_PRIVATE);

        // Editing shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();

        editor = getSharedPreferences("over_user_pref", MODE_PRIVATE).edit();


        // With no stored value the default true applies, so a fresh install takes the delayed
        // SplashNavigator branch.
        boolean isFirstTimeLaunch = preferences.getBoolean("IsFirstTimeLaunch", true);


        if (!isFirstTimeLaunch) {
            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
            startActivity(intent);
            // finish removes the splash from the back stack, so Back from IntroActivity does not
            // return here.
            finish();
        } else {
            // Navigate on after a short delay
            new Handler().postDelayed(new SplashNavigator(SplashActivity.this), 1000);
        }
    }

}
