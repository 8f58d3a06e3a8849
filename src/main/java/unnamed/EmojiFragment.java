/*
 * Builds one TextView per string in R.array.emojis and adds each to the grid. Each view's click
 * hands its own emoji to the listener and then closes the sheet.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.renreto.smiley.R;

/**
 * Emoji sheet: a grid of the emoji in R.array.emojis. A tap reports that emoji and closes the
 * sheet.
 */
public class EmojiFragment extends BottomSheetFragment {

    public interface EmojiListener {
        void onEmojiClick(String emoji);
    }

    /**
     * Used without a null check, so setEmojiListener must run before any tap.
     */
    private EmojiListener listener;

    public void setEmojiListener(EmojiListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        GridLayout grid = view.findViewById(R.id.gridEmoji);
        // The final loop variable lets each click handler keep its own emoji.
        for (final String emoji : getResources().getStringArray(R.array.emojis)) {
            TextView item = (TextView) inflater.inflate(R.layout.item_emoji, grid, false);
            item.setText(emoji);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEmojiClick(emoji);
                    // The listener is told before the sheet closes.
                    dismiss();
                }
            });
            grid.addView(item);
        }
        return view;
    }
}
