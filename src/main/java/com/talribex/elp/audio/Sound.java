/*
 * Each sound the app plays, tied to a raw resource; value() gives the resource id that AudioHelper
 * and MusicPlayer load.
 */
package com.talribex.elp.audio;

import com.talribex.elp.elp360.R;

public enum Sound {
    TITLE_BG(R.raw.title_bg),
    TITLE_CHAR(R.raw.title_char),
    TITLE_LANG(R.raw.title_lang),
    TITLE_ZONE(R.raw.title_zone),
    TITLE_ZONE_OK(R.raw.title_zone_ok),
    TITLE_ENTER(R.raw.title_enter),
    BUY_CONFIRM(R.raw.buy_confirm);

    private final int resId;

    Sound(int resId) {
        this.resId = resId;
    }

    public int value() {
        return resId;
    }
}
