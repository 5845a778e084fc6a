/* Stand-in for XXPermissions' OnPermissionCallback (the library is not on Maven Central). */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: a denied permission may no longer be asked for (denied for good). */
    void onDenied(List<String> permissions, boolean never);
}
