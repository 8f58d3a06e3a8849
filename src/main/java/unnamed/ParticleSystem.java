/*
 * Turns a drawable into one shared bitmap at construction. oneShot then spawns particles at the
 * emitter's centre, adds a full-size ParticleField showing them to the content view, and starts a
 * Timer whose task calls update with the elapsed time capped at timeToLive. update moves every
 * particle, applies one alpha to all of them and requests a redraw. After timeToLive the task
 * cancels itself and removes the field on the UI thread. setSpeedRange must come before oneShot,
 * since speeds are read only when particles are spawned, while the alpha modifier is read on every
 * tick.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.renreto.smiley.util.ParticleField;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Emits images from the centre of a view in random directions over the activity's content, each
 * living timeToLive ms, then removes its ParticleField. A timer thread moves the particles about 30
 * times a second.
 */
public class ParticleSystem {
    public final Activity activity;
    public final int maxParticles;
    public final Bitmap image;
    public final long timeToLive;
    public final ArrayList<Particle> particles = new ArrayList<>();
    public final Random random = new Random();
    public float minSpeed, maxSpeed;
    public AlphaModifier alphaModifier;
    public ParticleField field;

    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        Drawable drawable = activity.getResources().getDrawable(drawableId, activity.getTheme());
        // Draws the drawable at its intrinsic size, so every particle can share the same bitmap.
        image = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
        drawable.draw(new Canvas(image));
    }

    /**
     * Speeds in pixels per millisecond.
     */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem addModifier(AlphaModifier modifier) {
        this.alphaModifier = modifier;
        return this;
    }

    public void oneShot(View emitter, int count) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        int[] parentAt = new int[2], emitterAt = new int[2];
        parent.getLocationInWindow(parentAt);
        emitter.getLocationInWindow(emitterAt);
        // Both positions are taken in window space and subtracted, giving the emitter's centre in
        // the content view's coordinates; an emitter at (300, 500) sized 100x40, with content at
        // (0, 80), gives (350, 440).
        float x = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
        float y = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
        // count is capped at maxParticles; each particle gets a uniformly random direction and a
        // speed between minSpeed and maxSpeed.
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            particles.add(new Particle(image, x, y, (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle))));
        }
        field = new ParticleField(activity);
        field.setParticles(particles);
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        long start = SystemClock.uptimeMillis();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                long millis = SystemClock.uptimeMillis() - start;
                // Capping the elapsed time makes the last frame land exactly on timeToLive, even
                // when a tick fires late.
                update(Math.min(millis, timeToLive));
                if (millis >= timeToLive) {
                    cancel();
                    activity.runOnUiThread(() -> parent.removeView(field));
                }
            }
        }, 0, 33);
    }

    public void update(long millis) {
        int alpha = alphaModifier == null ? 255 : alphaModifier.alphaAt(millis);
        // Locked on the particle list because this runs on the timer thread.
        synchronized (particles) {
            for (Particle particle : particles) particle.update(millis, alpha);
        }
        // postInvalidate is used because the timer thread is not the UI thread.
        field.postInvalidate();
    }
}
