// Billing stand-in for the WiiPay SDK, which is not rebuilt: every purchase answers unpaid.
package com.talribex.elp.iap.wpay;

import android.app.Activity;

import com.talribex.elp.iap.Pay;
import com.talribex.elp.iap.SkuHelper;
import com.talribex.elp.lesson.OnPurchase;
import com.talribex.elp.meta.Stage;

public class WiiPay implements Pay {
    private static final WiiPay instance = new WiiPay();

    public static WiiPay getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void buy18PlanetsPackage(Stage stage, OnPurchase onPurchase) {
        onPurchase.onPurchaseFail(SkuHelper.sku18PlanetsPackage(stage), "WiiPay: not paid");
    }
}
