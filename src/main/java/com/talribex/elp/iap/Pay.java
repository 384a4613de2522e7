/*
 * A billing backend: set up with an activity, then buy a stage's package.
 */
package com.talribex.elp.iap;

import android.app.Activity;

import com.talribex.elp.lesson.OnPurchase;
import com.talribex.elp.meta.Stage;

public interface Pay {
    void init(Activity activity);

    void buy18PlanetsPackage(Stage stage, OnPurchase onPurchase);
}
