/*
 * Shows the text carried by the notification broadcast as a short toast.
 */
package gov.rentedex.cmp.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Receives "gov.rentedex.cmp.notifacation" (ToastUtils.sendTopToastBroad) and shows its content.
 */
public class NotifacationBroadReciever extends BroadcastReceiver {
    /**
     * The extra key that the sender puts the text under; an intent without this extra shows
     * nothing.
     */
    public static final String C_sNotifacationBroad_Content = "notifacation_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(C_sNotifacationBroad_Content);
        if (content != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }
}
