/*
 * Shows the tutorial hand. setView puts up the still image at once. The first onStart builds a
 * looping AnimationDrawable from the frame ids and durations and puts it into the view, and later
 * calls only restart it. setView and both frame arrays have to be set before the first onStart,
 * because the callback uses the view and the helper pairs each id with a duration.
 */
package com.talribex.elp.tutorial;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import tool.bitmap.AnimDrawableHelper;

/** The tutorial hand: its still image, and its frame animation from onStart to onStop. */
public class TView implements AnimDrawableHelper.Callback {
    private Context context;
    private int resId;
    private ImageView view = null;
    private int[] resIds = new int[0];
    private int[] durations = new int[0];
    private AnimationDrawable animationDrawable = null;

    public TView(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public void setView(ImageView view) {
        this.view = view;
        view.setImageResource(resId);
    }

    public void setAnimDrawableImgId(int... resIds) {
        this.resIds = resIds;
    }

    public void setAnimDrawableDuration(int... durations) {
        this.durations = durations;
    }

    public void onStart() {
        if (animationDrawable != null) {
            animationDrawable.start();
            return;
        }
        // Height 0 means no scaling. run is called directly, so the frames are decoded on the
        // calling thread and the callback fires before run returns.
        AnimDrawableHelper helper = new AnimDrawableHelper(context, 0, this);
        helper.setResId(resIds);
        helper.setDuration(durations);
        helper.run();
    }

    @Override
    public void onMakeAnimDrawableDone(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
        animationDrawable.setOneShot(false);
        view.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    public void onStop() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public void destroy() {
        // Clearing the drawable makes the next onStart decode all the frames again.
        onStop();
        animationDrawable = null;
        if (view != null) {
            view.setImageDrawable(null);
        }
    }
}
