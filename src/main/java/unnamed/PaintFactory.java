package unnamed;

import android.graphics.Paint;

/**
 * Makes the anti-aliased fill paints the renderers draw with.
 */
public class PaintFactory {
    private static final PaintFactory INSTANCE = new PaintFactory();

    public static PaintFactory getInstance() {
        return INSTANCE;
    }

    public Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
