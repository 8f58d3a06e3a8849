/*
 * Draws concentric rings of coloured dots on the configured canvas and keeps the shared dots list
 * in step with what was drawn. Hue follows each dot's angle, saturation its ring's distance from
 * the centre and brightness the config, so the pattern forms a colour wheel.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public class CirclePatternRenderer extends Renderer {
  public float[] hsv = new float[3];

  public Paint paint = PaintFactory.getInstance().createPaint();

  public float spread = 1.2F;

  @Override
  public void draw() {
    int existingDots = dots.size();
    float center = this.config.canvas.getWidth() / 2.0F;
    int ringCount = this.config.ringCount;
    float gap = this.config.gap;
    float maxRadius = this.config.maxRadius;
    float dotRadius = this.config.dotRadius;
    int index = 0;
    for (int ring = 0; ring < ringCount; ring++) {
      // Rings are spaced evenly from the centre (ring 0) to maxRadius (last ring).
      float ringRadius = (float) ring / (ringCount - 1) * maxRadius;
      // Dot size grows outward around dotRadius, e.g. 4 rings, dotRadius 10, spread 1.2: ring 1
      // gives 10 - 3 = 7, ring 3 gives 13; ring 0 uses dotRadius and nothing drops below 1.5 +
      // gap.
      float dotSize = Math.max(1.5F + gap, ((ring == 0) ? 0.0F : ((ring - ringCount / 2.0F) / ringCount * (this.spread * dotRadius))) + dotRadius);
      int dotsInRing = getDotCount(ringRadius, dotSize);
      // Caps each ring at twice the ring count, e.g. 8 dots with 4 rings.
      dotsInRing = Math.min(dotsInRing, ringCount * 2);
      for (int dot = 0; dot < dotsInRing; dot++) {
        // Odd rings are rotated by half a step
        double angle = 2.0D * dot * Math.PI / dotsInRing + Math.PI / dotsInRing * ((ring + 1) % 2);
        float x = center + (float)(ringRadius * Math.cos(angle));
        float y = center + (float)(ringRadius * Math.sin(angle));
        this.hsv[0] = (float)(angle * 180.0D / Math.PI);
        this.hsv[1] = ringRadius / maxRadius;
        this.hsv[2] = this.config.brightness;
        this.paint.setColor(Color.HSVToColor(this.hsv));
        this.paint.setAlpha(getAlpha());
        this.config.canvas.drawCircle(x, y, dotSize - gap, this.paint);
        // Dots from earlier draws are updated in place by index; only extra dots are appended, so
        // the list never shrinks.
        if (index >= existingDots) {
          dots.add(new ColorDot(x, y, this.hsv));
        } else {
          dots.get(index).update(x, y, this.hsv);
        }
        index++;
      }
    }
  }
}
