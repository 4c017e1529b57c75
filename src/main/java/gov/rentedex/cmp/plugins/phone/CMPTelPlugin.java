/*
 * Cordova plugin that, for the "syncToLocal" action, asks the user to confirm and then opens the
 * system's insert-contact screen prefilled from a JSON member record. Any other action returns
 * false, which Cordova reports to JavaScript as an invalid action. The class also has a shortcut
 * helper that broadcasts a launcher install-shortcut request pointing back to MainActivity.
 */
package gov.rentedex.cmp.plugins.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.ui.MainActivity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录插件1
 */
public class CMPTelPlugin extends CordovaPlugin  {

    private final static String C_sCMPMemberInfoToLocalPlugin_SaveNumber = "syncToLocal";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        boolean result = false;
        if (C_sCMPMemberInfoToLocalPlugin_SaveNumber.equals(action)) {
            JSONObject jsonObject = args.getJSONObject(0);
            savePhoneNumber(jsonObject,callbackContext);
            result = true;
        }
        return result;
    }



    /**
     * The buttons are added cancel first and save second, so save has index 1. The JSON fields are
     * read only inside the click handler, after the user has chosen.
     */
    private void savePhoneNumber(final JSONObject jsonObject, final CallbackContext callbackContext) {
        List<String> buttons = new ArrayList<>();
        buttons.add(cordova.getActivity().getString(R.string.tel_cancel));
        buttons.add(cordova.getActivity().getString(R.string.tel_save));

        CMPDialogEntity dialogEntity = new CMPDialogEntity();
        dialogEntity.setTitle(cordova.getActivity().getString(R.string.tel_tip));
        dialogEntity.setButtonTitles(buttons);
        dialogEntity.setMessage(cordova.getActivity().getString(R.string.tel_message));

        CMPDialogUtile.showAlertView(cordova.getActivity(), dialogEntity, new CMPDialogUtile.DilagOnClickButton() {
            @Override
            public void buttonOnClick(int buttonIndex) {
                // Only index 1 acts; for any other button the callback is not completed. optString
                // yields "" for missing keys, so absent fields leave the matching form fields
                // empty. success() reports that the contacts editor was started, not that a
                // contact was saved.
                if (buttonIndex == 1) {
                    String name = jsonObject.optString("name");
                    String phone = jsonObject.optString("mobilePhone");
                    String email = jsonObject.optString("email");
                    String officePhone = jsonObject.optString("officePhone");
                    Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_ISPRIMARY, email);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, officePhone);
                    cordova.getActivity().startActivity(intent);
                    callbackContext.success();
                }
            }
        });

    }




//-----------------创建快捷方式--------------
    public void createShortCut(JSONObject jsonObject, CallbackContext callbackContext) {
        // All three keys are read with getString, so any missing key throws JSONException, which
        // is reported as error 31002 with the exception text appended. The broadcast uses the
        // launcher's install-shortcut action with duplicate set to false. The icon is a bundled
        // drawable, and tapping the shortcut starts MainActivity with the url in the "url" extra.
        try {
            String shortcutname = jsonObject.getString("shortcutname");
            String url = jsonObject.getString("url");
            String iconurl = jsonObject.getString("iconurl");
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcutintent.putExtra("duplicate", false);
            // 需要现实的名称
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutname);
            // 快捷图片
            Parcelable icon = Intent.ShortcutIconResource.fromContext(cordova.getActivity(), R.drawable.sg_ic_color_red);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            Intent intent = new Intent(cordova.getActivity(), MainActivity.class);
            intent.putExtra("url", url);

            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // 发送广播
            cordova.getActivity().sendBroadcast(shortcutintent);
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject jsonObject2 = CMPToJsErrorEntityUtile.creatError(31002,
                    cordova.getActivity().getString(R.string.create_error)+e.toString()
                    , "创建失败"+e.toString());
            callbackContext.error(jsonObject2);
        }

    }

}
