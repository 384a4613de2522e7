// Stand-in for the 360 game-center SDK, which no registry serves: the quit request is a plain quit
// dialog answering JSON whose "which" is 0 to stay and 2 to quit.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
    public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onFinished("{\"which\":" + (which == DialogInterface.BUTTON_POSITIVE ? 2 : 0) + "}");
            }
        };
        new AlertDialog.Builder(context)
                .setMessage("Quit?")
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    public static void destroy(Context context) {
        Log.d("Matrix", "destroy " + context);
    }
}
