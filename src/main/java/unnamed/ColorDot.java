package unnamed;

import android.graphics.Color;

/**
 * One drawn dot of a colour wheel: its centre and the opaque colour of its HSV values.
 */
public class ColorDot {
    public float x;
    public float y;
    public int color;

    public ColorDot(float x, float y, float[] hsv) {
        update(x, y, hsv);
    }

    public void update(float x, float y, float[] hsv) {
        this.x = x;
        this.y = y;
        this.color = Color.HSVToColor(hsv);
    }
}
