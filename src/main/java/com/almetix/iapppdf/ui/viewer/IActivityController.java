/*
 * Exposes the activity a controller works for, which views use as their context.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;

/** What drives a viewer activity. */
public interface IActivityController {
    Activity getActivity();
}
