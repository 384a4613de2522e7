package com.talribex.elp.title;

import com.talribex.elp.meta.TalribexPath;

import java.util.Locale;

/** The title characters' videos. */
public enum TitleRawRes {
    TALRIBEX, DARLING;

    public String des() {
        return name().toLowerCase(Locale.US);
    }

    /** Where the downloaded video lands. */
    public String getPath() {
        return TalribexPath.get().getBaseFolder() + "/title/" + des() + ".mp4";
    }
}
