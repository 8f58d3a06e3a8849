/*
 * Gives each ad row a FrameLayout container that fills the row's width and wraps its height, and
 * puts the banner inside it, centred.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

/**
 * A full-width row holding one banner, centred.
 */
public class DefaultAdViewHelper implements AdViewHelper {
    @Override
    public ViewGroup createContainer(ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // RecyclerView layout params, because the container is a row's item view.
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void clearContainer(ViewGroup container, AdView adView) {
        // Removes every child, whatever adView is, so the container holds at most the one banner
        // added next.
        container.removeAllViews();
    }

    @Override
    public void addAdView(ViewGroup container, AdView adView) {
        container.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
