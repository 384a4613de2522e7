/*
 * Lists the planet names that MetaData holds, one per line, so initMetaData must have run for the
 * list to have any names. Opening the menu finishes the calling activity, and back opens the title
 * screen instead of returning to it.
 */
package com.talribex.elp.planetMenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talribex.elp.elp360.R;
import com.talribex.elp.meta.MetaData;
import com.talribex.elp.title.TitleActivity;

/** The planet menu: the planets that MetaData read from the info file. */
public class PlanetMenuActivity extends Activity {
    public static void start(Activity activity, int stage) {
        activity.startActivity(new Intent(activity, PlanetMenuActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planet_menu);
        ((TextView) findViewById(R.id.planets)).setText(TextUtils.join("\n", MetaData.get().getPlanets()));
    }

    @Override
    public void onBackPressed() {
        TitleActivity.start(this);
    }
}
