/*
 * Robolectric tests that start DownloadService directly and watch what it announces over
 * LocalBroadcastManager. The download helper registers a listener before starting the service. The
 * listener records each broadcast other than progress as the action's last dotted part plus its
 * progress extra, so heard reads like "READY 50". ContentServer serves in-memory files by name at
 * server.url, and waitFor holds the test until a condition becomes true. The cases cover zips
 * unpacked beside their destinations, a missing file failing the batch with per-id
 * DownloadReceiver callbacks and cover views, and server checksums deciding
 * ChecksumChecker.shouldUpdated until commitChecksum.
 */
package com.talribex.elp.download;

import static com.talribex.elp.ContentServer.waitFor;
import static com.talribex.elp.ContentServer.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.talribex.elp.ContentServer;
import com.talribex.elp.download.service.DownloadHelpBroadcast;
import com.talribex.elp.download.service.DownloadService;
import com.talribex.elp.forceUpdate.ChecksumChecker;
import com.talribex.elp.forceUpdate.download.ChecksumDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
    /**
     * JUnit builds a new test instance for each method, so heard starts empty in every test and
     * its size counts outcome broadcasts.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * url and dst are parallel arrays: url[i] is fetched to dst[i]. The listener is registered
     * before the service starts, so no early broadcast is missed.
     */
    private void download(String id, String[] url, String[] dst) {
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress broadcasts are skipped, so heard holds only outcomes and its size can
                // be awaited.
                if (!DownloadHelpBroadcast.ACTION_PROGRESS.equals(intent.getAction())) {
                    // The greedy ".*\." removes everything up to the last dot, so an action
                    // "a.b.READY" becomes "READY"; a missing progress extra records 0.
                    heard.add(intent.getAction().replaceAll(".*\\.", "") + " " + intent.getIntExtra(DownloadHelpBroadcast.EXTRA_PROGRESS, 0));
                }
            }
        }, DownloadHelpBroadcast.getFilter());
        Intent intent = new Intent()
                .putExtra(DownloadService.EXTRA_ID, id)
                .putExtra(DownloadService.EXTRA_URL, url)
                .putExtra(DownloadService.EXTRA_DST, dst);
        // Robolectric only records started services, so the test creates the service itself and
        // delivers one start command with the intent (flags 0, startId 1).
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void eachZipUnpacksWhereItLiesAndIsReadyInOrder() throws Exception {
        String dir = app.getFilesDir() + "/";
        // try-with-resources closes the server once both results are in, before the file asserts
        // run.
        try (ContentServer server = new ContentServer(Map.of("one.zip", zip("a/one.txt", "1"), "two.zip", zip("b/two.txt", "2")))) {
            // The second destination lies in sub/, and that is where its entries are expected to
            // unpack.
            download("x", new String[] {server.url + "one.zip", server.url + "two.zip"}, new String[] {dir + "one.zip", dir + "sub/two.zip"});
            waitFor(() -> heard.size() == 2);
        }
        // Two files, so each READY reports the share done: 1 of 2 gives 50 and 2 of 2 gives 100,
        // in url order.
        assertEquals(List.of("READY 50", "READY 100"), heard);
        assertEquals("1", Files.readString(new File(dir + "a/one.txt").toPath()));
        // two.zip lay in sub/, so its entry b/two.txt lands at sub/b/two.txt.
        assertEquals("2", Files.readString(new File(dir + "sub/b/two.txt").toPath()));
        // The zips themselves are expected to be gone after unpacking.
        assertFalse(new File(dir + "one.zip").exists() || new File(dir + "sub/two.zip").exists());
    }

    @Test
    public void aMissingFileFailsTheBatchAndFreesOnlyItsOwnReceiversCover() throws Exception {
        final List<String> told = new ArrayList<String>();
        // onTerryFail records only whether the message mentions 404, the status the server gives
        // for a name it does not serve.
        DownloadReceiver.TerryCallback callback = new DownloadReceiver.TerryCallback() {
            public void onTerryReady(String id) {
                told.add("ready " + id);
            }

            public void onTerryFail(String id, String msg) {
                told.add("fail " + id + " " + msg.contains("404"));
            }

            public void onTerryInterrupt(String id) {
                told.add("interrupt " + id);
            }
        };
        View cover = new View(app);
        View otherCover = new View(app);
        // Both receivers share the filter but carry different ids and cover views, to show that a
        // result for x reaches only x's receiver.
        manager.registerReceiver(new DownloadReceiver("x", callback, cover, manager), DownloadHelpBroadcast.getFilter());
        manager.registerReceiver(new DownloadReceiver("other", callback, otherCover, manager), DownloadHelpBroadcast.getFilter());
        try (ContentServer server = new ContentServer(Map.of("one.zip", zip("a/one.txt", "1")))) {
            // The first url is missing, so the batch fails before one.zip is unpacked.
            download("x", new String[] {server.url + "missing.zip", server.url + "one.zip"}, new String[] {app.getFilesDir() + "/m.zip", app.getFilesDir() + "/one.zip"});
            waitFor(() -> heard.size() == 1);
        }
        // A single FAIL with progress 0 and no READY: the failure ends the whole batch.
        assertEquals(List.of("FAIL 0"), heard);
        assertEquals(List.of("fail x true"), told);
        // Only the receiver for x hides its cover.
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, otherCover.getVisibility());
        assertFalse(new File(app.getFilesDir(), "a/one.txt").exists());

        // The receiver let go of itself; the other id's one still listens.
        DownloadHelpBroadcast.send(app, DownloadHelpBroadcast.ACTION_READY, "x", null, 0);
        DownloadHelpBroadcast.send(app, DownloadHelpBroadcast.ACTION_READY, "other", null, 0);
        // The second entry can only come from the other receiver; the READY for x adds nothing.
        waitFor(() -> told.size() == 2);
        assertEquals(List.of("fail x true", "ready other"), told);
    }

    @Test
    public void theServersChecksumsDecideWhatToUpdateUntilCommitted() throws Exception {
        // No checksums are stored yet, so key "a" is not due for an update.
        assertFalse(ChecksumChecker.shouldUpdated(app, "a"));
        final AtomicBoolean stored = new AtomicBoolean();
        // The served checksum file maps key "a" to checksum "1".
        try (ContentServer server = new ContentServer(Map.of(ChecksumDownloader.FILE, "{\"a\": \"1\"}".getBytes()))) {
            new ChecksumDownloader(new ChecksumDownloader.Callback() {
                public void onChecksumDownloaded(boolean isStored) {
                    stored.set(isStored);
                }
            }).download(app);
            // Waits until the callback reports that the checksums were stored.
            waitFor(stored::get);
        }
        // "a" now has a server checksum that is not committed, so it is due; "b" is absent from
        // the file, so it is not.
        assertTrue(ChecksumChecker.shouldUpdated(app, "a"));
        assertFalse(ChecksumChecker.shouldUpdated(app, "b"));
        // Committing records "a" as current, so it is no longer due.
        ChecksumChecker.commitChecksum(app, "a");
        assertFalse(ChecksumChecker.shouldUpdated(app, "a"));
    }
}
