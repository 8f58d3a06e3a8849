/*
 * Fills items once in onCreate, before the grid adapter reads it, and SmileyAdapter binds each
 * entry by its position. A tap passes that same position to openPreview, which hands the whole
 * list to MemePreviewDialog. The stored consent flag decides whether the interstitial is made at
 * once or only after the dialog calls back, and showInterstitialIfDue does nothing until then.
 * shareImageUri picks Glide's decoding from the file extension, then hands the decoded resource to
 * ShareUtils.
 */
package com.renreto.smiley;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.InterstitialAd;
import com.renreto.smiley.service.ChatHeadService;
import com.renreto.smiley.util.CustomNavigationView;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdRecyclerAdapter;
import unnamed.ConsentDialog;
import unnamed.ConsentListener;
import unnamed.DrawableCrossFadeTransitionFactory;
import unnamed.MemePreviewDialog;
import unnamed.ShareUtils;

/**
 * The main screen: a grid of the smileys shipped in assets/smileys, with ad rows between them; a
 * tap previews one. The drawer loads the "more apps" list and opens by itself on the first run.
 * Asks for consent until it was given, and loads the interstitial once it was. Starts the chat
 * head; its camera and gallery buttons open the meme editor.
 */
public class SmileyActivity extends AppCompatActivity implements ConsentListener {
    /**
     * Asset URLs in listing order; the grid and the preview dialog both index into this list, so
     * its order is the grid's order.
     */
    public final ArrayList<String> items = new ArrayList<>();
    /**
     * Stays null until onConsentAccepted runs, which is why showInterstitialIfDue checks for null.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        try {
            for (String name : getAssets().list("smileys")) items.add("file:///android_asset/smileys/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView grid = findViewById(R.id.smileyGrid);
        // Three columns, matching the cell height of a third of the screen width set in
        // onCreateViewHolder, so cells come out about square.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // SmileyAdapter is wrapped, so AdRecyclerAdapter mixes ad rows in between the smiley
        // cells.
        grid.setAdapter(AdRecyclerAdapter.builder(this).withAdapter(new SmileyAdapter()).build());

        CustomNavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.loadMoreApps(findViewById(R.id.drawerLayout));
        navigationView.openDrawerOnFirstRun();
        findViewById(R.id.camera).setOnClickListener(v -> openMemeCreator(0));
        findViewById(R.id.gallery).setOnClickListener(v -> openMemeCreator(1));

        // The default is false, so a first launch always shows the dialog; the activity is passed
        // as its listener, so accepting runs onConsentAccepted.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("consent_accepted", false)) {
            onConsentAccepted();
        } else {
            new ConsentDialog(this, this).show();
        }
        // Starts the chat head only when it is not already running, so reopening the screen does
        // not start it a second time.
        if (!ShareUtils.isServiceRunning(this, ChatHeadService.class)) {
            startService(new Intent(this, ChatHeadService.class));
        }
    }

    @Override
    public void onConsentAccepted() {
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_placement_id));
        // The ad only loads here; it is shown later, through showInterstitialIfDue, once
        // isAdLoaded is true.
        interstitialAd.loadAd();
    }

    /**
     * 0 takes the picture from the camera, 1 from the gallery.
     */
    public void openMemeCreator(int from) {
        startActivity(new Intent(this, MemeCreatorActivity.class).putExtra("pick_image_from", from));
    }

    public void openPreview(int position) {
        new MemePreviewDialog(this, "main", items, null, position).show();
    }

    public void showInterstitialIfDue() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Records the item in the shared-meme list.
     */
    public void saveRecentItem(String url) {
        ShareUtils.addMemeToList(this, url);
    }

    /**
     * Loads the item, a GIF as GifDrawable and anything else as Bitmap, and shares it, to
     * packageName when that app is installed.
     */
    public void shareImageUri(String url, String packageName) {
        // The check is case-sensitive, so a name ending in ".GIF" is loaded as a Bitmap.
        if (url.endsWith(".gif")) {
            share(Glide.with(this).asGif().load(url), packageName);
        } else {
            share(Glide.with(this).asBitmap().load(url), packageName);
        }
    }

    /**
     * Generic so the GIF and Bitmap requests can share one target, whose resource goes to
     * ShareUtils unchanged.
     */
    private <T> void share(RequestBuilder<T> request, String packageName) {
        request.into(new CustomTarget<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
                ShareUtils.shareWithProgress(SmileyActivity.this, packageName, resource, false);
            }

            // No resource is kept after sharing, so there is nothing to release here.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public class SmileyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * One cross-fade factory is shared by every binding.
         */
        public final DrawableCrossFadeTransitionFactory crossFade = new DrawableCrossFadeTransitionFactory.Builder().build();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // For example, a 1080-pixel-wide screen gives 360-pixel-high cells.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(SmileyActivity.this).load(items.get(position))
                    .transition(DrawableTransitionOptions.with(crossFade))
                    .into((ImageView) holder.itemView);
            // The position captured at bind time is the index the preview opens at.
            holder.itemView.setOnClickListener(v -> openPreview(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
