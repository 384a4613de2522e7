/*
 * Builds content server URLs by appending a file name to the server setting, which must end with a
 * slash. Zips that depend on locale take the country code, so a zh_CN locale gives guide_CN.zip.
 * getPlanetUrl reads the default locale at call time.
 */
package com.talribex.elp.meta;

import android.content.res.Resources;

import com.talribex.elp.elp360.R;
import com.talribex.elp.title.TitleRawRes;

import java.util.Locale;

/** The content server's zips, under the server setting. */
public class UrlManager {
    private static String base(Resources res) {
        return res.getString(R.string.content_server_url);
    }

    public static String getAllPlanetUrl(Resources res) {
        return base(res) + "planet_all.zip";
    }

    public static String getPlanetUrl(Resources res) {
        return base(res) + "planet_" + Locale.getDefault().getCountry() + ".zip";
    }

    public static String getTitleVideoBaseUrl(Resources res, TitleRawRes titleRawRes) {
        return base(res) + "title_" + titleRawRes.des() + ".zip";
    }

    public static String getGuideUrl(Resources res, Locale locale) {
        return base(res) + "guide_" + locale.getCountry() + ".zip";
    }

    public static String getZoneUrl(Resources res, Locale locale) {
        return base(res) + "zone_" + locale.getCountry() + ".zip";
    }
}
