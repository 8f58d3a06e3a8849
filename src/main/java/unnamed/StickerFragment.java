/*
 * Builds a grid with one cell per entry in the fixed sticker list, and turns a tap into a decoded
 * bitmap for the registered listener. setStickerListener must be called before any tap, because
 * the click handler calls the listener directly. After reporting, the sheet dismisses itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.renreto.smiley.R;

/**
 * Sticker sheet: a grid of the sticker images. A tap decodes that image, reports the bitmap and
 * closes the sheet.
 */
public class StickerFragment extends BottomSheetFragment {

    /**
     * The order here is the order of the cells in the grid.
     */
    private static final int[] STICKERS = {R.drawable.sticker_circle, R.drawable.sticker_square, R.drawable.sticker_diamond};

    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    private StickerListener listener;

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        GridLayout grid = view.findViewById(R.id.gridSticker);
        // The sticker id is captured as final, so each cell's click decodes its own resource.
        // Inflating with the grid as parent but without attaching gives GridLayout layout params,
        // and addView then attaches the cell.
        for (final int sticker : STICKERS) {
            ImageView item = (ImageView) inflater.inflate(R.layout.item_sticker, grid, false);
            item.setImageResource(sticker);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decoding waits until the tap, so only the chosen sticker is turned into a
                    // full bitmap.
                    listener.onStickerClick(BitmapFactory.decodeResource(getResources(), sticker));
                    dismiss();
                }
            });
            grid.addView(item);
        }
        return view;
    }
}
