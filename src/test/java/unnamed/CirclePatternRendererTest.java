/*
 * Checks how CirclePatternRenderer lays dots out on a 200 by 200 canvas, and that a redraw on a
 * smaller canvas reuses its dot objects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirclePatternRendererTest {
    @Test
    public void ringsAreCappedRotatedAndReused() {
        CirclePatternRenderer renderer = new CirclePatternRenderer();
        renderer.config = new RenderOptions();
        // The centre comes from the canvas size, here (100, 100).
        renderer.config.canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        renderer.config.ringCount = 3;
        renderer.config.maxRadius = 100;
        renderer.config.dotRadius = 10;
        renderer.config.gap = 1;
        renderer.draw();
        // One centre dot, then rings at 50 and 100 holding at most 2 * 3 dots each.
        assertEquals(13, renderer.dots.size());
        ColorDot centre = renderer.dots.get(0);
        // The first dot of the ring at radius 50 sits at angle 0: x = 100 + 50 = 150.
        assertEquals(150, renderer.dots.get(1).x, 0.01);
        // The third ring starts half a step (30 degrees) round.
        ColorDot outer = renderer.dots.get(7);
        // Index 7 is the first dot of the outer ring, since 1 centre plus 6 dots come before it.
        // At 30 degrees its x is 100 + 100·cos 30° ≈ 186.6 and its y is 100 + 100·sin 30° = 150,
        // and its hue equals that angle.
        assertEquals(100 + 100 * Math.cos(Math.PI / 6), outer.x, 0.01);
        assertEquals(150, outer.y, 0.01);
        assertEquals(Color.HSVToColor(new float[] {30, 1, 1}), outer.color);
        // The redraw uses a 100 by 100 canvas with 2 rings. The list still holds 13 dots, and the
        // same centre object is moved to the new centre at 50.
        renderer.config.canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        renderer.config.ringCount = 2;
        renderer.draw();
        assertEquals(13, renderer.dots.size());
        assertSame(centre, renderer.dots.get(0));
        assertEquals(50, centre.x, 0.01);
    }
}
