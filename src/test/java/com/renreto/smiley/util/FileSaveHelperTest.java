/*
 * Checks that FileSaveHelper saves a named file and a bitmap and reports each result on the main
 * thread. The named file lands under filesDir/meme with a content URI from the app's provider, and
 * the bitmap lands in filesDir/temp. Destroying the owning activity must shut the helper's
 * executor down. Each callback's outcome is collected in the shared results list and awaited with
 * await().
 */
package com.renreto.smiley.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileSaveHelperTest {
    /**
     * Each entry holds success, path, URI and whether the callback ran on the main looper; the
     * name argument is dropped.
     */
    final List<Object[]> results = new ArrayList<>();

    /**
     * Polls up to 250 times at 20 ms each, about 5 s in total, idling the main looper each time so
     * posted callbacks run. It then asserts the exact count, which also catches an extra delivery.
     */
    void await(int count) throws InterruptedException {
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void savesDeliverOnTheMainThreadAndStopOnDestroy() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        FileSaveHelper helper = new FileSaveHelper(activity);
        FileSaveHelper.OnSaveResultListener listener = (success, path, name, uri) ->
                results.add(new Object[]{success, path, uri, Looper.myLooper() == Looper.getMainLooper()});
        helper.saveFile(activity, "a.png", listener);
        await(1);
        helper.saveBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), listener);
        await(2);
        assertEquals(new File(activity.getFilesDir(), "meme/a.png").getPath(), results.get(0)[1]);
        assertEquals(Uri.parse("content://com.renreto.smiley.provider/meme/a.png"), results.get(0)[2]);
        File saved = new File((String) results.get(1)[1]);
        assertTrue(saved.length() > 0 && saved.getParentFile().equals(new File(activity.getFilesDir(), "temp")));
        assertTrue(results.get(1)[2].toString().startsWith("content://com.renreto.smiley.provider/temp/"));
        assertTrue((Boolean) results.get(0)[0] && (Boolean) results.get(0)[3] && (Boolean) results.get(1)[3]);
        // Walking the controller through pause, stop and destroy must reach the helper's lifecycle
        // handling, leaving its executor shut down.
        controller.pause().stop().destroy();
        assertTrue(helper.executor.isShutdown());
    }
}
