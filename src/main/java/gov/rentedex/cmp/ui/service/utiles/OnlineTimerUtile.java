/*
 * Remembers, in static fields, the poll URL and interval given last, and starts or stops
 * OnlineTimerService with them. The page's call stores both values and starts the service. Later
 * calls from the screens restart the service from the stored values. Stopping clears the URL, so
 * those restarts do nothing until the page calls again.
 */
package gov.rentedex.cmp.ui.service.utiles;

import android.content.Context;
import android.content.Intent;

import gov.rentedex.cmp.ui.service.OnlineTimerService;

/**
 * Starts and stops the keep-online poll. The URL and interval come from the page
 * (CMPRequestTimerPlugin); until it gives them, the screens' start calls do nothing.
 */
public class OnlineTimerUtile {
    private static String onLineUrl;
    private static long timeInterval;

    /**
     * Restarts the poll with the URL and interval the page gave last, if it gave any.
     */
    public static void startOnLineTimerService(Context context) {
        if (onLineUrl != null) {
            // Restarts are marked as not coming from the plugin.
            startOnLineTimerService(context, onLineUrl, timeInterval, false);
        }
    }

    public static void startOnLineTimerService(Context context, String url, long timeInterval, boolean fromPlugin) {
        // Stored before the service starts, so the screens' later restarts reuse these values.
        onLineUrl = url;
        OnlineTimerUtile.timeInterval = timeInterval;
        Intent intent = new Intent(context, OnlineTimerService.class);
        intent.putExtra(OnlineTimerService.URL_KEY, url);
        intent.putExtra(OnlineTimerService.TIMEOUT_KEY, timeInterval);
        intent.putExtra(OnlineTimerService.FROMPLUGIN_KEY, fromPlugin);
        context.startService(intent);
    }

    /**
     * Stops the poll; it starts again only when the page asks.
     */
    public static void stopOnLineTimerService(Context context) {
        onLineUrl = null;
        context.stopService(new Intent(context, OnlineTimerService.class));
    }
}
