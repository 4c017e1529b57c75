/*
 * A singleton list of PolicyUpdateCallback objects; both methods are synchronized on it.
 */
package com.garsadex.sec.policyupdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Those told of EMM policy updates.
 */
public class EMMPolicyUpdateManager {
    private static final EMMPolicyUpdateManager instance = new EMMPolicyUpdateManager();
    private final List<PolicyUpdateCallback> callbacks = new ArrayList<>();

    public static EMMPolicyUpdateManager getInstance() {
        return instance;
    }

    public synchronized void register(PolicyUpdateCallback callback) {
        // Duplicates by equals are ignored, so registering the same callback twice keeps one
        // entry.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unRegister(PolicyUpdateCallback callback) {
        callbacks.remove(callback);
    }
}
