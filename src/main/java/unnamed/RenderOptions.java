package unnamed;

import android.graphics.Canvas;

/**
 * What a Renderer draws with: the target canvas, ring count, gap between dots, outer ring radius,
 * base dot radius, brightness (HSV value) and alpha, both 0 to 1.
 */
public class RenderOptions {
    public Canvas canvas;
    public int ringCount;
    public float gap;
    public float maxRadius;
    public float dotRadius;
    public float brightness = 1F;
    public float alpha = 1F;
}
