/*
 * Turns a dialog broadcast into a call on the listener that a screen registered. The JSON in
 * "data" is parsed into a CMPDialogEntity, and the "type" extra chooses between the
 * session-invalid alert and the plain alert.
 */
package gov.rentedex.cmp.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;

/**
 * Receives "CMP.ShowDialogBroadReciver": "data" is a CMPDialogEntity as JSON, "type" says whether
 * it is a plain alert (showAlertView) or a session-invalid one (showSessionInvalidAlert).
 */
public class ShowDialogBroadReciver extends BroadcastReceiver {
    private ShowDialogLinserer showDialogLinserer;

    public void setShowDialogBroadReciver(ShowDialogLinserer showDialogLinserer) {
        this.showDialogLinserer = showDialogLinserer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("data");
        // Broadcasts are dropped until a screen sets its listener, and also whenever no JSON came
        // with them.
        if (showDialogLinserer == null || data == null) {
            return;
        }
        CMPDialogEntity dialogEntity = GsonUtils.jsonStringToPojo(data, CMPDialogEntity.class);
        // Any other type, including a missing one, gives the plain alert.
        if ("showSessionInvalidAlert".equals(intent.getStringExtra("type"))) {
            showDialogLinserer.showSessionInvalidAlert(dialogEntity);
        } else {
            showDialogLinserer.showAlertView(dialogEntity);
        }
    }

    public interface ShowDialogLinserer {
        void showAlertView(CMPDialogEntity dialogEntity);

        void showSessionInvalidAlert(CMPDialogEntity dialogEntity);
    }
}
