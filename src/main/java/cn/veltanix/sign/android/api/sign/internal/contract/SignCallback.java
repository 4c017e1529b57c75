/*
 * The board's notice to its owner of how the signer left the board.
 */
package cn.veltanix.sign.android.api.sign.internal.contract;

/**
 * Told when the signer confirms or cancels the board.
 */
public interface SignCallback {
    void onConfirm();

    void onCancel();
}
