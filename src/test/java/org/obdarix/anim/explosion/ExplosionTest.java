/*
 * Unit tests for Particle and Explosion that draw into a Recorder canvas instead of pixels,
 * checking where particles go, how their alpha falls and when they die. A 1 x 1 bitmap and a 40 x
 * 40 container serve every case.
 */
package org.obdarix.anim.explosion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplosionTest {
    private final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final Rect container = new Rect(0, 0, 40, 40);

    /** Records where, and how opaque, each bitmap is drawn. */
    private static class Recorder extends Canvas {
        List<float[]> draws = new ArrayList<float[]>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Keeps left, top and the paint's alpha; the bitmap itself is not stored.
            draws.add(new float[] {left, top, paint.getAlpha()});
        }
    }

    @Test
    public void particleBouncesInsideItsContainerAndFadesOutWithinItsLifetime() {
        Particle particle = new Particle();
        particle.setBitmap(bitmap);
        particle.setX(20);
        particle.setY(20);
        particle.setDuration(1000);
        Recorder canvas = new Recorder();
        int updates = 0;
        // Updates until death and draws only after updates that leave the particle alive, so no
        // draw is recorded for the dead state.
        while (particle.isAlive()) {
            particle.update(container);
            updates++;
            if (particle.isAlive()) {
                particle.draw(canvas);
            }
        }
        // Alpha falls by 2 from 255 per update, whatever the duration.
        assertEquals(128, updates);
        // Starts above 255 so the first recorded alpha passes the strictly-less check.
        float alpha = 256;
        for (float[] draw : canvas.draws) {
            // A speed of at most 10 takes it no further than that past an edge before it turns.
            assertTrue(draw[0] >= -10 && draw[0] <= 50 && draw[1] >= -10 && draw[1] <= 50);
            // Alpha must drop strictly between consecutive draws.
            assertTrue(draw[2] < alpha);
            alpha = draw[2];
        }

        Particle shortLived = new Particle();
        // With setDuration(10) and the no-argument update, the particle stays alive through ten
        // updates and is dead after them.
        shortLived.setDuration(10);
        for (int i = 0; i < 10; i++) {
            assertTrue(shortLived.isAlive());
            shortLived.update();
        }
        assertFalse(shortLived.isAlive());
    }

    @Test
    public void explosionIsDeadOnceItsParticlesAre() {
        Explosion explosion = new Explosion(bitmap, 3, 20, 20, 5, 5);
        int updates = 0;
        while (explosion.isAlive()) {
            explosion.update(container);
            updates++;
        }
        // Five updates end the particles; the next one finds none alive.
        assertEquals(6, updates);
        Recorder canvas = new Recorder();
        explosion.draw(canvas);
        // A dead explosion draws nothing.
        assertTrue(canvas.draws.isEmpty());

        // Each particle moves at most the given speed per update.
        Explosion slow = new Explosion(bitmap, 20, 20, 20, 1, 5);
        slow.update(container);
        slow.draw(canvas);
        // Twenty particles give twenty draws, which shows the second constructor argument is the
        // particle count.
        assertEquals(20, canvas.draws.size());
        for (float[] draw : canvas.draws) {
            // After one update at speed 1, each particle is within a pixel of (20, 20) on both
            // axes.
            assertTrue(Math.abs(draw[0] - 20) <= 1 && Math.abs(draw[1] - 20) <= 1);
        }

        Explosion empty = new Explosion(bitmap, 0, 20, 20, 5, 5);
        empty.update(container);
        // With no particles the explosion is dead after its first update.
        assertFalse(empty.isAlive());
    }
}
