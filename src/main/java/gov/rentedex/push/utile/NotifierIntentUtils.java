/*
 * Builds an Intent that opens LoadActivity in a new task, with "isPush" set to true and the given
 * options map turned into a JSON string under "options". If Gson throws, the error is swallowed
 * and the intent is still returned, just without "options".
 */
package gov.rentedex.push.utile;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import gov.rentedex.cmp.ui.LoadActivity;

import java.util.Map;

public class NotifierIntentUtils {
    public NotifierIntentUtils() {
    }

    public static Map<String, Object> mapOptions = null;

    public static Intent createNotifierIntent(Map<String, Object> mapOptions,
                                              Context context) {
        Intent pushNotifier;
        pushNotifier = new Intent(context, LoadActivity.class);
        pushNotifier.putExtra("isPush", true);
        try {
            pushNotifier.putExtra("options", new Gson().toJson(mapOptions));
        } catch (Exception e) { }
        pushNotifier.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return pushNotifier;
    }
}
