/*
 * Checks each editor sheet and dialog. Each one shows, its views are driven directly, and the
 * values its callback hands back are collected in got. The sheets covered are brush, emoji and
 * sticker, and the dialogs are the text editor and stroke width. show() and ok() idle the main
 * looper after each step so fragment transactions and click handlers have run before anything is
 * asserted.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renreto.smiley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorSheetsTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity and an
     * empty got list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    /**
     * The sheet's dialog exists only after the fragment transaction has run, which is why the
     * looper is idled before getDialog.
     */
    private Dialog show(BottomSheetFragment sheet) {
        sheet.show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        return sheet.getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void brushSlidersReportSizeOpacityAndEraser() {
        BrushFragment sheet = new BrushFragment();
        sheet.setBrushListener(new BrushFragment.BrushListener() {
            public void onBrushSizeChanged(int size) { got.add("size" + size); }
            public void onOpacityChanged(int opacity) { got.add("opacity" + opacity); }
            public void onEraserSizeChanged(int size) { got.add("eraser" + size); }
        });
        Dialog dialog = show(sheet);
        ((SeekBar) dialog.findViewById(R.id.sbSize)).setProgress(40);
        ((SeekBar) dialog.findViewById(R.id.sbOpacity)).setProgress(60);
        ((SeekBar) dialog.findViewById(R.id.sbEraserSize)).setProgress(10);
        // Each bar reports its raw progress through its own callback, in the order the bars were
        // moved.
        assertEquals(List.of("size40", "opacity60", "eraser10"), got);
    }

    @Test
    public void emojiTapReportsItAndCloses() {
        EmojiFragment sheet = new EmojiFragment();
        sheet.setEmojiListener(got::add);
        ViewGroup grid = show(sheet).findViewById(R.id.gridEmoji);
        // Tapping the second cell reports entry 1 of R.array.emojis and dismisses the sheet.
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(activity.getResources().getStringArray(R.array.emojis)[1]), got);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void stickerTapReportsItsBitmapAndCloses() {
        StickerFragment sheet = new StickerFragment();
        sheet.setStickerListener(got::add);
        ViewGroup grid = show(sheet).findViewById(R.id.gridSticker);
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The reported sticker bitmap is 48 pixels wide, and the sheet is gone after the tap.
        assertEquals(48, ((Bitmap) got.get(0)).getWidth());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void textEditorHandsBackTextPickedColourAndFont() {
        // openForEdit fills in the text, colour and font to start from.
        TextEditorDialog dialog = TextEditorDialog.openForEdit(activity, "old", Color.WHITE, "fonts/a.ttf");
        dialog.setListener((text, colour, font) -> got.addAll(List.of(text, colour, font)));
        ((EditText) dialog.findViewById(R.id.etCaption)).setText("new");
        ((ViewGroup) dialog.findViewById(R.id.rowColors)).getChildAt(3).performClick();
        ok(dialog);
        assertEquals(List.of("new", 0xFFF44336, "fonts/a.ttf"), got);
        // open() with no starting values shows the dialog itself, so it is fetched as the latest
        // dialog. Its font is null and its colour is white, which is what the listener records at
        // index 3.
        TextEditorDialog.open(activity).setListener((text, colour, font) -> got.add(font == null ? colour : font));
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(Color.WHITE, got.get(3));
    }

    @Test
    public void strokeWidthStartsAtGivenWidthAndReportsChoice() {
        StrokeWidthDialog dialog = new StrokeWidthDialog(activity, 4, got::add);
        dialog.show();
        SeekBar bar = dialog.findViewById(R.id.sbStrokeWidth);
        // The bar starts at the width passed in. After moving it to 9, pressing OK reports 9 once.
        assertEquals(4, bar.getProgress());
        bar.setProgress(9);
        ok(dialog);
        assertEquals(List.of(9), got);
    }
}
