/*
 * Keeps the host's Bundle without reading it.
 */
package com.garsadex.activitylock.info;

import android.os.Bundle;

/**
 * The pattern lock's settings for this app (get_lock_info), as the host gave them.
 */
public class ActivityLockInfo {
    /**
     * The shared fallback for when the host gave nothing; it wraps Bundle.EMPTY.
     */
    public static final ActivityLockInfo DEFAULT = new ActivityLockInfo(Bundle.EMPTY);

    private final Bundle values;

    public ActivityLockInfo(Bundle values) {
        this.values = values;
    }
}
