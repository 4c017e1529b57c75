/*
 * Cordova plugin for three phone tasks driven from JavaScript: opening the dialer with a number,
 * opening an SMS composer with a prefilled message, and looking up a contact's phone number by
 * display name. Each action reads its parameters from the first JSON object in args and answers
 * through the CallbackContext. Errors are built by CMPToJsErrorEntityUtile: 30001 when the dialer
 * fails, 30002 for bad parameters or an empty number, and 30003 when no SMS app is found. The
 * lookup runs only after READ_CONTACTS is granted through AndPermission, and it keeps its contacts
 * cursor in the personCursor field until the scan ends.
 */
package gov.rentedex.cmp.plugins.phone;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打电话和发短信
 */

public class CallPhone extends CordovaPlugin {
    private static final String ACTION_CALL = "call";
    private static final String ACTION_SEND = "send";
    private static final String ACTION_FINDPHONENUMBER = "findPhoneNumber";
    private static final String PARAM_PHONENAME = "phonename";
    private static final String PARAM_PHONENUMBER = "phonenumber";
    private static final String PARAM_MESSAGE = "message";
    private Cursor personCursor;

    /**
     * Executes the request and returns PluginResult.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return Whether the action was valid.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if(action.equals(ACTION_CALL)){
            JSONObject jsonObject = args.getJSONObject(0);
            // For call, a missing phonenumber key throws JSONException out of execute; the send
            // branch below catches the same error and replies with 30002 instead.
            String phoneNumber = jsonObject.getString(PARAM_PHONENUMBER);
            call(phoneNumber,callbackContext);
            result = true;
        }else if (action.equals(ACTION_SEND)){
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                String phoneNumber = jsonObject.getString(PARAM_PHONENUMBER);
                String messageInfo = jsonObject.getString(PARAM_MESSAGE);
                send(phoneNumber,messageInfo,callbackContext);
            }catch (JSONException e){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002,"参数格式不对",e.toString()));
                e.printStackTrace();
            }

            result = true;
        }else if (action.equals(ACTION_FINDPHONENUMBER)){
            // The lookup is deferred until the permission result arrives. Request code 111 ties
            // the callback to this request, and a rationale dialog is shown when Android asks for
            // one. execute returns true at once, so the answer reaches JavaScript asynchronously.
            AndPermission.with(cordova.getActivity())
                    .requestCode(111)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                        }
                    })
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // A JSON error here is only printed, so a missing phonename key leaves
                            // the callback without a reply.
                            if (requestCode == 111) {
                                try {
                                    JSONObject jsonObject = args.getJSONObject(0);
                                    String phoneName = jsonObject.getString(PARAM_PHONENAME);
                                    findPhoneNumber(phoneName, callbackContext);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // Only when the user has chosen never to be asked again is the
                            // settings dialog shown; denial is always reported back to JS.
                            callbackContext.error("permission denied: " + deniedPermissions);
                            if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                                AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                            }
                        }
                    })
                    .start();
            result = true;
        }

        return result;
    }
    //打电话
    private void call(String phoneNumber, CallbackContext callbackContext) {
        if(!phoneNumber.equals("")&&phoneNumber != null) {
            try {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so the CALL_PHONE permission is not required.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    cordova.getActivity().startActivity(intent);
                    callbackContext.success();
            } catch (Exception e) {
                JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(30001,
                        cordova.getActivity().getString(R.string.call_permission_deny)
                        , "");
                callbackContext.error(jsonObject);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.call_permission_deny), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            // An empty number is rejected with 30002 plus a toast, before any intent is built.
            JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(30002,cordova.getActivity().getString(R.string.phonenumber_error),cordova.getActivity().getString(R.string.phonenumber_error));
            callbackContext.error(jsonObject);
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(cordova.getActivity(),cordova.getActivity().getString(R.string.phonenumber_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    //发短信
    private void send(String phoneNumber, String messageInfo, CallbackContext callbackContext){
        if(!phoneNumber.equals("")&&phoneNumber != null){
        // The smsto: scheme targets messaging apps: sms_body prefills the text and compose_mode
        // asks the app to open its editor. A null from resolveActivity means no installed app
        // handles the intent, and that case is reported as 30003 instead of letting startActivity
        // throw.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", messageInfo);
        intent.putExtra("compose_mode", true);
        if (intent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
        }else {
            JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(30003,cordova.getActivity().getString(R.string.send_not_support) ,cordova.getActivity().getString(R.string.send_not_support));
            callbackContext.error(jsonObject);
        }
        }else {
            JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(30002,cordova.getActivity().getString(R.string.phonenumber_error),cordova.getActivity().getString(R.string.phonenumber_error));
            callbackContext.error(jsonObject);
        }
    }
    //通过名字得到手机号码
    private void findPhoneNumber(String phoneName, CallbackContext callbackContext) {
        // Scans every contact and compares DISPLAY_NAME with phoneName exactly and
        // case-sensitively. For the first matching contact that has at least one phone row, it
        // replies with a one-element array [{"phonenumber": n}] and stops. Matching contacts
        // without numbers are skipped, and the scan goes on to any other contact with the same
        // name.
        ContentResolver reContentResolverol = cordova.getActivity().getContentResolver();
        personCursor = reContentResolverol.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (personCursor.moveToNext()) {
            String cnum = "";
            String ID = personCursor.getString(personCursor.getColumnIndex(ContactsContract.Contacts._ID));
            String pName = personCursor.getString(personCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            if (phoneName.equals(pName)){
                int id = Integer.parseInt(ID);
                if (id > 0) {
                    // The selection limits phone rows to this contact's _ID, the same value that
                    // passed the id > 0 check.
                    Cursor c = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ID, null, null);

                    // The loop overwrites cnum on every phone row, so only the contact's last
                    // number is returned: with rows 111 then 222 the reply is
                    // [{"phonenumber":"222"}].
                    while (c.moveToNext()) {

                        cnum = c.getString(c.getColumnIndex(
                                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));

                    }
                    c.close();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    if (!cnum.equals("")){
                        try {
                            jsonObject.put(PARAM_PHONENUMBER, cnum);
                        } catch (JSONException e) {
                        }
                        jsonArray.put(jsonObject);
                        callbackContext.success(jsonArray);
                        break;
                    }
                }
            }
        }
        // success() completes the callback, so isFinished is true only after a match; without one,
        // JavaScript still gets an answer, an empty array.
        if (!callbackContext.isFinished()) {
            callbackContext.success(new JSONArray());
        }
        // The contacts cursor is closed only after the whole scan, including the early break on a
        // match.
        personCursor.close();
    }
}
