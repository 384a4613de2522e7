/*
 * Frees bitmaps early. recycle skips null and already recycled bitmaps. recycleImgView clears a
 * view's image and recycles it only when it is a BitmapDrawable, leaving other drawable types
 * alone.
 */
package tool.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class RecycleHelper {
    public static void recycle(BitmapDrawable drawable) {
        Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The view lets go of its image before the bitmap is recycled. */
    public static void recycleImgView(String tag, ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // The image is cleared first, so the view never draws a bitmap that has been recycled.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Log.d(tag, "recycle");
            recycle((BitmapDrawable) drawable);
        }
    }
}
