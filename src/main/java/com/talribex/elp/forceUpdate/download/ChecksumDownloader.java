/*
 * Downloads checksum.json from the content server on a new thread and parses the whole body as one
 * JSON object. It replaces the ChecksumServer preferences with the object's id-to-checksum pairs.
 * Whether storing worked is then passed to the callback, if one is set, on that same thread, so UI
 * work must be moved back to the main thread.
 */
package com.talribex.elp.forceUpdate.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talribex.elp.elp360.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import tool.DataHelper;

/**
 * Fetches the content server's checksum list (a JSON object of id to checksum) off the UI thread
 * and stores it for ChecksumChecker.
 */
public class ChecksumDownloader {
    public static final String TAG = "ChecksumDownloader";
    public static final String FILE = "checksum.json";
    public static final String SP_SERVER = "ChecksumServer";

    /** Told on the loading thread whether the list was stored. */
    public interface Callback {
        void onChecksumDownloaded(boolean isStored);
    }

    private Callback callback;

    public ChecksumDownloader(Callback callback) {
        this.callback = callback;
    }

    public void download(Context context) {
        // The server setting must end with a slash, because the file name is appended directly.
        final String url = context.getString(R.string.content_server_url) + FILE;
        final SharedPreferences sp = DataHelper.getSP(context, SP_SERVER);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isStored = false;
                try (InputStream in = new URL(url).openStream()) {
                    // The \A delimiter makes next() return the whole stream as a single token.
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    // clear() on the same editor drops ids the server no longer lists; commit
                    // applies the clear before the puts.
                    SharedPreferences.Editor editor = sp.edit().clear();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String id = it.next();
                        // getString turns non-string values, such as numbers, into text.
                        editor.putString(id, json.getString(id));
                    }
                    // Uses commit rather than apply, so the result is known before the callback
                    // runs; a failure before this line leaves the old values untouched.
                    isStored = editor.commit();
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "download(): " + e);
                }
                if (callback != null) {
                    callback.onChecksumDownloaded(isStored);
                }
            }
        }).start();
    }
}
