/*
 * Runs each start's batch on its own thread and calls stopSelf with that start's id when the batch
 * ends. For each index it makes the parent folders and fetches url[i] over HTTP into dst[i]. It
 * broadcasts progress whenever the whole-batch percent changes, then unpacks a .zip next to itself
 * and deletes it. A non-200 status or any IOException ends the batch with a fail broadcast
 * carrying the exception text. onDestroy sets a flag that the copy loop checks before each write.
 */
package com.talribex.elp.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads url[i] to dst[i] in order. A zip is unpacked into the folder that holds it and deleted;
 * then "ready" is sent for that file. An IOException sends "fail" and ends the batch; being stopped
 * half-way sends "interrupt".
 */
public class DownloadService extends Service {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DST = "dst";

    /**
     * Written on the main thread in onDestroy and read by the download thread; volatile makes the
     * write visible there.
     */
    private volatile boolean stopped = false;

    public static void stopService(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Precondition: dst has at least as many entries as url, because dst[i] is used for each
        // url[i].
        final String id = intent.getStringExtra(EXTRA_ID);
        final String[] url = intent.getStringArrayExtra(EXTRA_URL);
        final String[] dst = intent.getStringArrayExtra(EXTRA_DST);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(id, url, dst);
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer batch keeps it running.
                stopSelf(startId);
            }
        }).start();
        // The service is not restarted if the process is killed, so a running batch is not
        // resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void download(String id, String[] url, String[] dst) {
        try {
            for (int i = 0; i < url.length; i++) {
                File file = new File(dst[i]);
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url[i]).openConnection();
                // Any status other than 200 fails the batch; the message names the URL and the
                // status.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(url[i] + ": HTTP " + connection.getResponseCode());
                }
                // The length is -1 when the server sends none; progress then stays 0 while this
                // file downloads.
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int progress = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (stopped) {
                            DownloadHelpBroadcast.send(this, DownloadHelpBroadcast.ACTION_INTERRUPT, id, null, 0);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // Whole-batch percent: file i counts as i finished files plus this file's
                        // fraction. Example: with 4 URLs, i = 1 and half done, (1 + 0.5) * 100 / 4
                        // = 37.5, which truncates to 37.
                        int now = length > 0 ? (int) ((i + done / (double) length) * 100 / url.length) : 0;
                        // Sends a broadcast only when the whole percent changes, not for every 8
                        // KB block.
                        if (now != progress) {
                            progress = now;
                            DownloadHelpBroadcast.send(this, DownloadHelpBroadcast.ACTION_PROGRESS, id, null, progress);
                        }
                    }
                }
                // Unpacking runs after both streams have closed, so the zip on disk is complete.
                if (file.getName().endsWith(".zip")) {
                    unzip(file);
                    file.delete();
                }
                // Ready reports the batch percent after this file; for example, the 2nd of 4 files
                // gives 50.
                DownloadHelpBroadcast.send(this, DownloadHelpBroadcast.ACTION_READY, id, null, 100 * (i + 1) / url.length);
            }
        } catch (IOException e) {
            DownloadHelpBroadcast.send(this, DownloadHelpBroadcast.ACTION_FAIL, id, e.toString(), 0);
        }
    }

    private static void unzip(File file) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entries land relative to the folder holding the zip, keeping the folder layout
                // inside the archive.
                File target = new File(file.getParentFile(), entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    // Files.copy reads the ZipInputStream only to the end of the current entry and
                    // overwrites any existing file.
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
