/* Stand-in for RongCloud IM (io.rong; its cloud is not reachable here): a message hub in this process, see imlib/RongIMClient.java. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
