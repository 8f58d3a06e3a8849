package unnamed;

import android.view.View;

/**
 * An item picked on the editor: its root view, the view inside it that shows the content, and
 * its kind.
 */
public class SelectedView {
    public View rootView;
    public View childView;
    public EditMode viewType;

    public SelectedView(View rootView, View childView, EditMode viewType) {
        this.rootView = rootView;
        this.childView = childView;
        this.viewType = viewType;
    }
}
