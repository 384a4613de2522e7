/*
 * Builds every local path from one base folder, the app's internal files directory, set by
 * setBaseFolder. Until that runs, baseFolder is null and each path begins with "null/".
 * setBaseFolder also picks the bitmap sample size.
 */
package com.talribex.elp.meta;

import android.app.ActivityManager;
import android.content.Context;

import com.talribex.elp.zone.ZoneActivity;

import java.util.Locale;

/** The app's folders and files; downloaded zips unpack into the base folder, where the content lands. */
public class TalribexPath {
    private static final TalribexPath instance = new TalribexPath();

    private String baseFolder = null;
    private int sampleSize = 1;

    public static TalribexPath get() {
        return instance;
    }

    public String getBaseFolder() {
        return baseFolder;
    }

    public void setBaseFolder(Context context) {
        baseFolder = context.getFilesDir().getAbsolutePath();
        // Bitmaps are decoded at half size where memory is low.
        sampleSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice() ? 2 : 1;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public String getInfoFilePath() {
        return baseFolder + "/planet/info.json";
    }

    public String getAllZipPath() {
        return baseFolder + "/planet_all.zip";
    }

    public String getLZipPath() {
        return baseFolder + "/planet_l.zip";
    }

    public String getTitleVideoZipPath(String id) {
        return baseFolder + "/" + id + ".zip";
    }

    public String getGuideImgPath(int index) {
        // Guide images are numbered; for example, index 3 gives base/guide/3.png.
        return baseFolder + "/guide/" + index + ".png";
    }

    public String getGuideZipPath() {
        return baseFolder + "/guide.zip";
    }

    public String getZoneImgPath(ZoneActivity.Zone zone, Locale locale) {
        return baseFolder + "/zone/" + zone.name().toLowerCase(Locale.US) + "_" + locale.getCountry() + ".png";
    }

    public String getZoneZipPath() {
        return baseFolder + "/zone.zip";
    }
}
