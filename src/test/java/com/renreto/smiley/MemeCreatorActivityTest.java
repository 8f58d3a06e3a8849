/*
 * Robolectric tests of the meme editor, with native graphics so bitmaps really draw. start() opens
 * the editor in gallery mode, answers its image request with a 40×30 PNG served from a registered
 * content URI, and lets the main looper run; every test begins there. Helpers find added items as
 * children after the editor's first three views, and drive the latest dialog, the tabs and the
 * buttons. await polls a condition for about three seconds, for results produced off the main
 * thread.
 */
package com.renreto.smiley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ja.burhanrashid52.photoeditor.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeCreatorActivityTest {
    /**
     * Replaced by each start call.
     */
    private MemeCreatorActivity a;

    private void start(int result) {
        ShadowEnvironment.addExternalDir("sd"); // Environment.isExternalStorageManager reads it
        // Extra value 1 makes the editor start an image pick, which getNextStartedActivity then
        // picks up below.
        a = Robolectric.buildActivity(MemeCreatorActivity.class, new Intent().putExtra("pick_image_from", 1)).setup().get();
        Uri uri = Uri.parse("content://media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The result code answers the pending pick: -1 is RESULT_OK and 0 is RESULT_CANCELED.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), result, new Intent().setData(uri));
        idle();
    }

    private static void idle() {
        // Each step advances the main looper by 50 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 300 rounds of a 10 ms sleep plus an idle, so about 3 s of real time pass before
        // the final assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Added items follow the editor's source, filter and drawing views. */
    private int count() {
        // For example, 5 children means 2 added items.
        return a.photoEditorView.getChildCount() - 3;
    }

    private View item(int i) {
        // Each added item is a container whose first child is the text or image view.
        return ((ViewGroup) a.photoEditorView.getChildAt(3 + i)).getChildAt(0);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void done(String caption) {
        // Null leaves the dialog's content as it opened, for dialogs such as stroke width that
        // have no caption field.
        if (caption != null) ((EditText) dialog().findViewById(R.id.etCaption)).setText(caption);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private void tab(int i) {
        a.toolTabs.getTabAt(i).select();
        idle();
    }

    @Test
    public void pickGivesPictureAndCaptions() {
        start(-1);
        assertNotNull(a.photoEditorView.getSource().getDrawable());
        // A picked image starts with two captions, and the second shows the tap-here placeholder.
        assertEquals(2, count());
        assertEquals(a.getString(R.string.tap_here_to_add_text), text(item(1)));
        // The white caption shows on a white window by its outline.
        Bitmap shown = Bitmap.createBitmap(item(0).getWidth(), item(0).getHeight(), Bitmap.Config.ARGB_8888);
        // -1 is opaque white, so any pixel that differs after drawing proves the outline was
        // painted.
        shown.eraseColor(-1);
        item(0).draw(new android.graphics.Canvas(shown));
        int[] px = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(px, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertTrue(java.util.Arrays.stream(px).anyMatch(c -> c != -1));
        // A second start whose pick is cancelled finishes the editor.
        start(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabsReachTools() {
        start(-1);
        tab(0);
        // Tab 0 is the brush, and child 2 is the drawing view.
        assertTrue(((DrawingView) a.photoEditorView.getChildAt(2)).isDrawingEnabled());
        tab(1);
        done("hi");
        // A caption from the text tab becomes the third item.
        assertEquals("hi", text(item(2)));
        tab(2);
        // Picking the second filter sets a colour filter on the source image.
        a.filterRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(a.photoEditorView.getSource().getColorFilter());
        // Back first closes the filter list instead of leaving the editor.
        a.onBackPressed();
        assertEquals(View.GONE, a.filterRecycler.getVisibility());
        tab(3);
        ((ViewGroup) a.emojiFragment.getView().findViewById(R.id.gridEmoji)).getChildAt(0).performClick();
        tab(4);
        ((ViewGroup) a.stickerFragment.getView().findViewById(R.id.gridSticker)).getChildAt(0).performClick();
        idle();
        // The emoji and the sticker each add an item: 2 captions + 1 new caption + emoji + sticker
        // = 5.
        assertEquals(5, count());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void captionStrokeAndEdit() {
        // The xhdpi qualifier gives density 2, so a slider value of 3 dp becomes a 6 px outline.
        start(-1);
        TextViewOutline caption = (TextViewOutline) item(0);
        ((View) caption.getParent()).performClick();
        assertEquals(View.VISIBLE, a.strokeOptions.getVisibility());
        click(R.id.strokeWidth);
        ((SeekBar) dialog().findViewById(R.id.sbStrokeWidth)).setProgress(3);
        done(null);
        assertEquals(6f, caption.getOutlineSize(), 0f);
        // A tap on the selected placeholder caption opens the editor empty.
        ((View) caption.getParent()).performClick();
        assertEquals("", text(dialog().findViewById(R.id.etCaption)));
        done("Top");
        assertEquals("Top", text(caption));
        // Tapping the source image deselects the caption and hides the options.
        a.photoEditorView.getSource().performClick();
        assertEquals(View.GONE, a.strokeOptions.getVisibility());
    }

    @Test
    public void undoRedo() {
        start(-1);
        // Undo removes the last added item, the second caption, and redo brings it back.
        click(R.id.imgUndo);
        assertEquals(1, count());
        click(R.id.imgRedo);
        assertEquals(2, count());
        tab(0);
        DrawingView d = (DrawingView) a.photoEditorView.getChildAt(2);
        // Actions 0, 2, 1 are down, move, up, at x = 10, 50 and 30, which makes one stroke.
        for (int act : new int[]{0, 2, 1}) // down, move, up
            d.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 10 + act * 20, 10, 0));
        // The first element of the pair holds the recorded paths.
        assertEquals(1, d.getDrawingPath().first.size());
        click(R.id.imgUndo);
        assertEquals(0, d.getDrawingPath().first.size());
        click(R.id.imgRedo);
        assertEquals(1, d.getDrawingPath().first.size());
    }

    private void storageAccess(int mode) {
        // Sets the all-files-access app op that the editor's storage check reads.
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, a.getApplicationInfo().uid, a.getPackageName(), mode);
    }

    @Test
    public void savesPng() throws Exception {
        start(-1);
        // Without access, save opens the settings screen and the editor stays open.
        storageAccess(AppOpsManager.MODE_ERRORED);
        click(R.id.imgSave);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        assertFalse(a.isFinishing());
        storageAccess(AppOpsManager.MODE_ALLOWED);
        // Coming back from settings with access granted lets the save go on.
        shadowOf(a).receiveResult(ask, -1, null);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The file lands under files/meme, and the check reads the only entry there.
        File png = new File(a.getFilesDir(), "meme").listFiles()[0];
        assertTrue(png.getName().endsWith(".png"));
        // In the PNG signature, byte 1 is 'P'.
        assertEquals('P', Files.readAllBytes(png.toPath())[1]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.getPath()));
    }

    @Test
    public void shareStartsChooser() throws Exception {
        start(-1);
        click(R.id.imgShare);
        // The shared file is prepared off the main thread, so the chooser appears later.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        tab(1);
        done("hi");
        click(R.id.imgShare);
        chooser = shadowOf(a).getNextStartedActivity();
        stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // After an edit, the shared URI names the saved file in files/meme.
        assertEquals(new File(a.getFilesDir(), "meme").listFiles()[0].getName(), stream.getLastPathSegment());
    }

    @Test
    public void backAsksToDiscard() {
        start(-1);
        a.onBackPressed();
        // The neutral button is the one that discards.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
