/*
 * Decodes resources sized to views off the calling thread. Views and resource ids must be set
 * before load. load reads each view's current height on the calling thread. A new thread then
 * decodes each resource scaled to that height and hands the array to the callback. stop makes the
 * thread skip the remaining decodes and the callback, and the next load clears the flag.
 */
package tool.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** Decodes resource i, sized to view i, off the UI thread and hands the bitmaps over in that order. */
public class BmpHelper {
    public interface Callback {
        void onBmpHelperFinished(Bitmap... bitmaps);
    }

    protected Context context;
    protected ImageView[] views = new ImageView[0];
    private int sampleSize;
    private int[] resIds = new int[0];
    private Callback callback = null;
    private volatile boolean stopped = false;

    public BmpHelper(Context context, int sampleSize) {
        this.context = context;
        this.sampleSize = sampleSize;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setView(ImageView... views) {
        this.views = views;
    }

    public void setRes(int... resIds) {
        this.resIds = resIds;
    }

    /** The callback runs on the loading thread. */
    public void load() {
        stopped = false;
        final int[] heights = new int[resIds.length];
        for (int i = 0; i < heights.length; i++) {
            // Heights are read here rather than in the thread, because views belong to the UI
            // thread. A view not yet laid out has height 0, which means no scaling. views must be
            // at least as long as resIds.
            heights[i] = views[i].getHeight();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap[] bitmaps = new Bitmap[resIds.length];
                // After stop, the remaining entries stay null and the callback is skipped below.
                for (int i = 0; i < bitmaps.length && !stopped; i++) {
                    bitmaps[i] = BmpLoader.decodeAndScale(context, context.getResources(), resIds[i], heights[i], sampleSize);
                }
                if (!stopped && callback != null) {
                    callback.onBmpHelperFinished(bitmaps);
                }
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }
}
