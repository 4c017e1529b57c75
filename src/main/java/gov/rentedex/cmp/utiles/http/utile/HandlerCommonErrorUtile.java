/*
 * Turns a server JSON error into a dialog request sent as a broadcast. It reads the integer "code"
 * and the "message" text; a recognized code picks the text (the server's message first, otherwise
 * a localized string), the dialog type and the button label. The result is serialized from a
 * CMPDialogEntity with Gson and broadcast with action "CMP.ShowDialogBroadReciver", carrying the
 * JSON in the "data" extra and the type in the "type" extra. It returns true only when a broadcast
 * was sent; a null object, a missing or non-integer code, or an unlisted code sends nothing and
 * returns false.
 */
package gov.rentedex.cmp.utiles.http.utile;

import android.content.Context;
import android.content.Intent;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerCommonErrorUtile {


    public static boolean handlerHttpRequestError(JSONObject errorObject, Context context) {
        if (errorObject != null) {
            if (errorObject.has("code")) {
                try {
                    int code = errorObject.getInt("code");
                    String desc = errorObject.optString("message");
                    // A blank or whitespace-only message counts as absent, so the localized
                    // fallback applies.
                    if (desc == null || "".equals(desc.trim())) {
                        desc = null;
                    }
                    // Session-invalid alert with a back-to-login button is the default for every
                    // listed code except -1009.
                    String type = "showSessionInvalidAlert";
                    String button = context.getString(R.string.common_auth_error_backlogin);
                    switch (code) {
                        case 401:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_401);
                            }
                            break;
                        // -1009 becomes a plain alert with an OK button; an absent message becomes
                        // "" rather than null, so the generic fallback below never applies to it.
                        case -1009:
                            if (desc == null) {
                                desc = "";
                            }
                            type = "showAlertView";
                            button = context.getResources().getString(R.string.common_ok);

                            break;
                        // -1001 supplies no text of its own: with no server message it ends up
                        // with the generic n1001 string below.
                        case -1001:
                            break;
                        case 1001:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1001);
                            }
                            break;
                        case 1002:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1002);
                            }
                            break;
                        case 1003:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1003);
                            }
                            break;
                        case 1004:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1004);
                            }
                            break;
                        case 1005:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1005);
                            }
                            break;
                        case 1006:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1006);
                            }
                            break;
                        case 1010:
                            if (desc == null) {
                                desc = context.getString(R.string.common_auth_error_1010);
                            }
                            break;
                        // An unlisted code sends nothing even when the server gave a message.
                        default:
                            return false;
                    }
                    // Only -1001 without a message can still be null here, since every other
                    // listed case has already filled desc.
                    if (desc == null) {
                        desc = context.getString(R.string.common_auth_error_n1001);
                    }
                    CMPDialogEntity cmpDialogEntity = new CMPDialogEntity();
                    cmpDialogEntity.setTitle(context.getString(R.string.common_tip));
                    cmpDialogEntity.setMessage(desc);
                    List<String> listbutton = new ArrayList<>();
                    listbutton.add(button);
                    cmpDialogEntity.setButtonTitles(listbutton);
                    String cmpDialog = GsonUtils.pojoToJson(cmpDialogEntity);
                    Intent intent = new Intent("CMP.ShowDialogBroadReciver");
                    intent.putExtra("data", cmpDialog);
                    intent.putExtra("type", type);
                    context.sendBroadcast(intent);
                    return true;
                } catch (JSONException e) {

                }
            }
        }
        return false;
    }


}
