/*
 * Cordova plugin that runs HTTP GET and POST requests for script and returns the response text.
 * execute sends "get" and "post" to their handlers and leaves other actions to CordovaPlugin. Each
 * handler reads url, headers, timeout and, for POST, parameter and dataType from the first
 * argument object. It URL-decodes the url twice, and for POST the parameter too, then starts an
 * asynchronous OkHttpRequestUtil call. The response handler passes the text to success or the
 * error object to error, so the script hears back only after the request completes.
 */
package gov.rentedex.cmp.plugins.request;

import gov.rentedex.cmp.utiles.StringUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlugin extends CordovaPlugin {
    private String URL_KEY = "url";
    private String PARAMETER_KEY = "parameter";
    private String DATATYPE_KEY = "dataType";
    private String HEADERS_KEY = "headers";
    private String TIMEOUT_KEY = "timeout";
    private String ACTION_GET = "get";
    private String ACTION_POST = "post";
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        boolean ret = true;
        if (action.equals(ACTION_GET)) {
            get(args,callbackContext);
        } else if (action.equals(ACTION_POST)){
            post(args,callbackContext);
        } else {
            // CordovaPlugin's default execute returns false, so unknown actions are reported as
            // invalid.
            ret = super.execute(action,args,callbackContext);
        }
        return ret;
    }

    private void get(JSONArray args, final CallbackContext callbackContext) {

        JSONObject jsonObject = args.optJSONObject(0);
        String url = jsonObject.optString(URL_KEY);
        String aUrl;
        try {
            // Decoding twice undoes a double encoding: "%2520" becomes "%20" and then a space. Any
            // "+" also turns into a space.
            aUrl = URLDecoder.decode(URLDecoder.decode(url,"utf-8"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            callbackContext.error(e.getLocalizedMessage());
            e.printStackTrace();
            return;
        }
        // A missing or non-numeric timeout becomes 0 and is passed on as is.
        long timeout = jsonObject.optLong(TIMEOUT_KEY);
        String header = jsonObject.optString(HEADERS_KEY);
        Map<String, String> headerMap = null;
        // optString returns "" rather than null for a missing key, so the empty check is what
        // skips header parsing. Without headers, headerMap stays null.
        if (header != null && !header.equals("")) {
            headerMap = StringUtils.convertStringToMap(header);
        }

        // The callbacks run when the request finishes, after get has returned.
        OkHttpRequestUtil.getAsync(aUrl, timeout, headerMap, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                callbackContext.success(result);
            }

            @Override
            public void onError(JSONObject error) {
                callbackContext.error(error);
            }
        });
    }

    private void post(JSONArray args, final CallbackContext callbackContext) {
        JSONObject jsonObject = args.optJSONObject(0);
        String aUrl = jsonObject.optString(URL_KEY);
        String header = jsonObject.optString(HEADERS_KEY);
        String parameter = jsonObject.optString(PARAMETER_KEY);
        String dataType = jsonObject.optString(DATATYPE_KEY);

        try {
            aUrl = URLDecoder.decode(URLDecoder.decode(aUrl,"utf-8"),"utf-8");
            // The body parameter gets the same double decode as the URL before it is used as a raw
            // body or parsed into form fields.
            parameter = URLDecoder.decode(URLDecoder.decode(parameter,"utf-8"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
            return;
        }

        long timeout = jsonObject.optLong(TIMEOUT_KEY);
        Map<String, String> headerMap = null;
        if (header != null && !header.equals("")) {
            headerMap = StringUtils.convertStringToMap(header);
            // A Content-Type header overrides the dataType argument. Only when headers exist but
            // name no type does an empty dataType fall back to JSON. With no headers at all and no
            // dataType, dataType stays empty.
            if (headerMap.containsKey("Content-Type")) {
                dataType = headerMap.get("Content-Type");
            } else if (dataType == null || dataType.equals("")) {
                dataType = "application/json";
            }
        }

        // "text" is shorthand: dataType "text" becomes "text/plain", while "text/html" is left
        // alone.
        if (dataType != null && dataType.equals("text")) {
            dataType = "text/plain";
        }

        // The check uses contains, so "application/x-www-form-urlencoded; charset=utf-8" also
        // takes the form path, where the parameter string is parsed into fields. Every other type,
        // including an empty one, sends the parameter as a raw body with dataType as its media
        // type.
        if (dataType.contains("application/x-www-form-urlencoded")) {
            OkHttpRequestUtil.postFromBodyAsync(aUrl, StringUtils.convertStringToMap(parameter), timeout, headerMap, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    callbackContext.success(result);
                }

                @Override
                public void onError(JSONObject error) {
                    callbackContext.error(error);
                }
            });
        } else
            OkHttpRequestUtil.postAsync(aUrl,parameter,timeout,dataType,headerMap,new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    callbackContext.success(result);
                }

                @Override
                public void onError(JSONObject error) {
                    callbackContext.error(error);
                }
            });
    }
}
