/*
 * Imitates the colour-picker wheel view: the wheel is rendered into a bitmap on each size change,
 * and a touch selects the nearest rendered dot, reporting its colour when the finger lifts.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CirclePatternRenderer;
import unnamed.ColorDot;
import unnamed.ColorSelectedListener;
import unnamed.RenderOptions;
import unnamed.Renderer;

/**
 * Stand-in for the colour-picker library's wheel view (no registry serves it): a square view whose
 * wheel is drawn by the project's CirclePatternRenderer; a touch selects the dot nearest it and, when
 * the finger lifts, tells the selected listener.
 */
public class ColorPickerView extends View {
    /**
     * Only CIRCLE exists here; the library's enum also offers FLOWER.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private Renderer renderer = new CirclePatternRenderer();
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private ColorSelectedListener listener;
    private Bitmap wheel;

    public ColorPickerView(Context context) {
        super(context);
    }

    /** CIRCLE, the only type, is drawn by CirclePatternRenderer. */
    public void setWheelType(WHEEL_TYPE wheelType) {
        // The argument is ignored here, whereas the library chooses the renderer from it.
        renderer = new CirclePatternRenderer();
    }

    /** Sets the ring count; at least 2, as the renderer needs. */
    public void setDensity(int density) {
        this.density = density;
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        wheel = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        RenderOptions options = new RenderOptions();
        options.canvas = new Canvas(wheel);
        options.ringCount = density;
        options.dotRadius = size / 2F / (density * 2);
        options.maxRadius = size / 2F - 2 * options.dotRadius;
        options.gap = options.dotRadius / 8;
        renderer.config = options;
        renderer.draw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wheel != null) {
            canvas.drawBitmap(wheel, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ColorDot nearest = null;
        float best = Float.MAX_VALUE;
        for (ColorDot dot : renderer.dots) {
            float dx = dot.x - event.getX();
            float dy = dot.y - event.getY();
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = dot;
            }
        }
        if (nearest != null) {
            selectedColor = nearest.color;
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && nearest != null && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
