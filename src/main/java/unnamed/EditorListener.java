package unnamed;

import android.view.View;

/**
 * Events of an ImageEditor. Counts are the number of items on the picture after the change.
 */
public interface EditorListener {
    void onEditTextChange(View view, String text, int colorCode, String fontPath);

    void onAddView(EditMode mode, int count);

    void onRemoveView(EditMode mode, int count);

    void onStartViewChange(EditMode mode);

    void onStopViewChange(EditMode mode);

    /**
     * A null mode means the selection was cleared.
     */
    void onViewSelected(View rootView, View childView, EditMode mode);
}
