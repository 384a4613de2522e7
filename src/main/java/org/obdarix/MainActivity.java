/*
 * Shows the main layout, gives the explosion panel a decoded drawable, then waits for the first
 * layout pass to record the start button's screen position and wire its listeners. A touch down
 * calls the panel's start at the touch point in screen coordinates; a touch up fires the click
 * listener, which only logs. The panel is destroyed with the activity.
 */
package org.obdarix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.obdarix.anim.explosion.ExplosionView;

public class MainActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
  private ExplosionView panel = null;
  private ImageView btn = null;

  /**
   * Filled by getLocationOnScreen with the button's left and top in screen pixels; it stays zero
   * until onGlobalLayout runs.
   */
  private int[] btnLocationOnScreen = new int[2];
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    findView();
    initPanel();
    
    // The button listeners are installed only after layout, because the button's screen position
    // is not known before then.
    ViewTreeObserver vto = this.btn.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(this);
  }
  
  private void findView() {
    this.panel = this.findViewById(R.id.surfaceView);
    this.btn = this.findViewById(R.id.titleBtnStart);
  }
  
  private void initPanel() {
    InputStream in = this.getResources().openRawResource(R.drawable.ic_planet_shooting_1);
    Bitmap bitmap =  BitmapFactory.decodeStream(in);
    try {
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    this.panel.setBitmap(bitmap);
  }
  
  private void initBtn() {
    this.btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.i("T", "click");
      }
    });
    
    this.btn.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean r = false;
        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Event coordinates are relative to the button, so adding its screen origin gives
            // screen coordinates, e.g. a button at (100, 800) touched at (20, 30) gives (120,
            // 830).
            r = MainActivity.this.panel.start(
                btnLocationOnScreen[0] + event.getX(),
                btnLocationOnScreen[1] + event.getY(), 15, 200);
            break;
          case MotionEvent.ACTION_UP:
            r = v.performClick();
            break;
        }
        return r;
      }
    });
  }
  
  @Override
  public void onGlobalLayout() {
    ViewTreeObserver vto = this.btn.getViewTreeObserver();
    if(vto != null && vto.isAlive()) {
      // Removing the listener first makes this body run once, so later layouts do not install the
      // listeners again.
      vto.removeOnGlobalLayoutListener(this);
      this.btn.getLocationOnScreen(btnLocationOnScreen);
      this.initBtn();
      Log.d("T", btnLocationOnScreen[0] + ", " + btnLocationOnScreen[1]);
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(this.panel != null) {
      this.panel.destroy();
    }
  }
}
