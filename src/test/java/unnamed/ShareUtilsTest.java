/*
 * Checks ShareUtils across five features: the meme list kept as JSON, share choosers carrying a
 * provider URI or text, and locale saving to the "lang" preferences. It also covers building share
 * intents that leave only the newest file in filesDir/share, and a heart particle overlay that
 * fades and then leaves the view tree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.renreto.smiley.fragment.MemeModel;
import com.renreto.smiley.util.ParticleField;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void memeListAddsSkipsDuplicatesAndRemoves() {
        ShareUtils.addMemeToList(activity, "/a/cat.gif");
        // Adding the same path twice keeps one entry, and each entry's name is the file name taken
        // from the path.
        ShareUtils.addMemeToList(activity, "/a/cat.gif");
        ShareUtils.addMemeToList(activity, "/a/dog.png");
        assertEquals(2, ShareUtils.loadMemeList(activity).length());
        assertEquals("cat.gif", ShareUtils.loadMemeList(activity).optJSONObject(0).optString("name"));
        MemeModel cat = new MemeModel();
        cat.path = "/a/cat.gif";
        // Removal matches on the path alone; the model has nothing else set.
        ShareUtils.removeMeme(activity, cat);
        assertFalse(ShareUtils.containsPath(ShareUtils.loadMemeList(activity), "/a/cat.gif"));
        assertEquals(1, ShareUtils.loadMemeList(activity).length());
    }

    @Test
    public void shareImageAndTextStartChoosers() throws Exception {
        // The file must exist under filesDir/meme; the provider maps that folder to the meme/
        // segment of the URI.
        File file = new File(activity.getFilesDir(), "meme/x.png");
        file.getParentFile().mkdirs();
        file.createNewFile();
        MemeModel model = new MemeModel();
        model.path = file.getPath();
        ShareUtils.shareImage(activity, model);
        // The chooser wraps the actual send intent in EXTRA_INTENT, which carries the stream URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("content://com.renreto.smiley.provider/meme/x.png"),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        ShareUtils.shareText(activity, "hi");
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("hi", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void localeStoresOnlyTheLanguageAndShareKeepsOnlyTheNewestFile() throws Exception {
        ShareUtils.setAppLocale(activity, new Locale("pt", "BR"));
        // Only the language code is stored, so "pt" stays and the region "BR" is dropped.
        assertEquals("pt", activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang", null));
        Locale.setDefault(Locale.ENGLISH);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertEquals("image/png", ShareUtils.createShareIntent(activity, bitmap, false).getType());
        // The short pause lets the clock advance between the two shares, so the second file is the
        // newer one.
        Thread.sleep(2);
        Intent second = ShareUtils.createShareIntent(activity, bitmap, true);
        // With the flag set, the intent is SEND_MULTIPLE with a single stream. The share folder
        // then holds one file, so the earlier share file has been removed.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, second.getAction());
        assertEquals(1, second.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(1, new File(activity.getFilesDir(), "share").list().length);
    }

    @Test
    public void heartParticlesFadeOutAndLeave() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View heart = new View(activity);
        content.addView(heart, 100, 100);
        ShareUtils.showHeartAnimation(activity, heart);
        // The animation adds a ParticleField of 50 particles as the last child of the content
        // view.
        ParticleField field = (ParticleField) content.getChildAt(content.getChildCount() - 1);
        assertEquals(50, field.particles.size());
        // After 900 ms of looper time plus some real time, the first particle is only partly
        // faded, with an alpha between 0 and 255.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        int alpha = field.particles.get(0).paint.getAlpha();
        assertTrue(alpha > 0 && alpha < 255);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // After a further 200 ms the first particle is fully transparent and the field has been
        // removed from the window.
        assertEquals(0, field.particles.get(0).paint.getAlpha());
        assertFalse(field.isAttachedToWindow());
    }
}
