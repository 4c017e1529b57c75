/*
 * Bridges a JavaScript "sendEmail" call to the device's mail apps. execute stores the callback and
 * activity, then sendEmail builds a mailto intent and launches a chooser for a result. The outcome
 * returns through onActivityResult, which reads the callback saved by the latest execute call. A
 * missing mail app is reported at once from sendEmail instead.
 */
package gov.rentedex.cmp.plugins.email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 发送邮件
 */
public class EmailPlugin extends CordovaPlugin {
    private static final String ACTION_SEND = "sendEmail";

    private static final String SUBJECT_KEY = "subject";
    private static final String BODY_STRING_KEY = "bodystr";
    private static final String ATTADATA_KEY = "attadata";
    private static final String ATTANAME_KEY = "attaname";

    private static final String RECEIVER_KEY = "receiver";

    private static final int REQUEST_COEE = 1001; // 请求发送邮件

    /**
     * Set on every execute call and read later in onActivityResult, so a second request sent
     * before the chooser returns replaces the callback the first result is delivered to.
     */
    private CallbackContext callbackContext;
    private Context context;

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArray of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // Refreshed on each call because sendEmail uses it to resolve the chooser title.
        context = cordova.getActivity();
        boolean ret = false;

        if (action.equals(ACTION_SEND)) {
            JSONObject param = args.optJSONObject(0);
            sendEmail(param, callbackContext);
            // Returns true straight away even though the result arrives later, either through
            // onActivityResult or the catch in sendEmail.
            ret = true;
        }

        return ret;
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is the value of Activity.RESULT_OK. Any other pairing, such as a cancelled chooser
        // (resultCode 0) or a different request code, falls to the 19001 failure branch.
        if (requestCode == REQUEST_COEE && resultCode == -1) {
            callbackContext.success(cordova.getActivity().getString(R.string.send_email_sucess));
        } else {
            // The third argument of creatError is passed as null here, so only the code and the
            // localized message describe the failure.
            JSONObject error = CMPToJsErrorEntityUtile.creatError(19001, cordova.getActivity().getString(R.string.send_email_fail), null);
            callbackContext.error(error);
        }
    }

    /**
     * 发送邮件
     *
     * @param param           params
     * @param callbackContext callbackContext
     */
    private void sendEmail(JSONObject param, CallbackContext callbackContext) {
        // optString yields an empty string for an absent key, so a missing receiver gives the URI
        // "mailto:" with no address. param itself must be non-null or this line throws.
        String subject = param.optString(SUBJECT_KEY);
        String bodyStr = param.optString(BODY_STRING_KEY);
        String attadata = param.optString(ATTADATA_KEY);
        String receiver = param.optString(RECEIVER_KEY);

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme, and
        // subject and body travel as the standard extras.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + receiver));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, bodyStr);
        try {
            // The request code ties the result back to the check in onActivityResult, which needs
            // this same value to report success.
            cordova.startActivityForResult(this, Intent.createChooser(email, context.getString(R.string.send_email)), REQUEST_COEE);
        } catch (ActivityNotFoundException ex) {
            // Raised when no activity can take the intent. The error is sent at once and no
            // activity result follows.
            JSONObject error = CMPToJsErrorEntityUtile.creatError(19002, cordova.getActivity().getString(R.string.send_email_notsupport), null);
            callbackContext.error(error);
        }
    }
}
