package com.talribex.elp.lesson;

import android.app.Activity;
import android.widget.Toast;

import com.talribex.elp.meta.Stage;

/** The answer to a purchase of a stage's package: a failure is shown to the player. */
public class OnPurchase {
    private Activity activity;

    public OnPurchase(Activity activity, int requestCode, Stage stage) {
        this.activity = activity;
    }

    public void onPurchaseFail(String sku, String msg) {
        if (activity != null) {
            Toast.makeText(activity, sku + ": " + msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void destroy() {
        activity = null;
    }
}
