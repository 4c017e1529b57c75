/*
 * checkConfiguration does nothing and may be called at any time.
 */
package com.almetix.iapppdf.emdev.ui.gl;

/** The viewer's drawing setup check; pages are drawn with the canvas, which needs no setup. */
public class GLConfiguration {
    public static void checkConfiguration() {
    }
}
