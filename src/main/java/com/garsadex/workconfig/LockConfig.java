/*
 * Immutable values built only inside this package. The counts are stored as given, with no check
 * that the tries made stay within the maximum.
 */
package com.garsadex.workconfig;

/**
 * The pattern lock the A-Work host keeps: its password and the wrong tries allowed and made.
 */
public class LockConfig {
    public final String lockPassword;
    public final int maxUnlockWrongTimes;
    public final int unlockWrongTimes;

    LockConfig(String lockPassword, int maxUnlockWrongTimes, int unlockWrongTimes) {
        this.lockPassword = lockPassword;
        this.maxUnlockWrongTimes = maxUnlockWrongTimes;
        this.unlockWrongTimes = unlockWrongTimes;
    }
}
