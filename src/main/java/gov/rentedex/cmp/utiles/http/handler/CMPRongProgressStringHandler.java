/*
 * Reads an upload response and passes on the fileUrl of the first entry in its atts array. Any
 * other shape ends in onError(null), while server errors from the base class reach onError with
 * their JSON object.
 */
package gov.rentedex.cmp.utiles.http.handler;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对上传文件的返回结果做了特别的处理，取出第一个附件的fileUrl
 */
public abstract class CMPRongProgressStringHandler extends CMPBaseHttpResponseHandler {
    @Override
    public void success(Response response) {
		String ts = null;
        try {
            ts = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            JSONObject error = CMPToJsErrorEntityUtile.creatError(response.code(), SpeechApp.getInstance().getString(R.string.get_server_data_error), e.toString());
            this.error(error);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(ts);
            if (jsonObject.has("atts")){
                JSONArray  jsonArray = jsonObject.optJSONArray("atts");
                if (jsonArray.length() > 0){
                    JSONObject jsonAttItem = jsonArray.optJSONObject(0);
                    if (!jsonAttItem.isNull("fileUrl")){
						// For {"atts":[{"fileUrl":"a.png"}]} this calls onSuccess("a.png"); an
						// empty atts array or a null fileUrl falls through to onError(null).
						onSuccess(jsonAttItem.optString("fileUrl"));
                        return;
					}
                }
			}
        } catch (Exception e) {
            // Reached for invalid JSON, or when atts is not an array and optJSONArray returns
            // null.
            onError(null);
            return;
        }

		onError(null);
	}

    @Override
    public void error(JSONObject jsonObject) {
        onError(jsonObject);
    }

    public abstract boolean update(long bytesRead, long contentLength, boolean done);

    public abstract void onSuccess(String fileUrl);

	public abstract void onError(JSONObject jsonObject);
}
