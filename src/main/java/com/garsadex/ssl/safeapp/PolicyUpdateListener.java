/*
 * Turns each onPolicyUpdate into a handlePolicyUpdateEvent call on the manager.
 */
package com.garsadex.ssl.safeapp;

import com.garsadex.sec.policyupdate.PolicyUpdateCallback;

/**
 * Hands an EMM policy update to the file crypto.
 */
final class PolicyUpdateListener implements PolicyUpdateCallback {
    private final CryptoFilesManager manager;

    PolicyUpdateListener(CryptoFilesManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPolicyUpdate() {
        manager.handlePolicyUpdateEvent();
    }
}
