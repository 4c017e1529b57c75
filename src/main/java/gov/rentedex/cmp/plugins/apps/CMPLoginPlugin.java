/*
 * Posts a username and password as a form to a caller-supplied URL and reports the outcome to
 * JavaScript. login builds the form fields and sends them asynchronously; the response handler
 * treats an empty body as success and anything else, including a transport failure or an
 * unreadable body, as error 15001.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.http.handler.ICMPHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.http.utile.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录插件，未完成的版本。
 *
 * {
 * action:"login",
 * url:"server.example/rentedex/login/login.do",
 * username:"",
 * password:"",
 * }
 *
 */

public class CMPLoginPlugin extends CordovaPlugin {


    private static final String LOGIN_ACTION = "login";
    private String url ;
    private static final String URL_KEY = "url";
    private static final String USER_NAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // Returns true for every action, so an unknown action is claimed but never answered.
        if(action.equals(LOGIN_ACTION)){
            login(args.optJSONObject(0),callbackContext);
        }
        return true;
    }

    private void login(JSONObject params, final CallbackContext callbackContext){

        // The URL comes straight from the caller and is kept in a field that each call overwrites.
        url = params.optString(URL_KEY);
        String usenrname = params.optString(USER_NAME_KEY);
        String password = params.optString(PASSWORD_KEY);
        Map<String,String> param = new HashMap<>();
        // Form field names the server expects; login_validatePwdStrength is always sent as "1".
        param.put("login_username",usenrname);
        param.put("login_password",password);
        param.put("login_validatePwdStrength","1");
        OkHttpUtil.isFellowRedirects(false);
       OkHttpRequestUtil.postFromBodyAsync(url, param, -1L, null, new ICMPHttpResponseHandler() {
           @Override
           public void onFailure(Call request, Exception e) {

               // Network-level failure is reported with the same 15001 code and message as a
               // rejected login.
               JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(15001,cordova.getActivity().getString(R.string.login_fail), null);
               callbackContext.error(errInfo);
           }

           @Override
           public void onResponse(Response response) {
              String isSuccess ="";
               try {
                   // If reading the body throws, isSuccess becomes null, and since "".equals(null)
                   // is false the call ends in the error branch.
                   isSuccess = response.body().string();

               } catch (Exception e) {
                   e.printStackTrace();
                   isSuccess = null;
               }
              // an empty response body means the login succeeded
              if("".equals(isSuccess)){
                  // Success is reported before setCookie runs with the same response.
                  callbackContext.success();
                  setCookie(response);
              }else {
                  // Any non-empty body, for example an HTML error page, is treated as a failed
                  // login.
                  JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(15001,cordova.getActivity().getString(R.string.login_fail), null);
                  callbackContext.error(errInfo);
              }
           }
       });
    }


    private void  setCookie(Response response){

    }
}
