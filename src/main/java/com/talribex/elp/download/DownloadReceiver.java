/*
 * Listens on a LocalBroadcastManager for one download id and reports its outcome to a
 * TerryCallback only once. Progress broadcasts and other ids are skipped. The first ready, fail or
 * interrupt removes the receiver from the manager passed in, so the caller must register it with
 * that same manager.
 */
package com.talribex.elp.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.talribex.elp.download.service.DownloadHelpBroadcast;

/**
 * Hands its own id's ready, fail and interrupt on to the callback, unregistering itself first; fail
 * and interrupt also hide the cover so the screen can be used again.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public interface TerryCallback {
        void onTerryReady(String id);
        void onTerryFail(String id, String msg);
        void onTerryInterrupt(String id);
    }

    private String id;
    private TerryCallback callback;
    private View cover;
    private LocalBroadcastManager manager;

    public DownloadReceiver(String id, TerryCallback callback, View cover, LocalBroadcastManager manager) {
        this.id = id;
        this.callback = callback;
        this.cover = cover;
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Close broadcasts have a null id, so they never match here and are dropped.
        if (!id.equals(intent.getStringExtra(DownloadHelpBroadcast.EXTRA_ID))
                || DownloadHelpBroadcast.ACTION_PROGRESS.equals(action)) {
            return;
        }
        // Unregistering before the callback makes this one-shot; later broadcasts for the same id
        // no longer reach it.
        manager.unregisterReceiver(this);
        if (DownloadHelpBroadcast.ACTION_READY.equals(action)) {
            callback.onTerryReady(id);
            // On ready the cover stays shown, and the callback decides what comes next.
            return;
        }
        cover.setVisibility(View.GONE);
        if (DownloadHelpBroadcast.ACTION_FAIL.equals(action)) {
            callback.onTerryFail(id, intent.getStringExtra(DownloadHelpBroadcast.EXTRA_MSG));
        } else {
            callback.onTerryInterrupt(id);
        }
    }
}
