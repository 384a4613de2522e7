/*
 * Shows the ABOUT zone image for the default locale as the whole screen, decoded from a file.
 * start replaces the calling activity with this one, and back opens the title screen.
 */
package com.talribex.elp.zone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.talribex.elp.meta.TalribexPath;
import com.talribex.elp.title.TitleActivity;

import java.util.Locale;

/** The zone screen: the ABOUT image of the current locale, from disk. */
public class ZoneActivity extends Activity {
    public enum Zone {
        ABOUT
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ZoneActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        // A missing or unreadable file makes decodeFile return null, so the view stays empty.
        view.setImageBitmap(BitmapFactory.decodeFile(TalribexPath.get().getZoneImgPath(Zone.ABOUT, Locale.getDefault())));
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        TitleActivity.start(this);
    }
}
