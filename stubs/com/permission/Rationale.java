/* Stand-in for AndPermission 1.x (here in package com.permission, as the tree imports it): asks Android for runtime permissions and answers from its result. */
package com.permission;

/** Lets the app go on with a request after explaining it (resume), or drop it (cancel). */
public interface Rationale {
    void resume();

    void cancel();
}
