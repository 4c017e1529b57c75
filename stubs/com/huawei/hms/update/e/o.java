/*
 * Stand-in for a class of Huawei Mobile Services' update module (com.huawei.hms.update.e, not
 * served): the owner that its handler p hands messages to. HMS is reported missing on this device,
 * so there is no update to run and the handed messages are dropped.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;

class o {
    static void access$6700(o owner, Bundle bundle) {
    }

    static void access$6900(o owner, Bundle bundle) {
    }

    static void access$7000(o owner, Bundle bundle) {
    }
}
