/*
 * The actions the board's buttons trigger; hasContent tells whether anything has been drawn.
 */
package cn.veltanix.sign.android.api.sign.internal.contract;

/**
 * What the board's buttons do.
 */
public interface SignController {
    void clear();

    boolean hasContent();

    void confirm();

    void cancel();
}
