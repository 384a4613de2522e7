/*
 * Groups a fixed number of particles launched from one point, advancing and drawing them together
 * and tracking whether any is still alive.
 */
package org.obdarix.anim.explosion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

class Explosion {
  public static final String TAG = Explosion.class.getSimpleName();

  private Particle[] particles = null;
  private Particle.State state = Particle.State.STATE_ALIVE;

  /**
   * Every particle gets the same bitmap, start point, speed and duration, but each draws its own
   * random color and velocity.
   */
  public Explosion(Bitmap bitmap, int num, float x, float y, int speed, int duration) {
    this.particles = new Particle[num];
    for (int idx = 0; idx < this.particles.length; idx++) {
      this.particles[idx] = new Particle();
      this.particles[idx].setBitmap(bitmap);
      this.particles[idx].setX(x);
      this.particles[idx].setY(y);
      this.particles[idx].setSpeed(speed);
      this.particles[idx].setDuration(duration);
    }
  }

  public void destroy() {
    this.state = Particle.State.STATE_DEAD;
    for (Particle p : this.particles) {
      if (p != null) {
        p.destroy();
      }
    }
  }

  public boolean isAlive() {
    return this.state == Particle.State.STATE_ALIVE;
  }

  public void update(Rect container) {
    if (this.state == Particle.State.STATE_DEAD) {
      return;
    }

    // The flag reflects particles alive before this step, so the explosion turns dead one call
    // after its last particle dies; with no particles it turns dead on the first call.
    boolean isDead = true;
    for (Particle p : this.particles) {
      if (p.isAlive()) {
        p.update(container);
        isDead = false;
      }
    }
    
    if(isDead) {
      this.state = Particle.State.STATE_DEAD;
    }
  }
  
  
  public void draw(Canvas canvas) {
    for (Particle p : this.particles) {
      if (p.isAlive()) {
        p.draw(canvas);
      }
    }
  }
}
