/*
 * Gives one shared instance whose resume and pause do nothing. isTitleVisible is true only when
 * the activity has an action bar that is showing, and false when it has none.
 */
package com.almetix.iapppdf.emdev.ui.uimanager;

import android.app.Activity;

/** The viewer's window decorations: the title bar is shown as the activity's theme has it. */
public interface IUIManager {
    IUIManager instance = new IUIManager() {
        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public boolean isTitleVisible(Activity activity) {
            return activity.getActionBar() != null && activity.getActionBar().isShowing();
        }
    };

    void onResume(Activity activity);

    void onPause(Activity activity);

    boolean isTitleVisible(Activity activity);
}
