/*
 * Implementations get one call, with no arguments, for each policy change.
 */
package com.garsadex.sec.policyupdate;

/**
 * Told when the EMM policy changes.
 */
public interface PolicyUpdateCallback {
    void onPolicyUpdate();
}
