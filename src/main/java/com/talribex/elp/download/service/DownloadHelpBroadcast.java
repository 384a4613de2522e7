/*
 * Names the local broadcast actions and extras shared by DownloadService, DownloadActivity and
 * DownloadReceiver. It builds the filter that both receivers register with and sends the
 * broadcasts. Progress is a percent of the whole batch.
 */
package com.talribex.elp.download.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** The local broadcasts of a download; each carries the download's id. */
public class DownloadHelpBroadcast {
    public static final String ACTION_PROGRESS = "com.talribex.elp.download.PROGRESS";
    public static final String ACTION_READY = "com.talribex.elp.download.READY";
    public static final String ACTION_FAIL = "com.talribex.elp.download.FAIL";
    public static final String ACTION_INTERRUPT = "com.talribex.elp.download.INTERRUPT";
    public static final String ACTION_CLOSE = "com.talribex.elp.download.CLOSE";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_PROGRESS = "progress";

    /**
     * One filter covers all five actions; receivers tell them apart by getAction() and the id
     * extra.
     */
    public static IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter(ACTION_PROGRESS);
        filter.addAction(ACTION_READY);
        filter.addAction(ACTION_FAIL);
        filter.addAction(ACTION_INTERRUPT);
        filter.addAction(ACTION_CLOSE);
        return filter;
    }

    /**
     * Every extra is put even when null or 0; close is sent this way with a null id, so it matches
     * no download.
     */
    public static void send(Context context, String action, String id, String msg, int progress) {
        Intent intent = new Intent(action)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_MSG, msg)
                .putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
