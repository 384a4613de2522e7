package com.talribex.elp.iap;

import com.talribex.elp.meta.Stage;

import java.util.Locale;

public class SkuHelper {
    public static final String SKU_18_PLANETS = "planets18";

    /** The package of one stage, or of all stages for null. */
    public static String sku18PlanetsPackage(Stage stage) {
        return stage == null ? SKU_18_PLANETS : SKU_18_PLANETS + "_" + stage.name().toLowerCase(Locale.US);
    }
}
