/*
 * Callback for the sign board: one method for a finished signature and one for a cancelled one.
 */
package cn.veltanix.sign.android.api.Interface;

import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;

/**
 * Told when a signature is made, or when the signer cancels the one at signIndex.
 */
public interface OnTrustSignResultListener {
    /**
     * The result carries its own code; receivers such as SignBoardResultListener treat 0 as
     * success.
     */
    void onSignResult(SignResult result);

    /**
     * Identifies the cancelled signature by its index and type instead of a result object.
     */
    void onCancel(int signIndex, SignatureType signType);
}
