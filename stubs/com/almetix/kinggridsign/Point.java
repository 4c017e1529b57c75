/* Stand-in (pen SDK, see AlmeTixView): a stroke's point, with its pen colour and radius. */
package com.almetix.kinggridsign;

/**
 * Holds one stroke point's position, pen colour, radius and state, all fixed at construction.
 */
public class Point {
    private final float x;
    private final float y;
    private final int color;
    private final float radius;
    private final int state;

    public Point(float x, float y, int color, float radius, int state) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.radius = radius;
        this.state = state;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public float getRadius() {
        return radius;
    }

    public int getState() {
        return state;
    }
}
