/*
 * Compares the server checksum that ChecksumDownloader stored for an id with the one committed
 * here. Once the content is in place, commitChecksum copies the server value over. With no server
 * value, shouldUpdated is false, and commitChecksum's null put clears the committed entry.
 */
package com.talribex.elp.forceUpdate;

import android.content.Context;

import com.talribex.elp.forceUpdate.download.ChecksumDownloader;

import tool.DataHelper;

public class ChecksumChecker {
    public static final String SP_COMMITTED = "Checksum";

    /** True when the server's checksum for id is known and differs from the committed one. */
    public static boolean shouldUpdated(Context context, String id) {
        String server = DataHelper.getSP(context, ChecksumDownloader.SP_SERVER).getString(id, null);
        return server != null && !server.equals(DataHelper.getSP(context, SP_COMMITTED).getString(id, null));
    }

    public static void commitChecksum(Context context, String id) {
        String server = DataHelper.getSP(context, ChecksumDownloader.SP_SERVER).getString(id, null);
        DataHelper.getSP(context, SP_COMMITTED).edit().putString(id, server).apply();
    }
}
