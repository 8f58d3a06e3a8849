/*
 * Wraps an AlertDialog.Builder and one ColorPickerView. Each setter configures one of them and
 * returns this for chaining, and build puts the picker into the dialog as its view.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

/**
 * Builds an AlertDialog that shows a ColorPickerView wheel.
 */
public class ColorDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * The single wheel whose settings and selection the whole dialog uses.
     */
    private final ColorPickerView pickerView;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        pickerView.setWheelType(wheelType);
        return this;
    }

    /**
     * Sets the wheel's ring count.
     */
    public ColorDialogBuilder density(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        pickerView.setOnColorSelectedListener(listener);
        return this;
    }

    /**
     * The button hands the wheel's selected colour to the listener; allColors holds just that colour.
     */
    public ColorDialogBuilder setPositiveButton(int textRes, final ColorConfirmListener listener) {
        builder.setPositiveButton(textRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read when the button is pressed, so it is the wheel's selection at
                // that moment.
                int color = pickerView.getSelectedColor();
                listener.onConfirm(dialog, color, new Integer[] {color});
            }
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public AlertDialog build() {
        // The picker is attached only here, so the settings made before build all apply to the
        // same picker.
        builder.setView(pickerView);
        return builder.create();
    }
}
