/*
 * The minimal board contract: show, setSignCallback, and getSignBitmap at a chosen scale.
 */
package cn.veltanix.sign.android.api.sign.process.core;

import android.graphics.Bitmap;

/**
 * The sign board as SignController drives it.
 */
public interface SignExecutor {
    void show();

    void setSignCallback(SignCallback callback);

    /** The signature scaled into the configured area times scale. */
    Bitmap getSignBitmap(float scale);
}
