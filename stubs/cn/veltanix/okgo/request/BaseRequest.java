/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): a request being built, and its execution. */
package cn.veltanix.okgo.request;

import android.os.Handler;
import android.os.Looper;

import cn.veltanix.okgo.OkGo;
import cn.veltanix.okgo.callback.AbsCallback;
import cn.veltanix.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final HttpParams params = new HttpParams();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... replace) {
        params.put(key, value);
        return (R) this;
    }

    abstract Request.Builder method(Request.Builder builder);

    /** Calls onBefore, runs the request, and hands the converted result to onSuccess (or onError), then onAfter, on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        HttpUrl.Builder address = HttpUrl.parse(url).newBuilder();
        // This stub always puts common and per-request parameters in the query string, POST
        // included, unlike OkGo, which sends them as a form body for a POST that has no body of
        // its own.
        for (Map<String, String> all : new Map[] {okGo.getCommonParams(), params}) {
            for (Map.Entry<String, String> param : all.entrySet()) {
                address.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(address.build()).tag(tag);
        for (Map.Entry<String, String> header : okGo.getCommonHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        callback.onBefore(this);
        okGo.getOkHttpClient().newCall(method(request).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                T result = null;
                Exception failure = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final T converted = result;
                final Exception error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(converted, call, response);
                        } else {
                            callback.onError(call, response, error);
                        }
                        callback.onAfter(converted, error);
                    }
                });
            }
        });
    }
}
