/*
 * A board contract that combines display (show, setStyle, getView, updateSize) with output
 * (getBitmap, getScaledBitmap); getSize gives its dimensions as a float array.
 */
package cn.veltanix.sign.android.api.sign.internal.contract;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A sign board: shown, sized, and giving the drawn signature as a bitmap.
 */
public interface SignExecutor {
    void show();

    void setListener(SignCallback listener);

    void setStyle(int themeStyle);

    Bitmap getBitmap();

    /** The signature scaled into the configured area times scale. */
    Bitmap getScaledBitmap(float scale);

    float getScale();

    float[] getSize();

    View getView();

    void updateSize();

    void reset();
}
