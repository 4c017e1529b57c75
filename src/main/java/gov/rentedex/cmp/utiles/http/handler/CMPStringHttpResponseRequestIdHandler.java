/*
 * Works like the plain string handler, but also returns the request's tag as a requestId so a
 * caller with several requests can match each result to its request. Both values travel in the
 * message's Bundle and are delivered on the main thread. Errors carry only the JSON object, with
 * no requestId.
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
 * 用于获取字符串数据的handler，同时回传请求的tag作为requestId
 */
public abstract class CMPStringHttpResponseRequestIdHandler extends CMPBaseHttpResponseHandler {
    public Handler handler = null;
    public CMPStringHttpResponseRequestIdHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case C_iResponseHandler_Success:
                        // Both keys must match those written in success().
                        onSuccess(msg.getData().getString("result"),msg.getData().getString("requestId"));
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
		// getData() creates the Bundle on first use, so both strings land in the same Bundle that
		// handleMessage reads back.
		message.getData().putString("result", ts);
		// The tag is converted to text by string concatenation, so its toString() becomes the
		// requestId whatever kind of object it is.
		message.getData().putString("requestId", ""+response.request().tag());
		handler.sendMessage(message);
	}

	@Override
	public void error(JSONObject jsonObject) {
		sendError(jsonObject);
	}

	private void sendError(JSONObject error) {
		Message message = new Message();
		message.what = ICMPHttpResponseHandler.C_iResponseHandler_Error;
		message.obj = error;
		handler.sendMessage(message);
	}

	public abstract void onSuccess(String result, String requestId);

	public abstract void onError(JSONObject jsonObject);
}
