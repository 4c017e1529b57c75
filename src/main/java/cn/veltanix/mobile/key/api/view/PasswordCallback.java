/*
 * Callback with one method, fired once all six digits are entered.
 */
package cn.veltanix.mobile.key.api.view;

/** Told when PasswordInputView holds all six digits. */
public interface PasswordCallback {
    void submitPassword();
}
