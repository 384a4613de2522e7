/*
 * Enables or disables any number of views in one call and skips null entries.
 */
package com.talribex.elp.tutorial;

import android.view.View;

/** A locked view takes no clicks or touches. */
public class Lock {
    /**
     * The views ignore clicks and touches until unlock enables them again.
     */
    public static void lock(View... views) {
        setEnabled(false, views);
    }

    public static void unlock(View... views) {
        setEnabled(true, views);
    }

    private static void setEnabled(boolean isEnabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(isEnabled);
            }
        }
    }
}
