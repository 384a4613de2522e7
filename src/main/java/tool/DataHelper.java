/*
 * Opens the named SharedPreferences file in private mode, which keeps it to this app.
 */
package tool;

import android.content.Context;
import android.content.SharedPreferences;

public class DataHelper {
    public static SharedPreferences getSP(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
