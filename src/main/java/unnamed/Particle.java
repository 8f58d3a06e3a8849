package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One image flying in a straight line from where it was emitted, drawn by ParticleField.
 */
public class Particle {
    public final Bitmap image;
    public final Paint paint = new Paint();
    public final float startX, startY, speedX, speedY;
    public float x, y;

    /**
     * Speeds are in pixels per millisecond.
     */
    public Particle(Bitmap image, float startX, float startY, float speedX, float speedY) {
        this.image = image;
        this.startX = x = startX;
        this.startY = y = startY;
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public void update(long millis, int alpha) {
        x = startX + speedX * millis;
        y = startY + speedY * millis;
        paint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, paint);
    }
}
