/*
 * Shows a one-button dialog through the material-dialogs builder. Content and button text are
 * always set, the title only when given, and the dismiss listener runs however the dialog closes.
 */
package gov.rentedex.cmp.utiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A message dialog with one button.
 */
public class MaterialDialogUtils {

    public interface PositiveButtonCallback {
        void onClick(Dialog dialog, DialogAction which);
    }

    public static void showDialog(Activity activity, String title, String content, String positiveText,
                                  final PositiveButtonCallback callback, DialogInterface.OnDismissListener onDismiss) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).content(content).positiveText(positiveText)
                .onPositive((dialog, which) -> callback.onClick(dialog, which)).dismissListener(onDismiss);
        // A null title leaves it unset, so the dialog shows only the message.
        if (title != null) {
            builder.title(title);
        }
        builder.show();
    }
}
