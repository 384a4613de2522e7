/*
 * Caches Typefaces by asset name, so each font file is read once, using the application Context
 * from ElpApplication. ElpApplication.onCreate must have run first. The map is a plain HashMap, so
 * get should be called from one thread.
 */
package com.talribex.elp.meta;

import android.graphics.Typeface;

import com.talribex.elp.elp360.ElpApplication;

import java.util.HashMap;
import java.util.Map;

/** The fonts in the app's assets, each read once. */
public class FontData {
    private static final FontData instance = new FontData();

    private Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static FontData getInstance() {
        return instance;
    }

    public Typeface get(String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ElpApplication.getContext().getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
