/*
 * Adapts Picasso's Downloader to an OkHttp 3 client. load turns Picasso's network policy into
 * OkHttp cache-control, runs the request on the calling thread and hands back the body's stream.
 * shutdown closes the client's disk cache.
 */
package gov.rentedex.cmp.utiles;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets Picasso load images through an OkHttp 3 client, honouring its network policy.
 */
public class MyOkhttp3Downloader implements Downloader {
    private final OkHttpClient client;

    public MyOkhttp3Downloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        // The offline policy forces FORCE_CACHE, so OkHttp answers from its cache or with 504
        // instead of using the network, and the 504 becomes a ResponseException below.
        if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy) || !NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
            CacheControl.Builder cache = new CacheControl.Builder();
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                cache.noCache();
            }
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                cache.noStore();
            }
            builder.cacheControl(cache.build());
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            // The response is closed before throwing so its connection is released; Picasso gets
            // the HTTP code through ResponseException.
            response.close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        ResponseBody body = response.body();
        // The body stream stays open for Picasso to read and close. The cached flag is true when
        // OkHttp used its cache, and contentLength is -1 when the length is unknown.
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    @Override
    public void shutdown() {
        if (client.cache() != null) {
            try {
                client.cache().close();
            } catch (IOException ignored) {
            }
        }
    }
}
