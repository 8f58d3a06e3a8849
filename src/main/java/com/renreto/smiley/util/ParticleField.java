/*
 * Draws a shared list of particles by asking each one to draw itself onto the canvas. Drawing
 * locks on the list object, so threads that change the list must lock the same object.
 * setParticles must run before the first draw, because synchronizing on a null list throws.
 */
package com.renreto.smiley.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import unnamed.Particle;

public class ParticleField extends View {

    public ArrayList<Particle> particles;

    public ParticleField(Context context) {
        super(context);
    }

    public ParticleField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps a reference to the caller's list, which also serves as onDraw's lock object.
     */
    public void setParticles(ArrayList<Particle> particles) {
        this.particles = particles;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (particles) {    //synchronized list every time when iterating it
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).draw(canvas);
            }
        }

    }
}
