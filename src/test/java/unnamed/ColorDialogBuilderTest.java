/*
 * Builds a colour picker dialog through ColorDialogBuilder with a circle wheel of density 12, then
 * taps the wheel's right edge at half its width. It checks that the selection listener and then
 * the positive button both receive the tapped colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorDialogBuilderTest {
    @Test
    public void touchedDotIsReportedAndConfirmed() {
        // Slot 0 receives the selection listener's colour and slot 1 the positive button's.
        int[] picked = new int[2];
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog dialog = ColorDialogBuilder.with(activity).setTitle("Colour")
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12)
                .setOnColorSelectedListener(color -> picked[0] = color)
                .setPositiveButton(android.R.string.ok, (d, color, all) -> picked[1] = color)
                .setNegativeButton(android.R.string.cancel, null).build();
        dialog.show();
        // Idling lets the dialog lay out, so the wheel has a width before the coordinates are
        // taken from it.
        ShadowLooper.idleMainLooper();
        // The builder puts the wheel as the first child of the AlertDialog's custom panel.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ColorPickerView wheel = (ColorPickerView) custom.getChildAt(0);
        // right is the last pixel column, and middle, half the width, is used as the y coordinate.
        float right = wheel.getWidth() - 1, middle = wheel.getWidth() / 2F;
        // The outer ring's first dot, at angle 0, is pure red.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, middle, 0));
        // A DOWN followed by an UP at the same point makes a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, middle, 0));
        assertEquals(Color.RED, picked[0]);
        // The positive button passes on the colour already selected.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, picked[1]);
    }
}
