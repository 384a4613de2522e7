package org.obdarix.anim.explosion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Transparent surface drawn on top of the views under it. While the surface exists an
 * ExplosionTimer updates the live explosions inside the view's bounds and draws them.
 */
public class ExplosionView extends SurfaceView implements SurfaceHolder.Callback, ExplosionTimer.Callback {
  public static final String TAG = ExplosionView.class.getSimpleName();
  public static final int DEFAULT_PARTICLE_AMOUNT = 50;

  private List<Explosion> explosions = new ArrayList<Explosion>();
  private Rect bounds = new Rect();
  private ExplosionTimer timer = null;
  private Bitmap bitmap = null;
  private int particleAmount = DEFAULT_PARTICLE_AMOUNT;

  public ExplosionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setZOrderOnTop(true);
    this.getHolder().setFormat(PixelFormat.TRANSPARENT);
    this.getHolder().addCallback(this);
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setParticleAmount(int particleAmount) {
    this.particleAmount = particleAmount;
  }

  public boolean start(float x, float y, int speed, int duration) {
    if (this.bitmap == null) {
      return false;
    }
    Explosion explosion = new Explosion(this.bitmap, this.particleAmount, x, y, speed, duration);
    // The timer updates and renders while holding the holder, so the list is changed under it too.
    synchronized (this.getHolder()) {
      this.explosions.add(explosion);
    }
    return true;
  }

  /** Explosion.destroy recycles the shared bitmap, so it is called here only. */
  public void destroy() {
    synchronized (this.getHolder()) {
      for (Explosion explosion : this.explosions) {
        explosion.destroy();
      }
      this.explosions.clear();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    this.timer = new ExplosionTimer(holder, this);
    this.timer.setRunning(true);
    this.timer.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (this.timer == null) {
      return;
    }
    this.timer.setRunning(false);
    // The surface must not be used after this returns, so wait for the loop to end.
    try {
      this.timer.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    this.timer = null;
  }

  @Override
  public void update() {
    this.bounds.set(0, 0, this.getWidth(), this.getHeight());
    Iterator<Explosion> it = this.explosions.iterator();
    while (it.hasNext()) {
      Explosion explosion = it.next();
      explosion.update(this.bounds);
      if (!explosion.isAlive()) {
        it.remove();
      }
    }
  }

  @Override
  public void render(Canvas canvas) {
    if (canvas == null) {
      return;
    }
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    for (Explosion explosion : this.explosions) {
      explosion.draw(canvas);
    }
  }

  @Override
  public void onUpdateFPS(double fps) {
    Log.d(TAG, "fps: " + fps);
  }

  @Override
  public void onUpdateTotalSkippedFrame(long totalFrame) {
    Log.d(TAG, "skipped frames: " + totalFrame);
  }
}
