/*
 * Inflates three sliders that all share this fragment as their change listener and tells them
 * apart by view id. Each progress value is forwarded raw to the BrushListener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.renreto.smiley.R;

/**
 * Brush sheet: sliders for brush size, opacity (0-100) and eraser size. Each move is reported at
 * once.
 */
public class BrushFragment extends BottomSheetFragment implements SeekBar.OnSeekBarChangeListener {

    public interface BrushListener {
        void onBrushSizeChanged(int sizeInDp);

        void onOpacityChanged(int opacity);

        void onEraserSizeChanged(int eraserSize);
    }

    /**
     * Called without a null check, so setBrushListener must run before any slider moves.
     */
    private BrushListener listener;

    public void setBrushListener(BrushListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush, container, false);
        ((SeekBar) view.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbEraserSize)).setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any slider that is neither size nor opacity counts as the eraser.
        int id = seekBar.getId();
        // fromUser is ignored, so changes made in code are reported too.
        if (id == R.id.sbSize)
            listener.onBrushSizeChanged(progress);
        else if (id == R.id.sbOpacity)
            listener.onOpacityChanged(progress);
        else
            listener.onEraserSizeChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
