// Stand-in for the Umeng analytics SDK, which no registry serves: it only logs what it is told.
package com.umeng;

import android.app.Activity;
import android.util.Log;

public class UMActivity {
    public static final String TAG = "UMActivity";

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onResume(String page) {
        Log.d(TAG, "onResume " + page);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(String page) {
        Log.d(TAG, "onPause " + page);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }
}
