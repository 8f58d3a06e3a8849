/*
 * RecyclerView adapter with one row per ToolType constant. A position indexes both
 * ToolType.values() and ICONS, so ICONS must follow the enum's declared order and be at least as
 * long. Each bound row's click passes that row's tool to the listener given at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renreto.smiley.R;

/**
 * A list of the editor's tools in row_editing_tools rows; a tap hands the tool to the listener.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.Holder> {
    /**
     * Entry i is the icon for ToolType.values()[i]: brush, text, filter, emoji, sticker.
     */
    private static final int[] ICONS = {R.drawable.ic_brush, R.drawable.ic_text,
            R.drawable.ic_photo_filter, R.drawable.ic_insert_emoticon, R.drawable.ic_sticker};

    private final OnToolSelectedListener listener;

    public interface OnToolSelectedListener {
        void onToolSelected(ToolType tool);
    }

    public ToolsAdapter(OnToolSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The constant's name() is also the row's label.
        ToolType tool = ToolType.values()[position];
        ((ImageView) holder.itemView.findViewById(R.id.imgToolIcon)).setImageResource(ICONS[position]);
        ((TextView) holder.itemView.findViewById(R.id.txtTool)).setText(tool.name());
        // The listener is set again on every bind, so a recycled row reports the tool it now
        // shows.
        holder.itemView.setOnClickListener(v -> listener.onToolSelected(tool));
    }

    @Override
    public int getItemCount() {
        // The count comes from the enum, so a new constant adds a row and needs a matching icon.
        return ToolType.values().length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
