/*
 * Cordova plugin for the markLocation action, which lets the user pick a point on a map screen and
 * returns its address fields. execute stores the CallbackContext, markLocation asks for
 * fine-location permission on a Cordova worker thread, and on grant launches MarkLocationActivity
 * for a result with this plugin as the receiver. onActivityResult then builds the answer from
 * static fields of MarkLocationActivity rather than from the returned Intent, and every refusal or
 * non-OK result ends in error code 29001.
 */
package gov.rentedex.cmp.plugins.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.ui.MarkLocationActivity;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：地图选点插件
 */
public class CMPLocationMarkPlugin extends CordovaPlugin {
    private static final String ACTION_MARKLOCATION = "markLocation";
    /**
     * Request code of the map-picking activity; onActivityResult treats a result under any other
     * code like a cancel and reports an error.
     */
    private static final int REQUEST_CODE_MARK = 10;
    /**
     * Shared between execute and the asynchronous callbacks; each execute call replaces it, so if
     * two calls overlap, the later call's context receives the answer.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_MARKLOCATION)) {
            markLocation(args.optJSONObject(0));
        }
        return true;
    }


    private void markLocation(JSONObject params) {
        // Runs off the WebView thread; AndPermission then shows the system prompt and, when it
        // asks for one, a rationale dialog.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AndPermission.with(cordova.getActivity())
                        .requestCode(106)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                            }
                        })
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // Only the 106 request started here launches the map;
                                // startActivityForResult with this plugin routes the result back
                                // to onActivityResult below.
                                if (requestCode == 106) {
                                    Intent intent = new Intent(cordova.getActivity(), MarkLocationActivity.class);
                                    cordova.startActivityForResult(CMPLocationMarkPlugin.this, intent, REQUEST_CODE_MARK);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // The settings dialog is shown only for permanently denied
                                // permissions, and the callback is answered with an error on denial.
                                if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                                }
                                // Error code 29001 is shared with the cancelled-map path in
                                // onActivityResult, so JavaScript cannot tell a permission denial
                                // from a cancel by code alone.
                                JSONObject json = CMPToJsErrorEntityUtile.creatError(29001, cordova.getActivity().getString(R.string.error_map_select), "地图点选出错");
                                callbackContext.error(json);
                            }
                        }).start();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the map screen, or any result other than RESULT_OK, falls to the else branch
        // and answers the JavaScript call with error 29001.
        if (requestCode == REQUEST_CODE_MARK && resultCode == Activity.RESULT_OK) {
            //返回地图选点的地址,经纬度
            data.getStringExtra("result_mark_location");
            data.getDoubleExtra("result_mark_latitude", 0);
            data.getDoubleExtra("result_mark_longitude", 0);
            // Fields are copied from MarkLocationActivity's static members, so they reflect
            // whatever that activity last stored there when it finished.
            JSONObject actionParamObj = new JSONObject();
            try {
                actionParamObj.put("lbsAddr", MarkLocationActivity.lbsAddr);
                actionParamObj.put("category", MarkLocationActivity.category);
                actionParamObj.put("lbsProvince", MarkLocationActivity.lbsProvince);
                actionParamObj.put("lbsTown", MarkLocationActivity.lbsTown);
                actionParamObj.put("createDate", null);
                actionParamObj.put("lbsComment", null);
                actionParamObj.put("lbsStreet", MarkLocationActivity.lbsStreet);
                actionParamObj.put("lbsLatitude", MarkLocationActivity.lbsLatitude);
                actionParamObj.put("lbsCountry", MarkLocationActivity.lbsCountry);
                actionParamObj.put("lbsContinent", null);
                actionParamObj.put("lbsLongitude", MarkLocationActivity.lbsLongitude);
                actionParamObj.put("lbsCity", MarkLocationActivity.lbsCity);

                callbackContext.success(actionParamObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject json = CMPToJsErrorEntityUtile.creatError(29001, cordova.getActivity().getString(R.string.error_map_select), "地图点选出错");
            callbackContext.error(json);
        }
    }
}
