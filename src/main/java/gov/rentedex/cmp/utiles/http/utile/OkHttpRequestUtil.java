/*
 * Wraps OkHttp to send GET, POST, url-encoded form and multipart file-upload requests, either
 * blocking the calling thread or enqueued with results relayed to an ICMPHttpResponseHandler.
 * Every entry point follows the same path: clamp the timeout, get a client from OkHttpUtil, set
 * the URL, add the headers returned by HeaderUtile.getHander, build the body, then execute or
 * enqueue. Each enqueueing method stores its Call in one shared static field, which is the only
 * Call cancelRequest can reach. The blocking methods hand the Response to the caller, who then
 * owns its body.
 */
package gov.rentedex.cmp.utiles.http.utile;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressListener;
import gov.rentedex.cmp.utiles.http.entity.CountingFileRequestBody;
import gov.rentedex.cmp.utiles.http.handler.CMPProgressStringHandler;
import gov.rentedex.cmp.utiles.http.handler.ICMPHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequestUtil {

    /**
     * Last Call assigned by an enqueueing method. It is shared by all callers and threads and
     * overwritten by each new enqueue, so earlier calls can no longer be cancelled through it.
     */
    private static Call call;

    public static void getAsync(String url, final ICMPHttpResponseHandler callback) {
        // Passing -1 skips the timeout clamp and selects the default client. A null header map is
        // handed to HeaderUtile.getHander.
        getAsync(url, -1, null, callback);
    }

    public static Call download(String url, final ICMPHttpResponseHandler callback) {
        // Same as getAsync, but with an empty HashMap instead of null for the headers, and the
        // Call is returned so the caller can track or cancel the download.
        return getAsync(url, -1, new HashMap<String, String>(), callback);
    }

    /**
     * 同步
     * 获取Response
     *
     * @param url     请求路径
     * @param timeOut 设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @return
     * @throws  Exception 抛出异常
     */
    public static Response getSync(String url, long timeOut) throws Exception {
        // Timeout rule shared by all methods here: values from 0 to 9999 ms are raised to 10000
        // ms, and 10000 or more is kept. -1 or anything lower selects the default client. For
        // example, 3000 becomes 10000, 0 becomes 10000, and -5 uses getClient(null).
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        // After the clamp, any positive value is at least 10000, so the timed client never gets
        // less than ten seconds.
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        Request.Builder builder = new Request.Builder().url(url);
        Map<String, String> headerMap = new HashMap<>();
        // The empty map is replaced by whatever getHander returns. A null result means the request
        // goes out with no extra headers.
        headerMap = HeaderUtile.getHander(headerMap);
        if (headerMap != null) {
            Set<String> keys = headerMap.keySet();
            for (String key : keys) {
                builder.addHeader(key, headerMap.get(key));
            }
        }
        final Request request = builder.build();
        try {
            // Blocks the calling thread until the response arrives. Non-2xx statuses are returned,
            // not thrown. The caller owns the Response and must read or close its body.
            Response response = client.newCall(request).execute();
            return response;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * 同步
     * 获取响应返回的字符串
     *
     * @param url     请求路径
     * @param timeOut 设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @return
     * @throws Exception 抛出异常
     */
    public static String getSyncString(String url, long timeOut) throws Exception {
        Response response = getSync(url, timeOut);
        // string() loads the whole body into memory and closes it. The status is not checked, so
        // an error response's text is returned like a success.
        String ss =  response.body().string();
        return ss;
    }

    /**
     * 同步
     *
     * @param url     请求路径
     * @param timeOut 设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param callback
     */
    public static void getSync(String url, long timeOut, final ICMPHttpResponseHandler callback) {
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        // Unlike the Response-returning getSync, this variant adds no headers from HeaderUtile.
        final Request request = new Request.Builder().url(url).build();
        // Copied into a final local so the anonymous AsyncTask can capture it.
        final OkHttpClient client1 = client;
        // The blocking execute runs on an AsyncTask worker thread, so this method returns before
        // the request finishes. Both callbacks fire on that background thread, not the main
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Response response = client1.newCall(request).execute();
                    // Only this method turns a non-2xx status into a failure. The IOException text
                    // includes the response, and the Call argument is null because the Call is not
                    // kept.
                    if (!response.isSuccessful()) {
                        callback.onFailure(null, new IOException("Unexpected code " + response));
                    } else {
                        callback.onResponse(response);
                    }
                } catch (IOException e) {
                    callback.onFailure(null, e);
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * 异步Get请求
     *
     * @param url     请求路径
     * @param timeOut 设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param headerMap 额外的请求头部参数
     * @param callback 回调函数
     * @return 请求任务Call
     */
    public static Call getAsync(String url, long timeOut, Map<String, String> headerMap, final ICMPHttpResponseHandler callback) {
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        // A missing client is reported synchronously on the caller's thread with a null Call, and
        // null is returned, so callers of the Call-returning overloads must handle null.
        if (client == null) {
            callback.onFailure(null, new Exception("OkHttpClient 为空"));
            return null;
        }
        Request.Builder builder = new Request.Builder();
        // Request.Builder.url rejects malformed or non-http(s) URLs with an exception. Here that
        // exception is reported through the callback instead of being thrown.
        try {
            builder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return null;
        }
        // The caller's map, possibly null, goes through getHander. addHeader appends rather than
        // replaces, so a name added twice is sent twice.
        Map<String, String> hander = HeaderUtile.getHander(headerMap);
        if (hander != null) {
            Set<String> keys = hander.keySet();
            for (String key : keys) {
                builder.addHeader(key, hander.get(key));
            }
        }
        // The log tag is initialised before each request log line.
        LogUtils.init("request");
        LogUtils.i("请求地址GET:" + url);
        Request request = builder.build();
        // Stored in the shared field before enqueueing so cancelRequest can reach it.
        call = client.newCall(request);
        // Callbacks run on OkHttp's dispatcher thread. Every HTTP status, including 4xx and 5xx,
        // goes to onResponse; only transport errors or cancellation reach onFailure.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                // Forwards OkHttp's Call, unlike the earlier failure paths, which pass null.
                callback.onFailure(c, e);
            }
        });
        return call;
    }

    /**
     * 同步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @return
     */
    public static String postSyncString(String url, String parameter) throws Exception {
        // Uses the no-argument getHander for headers, sends the body as JSON, and passes -1 so the
        // default client is used.
        Map<String, String> headerMap = HeaderUtile.getHander();
        String dataType = "application/json";
        return postSyncString(url, parameter, -1, dataType, headerMap);
    }

    /**
     * 同步Post请求
     *
     * @param url       请求路径
     * @param timeOut    设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param parameter 请求参数
     * @return
     */
    public static String postSyncString(String url, long timeOut, String parameter) throws Exception {
        // The timeout is clamped later in postSyncResponse, so values under 10000 ms become 10000.
        Map<String, String> headerMap = HeaderUtile.getHander();
        String dataType = "application/json";
        return postSyncString(url, parameter, timeOut, dataType, headerMap);
    }

    /**
     * 同步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @param timeOut   设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param dataType  请求数据类型
     * @param headerMap 额外的请求头部参数
     * @return 请求结果字符串
     */
    public static String postSyncString(String url, String parameter, long timeOut, @NonNull String dataType, Map<String, String> headerMap) throws Exception {
        try {
            Response response = postSyncResponse(url, parameter, timeOut, dataType, headerMap);
            // Reading the body closes the response. The status is not checked, so error bodies are
            // returned as text.
            String ss = response.body().string();
            return ss;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 同步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @return 响应类
     */
    public static Response postSyncResponse(String url, String parameter) throws Exception {
        // Defaults as in postSyncString: JSON body, getHander() headers, default client.
        Map<String, String> headerMap = HeaderUtile.getHander();
        String dataType = "application/json";
        return postSyncResponse(url, parameter, -1, dataType, headerMap);
    }

    /**
     * 同步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @param timeOut   设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param dataType  请求数据类型
     * @param headerMap 额外的请求头部参数
     * @return 响应类
     */
    public static Response postSyncResponse(String url, String parameter, long timeOut, @NonNull String dataType, Map<String, String> headerMap) throws Exception {
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        // Unlike the asynchronous variants, a missing client or a bad URL is thrown to the caller
        // here.
        if (client == null) {
            throw new Exception("OkHttpClient 为空");
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (Exception e) {
            throw e;
        }
        Map<String, String> hander = HeaderUtile.getHander(headerMap);
        if (hander != null) {
            Set<String> keys = hander.keySet();
            for (String key : keys) {
                builder.addHeader(key, hander.get(key));
            }
        }
        // A null payload becomes an empty body, so RequestBody.create always gets a non-null
        // string.
        if (parameter == null) {
            parameter = "";
        }
        Request.Builder bd = new Request.Builder();
        MediaType mediaType = MediaType.parse(dataType);
        // With no charset in the type, OkHttp 3 encodes the string as UTF-8 and appends the
        // charset. For example, "application/json" goes out as "application/json; charset=utf-8".
        RequestBody requestBody = RequestBody.create(mediaType, parameter);
        // Any type containing multipart/form-data discards the plain body. The parameter text is
        // then sent as a single form field named upload_file, and the multipart body supplies its
        // own boundary content type.
        if (dataType.contains("multipart/form-data")) {
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", parameter)
                    .build();
            bd.addHeader("Content-Type", "multipart/form-data");
        }
        LogUtils.init("request");
        LogUtils.i("请求地址POST:" + url);
        Request request = builder.post(requestBody).build();
        try {
            // Blocking call. The caller owns the returned Response and must close it or read its
            // body.
            Response response = client.newCall(request).execute();
            return response;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * 异步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @param handler   请求回调
     */
    public static void postAsync(String requestId, String url, String parameter, final ICMPHttpResponseHandler handler) {
        // Tagged variant with defaults: JSON body, null header map, default client.
        postAsync(requestId, url, parameter, -1, "application/json", null, handler);
    }

    /**
     * 异步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @param handler   请求回调
     */
    public static void postAsync(String url, String parameter, final ICMPHttpResponseHandler handler) {
        // Untagged variant with the same defaults: JSON, null headers, timeout -1.
        postAsync(url, parameter, -1, "application/json", null, handler);
    }

    /**
     * 异步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @param timeOut   设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param dataType  请求数据类型
     * @param handler   请求回调
     */
    public static void postAsync(String url, String parameter, long timeOut, @NonNull String dataType, Map<String, String> headerMap, final ICMPHttpResponseHandler handler) {
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        // Failures before enqueueing are reported synchronously on the caller's thread with a null
        // Call.
        if (client == null) {
            handler.onFailure(null, new Exception("OkHttpClient 为空"));
            return;
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (Exception e) {
            handler.onFailure(null, e);
            return;
        }
        Map<String, String> hander = HeaderUtile.getHander(headerMap);
        if (hander != null) {
            Set<String> keys = hander.keySet();
            for (String key : keys) {
                builder.addHeader(key, hander.get(key));
            }
        }
        if (parameter == null) {
            parameter = "";
        }
        Request.Builder bd = new Request.Builder();
        MediaType mediaType = MediaType.parse(dataType);
        RequestBody requestBody = RequestBody.create(mediaType, parameter);
        if (dataType.contains("multipart/form-data")) {
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", parameter)
                    .build();
            bd.addHeader("Content-Type", "multipart/form-data");
        }
        LogUtils.init("request");
        LogUtils.i("请求地址POST:" + url);
        Request request = builder.post(requestBody).build();
        // Replaces whatever Call was stored before, so cancelRequest now targets this request.
        call = client.newCall(request);
        // Responses of every status are passed to onResponse unchecked, on OkHttp's dispatcher
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) throws IOException {
                handler.onResponse(response);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                handler.onFailure(c, e);
            }
        });
    }

    /**
     * 异步Post请求
     *
     * @param url       请求路径
     * @param parameter 请求参数
     * @param timeOut   设置请求超时, {@code milliseconds}设置时间单位为毫秒
     * @param dataType  请求数据类型
     * @param handler   请求回调
     */
    public static void postAsync(String requestId, String url, String parameter, long timeOut, @NonNull String dataType, Map<String, String> headerMap, final ICMPHttpResponseHandler handler) {
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        if (client == null) {
            handler.onFailure(null, new Exception("OkHttpClient 为空"));
            return;
        }
        Request.Builder builder = new Request.Builder();
        // The only POST variant that tags its request. The requestId can be read back from the
        // Call's request() tag to tell concurrent requests apart.
        builder.tag(requestId);
        try {
            builder.url(url);
        } catch (Exception e) {
            handler.onFailure(null, e);
            return;
        }
        Map<String, String> hander = HeaderUtile.getHander(headerMap);
        if (hander != null) {
            Set<String> keys = hander.keySet();
            for (String key : keys) {
                builder.addHeader(key, hander.get(key));
            }
        }
        if (parameter == null) {
            parameter = "";
        }
        Request.Builder bd = new Request.Builder();
        MediaType mediaType = MediaType.parse(dataType);
        RequestBody requestBody = RequestBody.create(mediaType, parameter);
        if (dataType.contains("multipart/form-data")) {
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", parameter)
                    .build();
            bd.addHeader("Content-Type", "multipart/form-data");
        }
        LogUtils.init("request");
        LogUtils.i("请求地址POST:" + url);
        Request request = builder.post(requestBody).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) throws IOException {
                handler.onResponse(response);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                handler.onFailure(c, e);
            }
        });
    }

    /**
     * 异步请求处理 from-body
     *
     * @param url
     * @param parameter
     * @param timeOut
     * @param headerMap
     * @param callback
     */
    public static void postFromBodyAsync(String url, Map<String, String> parameter, long timeOut, Map<String, String> headerMap, final ICMPHttpResponseHandler callback) {
        // Sends the parameters as an application/x-www-form-urlencoded body. Failures before
        // enqueueing go to the callback with a null Call.
        if (-1 < timeOut && timeOut < 10 * 1000) {
            timeOut = 10 * 1000;
        }
        OkHttpClient client;
        if (timeOut > 0) {
            client = OkHttpUtil.getClient(null, timeOut);
        } else {
            client = OkHttpUtil.getClient(null);
        }
        if (client == null) {
            callback.onFailure(null, new Exception("OkHttpClient 为空"));
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        // Headers are added before the URL here. The builder does not depend on that order.
        Map<String, String> hander = HeaderUtile.getHander(headerMap);
        if (hander != null) {
            Set<String> keys = hander.keySet();
            for (String key : keys) {
                requestBuilder.addHeader(key, hander.get(key));
            }
        }
        try {
            requestBuilder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one url-encoded field. parameter itself must not be null, since
        // keySet is called on it directly. An empty map sends an empty form.
        for (String key : parameter.keySet()) {
            builder.add(key, parameter.get(key));
        }
        RequestBody formBody = builder.build();
        Request request = requestBuilder.post(formBody).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(c, e);
            }
        });
    }


    public static void uploadFile(String url, File file, final CMPProgressStringHandler callback) {
        // No timeout parameter here, so the upload always uses the default client.
        OkHttpClient client = OkHttpUtil.getClient(null);
        if (client == null) {
            callback.onFailure(null, new IOException("OkHttpClient 为空"));
            return;
        }
        // Relays each progress report from CountingFileRequestBody to the handler. The boolean
        // handed back to CountingFileRequestBody is always true, whatever the handler does.
        CMPProgressListener upLoadListener = new CMPProgressListener() {
            @Override
            public boolean update(long bytesRead, long contentLength, boolean done) {
                callback.update(bytesRead, contentLength, done);
                return true;
            }
        };
        // The file is streamed through a counting body typed from its path's MIME type. It becomes
        // the upload_file part, which carries the file's name.
        CountingFileRequestBody countingFileRequestBody = new CountingFileRequestBody(file, FileUtils.getMimeType(file.getAbsolutePath()), upLoadListener);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload_file", file.getName(), countingFileRequestBody)
                .build();
        Request.Builder requestBuilder = new Request.Builder();
        Map<String, String> headerMap = new HashMap<>();
        // The Content-Type entry is put into the map before getHander, so it is sent unless
        // getHander's result drops it.
        headerMap.put("Content-Type", "multipart/form-data");
        headerMap = HeaderUtile.getHander(headerMap);
        if (headerMap != null) {
            Set<String> keys = headerMap.keySet();
            for (String key : keys) {
                requestBuilder.addHeader(key, headerMap.get(key));
            }
        }
        try {
            requestBuilder.url(url);
        } catch (Exception e) {
            callback.onFailure(null, e);
            return;
        }
        Request request = requestBuilder.post(requestBody).build();
        call = client.newCall(request);
        // Results arrive on OkHttp's dispatcher thread. Any HTTP status goes to onResponse.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(c, e);
            }
        });
    }

    /**
     * 取消网络请求
     */
    public static void cancelRequest() {
        // Cancels only the Call last stored in the shared field; the null check covers the case
        // where nothing has been enqueued yet. In OkHttp, cancelling an in-flight enqueued call
        // delivers onFailure, while cancelling a finished call has no effect.
        if (call != null) {
            call.cancel();
        }
    }
}
