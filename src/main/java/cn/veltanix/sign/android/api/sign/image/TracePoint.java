/*
 * An immutable pen sample: whole-number coordinates, the touch action code and a long timestamp,
 * all public and final.
 */
package cn.veltanix.sign.android.api.sign.image;

/**
 * One point of a pen trace: where, the touch action, and when.
 */
public final class TracePoint {
    public final int x;
    public final int y;
    public final int action;
    public final long time;

    public TracePoint(int x, int y, int action, long time) {
        this.x = x;
        this.y = y;
        this.action = action;
        this.time = time;
    }
}
