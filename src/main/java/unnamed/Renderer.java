package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a colour wheel as dots onto config.canvas and keeps the drawn dots for picking.
 */
public abstract class Renderer {
    public RenderOptions config;

    public List<ColorDot> dots = new ArrayList<>();

    public abstract void draw();

    /**
     * How many dots of the given size fit side by side on a ring of the given radius, at least one.
     */
    public int getDotCount(float radius, float size) {
        return Math.max(1, (int) (Math.PI * radius / size));
    }

    public int getAlpha() {
        return Math.round(config.alpha * 255);
    }
}
