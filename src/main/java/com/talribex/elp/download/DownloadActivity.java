/*
 * Screen for one batch download. start packs the batch id, URLs and destinations into the Intent,
 * and onCreate passes those extras to DownloadService on first creation. A local receiver updates
 * the bar and the percent text for broadcasts carrying this batch's id and shows the message on
 * fail. It counts ready broadcasts until there is one per URL. close sends a close broadcast that
 * every open download screen obeys, whatever its id.
 */
package com.talribex.elp.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talribex.elp.download.service.DownloadHelpBroadcast;
import com.talribex.elp.download.service.DownloadService;
import com.talribex.elp.elp360.R;

/** Starts the download service and shows its progress; finishes when every file is ready or on close. */
public class DownloadActivity extends Activity {
    private BroadcastReceiver receiver = null;
    /**
     * Ready broadcasts seen so far; the screen finishes when this count reaches the number of
     * URLs.
     */
    private int ready = 0;

    public static void start(Activity activity, String id, String[] url, String[] dst) {
        Intent intent = new Intent(activity, DownloadActivity.class)
                .putExtra(DownloadService.EXTRA_ID, id)
                .putExtra(DownloadService.EXTRA_URL, url)
                .putExtra(DownloadService.EXTRA_DST, dst);
        activity.startActivity(intent);
    }

    public static void close(Activity activity) {
        // Close carries a null id, so the receiver matches it by action alone, before it checks
        // the id.
        DownloadHelpBroadcast.send(activity, DownloadHelpBroadcast.ACTION_CLOSE, null, null, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        final ProgressBar bar = findViewById(R.id.downloadBar);
        final TextView text = findViewById(R.id.downloadText);
        final String id = getIntent().getStringExtra(DownloadService.EXTRA_ID);
        // url and dst are parallel arrays, with dst[i] the target of url[i]; three URLs mean three
        // ready broadcasts.
        final int amount = getIntent().getStringArrayExtra(DownloadService.EXTRA_URL).length;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadHelpBroadcast.ACTION_CLOSE.equals(action)) {
                    finish();
                } else if (id.equals(intent.getStringExtra(DownloadHelpBroadcast.EXTRA_ID))) {
                    // Reached only for this batch's id. The percent is set for every action first,
                    // so on fail the message then replaces the percent text.
                    int progress = intent.getIntExtra(DownloadHelpBroadcast.EXTRA_PROGRESS, 0);
                    bar.setProgress(progress);
                    text.setText(progress + "%");
                    if (DownloadHelpBroadcast.ACTION_FAIL.equals(action)) {
                        text.setText(intent.getStringExtra(DownloadHelpBroadcast.EXTRA_MSG));
                    } else if (DownloadHelpBroadcast.ACTION_READY.equals(action) && ++ready == amount) {
                        // Example: with amount 2, the first ready makes ready 1 and the second
                        // makes it 2 and finishes.
                        finish();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, DownloadHelpBroadcast.getFilter());
        // A recreated screen has saved state and doesn't start the service again, so the batch
        // isn't downloaded twice.
        if (savedInstanceState == null) {
            startService(new Intent(this, DownloadService.class).putExtras(getIntent()));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate, so a destroyed screen gets no more
        // broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
