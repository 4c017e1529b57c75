/*
 * Background service that does no work of its own. onCreate and onDestroy maintain a static
 * reference to the live instance, so stopWeakUpServer can stop it from anywhere without a binding.
 */
package gov.rentedex.speech.model.myserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The speech robot's background service, started when the speech entitlement allows it and stopped
 * by stopWeakUpServer.
 */
public class SpeechMyServerOpen extends Service {
    private static SpeechMyServerOpen running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    public static void stopWeakUpServer() {
        if (running != null) {
            // Does nothing when no instance is alive.
            running.stopSelf();
        }
    }
}
