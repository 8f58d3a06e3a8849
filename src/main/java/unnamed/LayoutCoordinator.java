package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.renreto.smiley.bubblehead.BubbleLayout;
import com.renreto.smiley.bubblehead.BubbleTrashLayout;

/**
 * Links the bubbles to the trash window: the trash shows while a bubble is dragged and hides on
 * release, and a bubble released over the trash area is removed from the window manager.
 */
public class LayoutCoordinator {
    public BubbleTrashLayout trashView;
    private WindowManager windowManager;

    private LayoutCoordinator() {
    }

    /** A bubble moved: show the trash. */
    public void notifyBubblePositionChanged(BubbleLayout bubble) {
        if (trashView != null) {
            trashView.setVisibility(View.VISIBLE);
        }
    }

    /** A dragged bubble was let go: remove it when it is over the trash area, then hide the trash. */
    public void notifyBubbleRelease(BubbleLayout bubble) {
        if (trashView == null) {
            return;
        }
        if (isOverTrash(bubble)) {
            windowManager.removeView(bubble);
        }
        trashView.setVisibility(View.GONE);
    }

    /**
     * The trash area is the trash window's first child. The trash window fills the screen, so its
     * on-screen rect is compared with the bubble's centre, taken from the bubble's window params.
     */
    private boolean isOverTrash(BubbleLayout bubble) {
        View area = trashView.getChildCount() > 0 ? trashView.getChildAt(0) : trashView;
        int[] pos = new int[2];
        area.getLocationOnScreen(pos);
        Rect rect = new Rect(pos[0], pos[1], pos[0] + area.getWidth(), pos[1] + area.getHeight());
        WindowManager.LayoutParams params = bubble.getViewParams();
        return rect.contains(params.x + bubble.getWidth() / 2, params.y + bubble.getHeight() / 2);
    }

    public static class Builder {
        private final LayoutCoordinator coordinator = new LayoutCoordinator();

        /** The context is taken for the caller's convenience; the coordinator needs none. */
        public Builder(Context context) {
        }

        public Builder setWindowManager(WindowManager windowManager) {
            coordinator.windowManager = windowManager;
            return this;
        }

        public Builder setTrashView(BubbleTrashLayout trashView) {
            coordinator.trashView = trashView;
            return this;
        }

        public LayoutCoordinator build() {
            return coordinator;
        }
    }
}
