/*
 * Builds each row in code as a plain centred TextView, with no layout resource. Row positions map
 * straight onto ImageFilter ordinals, so the strip's order and length follow the enum's
 * declaration order.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The filter strip: one labelled row per ImageFilter; a tap hands that filter to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private final FilterListener listener;

    public FilterAdapter(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px of padding on every side.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageFilter filter = ImageFilter.values()[position];
        TextView label = (TextView) holder.itemView;
        label.setText(filter.name());
        // The click listener is set again on every bind, so a recycled row reports the filter of
        // its current position rather than an earlier one.
        label.setOnClickListener(v -> listener.onFilterSelected(filter));
    }

    @Override
    public int getItemCount() {
        return ImageFilter.values().length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView itemView) {
            super(itemView);
        }
    }
}
