/*
 * Fixed answers to the viewer's settings queries, served from one shared instance. Every getter
 * returns a constant, so nothing is read or stored.
 */
package com.almetix.iapppdf.common.settings;

import com.almetix.iapppdf.common.settings.types.ToastPosition;

/** The viewer's settings: page numbers shown in a toast at the bottom, zoom not announced, 64 MB for a document. */
public class AppSettings {
    /**
     * Built once when the class loads; current() always returns this same object.
     */
    private static final AppSettings CURRENT = new AppSettings();

    public static AppSettings current() {
        return CURRENT;
    }

    public boolean isPageInTitle() {
        return false;
    }

    public ToastPosition getPageNumberToastPosition() {
        return ToastPosition.Bottom;
    }

    public ToastPosition getZoomToastPosition() {
        return ToastPosition.Invisible;
    }

    public int getPdfStorageSize() {
        return 64;
    }
}
