/*
 * Turns OkHttp callbacks into two abstract outcomes for the subclass handlers: success with the
 * raw Response, or error with a JSON object. Transport failures map to code -1009 when the device
 * is offline and -1001 otherwise. A non-2xx response becomes an error object built from the
 * server's JSON body, with a code and message filled in if they are absent. Static state shared by
 * every handler instance collapses consecutive 1004 errors so they all carry the first message
 * seen.
 */
package gov.rentedex.cmp.utiles.http.handler;

import com.google.gson.Gson;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.NetworkUtils;
import gov.rentedex.cmp.utiles.ResourcesUtile;
import gov.rentedex.cmp.utiles.http.utile.HeaderUtile;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用于响应数据的统一处理
 */
public abstract class CMPBaseHttpResponseHandler implements ICMPHttpResponseHandler{

	/**
	 * Set to 1004 by the first 1004 error and reset to 0 by any failure or successful response,
	 * across all handler instances.
	 */
	private static int fristErrorCode = 0;

	private static String errorMessage = "";

	@Override
	public final void onFailure(Call request, Exception e) {
		fristErrorCode = 0;

		boolean isConnected = NetworkUtils.isConnected(SpeechApp.getInstance());
		if (!isConnected) {
			JSONObject error = CMPToJsErrorEntityUtile.creatError(-1009, ResourcesUtile.getStringByResourcesId(R.string.common_net_error), e.toString());
			this.error(error);
		} else {
			JSONObject error = CMPToJsErrorEntityUtile.creatError(-1001, ResourcesUtile.getStringByResourcesId(R.string.common_service_error), e.toString());
			this.error(error);
		}
	}

	@Override
	public final void onResponse(Response response) {

		if (response.isSuccessful()) {
			fristErrorCode = 0;
			Headers headers = response.headers();
			if (headers != null) {
				Map<String, List<String>> map = headers.toMultimap();
				// The response headers are handed to HeaderUtile before success runs, so
				// subclasses see them already cached.
				HeaderUtile.setCacheMapHander(map);
			}
			success(response);
		} else {
			String ts = null;
			try {
				ts = response.body().string();
			} catch (Exception e) {
				String message = response.message();
				// If the body cannot be read, the HTTP status message is used as both message and
				// detail, or a fallback string when that message is empty.
				if (message == null || "".equals(message)){
					message = ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null);
				}
				JSONObject error = CMPToJsErrorEntityUtile.creatError(response.code(), message, message);
				this.error(error);
				e.printStackTrace();
				return;
			}

			if (ts == null || "".equals(ts.trim())) {
				JSONObject error = CMPToJsErrorEntityUtile.creatError(response.code(), ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null), response.message());
				this.error(error);
			} else {
				try {
					Gson gson = new Gson();
					// Any parse failure, including a body that is not a JSON object, falls to the
					// catch below with a generic message.
					Map map = gson.fromJson(ts, Map.class);
					if (!map.containsKey("code")){
						map.put("code", response.code());
					}
					if (!map.containsKey("message")){
						map.put("message", ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null));
					}
					// 连续的1004错误只保留第一次的提示信息
					if ("1004".equals(map.get("code").toString())) {
						if (fristErrorCode == 0) {
							fristErrorCode = 1004;
							errorMessage = map.get("message").toString();
						} else {
							map.put("message", errorMessage);
						}
					}
					JSONObject error = new JSONObject(map);
					this.error(error);
				} catch (Exception e) {
					JSONObject error = CMPToJsErrorEntityUtile.creatError(response.code(), ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null), e.toString());
					this.error(error);
				}
			}
		}
	}

	public abstract void success(Response response);

	public abstract void error(JSONObject jsonObject);

}
