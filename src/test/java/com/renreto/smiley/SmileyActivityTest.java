/*
 * Robolectric tests of the main smiley screen. start() writes the consent flag to the default
 * preferences before building the activity, so each test chooses whether the consent dialog
 * appears, then runs pending main-thread work. awaitStarted polls up to 250 times, 20 ms apart,
 * for an activity started after background work, and returns it, or null if none came. The tests
 * cover the preview dialog's swipes and sharing, the gallery button, the drawer, the chat head
 * service start, and consent.
 */
package com.renreto.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renreto.smiley.service.ChatHeadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ConsentDialog;
import unnamed.MemePreviewDialog;
import unnamed.ShareUtils;

@RunWith(RobolectricTestRunner.class)
public class SmileyActivityTest {
    SmileyActivity start(boolean consented) {
        // commit rather than apply, so the flag is written before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("consent_accepted", consented).commit();
        SmileyActivity activity = Robolectric.buildActivity(SmileyActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Intent awaitStarted(SmileyActivity activity) throws InterruptedException {
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapPreviewsFlingsMoveAndProceedShares() throws Exception {
        SmileyActivity activity = start(true);
        RecyclerView grid = activity.findViewById(R.id.smileyGrid);
        grid.getChildAt(0).performClick();
        MemePreviewDialog preview = (MemePreviewDialog) ShadowDialog.getLatestDialog();
        // An instance of the inner listener is created on the dialog, so onFling can be called
        // directly with synthetic events.
        MemePreviewDialog.GestureListener gestures = preview.new GestureListener();
        MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
        MotionEvent left = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 110, 0);
        MotionEvent right = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 500, 90, 0);
        // A right fling from index 0 wraps to the last item. The two left flings then go last → 0
        // → 1.
        gestures.onFling(from, right, 800, 0);
        assertEquals(activity.items.size() - 1, preview.currentIndex);
        gestures.onFling(from, left, -800, 0);
        gestures.onFling(from, left, -800, 0);
        assertEquals(1, preview.currentIndex);
        String item = activity.items.get(1);
        preview.findViewById(R.id.proceed).performClick();
        // Proceed records the item in the saved meme list before sharing it.
        assertTrue(ShareUtils.containsPath(ShareUtils.loadMemeList(activity), item));
        Intent chooser = awaitStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // A gif item is shared with a .gif name, and any other item as .png.
        String type = item.endsWith(".gif") ? ".gif" : ".png";
        assertTrue(stream.toString().startsWith("content://com.renreto.smiley.provider/share/") && stream.toString().endsWith(type));
        // The URI's last segment names a non-empty copy under files/share.
        assertTrue(new File(activity.getFilesDir(), "share/" + stream.getLastPathSegment()).length() > 0);
        // A share key sends the item to that installed app.
        new MemePreviewDialog(activity, "main", activity.items, activity.getPackageName(), 0).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        assertEquals(activity.getPackageName(), awaitStarted(activity).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
    }

    @Test
    public void mainScreenStartsItsParts() {
        SmileyActivity activity = start(true);
        activity.findViewById(R.id.gallery).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemeCreatorActivity.class.getName(), editor.getComponent().getClassName());
        // 1 asks the editor to pick from the gallery, the same extra MemeCreatorActivityTest uses.
        assertEquals(1, editor.getIntExtra("pick_image_from", -1));
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The drawer is open on this first start and closed on the later start below.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The main screen also starts the floating chat head service.
        assertEquals(ChatHeadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        drawer = start(true).findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void consentIsAskedUntilAccepted() {
        SmileyActivity activity = start(false);
        ConsentDialog consent = (ConsentDialog) ShadowDialog.getLatestDialog();
        // Decline opens the policy page and keeps the dialog showing; only accept saves the flag.
        consent.findViewById(R.id.decline).performClick();
        assertEquals(Uri.parse("http://studio.example/privacypolicy.html"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.accept).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("consent_accepted", false));
        // Accepting also creates the interstitial ad.
        assertNotNull(activity.interstitialAd);
        // Clears the dialog record, so the check below sees only dialogs from the new start.
        ShadowDialog.reset();
        start(true);
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
