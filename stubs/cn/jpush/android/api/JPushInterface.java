// Stand-in for the JPush push SDK, which no registry serves: it only logs what it is told.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void onResume(Context context) {
        Log.d("JPushInterface", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d("JPushInterface", "onPause " + context);
    }
}
