/*
 * Launches an activity in the app's own ui package named by JavaScript, passes it JID and data
 * extras, and returns the activity's result string to JavaScript. The callback is kept in a field
 * so onActivityResult can answer it after the launched activity finishes.
 */
package gov.rentedex.cmp.plugins.apps;

import android.app.Activity;
import android.content.Intent;

import gov.rentedex.cmp.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动原生app的插件
 *
 * 服务端调用接口方法
 *
 * function openNativeApp(){
 * 	cmp.plugin.CMPPlugin.callPlugin({
        action:"openNativeApp",
        androidClassName:"", //这里的类名必须放在gov.rentedex.cmp.ui包中，会默认拼接此路径
        JID:"",
        data:""
    },function(result){
    	alert(result);
    });
 * }
 *
 */

public class CMPNativeApp  extends CordovaPlugin{


    private static final String OPEN_NATIVIE_ACTION_KEY = "openNativeApp";

    /**
     * Stored so onActivityResult can answer it; a second call before the first activity returns
     * replaces it.
     */
    private CallbackContext callbackContext;

    /**
     * Prefix joined with androidClassName, so "Foo" loads gov.rentedex.cmp.ui.Foo; names outside
     * this package cannot be reached.
     */
    private String packageName = "gov.rentedex.cmp.ui.";

    /**
     * Tag matched in onActivityResult to pick out results of activities started here.
     */
    private static final int REQUEST_CODE = 1024;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        this.callbackContext = callbackContext;

        if(action.equals(OPEN_NATIVIE_ACTION_KEY)) {

            JSONObject params = args.optJSONObject(0);
            // A first argument that is not a JSON object yields null, and openNativeApp then
            // throws on params.
            openNativeApp(params);
            ret = true;
        }
        return ret;
    }



    /**
     * 根据包路径，找到android原生应用的主activity
     * 跳转
     * @param params
     */
    private void openNativeApp(JSONObject params){

        String androidClassName = params.optString("androidClassName");
        //放入js对应的id参数
        String jid = params.optString("JID");
        //放入js 所提供的后续js业务逻辑处理数据
        String data = params.optString("data");
        String activityName = packageName + androidClassName;
        try {
            // A class that cannot be found is reported as a plain string error, not through
            // CMPToJsErrorEntityUtile.
            Class targetClass = Class.forName(activityName);
            Intent intent = new Intent(cordova.getActivity(),targetClass);
            intent.putExtra("JID",jid);
            intent.putExtra("data",data);
            // Starting through cordova with this plugin routes the finished activity's result to
            // this plugin's onActivityResult.
            cordova.startActivityForResult(this,intent,REQUEST_CODE);
        } catch (ClassNotFoundException e) {
            callbackContext.error(cordova.getActivity().getString(R.string.no_class_found_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == REQUEST_CODE) {
            // Only RESULT_OK answers JavaScript, with the "result" extra; a cancelled or other
            // result leaves the callback unanswered.
            if(resultCode == Activity.RESULT_OK){
                String result = intent.getStringExtra("result");
                callbackContext.success(result);
            }
        }
    }
}
