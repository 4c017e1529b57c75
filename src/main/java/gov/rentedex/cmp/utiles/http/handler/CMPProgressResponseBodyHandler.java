/*
 * Wraps a successful response body in CMPProgressResponseBody with a listener that forwards each
 * progress update to the subclass and always returns true. An optional params map, given at
 * construction, is passed to update, onSuccess and onError. Without it, those varargs methods
 * receive an empty array. Callbacks run on whichever thread calls onResponse.
 */
package gov.rentedex.cmp.utiles.http.handler;

import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressListener;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressResponseBody;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description 带下载进度回调的响应处理
 */
public abstract class CMPProgressResponseBodyHandler extends CMPBaseHttpResponseHandler {
    /**
     * Null when the no-argument constructor is used.
     */
    Map<String, String> params;

    public CMPProgressResponseBodyHandler(Map<String, String> params) {
        this.params = params;
    }

    public CMPProgressResponseBodyHandler() {
        this(null);
    }

    @Override
    public void success(Response response) {
        CMPProgressListener progressListener = new CMPProgressListener() {
            @Override
            public boolean update(long bytesRead, long contentLength, boolean done) {
                if (params != null) {
                    CMPProgressResponseBodyHandler.this.update(bytesRead, contentLength, done, params);
                } else {
                    // Calling the varargs method with no map passes a zero-length array, which is
                    // how subclasses tell the two cases apart.
                    CMPProgressResponseBodyHandler.this.update(bytesRead, contentLength, done);
                }
                // Every update is also written to the verbose log.
                LogUtils.v(bytesRead + "   " + contentLength + "   "
                        + done);
                return true;
            }
        };
        CMPProgressResponseBody progressResponseBody = new CMPProgressResponseBody(response.body(), progressListener);
        if (params != null) {
            onSuccess(progressResponseBody, params);
        } else {
            onSuccess(progressResponseBody);
        }
    }

    @Override
    public void error(JSONObject jsonObject) {
        if (params != null) {
            onError(jsonObject, params);
        } else {
            onError(jsonObject);
        }
    }

    public abstract void update(long bytesRead, long contentLength, boolean done, Map<String, String>... params);

    public abstract void onSuccess(CMPProgressResponseBody progressResponseBody, Map<String, String>... params);

    public abstract void onError(JSONObject jsonObject, Map<String, String>... params);
}
