/*
 * Robolectric test, in native graphics mode so bitmaps hold real pixels, that presses the start
 * button and inspects the particles ExplosionView draws. render paints the view into a fresh ARGB
 * bitmap while holding the holder's monitor, and countDrawn counts non-transparent pixels in a
 * rectangle clipped to the bitmap. The view's timer is started and stopped by calling its surface
 * callbacks directly, and in between the test polls until a frame is blank.
 */
package org.obdarix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdarix.anim.explosion.ExplosionView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void pressOnTheButtonBurstsParticlesThatTheTimerRunsOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ImageView btn = activity.findViewById(R.id.titleBtnStart);
        ExplosionView panel = activity.findViewById(R.id.surfaceView);
        // Touch coordinates are relative to the button, so its screen position is added to find
        // where the particles start.
        int[] at = new int[2];
        btn.getLocationOnScreen(at);

        assertTrue(btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        // A press at (10, 20) on a button at (a, b) gives the point (a + 10, b + 20).
        int x = at[0] + 10, y = at[1] + 20;
        // Every particle starts at the pressed point, the top left of its 12 x 12 bitmap.
        assertNotEquals(0, Color.alpha(render(panel).getPixel(x + 6, y + 6)));
        // An update moves each one by at most 15 pixels, the speed the button gives.
        panel.update();
        Bitmap frame = render(panel);
        // The window spans 15 pixels around the 12-pixel bitmap: from x - 15 to x + 12 + 15 = x +
        // 27, and likewise in y.
        assertTrue(countDrawn(frame, x - 15, y - 15, x + 27, y + 27) > 0);
        // Every drawn pixel in the frame lies inside that window.
        assertEquals(countDrawn(frame, 0, 0, frame.getWidth(), frame.getHeight()), countDrawn(frame, x - 15, y - 15, x + 27, y + 27));

        // The timer runs from surfaceCreated to surfaceDestroyed; a burst fades out in 128 updates.
        SurfaceHolder holder = panel.getHolder();
        // Calling surfaceCreated on the registered callback starts the timer, as a real surface
        // would.
        shadowOf(panel).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(holder);
        // Polls at most 100 times, 100 ms apart (about 10 s), stopping early once a frame is
        // blank.
        for (int i = 0; i < 100 && countDrawn(render(panel), 0, 0, frame.getWidth(), frame.getHeight()) > 0; i++) {
            Thread.sleep(100);
        }
        shadowOf(panel).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceDestroyed(holder);
        assertEquals(0, countDrawn(render(panel), 0, 0, frame.getWidth(), frame.getHeight()));
    }

    private static Bitmap render(ExplosionView panel) {
        Bitmap frame = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        // The holder's monitor is held while rendering, so this draw does not interleave with code
        // that locks the same object.
        synchronized (panel.getHolder()) {
            panel.render(new Canvas(frame));
        }
        return frame;
    }

    private static int countDrawn(Bitmap frame, int left, int top, int right, int bottom) {
        int drawn = 0;
        // Bounds are clamped to the bitmap; right and bottom are exclusive.
        for (int x = Math.max(0, left); x < Math.min(frame.getWidth(), right); x++) {
            for (int y = Math.max(0, top); y < Math.min(frame.getHeight(), bottom); y++) {
                drawn += Color.alpha(frame.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return drawn;
    }
}
