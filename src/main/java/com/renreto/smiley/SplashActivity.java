/*
 * Shows a full-screen splash for two seconds and then opens SmileyActivity if a language has
 * already been chosen, or LanguageActivity if not. The "lang" preferences hold the language code,
 * "en" by default, and the langselected flag; a saved code that differs from the current locale is
 * applied before the layout is inflated.
 */
package com.renreto.smiley;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import java.util.Locale;

import unnamed.ShareUtils;

public class SplashActivity extends Activity {
    public CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences prefs = getSharedPreferences("lang", MODE_PRIVATE);
        String savedLanguage = prefs.getString("lang", "en");

        // The locale is applied only when the saved code differs from the configuration's current
        // language, and before setContentView so the layout loads with any new locale.
        if (!savedLanguage.equals(getResources().getConfiguration().locale.getLanguage())) {
            ShareUtils.setAppLocale(SplashActivity.this, new Locale(getSharedPreferences("lang", MODE_PRIVATE).getString("lang", "en")));
        }


        setContentView(R.layout.activity_splash);
        // Hides the status bar for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Waits 2000ms in total, and the ticks are ignored. onDestroy cancels it.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onFinish() {

                if (getSharedPreferences("lang", MODE_PRIVATE).getBoolean("langselected", false)) {
                    startActivity(new Intent(SplashActivity.this, SmileyActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, LanguageActivity.class));
                }
                // Finishing here means back from the next screen does not return to the splash.
                finish();

            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting the next screen after the splash is gone.
        timer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied every time the window regains focus, e.g. after a dialog, so the navigation
        // bar stays hidden.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
