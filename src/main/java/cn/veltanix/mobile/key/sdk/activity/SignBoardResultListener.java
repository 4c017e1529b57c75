/*
 * Receives the sign board's result or cancel callback and sends the picture through the
 * CollectionResultHolder listener with the activity's type. After that it closes the activity.
 * Both paths end in deliver(), so the screen is finished exactly once per callback.
 */
package cn.veltanix.mobile.key.sdk.activity;

import cn.veltanix.mobile.key.sdk.api.ByteResultListener;
import cn.veltanix.mobile.key.sdk.api.CollectionResultHolder;
import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;
import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;

/**
 * Hands the sign board's PNG (null when cancelled) with the board's type to the holder's listener,
 * then closes the board's screen.
 */
public class SignBoardResultListener implements OnTrustSignResultListener {
    private final CollectionSignActivity activity;

    public SignBoardResultListener(CollectionSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignResult(SignResult result) {
        // Any result code other than 0 is reported the same way as a cancel, with a null picture.
        deliver(result.getResultCode() == 0 ? result.getSignPic() : null);
    }

    @Override
    public void onCancel(int signIndex, SignatureType signType) {
        // The index and signature type are ignored; a cancel only reports null.
        deliver(null);
    }

    private void deliver(byte[] png) {
        // The listener is looked up at delivery time, so the one most recently set on the holder
        // receives the result.
        ByteResultListener listener = CollectionResultHolder.getInstance().getListener();
        if (listener != null) {
            listener.onResult(activity.type, png);
        }
        // Runs even when no listener is set, so the board closes whether or not anyone receives
        // the picture.
        activity.finish();
    }
}
