/* Stand-in for AndPermission 1.x (here in package com.permission, as the tree imports it): asks Android for runtime permissions and answers from its result. */
package com.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
