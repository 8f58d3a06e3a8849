package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Stand-in for the photo editor's outlined caption view, which the library does not ship: a
 * TextView whose text is first stroked with an outline of a given size (in pixels) and colour,
 * then filled with its own text colour. It starts with a black 8px outline, so that a white
 * caption shows on any background.
 */
public class TextViewOutline extends TextView {
    private float outlineSize = 8;
    private int outlineColor = Color.BLACK;
    private boolean drawingOutline;

    public TextViewOutline(Context context) {
        super(context);
    }

    public float getOutlineSize() {
        return outlineSize;
    }

    public void setOutlineSize(float px) {
        outlineSize = px;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineSize <= 0) {
            super.onDraw(canvas);
            return;
        }
        // setTextColor invalidates, so the colour swaps below are kept from redrawing again.
        drawingOutline = true;
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(outlineSize);
        setTextColor(outlineColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        super.onDraw(canvas);
        drawingOutline = false;
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }
}
