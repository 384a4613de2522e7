package com.talribex.elp.meta;

import android.content.Context;
import android.content.pm.PackageManager;

import tool.DataHelper;

public class BlockContent {
    /** Stores the download flag of a stage's block for this app version. */
    public static void updateDownloadValue(Context context, int stage, int block, boolean value) throws PackageManager.NameNotFoundException {
        long version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        DataHelper.getSP(context, "BlockContent").edit().putBoolean(version + "_" + stage + "_" + block, value).apply();
    }
}
