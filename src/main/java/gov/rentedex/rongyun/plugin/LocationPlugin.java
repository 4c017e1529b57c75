/*
 * Location button for the chat input bar, built on the IM kit's DefaultLocationPlugin. That base
 * class still supplies the title and the result handling, since neither is overridden here. This
 * class swaps in its own icon and, on click, asks for coarse and fine location permissions before
 * opening RongAMapLocationActivity with request code 1 and this plugin as the result receiver.
 */
package gov.rentedex.rongyun.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.rongyun.activity.RongAMapLocationActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;

import java.util.List;

public class LocationPlugin extends DefaultLocationPlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.location);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Code 116 here is what onSucceed checks; the rationale callback shows the library's
        // explanation dialog.
        AndPermission.with(currentFragment).requestCode(116)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(currentFragment.getActivity(), rationale).show();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                // A grant reported under any other code opens nothing.
                if (requestCode == 116) {
                    Intent intent = new Intent(currentFragment.getActivity(), RongAMapLocationActivity.class);
                    extension.startActivityForPluginResult(intent, 1, LocationPlugin.this);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                // 权限被拒绝时仍继续定位
                Intent intent = new Intent(currentFragment.getActivity(), RongAMapLocationActivity.class);
                // No settings dialog is offered here. The same activity and code 1 are used as on
                // success, so the result path does not depend on the grant.
                extension.startActivityForPluginResult(intent, 1, LocationPlugin.this);

        }
            }).start();

    }

}
