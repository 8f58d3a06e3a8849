package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of an ad row; its item view is the container the ad is put into.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(ViewGroup container) {
        super(container);
    }

    public ViewGroup getContainer() {
        return (ViewGroup) itemView;
    }
}
