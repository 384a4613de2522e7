/*
 * Is the one decode-then-shrink step that the bitmap helpers share.
 */
package tool.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BmpLoader {
    /** Decodes with inSampleSize, then scales down to maxHeight keeping the ratio (none when maxHeight <= 0). */
    public static Bitmap decodeAndScale(Context context, Resources res, int resId, int maxHeight, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        if (bitmap == null || maxHeight <= 0 || bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        // Width keeps the ratio: 1000x2000 with maxHeight 500 gives 1000*500/2000 = 250, so
        // 250x500. Math.max keeps a very narrow image from getting zero width.
        int width = Math.max(1, bitmap.getWidth() * maxHeight / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, maxHeight, true);
        // The unscaled original is recycled, so only the returned bitmap may be used.
        bitmap.recycle();
        return scaled;
    }
}
