package com.renreto.smiley.bubblehead;

import android.content.Context;

/**
 * The full-screen window that holds the trash area. A bubble dropped on the area is removed.
 */
public class BubbleTrashLayout extends BubbleBaseLayout {

    public BubbleTrashLayout(Context context) {
        super(context);
    }
}
