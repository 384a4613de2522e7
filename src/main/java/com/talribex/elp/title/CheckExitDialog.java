/*
 * Quits the title screen through TitleActivity.exit when the dialog reports its positive button;
 * every other button leaves the screen open.
 */
package com.talribex.elp.title;

import android.content.DialogInterface;

/** Yes quits the title screen. */
public class CheckExitDialog implements DialogInterface.OnClickListener {
    private TitleActivity activity;

    public CheckExitDialog(TitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.exit();
        }
    }
}
