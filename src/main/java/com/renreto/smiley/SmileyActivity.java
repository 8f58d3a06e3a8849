package com.renreto.smiley;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen: a grid of smileys, the drawer, the consent dialog, the chat head and the meme
 * editor's buttons.
 */
public class SmileyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
    }

    public void showInterstitialIfDue() {
    }

    public void saveRecentItem(String url) {
    }

    public void shareImageUri(String url, String packageName) {
    }
}
