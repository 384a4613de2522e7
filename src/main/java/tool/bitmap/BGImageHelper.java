/*
 * Decodes a drawable resource at half its width and height, a quarter of the pixels, and sets it
 * as the view's image.
 */
package tool.bitmap;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BGImageHelper {
    /** Shown as the view's image, so RecycleHelper.recycleImgView frees it. */
    public static void setBackgroundWithHalfSize(Resources res, ImageView view, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a 1080x1920 resource decodes as 540x960.
        options.inSampleSize = 2;
        view.setImageBitmap(BitmapFactory.decodeResource(res, resId, options));
    }
}
