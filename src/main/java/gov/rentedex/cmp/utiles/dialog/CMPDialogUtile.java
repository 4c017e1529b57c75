/*
 * Builds and shows Material Dialogs alerts and lists from a CMPDialogEntity's title, HTML message
 * and button titles. The two alert methods store the dialog they show in one static field, so
 * dismissDialog only reaches the most recently shown alert. The list dialog is not stored. Only
 * the first two button titles are used, and a fixed default label fills the positive button when
 * no title is given.
 */
package gov.rentedex.cmp.utiles.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import gov.rentedex.cmp.R;

import java.util.List;

/**
 * 统一的dialog显示
 */
public class CMPDialogUtile {

    /**
     * Shared by all callers; each alert call overwrites it, dropping the reference to any earlier
     * alert still on screen.
     */
    private static MaterialDialog dialog;

    /**
     * Shows a modal dialog that neither the back key nor an outside touch can close, so one of its
     * buttons must be pressed; only the positive button is wired to the callback.
     */
    public static void showSessionAlertView(Activity activity, final CMPDialogEntity dialogEntity,
                                    MaterialDialog.SingleButtonCallback callback) {
        String positiveTitle = null;
        String negativeTitle = null;
        List<String> buttonTitles = dialogEntity.getButtonTitles();
        if (buttonTitles != null && buttonTitles.size() != 0) {
            if (buttonTitles.size() == 1) {
                positiveTitle = buttonTitles.get(0);
            } else {
                // With two or more titles the first becomes the positive button and the second the
                // negative; any further titles are ignored.
                positiveTitle = buttonTitles.get(0);
                negativeTitle = buttonTitles.get(1);
            }
        }
        String title = dialogEntity.getTitle();
        if (title == null) {
            title = "";
        }
        String message = dialogEntity.getMessage();
        // An absent or empty message falls back to the common_auth_error string resource.
        if (message == null || "".equals(message)) {
            message = activity.getString(R.string.common_auth_error);
        }

        // The message is parsed as HTML, so markup in it is rendered and angle brackets are read
        // as tags.
        Spanned tContent = Html.fromHtml(message);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .titleGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .content(tContent);

        if (positiveTitle == null) {
            builder = builder.positiveText("确定");
        } else {
            builder = builder.positiveText(positiveTitle);
        }

        if (negativeTitle != null) {
            builder = builder.negativeText(negativeTitle);
        }



        if (callback != null) {
            builder = builder.onPositive(callback);
        }
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Unlike the session alert, this one can be cancelled, and it reports a click as an index into
     * the entity's button titles rather than as a DialogAction.
     */
    public static void showAlertView(Activity activity, final CMPDialogEntity dialogEntity, final DilagOnClickButton callback) {
        String positiveTitle = null;
        String negativeTitle = null;
        int p = 0;
        int n = 0;
        List<String> buttonTitles = dialogEntity.getButtonTitles();
        if (buttonTitles != null && buttonTitles.size() != 0) {
            if (buttonTitles.size() == 1) {
                positiveTitle = buttonTitles.get(0);
                // With one title, or with none, the positive button reports 0.
                p = 0;
                n = 0;
            } else {
                // Two titles are placed in reverse order: index 1 becomes the positive button and
                // index 0 the negative. For ["Cancel", "OK"], OK is positive and reports 1, and
                // Cancel reports 0.
                positiveTitle = buttonTitles.get(1);
                negativeTitle = buttonTitles.get(0);
                p = 1;
                n = 0;
            }
        }
        String title = dialogEntity.getTitle();
        // A blank title becomes null, so the builder gets null instead of whitespace; the session
        // alert keeps an empty title instead.
        if (title != null && "".equals(title.trim())) {
            title = null;
        }
        String message = dialogEntity.getMessage();
        if (message == null)
            message = "";

        Spanned tContent = Html.fromHtml(message);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .titleGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(true)
                .cancelable(true)
                .content(tContent);

        if (positiveTitle == null) {
            builder = builder.positiveText("确定");
        } else {
            builder = builder.positiveText(positiveTitle);
        }

        if (negativeTitle != null) {
            builder = builder.negativeText(negativeTitle);
        }

        // Copied into finals so the anonymous callbacks can capture them.
        final int tp = p;
        final int tn = n;
        if (callback != null) {
            builder = builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    callback.buttonOnClick(tp);
                }
            });

            builder = builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    callback.buttonOnClick(tn);
                }
            });
        }

        dialog = builder.build();
        dialog.show();
    }

    /**
     * Shows a list with no title and passes the selected item's position to the callback. This
     * dialog is not kept in the static field, so dismissDialog cannot close it.
     */
    public static void showNoTitleList(Context context, final DilagOnClickButton dilagOnClickButton, @NonNull CharSequence... items) {
        new MaterialDialog.Builder(context)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (dilagOnClickButton != null) {
                            dilagOnClickButton.buttonOnClick(which);
                        }
                    }
                }).show();
    }

    private static void showToast(String aa) {
    }

    /**
     * Closes the stored alert and clears the field only when isShow is true and the alert has not
     * been cancelled; otherwise the field is left as it is.
     */
    public static void dismissDialog(boolean isShow) {
        if (dialog != null && !dialog.isCancelled() && isShow) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface DilagOnClickButton {
        public void buttonOnClick(int position);
    }
}
