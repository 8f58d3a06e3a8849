/*
 * Shows one image from a list in a dialog, lets the user swipe through the list, and shares the
 * current image. onCreate wires the layout, an optional banner ad, the back and proceed buttons
 * and a gesture detector on the image. Swipes go through GestureListener to the show methods,
 * which move currentIndex with wrap-around and call loadImage. currentIndex is the only navigation
 * state, and proceed reads it to pick the item that is saved and shared. Every image shown goes
 * through loadImage, which shows the loading view while a Glide request runs.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renreto.smiley.R;
import com.renreto.smiley.SmileyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemePreviewDialog extends AlertDialog {
    public Activity activity;
    public ArrayList<String> items;
    /**
     * Position in items of the image on screen; the show methods keep it between 0 and
     * items.size() - 1.
     */
    public int currentIndex;
    public ImageView previewImage;
    /**
     * Sent as the SHARED_FROM parameter of the analytics event logged on proceed.
     */
    public String sharedFrom;
    public String shareKey;
    /**
     * Visible while a Glide load runs; only a successful load hides it again.
     */
    public View loadingView;

    /**
     * The activity is later cast to SmileyActivity on back, proceed and swipe. Any other
     * FragmentActivity fails there with ClassCastException. Proceed shares to the shareKey
     * package, or through any app when it is null.
     */
    public MemePreviewDialog(FragmentActivity activity, String sharedFrom, ArrayList<String> items, String shareKey, int currentIndex) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.sharedFrom = sharedFrom;
        this.items = items;
        this.shareKey = shareKey;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((SmileyActivity) activity).showInterstitialIfDue();
        // dismiss() closes the dialog whatever the base back handling did; on a dialog that is
        // already dismissed it does nothing.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        previewImage = findViewById(R.id.image);
        // Both views must be found before loadImage runs, because loadImage shows loadingView
        // straight away.
        loadingView = findViewById(R.id.loading);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        AdView adView = findViewById(R.id.adView);
        // The banner is requested only while the "uninstallapp" preference is false or absent;
        // otherwise the ad view is removed from the layout.
        boolean uninstallApp = preferences.getBoolean("uninstallapp", false);
        if (!uninstallApp) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
        }

        // The first image is the one at the starting index passed to the constructor, so that
        // index must lie within items.
        loadImage(previewImage, items.get(currentIndex));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the system back key, this button closes the dialog without asking the
                // activity for an interstitial.
                dismiss();
            }
        });


        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SmileyActivity) activity).saveRecentItem(items.get(currentIndex));
                ((SmileyActivity) activity).shareImageUri(items.get(currentIndex), shareKey);
                Map<String, String> map = new HashMap<String, String>();
                map.put("SHARED_FROM", sharedFrom);
                // The event name and its single parameter key are both SHARED_FROM, and the value
                // is the caller's sharedFrom.
                FlurryAgent.logEvent("SHARED_FROM", map);
                dismiss();
            }
        });

        // creating gesture
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The image's touch events are handed only to the detector, so its result decides
                // whether the touch is consumed.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    public final void loadImage(ImageView previewImage, String url) {
        // The loading view is shown before the request starts and is hidden only in
        // onResourceReady.
        loadingView.setVisibility(View.VISIBLE);

        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        previewImage.setEnabled(true);
                        // Returning false lets Glide still put the drawable into previewImage
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the loading view stays as it is, and false lets Glide go on
                        // with its own failure handling.
                        return false;
                    }
                })
                .into(previewImage);

    }

    public final void onLongPressHint() {

    }

    public void showPreviousItem() {
        // Wraps backward: with 3 items, index 0 becomes -1 and then 2. An empty list makes
        // items.get throw.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = items.size() - 1;
        }
        loadImage(previewImage, items.get(currentIndex));
        // Math.random() is uniform in [0, 1), so the activity is asked for an interstitial on
        // about 30% of moves.
        if (Math.random() > 0.7) {
            ((SmileyActivity) activity).showInterstitialIfDue();
        }
    }

    public void showNextItem() {
        // Wraps forward: with 3 items, index 2 becomes 3 % 3 = 0. An empty list makes the modulo
        // throw ArithmeticException.
        currentIndex = ++currentIndex % items.size();
        loadImage(previewImage, items.get(currentIndex));
        if (Math.random() > 0.7) {
            ((SmileyActivity) activity).showInterstitialIfDue();
        }
    }

    public void showPreviousPage() {
        showPreviousItem();
    }

    public void showNextPage() {
        showNextItem();
    }

    /**
     * Turns flings on the preview image into item changes. Distances are in pixels and speeds in
     * pixels per second, each compared against 100.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private final int SWIPE_MAX_OFF_PATH = 100;
        private final int SWIPE_THRESHOLD_VELOCITY = 100;
        final int SWIPE_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true on down makes the detector keep following the gesture, without which
            // onFling is not reported.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            onLongPressHint();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;
            try {
                final float yDiff = e2.getY() - e1.getY();
                final float xDiff = e2.getX() - e1.getX();

                // The longer axis decides the direction. For example, dx = 150, dy = 40, vx = 300
                // is horizontal; 150 > 100 and 300 > 100, and dx > 0, so toRight shows the
                // previous item.
                if (Math.abs(xDiff) > Math.abs(yDiff)) // probably left-right swipe
                {
                    if (Math.abs(xDiff) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                        if (xDiff > 0) toRight();
                        else toLeft();
                } else // probably top-bottom swipe
                {
                    // Vertical swipes use SWIPE_MAX_OFF_PATH as their distance threshold, and the
                    // horizontal velocity threshold also applies to the vertical speed.
                    if (Math.abs(yDiff) > SWIPE_MAX_OFF_PATH && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                        if (yDiff > 0) toBottom();
                        else toTop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A fling is reported as handled even when it is under the thresholds; only an
                // exception while reading the events or switching items reports it as not handled.
                result = false;
            }
            return result;
        }

        private void toBottom() {
            // A downward swipe goes back one item, the same as a right swipe; an upward swipe goes
            // forward like a left swipe.
            showPreviousPage();
        }

        private void toTop() {
            showNextPage();
        }

        private void toRight() {
            showPreviousItem();
        }

        private void toLeft() {
            showNextItem();
        }
    }

}
