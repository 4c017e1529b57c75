/* Stand-in for AndPermission 1.x (here in package com.permission, as the tree imports it): asks Android for runtime permissions and answers from its result. */
package com.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.getActivity());
    }

    /** Whether one of the permissions is denied and Android will no longer ask for it. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static Dialog rationaleDialog(Context context, final Rationale rationale) {
        return new Dialog(context, "需要权限", "需要这些权限才能继续，是否授权？", rationale::resume, rationale::cancel);
    }

    public static Dialog defaultSettingDialog(Context context) {
        return defaultSettingDialog(context, -1);
    }

    /** Offers to open the app's settings page, where a permission that is always denied can be given. */
    public static Dialog defaultSettingDialog(final Context context, final int requestCode) {
        return new Dialog(context, "权限被拒绝", "请在设置中授予所需权限。", () -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (context instanceof Activity && requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, null);
    }

    /** A two-button dialog: the positive button runs onOk, the negative one onCancel. */
    public static class Dialog {
        private final AlertDialog.Builder builder;
        private final Runnable onOk;
        private final Runnable onCancel;

        Dialog(Context context, String title, String message, Runnable onOk, Runnable onCancel) {
            this.builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
            this.onOk = onOk;
            this.onCancel = onCancel;
        }

        public Dialog setContent(String message) {
            builder.setMessage(message);
            return this;
        }

        public void show() {
            builder.setPositiveButton(android.R.string.ok, (d, w) -> onOk.run())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }).show();
        }
    }

    public static class Request implements Rationale {
        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;
        private PermissionListener callback;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        public Request callback(PermissionListener callback) {
            this.callback = callback;
            return this;
        }

        /** Answers at once when all are granted; else explains first if Android says to, then asks. */
        public void start() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                callback.onSucceed(requestCode, Arrays.asList(permissions));
                return;
            }
            if (rationaleListener != null && context instanceof Activity) {
                for (String permission : denied) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                        rationaleListener.showRequestPermissionRationale(requestCode, this);
                        return;
                    }
                }
            }
            resume();
        }

        @Override
        public void resume() {
            PermissionActivity.request(context, permissions, this);
        }

        @Override
        public void cancel() {
            callback.onFailed(requestCode, denied());
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        /** Android's answer: success when every permission was granted. */
        void onResult() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                callback.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                callback.onFailed(requestCode, denied);
            }
        }
    }
}
