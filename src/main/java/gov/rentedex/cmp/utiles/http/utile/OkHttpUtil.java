/*
 * Keeps one lazily built OkHttpClient with 30-second timeouts and the current redirect setting.
 * Variants are derived from it with newBuilder on every call and share its connection pool and
 * dispatcher; they are not cached. Changing the redirect switch drops the shared client, and the
 * next getClient builds a new one.
 */
package gov.rentedex.cmp.utiles.http.utile;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The OkHttp clients the requests share: one default client, and clients with a given timeout
 * built from it. Whether they follow redirects is one switch for all of them.
 */
public class OkHttpUtil {
    /**
     * 30 000 ms, used alike for connect, read and write.
     */
    private static final long C_lDefaultTimeout = 30 * 1000;
    private static boolean followRedirects = true;
    private static OkHttpClient client;

    /**
     * The shared client (the context is not needed).
     */
    public static synchronized OkHttpClient getClient(Context context) {
        // synchronized, so threads that race on first use get one client; it takes whatever
        // followRedirects holds at that moment, for both HTTP and SSL redirects.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(C_lDefaultTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(C_lDefaultTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(C_lDefaultTimeout, TimeUnit.MILLISECONDS)
                    .followRedirects(followRedirects)
                    .followSslRedirects(followRedirects)
                    .build();
        }
        return client;
    }

    /**
     * A client whose connect, read and write timeouts are timeOut milliseconds.
     */
    public static OkHttpClient getClient(Context context, long timeOut) {
        // A new client on each call, with the shared client's settings and redirect choice; only
        // the three timeouts are replaced.
        return getClient(context).newBuilder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The shared client; with withSession, each request carries the session headers (HeaderUtile).
     */
    public static OkHttpClient getClient(Context context, boolean withSession) {
        if (!withSession) {
            return getClient(context);
        }
        // The interceptor asks HeaderUtile.getHander for a fresh map on every request, so headers
        // carry their values at send time; header() replaces a header of the same name already on
        // the request.
        return getClient(context).newBuilder().addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            Map<String, String> headers = HeaderUtile.getHander(new HashMap<String, String>());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        }).build();
    }

    /**
     * Sets whether the shared client follows redirects; the clients made after it follow suit.
     */
    public static synchronized void isFellowRedirects(boolean follow) {
        followRedirects = follow;
        // Clients already handed out keep their old setting; only clients got after this call,
        // timeout and session variants included, use the new one.
        client = null;
    }
}
