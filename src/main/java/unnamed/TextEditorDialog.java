/*
 * Caption editor dialog, created only through open or openForEdit, which construct it and show it.
 * The constructor fills the text field, applies the starting colour, adds one swatch for each
 * entry of caption_colors, and wires Done. pickColor keeps the chosen colour in a field and tints
 * the text so it previews that colour. Done sends the current text, that field, and the font path
 * exactly as given. setListener has to be called on the returned dialog before Done is pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renreto.smiley.R;

/**
 * Caption editor: the text and a row of colours to pick from. Done hands back the text, the
 * picked colour and the font path the dialog was opened with.
 */
public class TextEditorDialog extends AlertDialog {

    public interface TextEditorListener {
        void onDone(String inputText, int colorCode, String fontPath);
    }

    /**
     * Assigned before the first pickColor call, because pickColor tints this view.
     */
    private final EditText editText;
    /**
     * Starts as the colour passed in and changes with each swatch tap.
     */
    private int color;
    private TextEditorListener listener;

    private TextEditorDialog(AppCompatActivity activity, String text, int colorCode, final String fontPath) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_text_editor, null);
        editText = view.findViewById(R.id.etCaption);
        editText.setText(text);
        // Must follow the editText assignment, since pickColor writes to it.
        pickColor(colorCode);
        LinearLayout row = view.findViewById(R.id.rowColors);
        TypedArray colors = activity.getResources().obtainTypedArray(R.array.caption_colors);
        for (int i = 0; i < colors.length(); i++) {
            // White is the fallback for an entry that isn't a colour. Each swatch keeps its own
            // final copy of the value.
            final int swatch = colors.getColor(i, Color.WHITE);
            View item = LayoutInflater.from(activity).inflate(R.layout.item_color, row, false);
            item.setBackgroundColor(swatch);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickColor(swatch);
                }
            });
            row.addView(item);
        }
        // The colours were copied into final ints, so the TypedArray can be returned to the pool
        // here.
        colors.recycle();
        setView(view);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.caption_done), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDone(editText.getText().toString(), color, fontPath);
            }
        });
    }

    /** Opens the editor empty for a new caption, in white. */
    public static TextEditorDialog open(AppCompatActivity activity) {
        // A null font path means none was chosen, and Done then hands back null.
        return openForEdit(activity, "", Color.WHITE, null);
    }

    /** Opens the editor on an existing caption's text, colour and font. */
    public static TextEditorDialog openForEdit(AppCompatActivity activity, String text, int colorCode, String fontPath) {
        TextEditorDialog dialog = new TextEditorDialog(activity, text, colorCode, fontPath);
        // The dialog is already showing when it is returned. The listener is read only when Done
        // is clicked, so attaching it right after this call is still in time.
        dialog.show();
        return dialog;
    }

    public void setListener(TextEditorListener listener) {
        this.listener = listener;
    }

    private void pickColor(int colorCode) {
        color = colorCode;
        editText.setTextColor(colorCode);
    }
}
