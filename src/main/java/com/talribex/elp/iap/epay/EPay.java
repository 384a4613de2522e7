// Billing stand-in for the carrier's payment SDK, which is not rebuilt: every purchase answers unpaid.
package com.talribex.elp.iap.epay;

import android.app.Activity;

import com.talribex.elp.iap.Pay;
import com.talribex.elp.iap.SkuHelper;
import com.talribex.elp.lesson.OnPurchase;
import com.talribex.elp.meta.Stage;

public class EPay implements Pay {
    private static final EPay instance = new EPay();

    public static EPay getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void buy18PlanetsPackage(Stage stage, OnPurchase onPurchase) {
        onPurchase.onPurchaseFail(SkuHelper.sku18PlanetsPackage(stage), "EPay: not paid");
    }
}
