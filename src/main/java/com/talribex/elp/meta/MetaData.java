/*
 * Holds the planet names from the info file under the base folder, plus the build's billing
 * backend. initMetaData rereads the file on each call and swaps in a new list. A missing file
 * leaves an empty list with hasInfo false. A read or parse error is logged, hasInfo stays false,
 * and the list keeps any names read before the error.
 */
package com.talribex.elp.meta;

import android.util.Log;

import com.talribex.elp.iap.Payment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the info file ({"planets": [names]}) holds, and the build's payment. */
public class MetaData {
    public static final String TAG = "MetaData";
    /**
     * Defaults to EP; it is not final, so any code can reassign it.
     */
    public static Payment PAYMENT = Payment.EP;

    private static final MetaData instance = new MetaData();

    private List<String> planets = new ArrayList<String>();
    private boolean hasInfo = false;

    public static MetaData get() {
        return instance;
    }

    public void initMetaData() {
        List<String> read = new ArrayList<String>();
        // TalribexPath.setBaseFolder must have run first, or the path starts with "null".
        File file = new File(TalribexPath.get().getInfoFilePath());
        hasInfo = false;
        if (file.isFile()) {
            try {
                JSONArray array = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("planets");
                for (int i = 0; i < array.length(); i++) {
                    read.add(array.getString(i));
                }
                hasInfo = true;
            } catch (IOException | JSONException e) {
                Log.e(TAG, "initMetaData(): " + e);
            }
        }
        // A new list is assigned here, so a caller holding a list from an earlier getPlanets call
        // doesn't see the change.
        planets = read;
    }

    public boolean hasInfo() {
        return hasInfo;
    }

    public List<String> getPlanets() {
        return planets;
    }
}
