/*
 * Delivers a response body as an InputStream, or an error, on the main thread by posting messages
 * to a Handler bound to the main looper. The stream is the live response body, still backed by the
 * connection when onSuccess receives it. The error arrives as the JSON object's string form.
 */
package gov.rentedex.cmp.utiles.http.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description： 主要对获取的二进制报文成功或者失败
 */
public abstract class CMPBinaryHttpResponseHandler extends CMPBaseHttpResponseHandler {
    public Handler handler = null;

    public CMPBinaryHttpResponseHandler() {

        // Built on the main looper, so the handler can be constructed from any thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case C_iResponseHandler_Success:
                        InputStream s = (InputStream) msg.obj;
                        onSuccess(s);
                        break;
                    case C_iResponseHandler_Error:
                        // The JSONObject posted by error() is turned into its text here.
                        String e = msg.obj.toString();
                        onError(e);
                        break;
                }
            }
        };

    }

    @Override
    public void success(Response response) {
        InputStream result = response.body().byteStream();
        Message message = new Message();
        message.what = ICMPHttpResponseHandler.C_iResponseHandler_Success;
        message.obj = result;
        handler.sendMessage(message);
    }

    @Override
    public void error(JSONObject jsonObject) {
        Message message = new Message();
        message.what = ICMPHttpResponseHandler.C_iResponseHandler_Error;
        message.obj = jsonObject;
        handler.sendMessage(message);
    }

    public abstract void onSuccess(InputStream stream);

    public abstract void onError(String errorMessage);

}
