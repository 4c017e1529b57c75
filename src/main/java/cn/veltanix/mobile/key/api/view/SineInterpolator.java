/*
 * Animation interpolator that shapes progress as a sine wave clamped at zero.
 */
package cn.veltanix.mobile.key.api.view;

import android.animation.TimeInterpolator;

class SineInterpolator implements TimeInterpolator {
    private final float amplitude;

    public SineInterpolator(float amplitude) {
        this.amplitude = Math.abs(amplitude);
    }

    @Override
    public float getInterpolation(float input) {
        // With amplitude 1, input 0.5 gives 1 and input 1 gives 0; negative lobes clamp to 0.
        return (float) Math.max(0, Math.sin(input/amplitude * Math.PI));
    }
}
