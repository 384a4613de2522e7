/*
 * Checks connectivity in two stages. The system's active network is checked on the calling thread.
 * If that is connected, a background thread requests the content server URL with 5 s timeouts, and
 * only HTTP 200 counts as online. The result or the IOException is posted to the main looper, so
 * the callbacks run on the main thread whatever thread called.
 */
package tool.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.talribex.elp.elp360.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Network {
    public interface QueueNetworkStateCallback {
        void onDetectFinished(boolean hasNetwork);
        void onDetectError(IOException exception);
    }

    /**
     * An active connection and then an answer from the content server decide, off the UI thread;
     * the result comes back on the main thread.
     */
    public static void hasActiveInternetConnection(Context context, final QueueNetworkStateCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = context.getString(R.string.content_server_url);
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean isConnected = info != null && info.isConnected();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean hasNetwork = false;
                    // With no active network no request is made, and false is reported as a normal
                    // result.
                    if (isConnected) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        // Any other status, such as 404 or 500, gives false rather than an error.
                        hasNetwork = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                        connection.disconnect();
                    }
                    final boolean result = hasNetwork;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDetectFinished(result);
                        }
                    });
                } catch (final IOException e) {
                    // Timeouts and failed connections arrive here and reach onDetectError instead
                    // of producing a false result.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDetectError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
