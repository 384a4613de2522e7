/*
 * Keeps the app language in the JVM's default Locale and applies it to an activity's resources.
 * change flips between Chinese and English and writes the new locale both as the default and into
 * the resources' configuration. It then tells every listener. ask sorts the default country into
 * Taiwan, Hong Kong, mainland China or anything else.
 */
package com.talribex.elp.meta;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app's language: the device's at first, then English or Chinese as the player changes it. */
public class LangData {
    public interface Callback {
        void isTaiwan();
        void isHK();
        void isChina();
        void isDefault();
    }

    public interface OnLangChangedListener {
        void onLangChanged(Locale locale);
    }

    private static final LangData instance = new LangData();

    private List<OnLangChangedListener> listeners = new ArrayList<OnLangChangedListener>();

    public static LangData getInstance() {
        return instance;
    }

    public Locale getOptLang() {
        return Locale.getDefault();
    }

    /** The current country code. */
    public String get() {
        // Gives the country, not the language, so after change() it is US or CN.
        return getOptLang().getCountry();
    }

    /** Chinese turns to English, anything else to zh_CN. */
    public void change(Activity activity) {
        // Example: zh_TW becomes en_US, and en_GB becomes zh_CN.
        Locale locale = "zh".equals(getOptLang().getLanguage()) ? Locale.US : Locale.CHINA;
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // Strings fetched from these resources afterwards use the new locale; text already on
        // screen is not changed here.
        res.updateConfiguration(config, res.getDisplayMetrics());
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        for (OnLangChangedListener listener : new ArrayList<OnLangChangedListener>(listeners)) {
            listener.onLangChanged(locale);
        }
    }

    public void addListener(OnLangChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnLangChangedListener listener) {
        listeners.remove(listener);
    }

    public static void ask(Callback callback) {
        // Matches only the country, so both zh_TW and en_TW count as Taiwan.
        switch (Locale.getDefault().getCountry()) {
            case "TW":
                callback.isTaiwan();
                break;
            case "HK":
                callback.isHK();
                break;
            case "CN":
                callback.isChina();
                break;
            default:
                callback.isDefault();
                break;
        }
    }
}
