/*
 * Routes each message this Handler receives to the owner given at construction, choosing one of
 * three static calls on o by the message's what code and passing its Bundle along.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Forwards messages 101, 102 and 103 with their Bundle payload to the owning instance.
 */
class p extends Handler {
    final o a;

    p(o owner) {
        this.a = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast runs before the switch, so a message whose obj is not a Bundle throws
        // ClassCastException, even when its code is unhandled.
        Bundle bundle = (Bundle) msg.obj;
        switch (msg.what) {
            case 101:
                o.access$6700(this.a, bundle);
                return;
            case 102:
                o.access$6900(this.a, bundle);
                return;
            case 103:
                o.access$7000(this.a, bundle);
                return;
            default:
                return;
        }
    }
}
