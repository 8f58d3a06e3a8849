/*
 * Tracks one drag gesture in the fields set on ACTION_DOWN: the pointer's raw position and the
 * window's x and y at that moment. Each later move adds the pointer's offset to those start values
 * and pushes the params through the WindowManager held by BubbleBaseLayout. The moved flag then
 * decides at ACTION_UP between a click and a release notice to the coordinator. The window manager
 * and the view params must be set before any touch, because both are used here without a check.
 */
package com.renreto.smiley.bubblehead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import unnamed.LayoutCoordinator;

/**
 * The floating bubble. Dragging it moves its window and tells the coordinator where it is; a touch
 * that does not move past the touch slop is a click.
 */
public class BubbleLayout extends BubbleBaseLayout {
    private LayoutCoordinator layoutCoordinator;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean moved;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** May be null: then the bubble only moves. */
    public void setLayoutCoordinator(LayoutCoordinator layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = getViewParams();
        // These are worked out before the switch; on ACTION_DOWN they use the old start point, but
        // that case ignores them.
        float dx = event.getRawX() - downRawX;
        float dy = event.getRawY() - downRawY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves stay ignored until the pointer first leaves the slop square around the
                // down point; after that, every move counts, even back inside it.
                if (!moved && Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    break;
                }
                moved = true;
                // For example, a window at x 100 with the pointer 40 pixels right of its down
                // point moves to x 140.
                params.x = downX + (int) dx;
                params.y = downY + (int) dy;
                getWindowManager().updateViewLayout(this, params);
                if (layoutCoordinator != null) {
                    layoutCoordinator.notifyBubblePositionChanged(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                } else if (layoutCoordinator != null) {
                    layoutCoordinator.notifyBubbleRelease(this);
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
