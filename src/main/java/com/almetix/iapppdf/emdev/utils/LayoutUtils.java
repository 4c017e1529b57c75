/*
 * Sizes a view to fill its parent.
 */
package com.almetix.iapppdf.emdev.utils;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtils {
    /** Gives view layout parameters that fill parent. */
    public static void fillInParent(ViewGroup parent, View view) {
        // A fresh plain LayoutParams replaces any the view had, so margins or weights set earlier
        // are lost.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
