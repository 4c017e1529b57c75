/*
 * Chooses which branch PinCompleteListener takes when a PIN is submitted.
 */
package cn.veltanix.mobile.key.api.ui;

/** What the key dialog is doing with its key. */
public enum KeyOperation {
    GENERATE, SIGNATURE, MODIFY, DECRYPT, DELETE
}
