/*
 * Robolectric tests of the floating bubble service. Before each test the service is created and
 * the main looper drained, which leaves a bubble window and a trash window with the window
 * manager. windows() reads the views that Robolectric's window manager currently holds. touch()
 * sends one synthetic event to the bubble and runs pending main-thread work, so a gesture is
 * played as down, move, up. The cases cover a short tap, a drag, a release over the trash, and
 * destroy.
 */
package com.renreto.smiley.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renreto.smiley.SmileyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest {
    private ServiceController<ChatHeadService> controller;
    private ChatHeadService service;

    @Before
    public void start() {
        // Only create is driven, and the windows already exist after it.
        controller = Robolectric.buildService(ChatHeadService.class).create();
        service = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf(service.getWindowManager())).getViews();
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        service.bubbleLayout.dispatchTouchEvent(event);
        // The event is not kept after dispatch, so it goes back to the pool.
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startAddsBubbleAndHiddenTrash() {
        // The list follows the order the windows were added: bubble first, then trash.
        assertEquals(Arrays.asList(service.bubbleLayout, service.trashLayout), windows());
        assertEquals(View.GONE, service.trashLayout.getVisibility());
    }

    @Test
    public void tapWithinSlopOpensSmileyActivity() {
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        // A 2 px by 1 px move stays inside the touch slop, so the gesture counts as a tap.
        touch(MotionEvent.ACTION_MOVE, 32, 31);
        touch(MotionEvent.ACTION_UP, 32, 31);
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(SmileyActivity.class.getName(), intent.getComponent().getClassName());
        // A service has no task of its own, so starting an activity from it needs this flag.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The bubble keeps its starting x of 20; the drag case shows 120 after a 100 px move.
        assertEquals(20, service.bubbleLayout.getViewParams().x);
    }

    @Test
    public void dragMovesBubbleAndShowsTrashUntilReleased() {
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_MOVE, 130, 80);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.bubbleLayout.getLayoutParams();
        // Starting at (20, 60), a move of +100 and +50 gives (120, 110).
        assertEquals(120, params.x);
        assertEquals(110, params.y);
        assertEquals(View.VISIBLE, service.trashLayout.getVisibility());
        touch(MotionEvent.ACTION_UP, 130, 80);
        assertEquals(View.GONE, service.trashLayout.getVisibility());
        assertEquals(2, windows().size());
        // A drag is not a tap, so nothing is started.
        assertEquals(null, shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void releaseOverTrashRemovesBubble() {
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        // Moving 350 px down puts the bubble over the trash. Release there removes the bubble's
        // window and hides the trash again.
        touch(MotionEvent.ACTION_MOVE, 30, 380);
        touch(MotionEvent.ACTION_UP, 30, 380);
        assertEquals(Arrays.asList(service.trashLayout), windows());
        assertEquals(View.GONE, service.trashLayout.getVisibility());
    }

    @Test
    public void destroyRemovesWindows() {
        controller.destroy();
        // Destroy removes both the bubble and the trash windows.
        assertTrue(windows().isEmpty());
    }
}
