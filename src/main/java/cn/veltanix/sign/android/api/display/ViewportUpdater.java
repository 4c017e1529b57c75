/*
 * Runnable that records, on DisplayResources, the y position on the screen where the window's
 * content area starts.
 */
package cn.veltanix.sign.android.api.display;

import android.view.View;
import android.view.Window;

/**
 * Measures where the window's content starts on the screen, once it is laid out, for the sign
 * board's usable height.
 */
final class ViewportUpdater implements Runnable {
    private final DisplayResources resources;
    private final Window window;

    ViewportUpdater(DisplayResources resources, Window window) {
        this.resources = resources;
        this.window = window;
    }

    @Override
    public void run() {
        View content = window.findViewById(android.R.id.content);
        int[] location = new int[2];
        // Fills location with x at index 0 and y at index 1, in screen pixels.
        content.getLocationOnScreen(location);
        // Only the vertical offset is kept; for example, with a 72-pixel status bar above the
        // content, contentOffset becomes 72.
        resources.contentOffset = location[1];
    }
}
