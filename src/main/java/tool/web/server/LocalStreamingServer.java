package tool.web.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Nothing in this project starts the server; stopServer stops it where it runs. */
public class LocalStreamingServer extends Service {
    public static void stopServer(Context context) {
        context.stopService(new Intent(context, LocalStreamingServer.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
