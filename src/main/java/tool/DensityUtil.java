/*
 * Maps a screen density in dpi to Android's named density buckets, and des gives a bucket's
 * lowercase name.
 */
package tool;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DensityUtil {
    /** The density buckets, smallest first. */
    public enum Density {
        LDPI(DisplayMetrics.DENSITY_LOW),
        MDPI(DisplayMetrics.DENSITY_MEDIUM),
        HDPI(DisplayMetrics.DENSITY_HIGH),
        XHDPI(DisplayMetrics.DENSITY_XHIGH),
        XXHDPI(DisplayMetrics.DENSITY_XXHIGH),
        XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH);

        private final int dpi;

        Density(int dpi) {
            this.dpi = dpi;
        }

        public String des() {
            return name().toLowerCase(Locale.US);
        }
    }

    public static int densityDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The smallest bucket that holds dpi; the largest one above all. */
    public static Density get(int dpi) {
        // values() keeps declaration order, so the first bucket at or above the input wins: 200
        // dpi passes MDPI's 160 and stops at HDPI's 240, and anything above 640 falls through to
        // XXXHDPI.
        for (Density density : Density.values()) {
            if (dpi <= density.dpi) {
                return density;
            }
        }
        return Density.XXXHDPI;
    }
}
