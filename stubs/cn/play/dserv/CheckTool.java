// Stand-in for the carrier SDK's CheckTool, which no registry serves: a plain quit dialog.
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CheckTool {
    public static void exit(Activity activity, final ExitCallBack callBack) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callBack.exit();
                } else {
                    callBack.cancel();
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("Quit?")
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
