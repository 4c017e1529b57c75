/*
 * Builds and reads JSON error objects with code, message and detail keys, and converts such an
 * object into a CMPErrorCode.
 */
package gov.rentedex.cmp.cmpex;

import org.json.JSONException;
import org.json.JSONObject;

public class CMPToJsErrorEntityUtile {

	/**
	 * The code key is always set, but message and detail are added only when they are non-null and
	 * non-empty, so either may be absent from the result.
	 */
	public static JSONObject creatError(int code, String message, String detail){
		
		JSONObject errorInfo = new JSONObject();
		try {
			errorInfo.put("code", code);
			if(message!=null && !message.equals("")){
				errorInfo.put("message", message);
			}
			if(detail!=null && !detail.equals("")){
				errorInfo.put("detail", detail);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return errorInfo;
	}
	
	/**
	 * Puts message and detail without checks; in org.json, putting a null value removes the key,
	 * so a null detail leaves no detail entry.
	 */
	public static JSONObject creatError(int code, JSONObject message, String detail){
		
		JSONObject errorInfo = new JSONObject();
		try {
			errorInfo.put("code", code);
			errorInfo.put("message", message);
			errorInfo.put("detail", detail);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return errorInfo;
	}
	
	/**
	 * 返回错误
	 * @param message
	 * @return
	 */
	public static CMPErrorCode getCMPError(JSONObject message){
		int code = -1;
		String sMessage = "";
		String detail = "";
		try{
			// optInt gives 0 and optString gives an empty string for a missing key, so a missing
			// code yields 0. If message is null, the exception is caught and -1, "" and "" are
			// kept.
			code = message.optInt("code");
			sMessage = message.optString("message");
			detail = message.optString("detail");
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		CMPErrorCode cmpErrorCode = new CMPErrorCode(code, sMessage, detail);
		return cmpErrorCode;
	}
	
	public static String getErrorMessage(JSONObject jsonObject) {
		if(jsonObject != null && jsonObject.has("message")){
			return  jsonObject.optString("message");
		}
		return null;
	}
	
	
}
