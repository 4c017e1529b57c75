/*
 * A mutable accumulator for one trace; clear restores exactly the empty starting state.
 */
package cn.veltanix.sign.android.api.sign.image;

import java.util.ArrayList;

/**
 * A pen trace's points, their bounds and the number of pen lifts.
 */
public final class TraceStats {
    public ArrayList<TracePoint> points = new ArrayList<>();
    /**
     * The bounds start inverted so that the first point sets both min and max. While the trace is
     * empty, maxX - minX is MIN_VALUE - MAX_VALUE, which wraps around to 1.
     */
    public int maxX = Integer.MIN_VALUE;
    public int minX = Integer.MAX_VALUE;
    public int maxY = Integer.MIN_VALUE;
    public int minY = Integer.MAX_VALUE;
    public int penUps;

    public void clear() {
        points.clear();
        maxX = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        minY = Integer.MAX_VALUE;
        penUps = 0;
    }
}
