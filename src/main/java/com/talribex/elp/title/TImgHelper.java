/*
 * Is a BmpHelper that is also its own callback, so when loading finishes, bitmap i is shown in
 * view i.
 */
package com.talribex.elp.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import tool.bitmap.BmpHelper;

/** Shows each loaded bitmap in its view. */
public class TImgHelper extends BmpHelper implements BmpHelper.Callback {
    public TImgHelper(Context context, int sampleSize) {
        super(context, sampleSize);
        setCallback(this);
    }

    @Override
    public void onBmpHelperFinished(final Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            final ImageView view = views[i];
            final Bitmap bitmap = bitmaps[i];
            // The callback runs on the loading thread, so each bitmap is posted to its view's UI
            // thread instead of being set directly.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }
}
