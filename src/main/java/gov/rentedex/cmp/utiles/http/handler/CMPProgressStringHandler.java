/*
 * Reads a successful response body into one string and hands it to onSuccess; read failures and
 * server errors both end up in onError. Nothing here posts to the main thread.
 */
package gov.rentedex.cmp.utiles.http.handler;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class CMPProgressStringHandler extends CMPBaseHttpResponseHandler{

	public abstract void update(long bytesRead, long contentLength, boolean done);

    @Override
    public void success(Response response) {
		String ts = null;
		try {
			ts = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure is reported with the HTTP code and the get_server_data_error string,
			// then routed through error().
			JSONObject error = CMPToJsErrorEntityUtile.creatError(response.code(), SpeechApp.getInstance().getString(R.string.get_server_data_error), e.toString());
			this.error(error);
			return;
		}

		onSuccess(ts);
	}

	@Override
	public void error(JSONObject jsonObject) {
		onError(jsonObject);
	}

	public abstract void onSuccess(String content);
	public abstract void onError(JSONObject jsonObject);
}
