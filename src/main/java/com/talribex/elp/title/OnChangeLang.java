/*
 * Swaps the title screen's three images to match a new locale. The title image switches between
 * the two bitmaps the caller passes in. The language button and the pop-up text switch between
 * drawable resources. The Activity argument is not kept.
 */
package com.talribex.elp.title;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talribex.elp.elp360.R;
import com.talribex.elp.meta.LangData;

import java.util.Locale;

/** Shows the title, the language button and the pop-up text of the new language. */
public class OnChangeLang implements LangData.OnLangChangedListener {
    private ImageView title;
    private ImageView btnLang;
    private ImageView titlePopText;
    private BitmapDrawable titleEn;
    private BitmapDrawable titleCn;

    public OnChangeLang(Activity activity, ImageView title, ImageView btnLang, ImageView titlePopText,
                        BitmapDrawable titleEn, BitmapDrawable titleCn) {
        this.title = title;
        this.btnLang = btnLang;
        this.titlePopText = titlePopText;
        this.titleEn = titleEn;
        this.titleCn = titleCn;
    }

    @Override
    public void onLangChanged(Locale locale) {
        // Only a language code of exactly "zh" counts as Chinese, so zh with any region picks the
        // Chinese images, and every other language gets the English ones.
        boolean isChinese = "zh".equals(locale.getLanguage());
        title.setImageDrawable(isChinese ? titleCn : titleEn);
        btnLang.setImageResource(isChinese ? R.drawable.ic_title_btn_lang_cn : R.drawable.ic_title_btn_lang_en);
        titlePopText.setImageResource(isChinese ? R.drawable.ic_title_pop_text_cn : R.drawable.ic_title_pop_text_en);
    }
}
