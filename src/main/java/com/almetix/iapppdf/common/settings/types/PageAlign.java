/*
 * Fitting modes stored per document; BookSettings defaults to WIDTH.
 */
package com.almetix.iapppdf.common.settings.types;

/** How a page fits the view: its width, its height, or whichever fits whole. */
public enum PageAlign {
    WIDTH, HEIGHT, AUTO
}
