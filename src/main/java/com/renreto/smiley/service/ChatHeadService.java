/*
 * Runs a floating bubble overlay: on creation it inflates a bubble view, places it near the
 * top-left of the screen, and adds a full-screen trash overlay that starts hidden. initBubbles
 * builds the bubble first. addTrashLayout then builds the trash view and a LayoutCoordinator that
 * links them, and gives that coordinator to the bubble. Window additions are posted to the main
 * looper, so they run after the calling method returns. Tapping the bubble opens SmileyActivity in
 * a new task, and onDestroy removes the overlays it can reach.
 */
package com.renreto.smiley.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renreto.smiley.R;
import com.renreto.smiley.SmileyActivity;
import com.renreto.smiley.bubblehead.BubbleBaseLayout;
import com.renreto.smiley.bubblehead.BubbleLayout;
import com.renreto.smiley.bubblehead.BubbleTrashLayout;

import unnamed.LayoutCoordinator;

public class ChatHeadService extends Service {
    /**
     * Filled lazily by getWindowManager. addTrashLayout reads this field directly, which works
     * only because initBubbles has already called getWindowManager by then.
     */
    public WindowManager windowManager;
    public ImageView imageView;
    public BubbleLayout bubbleLayout;
    public BubbleTrashLayout trashLayout;
    public LayoutCoordinator layoutCoordinator;

    public ChatHeadService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A zero id skips both the trash view and the coordinator, so the bubble keeps the null
     * coordinator it was given in initBubbles.
     */
    public void addTrashLayout(int trashLayoutId) {
        if (trashLayoutId != 0) {
            trashLayout = new BubbleTrashLayout(this);
            trashLayout.setWindowManager(windowManager);
            WindowManager.LayoutParams params = createFullScreenParams();
            trashLayout.setViewParams(params);

            // Starts GONE, so the full-screen overlay draws nothing when it is first added.
            trashLayout.setVisibility(View.GONE);

            // With attachToRoot set to true, the inflated content becomes a child of trashLayout
            // itself.
            LayoutInflater.from(this).inflate(trashLayoutId, trashLayout, true);
            addViewToWindow(trashLayout);

            // The builder captures trashLayout, so it must be assigned first. The bubble received
            // a null coordinator earlier, which is why the coordinator is set on it again here.
            initLayoutCoordinator();
            bubbleLayout.setLayoutCoordinator(layoutCoordinator);
        }
    }

    /**
     * Posting to the main looper lets any thread call this, but the view is not yet attached when
     * the method returns. Any exception from addView is swallowed, and the layout then stays off
     * screen with no report.
     */
    public final void addViewToWindow(final BubbleBaseLayout layout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    getWindowManager().addView(layout, layout.getViewParams());
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Builds a wrap-content, non-focusable window with top-start gravity, so x and y are pixel
     * offsets from the top-left corner. API 26 and later use TYPE_APPLICATION_OVERLAY; older
     * versions use TYPE_PHONE. Because of FLAG_NOT_FOCUSABLE, key input goes to the windows
     * behind.
     */
    public final WindowManager.LayoutParams createPositionedParams(int xPos, int yPos) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.TOP | Gravity.START;
        params.x = xPos;
        params.y = yPos;

        return params;
    }

    /**
     * Uses the same flags and format, but fills the screen from the origin, falls back to
     * TYPE_SYSTEM_OVERLAY before API 26, and sets no gravity.
     */
    public final WindowManager.LayoutParams createFullScreenParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.x = 0;
        params.y = 0;

        return params;
    }

    /**
     * Fetches the window service on the first call and caches it in the field for later calls.
     */
    public final WindowManager getWindowManager() {
        if (this.windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        return windowManager;
    }

    /**
     * The offsets 20 and 60 put the bubble 20 px from the left edge and 60 px from the top. The
     * layout is inflated with a null parent, so the window params set here take the place of any
     * root layout params.
     */
    public final void initBubbles() {
        int xOffset = 20;
        int yOffset = 60;
        WindowManager.LayoutParams layoutParams = createPositionedParams(xOffset, yOffset);
        bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout, null);
        bubbleLayout.setWindowManager(getWindowManager());
        bubbleLayout.setViewParams(layoutParams);
        bubbleLayout.setLayoutCoordinator(layoutCoordinator);
        bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatHeadService.this, SmileyActivity.class);
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        addViewToWindow(bubbleLayout);
        // This must run after bubbleLayout is assigned, because addTrashLayout calls
        // setLayoutCoordinator on it.
        addTrashLayout(R.layout.bubble_trash_layout);
    }

    public final void initLayoutCoordinator() {
        layoutCoordinator = new LayoutCoordinator.Builder(this)
                .setWindowManager(getWindowManager())
                .setTrashView(trashLayout)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBubbles();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // but does not promise that onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each removal has its own try, so a view that was never attached cannot stop the removals
        // that follow.
        if (imageView != null) {
            try {
                getWindowManager().removeView(imageView);
            } catch (Exception e) {

            }
        }
        if (bubbleLayout != null) {
            try {
                getWindowManager().removeView(bubbleLayout);
            } catch (Exception e) {
            }
        }
        // The trash view is reached only through the coordinator, which exists only after
        // addTrashLayout ran with a nonzero id.
        if (layoutCoordinator != null && layoutCoordinator.trashView != null) {
            try {
                getWindowManager().removeView(layoutCoordinator.trashView);
            } catch (Exception e) {

            }
        }

    }
}
