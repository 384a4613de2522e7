package org.obdarix.anim.explosion;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Render loop thread. Each cycle updates and renders once, then sleeps out the rest of
 * FRAME_PERIOD, or runs extra update-only calls when late.
 */
public class ExplosionTimer extends Thread {
  public static final String TAG = ExplosionTimer.class.getSimpleName();

  /** How many game ticks we'll get rid of in any one render call. */
  public static final int MAX_FRAME_SKIPS = 15;
  /** millis */
  public static final int FRAME_PERIOD = 16; // the frame period

  /** Number of past cycle times to factor into the average used. */
  public static final int FPS_HISTORY_NR = 10;
  /** the length of time between stats gathered about the frames */
  public static final int STAT_INTERVAL = 1000; // milliseconds

  /** what the FPS should be */
  public static final int MAX_FPS = 60;
  
  private Callback callback = null;
  
  private long statusIntervalTimer = 0l;
  /** total number of frames skipped */
  private long totalFramesSkipped = 0l;
  private long framesSkippedPerStatCycle = 0l;
  /** number of rendered frames in an interval */
  private int frameCountPerStatCycle = 0;
  private double[] fpsStore = null;
  private long statsCount = 0;
  private long lastStatusStore = 0l;
  /** average number of frames per second */
  private double averageFps = 0.0d;

  private SurfaceHolder surfaceHolder = null;
  private volatile boolean running = false;

  public ExplosionTimer(SurfaceHolder surfaceHolder, Callback callback) {
    this.surfaceHolder = surfaceHolder;
    this.callback = callback;
  }
  
  public void setRunning(boolean running) {
    this.running = running;
  }

  @Override
  public void run() {
    Log.d(TAG, "Starting game loop");
    this.initTimingElements();
    
    long beginTime; // the time when the cycle began
    long timeDiff; // the time it took for the cycle to execute
    // ms to sleep (<0 if we're behind)
    int sleepTime;
    int framesSkipped; // number of frames being skipped 

    Canvas canvas;
    while (this.running) {
      canvas = null;
      try {
        canvas = surfaceHolder.lockCanvas();
        // Update and render run under the holder's lock, so code synchronising on the same holder
        // cannot interleave with them.
        synchronized (surfaceHolder) {

          beginTime = System.currentTimeMillis();
          framesSkipped = 0; // resetting the frames skipped
          // update game state
          callback.update();
          // render state to the screen
          // draws the canvas on the panel
          callback.render(canvas);
          // calculate how long did the cycle take
          timeDiff = System.currentTimeMillis() - beginTime;
          // calculate sleep time
          sleepTime = (int) (FRAME_PERIOD - timeDiff);

          // sleepTime is FRAME_PERIOD minus the cycle time. A 10 ms cycle sleeps 6 ms. A 40 ms
          // cycle gives -24, and the loop below adds two updates (-24, -8, 8).
          if (sleepTime > 0) {
            // if sleepTime > 0 we're OK
            try {
              // send the thread to sleep for a short period
              Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
          }

          // Catch-up is capped at MAX_FRAME_SKIPS extra updates per cycle, so a very slow cycle
          // cannot keep the loop from rendering.
          while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
            // we need to catch up
            this.callback.update(); // update without rendering 
            // add frame period to check if in next frame 
            sleepTime += FRAME_PERIOD; 
            framesSkipped++;
          }

          // for statistics 
          framesSkippedPerStatCycle += framesSkipped;
          // calling the routine to store the gathered
          // statistics
          this.storeStats();
        }
      } finally {
        // in case of an exception the surface is not left in an
        // inconsistent state
        if (canvas != null) {
          try {
            if(surfaceHolder != null) {
              surfaceHolder.unlockCanvasAndPost(canvas);
            }
          } catch(IllegalArgumentException e) {
            // A failed unlock is only printed, and the loop goes on to the next cycle.
            e.printStackTrace();
          }
        }
      } // end finally
    }
  }
  
  /**
   * Counts frames. Every STAT_INTERVAL ms it stores the count in an FPS_HISTORY_NR-slot ring,
   * reports the average and the cumulative skipped frames, then resets the per-interval counters.
   */
  private void storeStats() {
    this.frameCountPerStatCycle++;
    // Adding the elapsed time leaves statusIntervalTimer equal to the current time.
    this.statusIntervalTimer += (System.currentTimeMillis() - this.statusIntervalTimer);

    // lastStatusStore starts when run starts, so the first sample covers a whole interval. The
    // divisor STAT_INTERVAL / 1000 is integer math, so a STAT_INTERVAL below 1000 divides by zero.
    if (this.statusIntervalTimer >= lastStatusStore + STAT_INTERVAL) {
      // calculate the actual frames pers status check interval
      double actualFps = this.frameCountPerStatCycle / (STAT_INTERVAL /1000);

      //stores the latest fps in the array
      this.fpsStore[(int) this.statsCount % FPS_HISTORY_NR] = actualFps;

      // increase the number of times statistics were calculated
      this.statsCount++;

      // sum up the stored fps values
      double totalFps = this.calculateTotalFPS();

      // obtain the average
      this.obtainAverageFPS(totalFps);
      
      // call callback 
      this.callback.onUpdateFPS(this.averageFps);

      // saving the number of total frames skipped
      this.totalFramesSkipped += this.framesSkippedPerStatCycle;
      // totalFramesSkipped accumulates for the thread's lifetime. Only the per-interval count is
      // reset.
      this.callback.onUpdateTotalSkippedFrame(totalFramesSkipped);
      // reset the stats
      this.resetCounter();
      
      this.statusIntervalTimer = System.currentTimeMillis();
      this.lastStatusStore = statusIntervalTimer;
    }
  }

  /** Initialises the timing elements for stat gathering */
  private void initTimingElements() {
    // fpsStore is allocated only when run starts, so storeStats must not be reached before then.
    this.fpsStore = new double[FPS_HISTORY_NR];
    for (int idx = 0; idx < FPS_HISTORY_NR; idx++) {
      this.fpsStore[idx] = 0.0;
    }
    this.lastStatusStore = System.currentTimeMillis();

    Log.d(TAG + ".initTimingElements()", "Timing elements for stats initialised");
  }
  
  private double calculateTotalFPS() {
    double totalFps = 0.0;
    for (int idx = 0; idx < FPS_HISTORY_NR; idx++) {
      totalFps += this.fpsStore[idx];
    }
    return totalFps;
  }
  
  private void obtainAverageFPS(double totalFps) {
    // statsCount is incremented before this call, so it is at least 1. Unset slots are zero, so
    // the sum is divided by the filled count: 60, 58 and 62 give 180 / 3 = 60.
    if (this.statsCount < FPS_HISTORY_NR) { 
      // in case of the first few frames there are fewer frames to count for
      this.averageFps = totalFps / this.statsCount;
    } else {
      this.averageFps = totalFps / FPS_HISTORY_NR;
    }
  }
  
  private void resetCounter() {
    this.framesSkippedPerStatCycle = 0l;
    this.statusIntervalTimer = 0l;
    this.frameCountPerStatCycle = 0;
  }

  /**
   * update may run several times per render while catching up. All callbacks run on the timer
   * thread while it holds the holder's lock.
   */
  public interface Callback {
    public void update();
    public void render(Canvas canvas);
    public void onUpdateFPS(double fps);
    public void onUpdateTotalSkippedFrame(long totalFrame);
  }
}
