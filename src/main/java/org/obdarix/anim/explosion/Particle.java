/*
 * Models one moving sprite that starts fully opaque with a random color and velocity. Each update
 * moves it, bounces it off a container's edges and fades it by 2 alpha, until it dies from
 * transparency or age. Setters configure it after construction, and setSpeed draws a new velocity.
 */
package org.obdarix.anim.explosion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Creates single particle entity.
 */
class Particle {
  public static final int DEFAULT_DURATION = 100;
  public static final int DEF_SPEED = 10;

  private State state = State.STATE_ALIVE;
  private int age = 0;
  private float x, y;
  private int duration = DEFAULT_DURATION;
  private int speed = DEF_SPEED;
  private double xv, yv;
  private Paint paint = null;
  private Bitmap bitmap = null;
  private int color;
  private float width, height;

  public Particle() {
    this.color = Color.argb(255, rndInt(0, 255), rndInt(0, 255), rndInt(0, 255));
    // Velocity is drawn with DEF_SPEED here, and drawn again by setSpeed.
    this.initVelocity();
    this.initPaint();
  }

  private void initVelocity() {
    // Each component is uniform in [-speed, speed); if the vector is longer than speed it is
    // scaled by 0.7 once, e.g. speed 15 with (12, 12): 288 > 225, giving (8.4, 8.4).
    this.xv = rndDbl(0, this.speed * 2) - this.speed;
    this.yv = rndDbl(0, this.speed * 2) - this.speed;
    // damp velocities whose magnitude exceeds the speed
    if (this.xv * this.xv + this.yv * this.yv > this.speed * this.speed) {
      this.xv *= 0.7;
      this.yv *= 0.7;
    }
  }

  private void initPaint() {
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStyle(Paint.Style.FILL);
  }

  public void destroy() {
    this.state = State.STATE_DEAD;
    // The particles of one explosion share one bitmap, so the isRecycled check keeps later calls
    // from recycling it again.
    if (this.bitmap != null && !this.bitmap.isRecycled()) {
      this.bitmap.recycle();
    }
  }

  public void setBitmap(Bitmap bmp) {
    this.bitmap = bmp;
    this.width = bmp.getWidth();
    this.height = bmp.getHeight();
  }

  public void setX(float x) {
    this.x = x;
  }

  public void setY(float y) {
    this.y = y;
  }

  public void setDuration(int duration) {
    if (duration < 1) {
      return;
    }
    this.duration = duration;
  }

  public void setSpeed(int speed) {
    if (speed < 1) {
      return;
    }

    this.speed = speed;
    this.initVelocity();
  }

  public boolean isAlive() {
    return this.state == State.STATE_ALIVE;
  }

  public void update() {
    if (this.state == State.STATE_DEAD) {
      return;
    }

    this.x += this.xv;
    this.y += this.yv;
    // Alpha is the top byte of color; starting at 255 it reaches 1 after 127 updates and dies on
    // the 128th, so age never exceeds 127 and a duration above 127 has no effect.
    int a = (this.color >>> 24);
    // dying...
    a -= 2;
    if (a <= 0) { // DEAD
      this.state = State.STATE_DEAD;
    } else {
      this.color = (this.color & 0x00FFFFFF) + (a << 24);
      paint.setAlpha(a);
      this.age++;
    }
    if (this.age >= this.duration) { // DEAD
      this.state = State.STATE_DEAD;
    }
  }

  public void update(Rect container) {
    if (this.isAlive()) {
      // The position is the bitmap's top-left corner, so the right and bottom limits subtract its
      // size; reversing a velocity component bounces the particle.
      if (this.x <= container.left || this.x >= container.right - this.width) {
        this.xv *= -1;
      }

      if (this.y <= container.top || this.y >= container.bottom - this.height) {
        this.yv *= -1;
      }
    }
    
    this.update();
  }

  public void draw(Canvas canvas) {
    canvas.drawBitmap(this.bitmap, this.x, this.y, this.paint);
  }

  private static int rndInt(int from, int to) {
    return (int) (from + Math.random() * (to - from + 1));
  }

  private static double rndDbl(double from, double to) {
    return ((to - from) * Math.random() + from);
  }

  public enum State {
    STATE_ALIVE, // particle is alive
    STATE_DEAD // particle is dead
  }
}
