package com.talribex.elp.elp360;

import android.app.Application;
import android.content.Context;

/** Hands the application Context to the singletons that no caller gives one. */
public class ElpApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
