/*
 * An eager singleton that fires the host's login action as an implicit intent from the
 * HookedApplication context.
 */
package com.garsadex.auth.autologin;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.garsadex.classloaderhook.HookedApplication;

/**
 * Asks the A-Work host app to log the user in.
 */
public class AutoLoginManager {
    private static final AutoLoginManager instance = new AutoLoginManager();

    public static AutoLoginManager getInstance() {
        return instance;
    }

    /** Opens the host's login screen (com.garsadex.vpn.ACTION_LOGIN_AWORK); without the host, nothing opens. */
    public void requestAutoLogin() {
        try {
            // NEW_TASK is required when starting an activity from a context that is not an
            // activity. This call also builds HookedApplication on its first use. Only
            // ActivityNotFoundException is caught, so any other failure reaches the caller.
            HookedApplication.getInstance().startActivity(new Intent("com.garsadex.vpn.ACTION_LOGIN_AWORK")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // A-Work is not installed.
        }
    }
}
