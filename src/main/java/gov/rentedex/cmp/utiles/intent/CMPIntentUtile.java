/*
 * Sends the user from an activity to the login or main screen by starting MainActivity or
 * LoadActivity with boolean extras ("showLogin" or "loadMain") for the target to read.
 */
package gov.rentedex.cmp.utiles.intent;

import android.app.Activity;
import android.content.Intent;

import gov.rentedex.cmp.ui.LoadActivity;
import gov.rentedex.cmp.ui.MainActivity;

public class CMPIntentUtile {

    public static void toLoginActivity(Activity activity) {
        // A null or finishing activity is skipped silently; toMainActivity has no such check and
        // calls straight on its argument.
        if (activity != null && !activity.isFinishing()) {
            // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task is brought forward
            // and the activities above it are finished, instead of a second copy being stacked.
            if (MainActivity.hasMain) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("showLogin", true);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, LoadActivity.class);
                intent.putExtra("showLogin", true);
                activity.startActivity(intent);
            }
        }
    }

    public static void toMainActivity(Activity activity, String appid) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("loadMain", true);
        intent.putExtra("appId", appid);
        activity.startActivity(intent);
    }
}
