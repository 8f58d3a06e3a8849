/*
 * A dialog with a single slider for outline width in dp, which starts at the width passed in. Only
 * the OK button reports, and it sends whatever the slider shows at that moment; nothing in this
 * class reports when the dialog is dismissed another way.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.renreto.smiley.R;

/**
 * Asks for a caption's outline width in dp with a slider that starts at the current width. OK
 * reports the slider's value.
 */
public class StrokeWidthDialog extends AlertDialog {

    public interface OnStrokeWidthListener {
        void onWidthSelected(int sizeInDp);
    }

    public StrokeWidthDialog(Context context, int widthDp, final OnStrokeWidthListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_stroke_width, null);
        final SeekBar seekBar = view.findViewById(R.id.sbStrokeWidth);
        // SeekBar clamps progress to its range, so a width above its max starts at the max.
        seekBar.setProgress(widthDp);
        setTitle(R.string.stroke_width_title);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Progress is read at click time, so drags made after opening are reported, in dp
                // and unscaled.
                listener.onWidthSelected(seekBar.getProgress());
            }
        });
    }
}
