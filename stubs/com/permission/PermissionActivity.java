/* Stand-in for AndPermission 1.x (here in package com.permission, as the tree imports it): asks Android for runtime permissions and answers from its result. */
package com.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** An invisible screen that asks Android for the permissions and hands the answer back. */
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static AndPermission.Request pending;

    static void request(Context context, String[] permissions, AndPermission.Request request) {
        pending = request;
        Intent intent = new Intent(context, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.Request request = pending;
        pending = null;
        finish();
        if (request != null) {
            request.onResult();
        }
    }
}
