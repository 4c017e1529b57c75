/*
 * setZoom only stores, clamped to 1 through 8 (0.5 gives 1, 10 gives 8). commit runs the given
 * callback, which the controller uses to save and redraw.
 */
package com.almetix.iapppdf.core.models;

/** The view's zoom; a change is kept in the book's settings when committed. */
public class ZoomModel {
    private float zoom = 1f;
    private final Runnable onCommit;

    public ZoomModel(Runnable onCommit) {
        this.onCommit = onCommit;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(zoom, 8f));
    }

    public void commit() {
        onCommit.run();
    }
}
