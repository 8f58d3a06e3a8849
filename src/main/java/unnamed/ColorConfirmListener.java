package unnamed;

import android.content.DialogInterface;

/**
 * Hears the colour dialog's positive button with the selected colour.
 */
public interface ColorConfirmListener {
    void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
