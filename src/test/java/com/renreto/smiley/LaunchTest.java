/*
 * Robolectric tests of the first-launch path. launch() builds SplashActivity, advances the main
 * looper two seconds so its delayed hand-off runs, and returns the activity it started. The first
 * test goes through the language picker to the main screen, then checks that a second launch skips
 * the picker. The second test uses a subclass with a fixed device locale to check the order of the
 * list and what Next saves in the "lang" preferences.
 */
package com.renreto.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LanguageItem;

/**
 * Starts the app as its launcher does: SplashActivity, then the language picker or the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Same file name and mode the app uses, so the test can read back what LanguageActivity wrote.
     */
    SharedPreferences lang = RuntimeEnvironment.getApplication().getSharedPreferences("lang", Context.MODE_PRIVATE);

    Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of virtual time lets the splash's posted work run, and the splash must be
        // finishing by then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchPicksLanguageFirstThenTheMainScreen() {
        Intent next = launch();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        Activity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        language.findViewById(R.id.next).performClick();
        next = shadowOf(language).getNextStartedActivity();
        SmileyActivity main = Robolectric.buildActivity(SmileyActivity.class, next).setup().get();
        // Lets the grid lay out, so its children exist before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(main.items.size(), ((RecyclerView) main.findViewById(R.id.smileyGrid)).getChildCount());
        // After Next in the picker, a new launch goes straight to SmileyActivity, which shows that
        // the choice was kept.
        assertEquals(SmileyActivity.class.getName(), launch().getComponent().getClassName());
    }

    public static class FrenchDevice extends LanguageActivity {
        @Override
        public Locale getDeviceLocale() {
            // Overriding getDeviceLocale sets the locale the picker sees without changing the
            // runtime's locale.
            return new Locale("fr_FR");
        }
    }

    @Test
    public void deviceLanguageComesFirstAndNextSavesIt() {
        LanguageActivity activity = Robolectric.buildActivity(FrenchDevice.class).setup().get();
        // The device's language comes first and English second.
        assertEquals("fr", ((LanguageItem) activity.languageSpinner.getItemAtPosition(0)).code);
        assertEquals("en", ((LanguageItem) activity.languageSpinner.getItemAtPosition(1)).code);
        activity.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("fr", lang.getString("lang", null));
        assertTrue(lang.getBoolean("langselected", false));
        assertEquals(SmileyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
