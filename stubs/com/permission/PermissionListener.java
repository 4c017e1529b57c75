/* Stand-in for AndPermission 1.x (here in package com.permission, as the tree imports it): asks Android for runtime permissions and answers from its result. */
package com.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
