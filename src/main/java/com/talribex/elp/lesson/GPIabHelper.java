// Billing stand-in for Google Play in-app billing, which is not rebuilt: the store is never
// available and every purchase answers unpaid.
package com.talribex.elp.lesson;

import android.app.Activity;
import android.content.Intent;

public class GPIabHelper {
    public static final int REQUEST_CODE = 10001;

    public interface Callback {
        void onGPIabHelperSetupFinished(boolean isSuccessfull);
    }

    public GPIabHelper(Activity activity, String publicKey, String sku, Callback callback) {
        callback.onGPIabHelperSetupFinished(false);
    }

    public void buy(Activity activity, String sku, double price, OnPurchase onPurchase) {
        onPurchase.onPurchaseFail(sku, "Google Play: not paid");
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE;
    }

    public void destroy() {
    }
}
