/*
 * Reads a successful response body into a string and posts it, or any error object, to a Handler
 * on the main looper, so onSuccess and onError run on the main thread. A read failure becomes an
 * error with the HTTP code and is posted the same way.
 */
package gov.rentedex.cmp.utiles.http.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.ResourcesUtile;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用于获取字符串数据的handler
 */
public abstract class CMPStringHttpResponseHandler extends CMPBaseHttpResponseHandler {
    public Handler handler = null;

    public CMPStringHttpResponseHandler() {


        // Using the main looper lets this handler be created from a background thread too.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case C_iResponseHandler_Success:
                        // The body text is carried in msg.obj; an empty body arrives as an empty
                        // string.
                        String s = msg.obj.toString();
                        onSuccess(s);
                        break;
                    case C_iResponseHandler_Error:
                        JSONObject e = (JSONObject) msg.obj;
                        onError(e);
                        break;
                }
            }
        };
    }

    @Override
    public void success(Response response) {
		String ts = null;
        try {
            ts = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            JSONObject error = CMPToJsErrorEntityUtile.creatError(response.code(), ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null), e.toString());
			sendError(error);
            return;
        }

		Message message = new Message();
		message.what = ICMPHttpResponseHandler.C_iResponseHandler_Success;
		message.obj = ts;
		handler.sendMessage(message);
	}

	@Override
	public void error(JSONObject jsonObject) {
		sendError(jsonObject);
	}

	/**
	 * Shared by the read-failure path and error(), so both reach onError through the same
	 * main-thread message.
	 */
	private void sendError(JSONObject error) {
		Message message = new Message();
		message.what = ICMPHttpResponseHandler.C_iResponseHandler_Error;
		message.obj = error;
		handler.sendMessage(message);
	}

	public abstract void onSuccess(String content);

	public abstract void onError(JSONObject jsonObject);
}
