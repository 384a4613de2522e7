/*
 * Builds an AnimationDrawable synchronously inside run. Each resource id becomes one frame,
 * decoded through BmpLoader with sample size 1 and shown for the duration at the same index. stop
 * is checked before every frame and again before the callback, so a stopped build ends without
 * calling back. durations must be at least as long as resIds.
 */
package tool.bitmap;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/** Decodes the frames at the given height into an AnimationDrawable (no scaling for a height <= 0). */
public class AnimDrawableHelper implements Runnable {
    public interface Callback {
        void onMakeAnimDrawableDone(AnimationDrawable animationDrawable);
    }

    private Context context;
    private int height;
    private Callback callback;
    private int[] resIds = new int[0];
    private int[] durations = new int[0];
    /**
     * volatile lets a stop called from another thread be seen by run at its next check.
     */
    private volatile boolean stopped = false;

    public AnimDrawableHelper(Context context, int height, Callback callback) {
        this.context = context;
        this.height = height;
        this.callback = callback;
    }

    public void setResId(int... resIds) {
        this.resIds = resIds;
    }

    public void setDuration(int... durations) {
        this.durations = durations;
    }

    @Override
    public void run() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 0; i < resIds.length; i++) {
            if (stopped) {
                return;
            }
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(),
                    BmpLoader.decodeAndScale(context, context.getResources(), resIds[i], height, 1)), durations[i]);
        }
        // A stop that arrives after the last frame still suppresses the callback.
        if (!stopped) {
            callback.onMakeAnimDrawableDone(animationDrawable);
        }
    }

    public void stop() {
        stopped = true;
    }
}
