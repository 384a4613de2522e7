/*
 * Holds one ObjectAnimator that scales the titleBg view between 1 and 1.05 on both axes, 3 s each
 * way, without end. start runs it, and stop and destroy both cancel it.
 */
package com.talribex.elp.title;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import com.talribex.elp.elp360.R;

/** The title's looping background animation: the background slowly swells and shrinks. */
public class TitleAnim {
    private ObjectAnimator animator;

    public TitleAnim(Activity activity) {
        animator = ObjectAnimator.ofPropertyValuesHolder(activity.findViewById(R.id.titleBg),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f));
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE plays each repeat backwards, so the view grows for 3 s and then shrinks for 3 s
        // instead of snapping back to full size.
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    public void destroy() {
        animator.cancel();
    }
}
