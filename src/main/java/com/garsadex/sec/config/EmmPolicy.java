/*
 * There is no setter, so getAppPolicy returns null unless something fills the field.
 */
package com.garsadex.sec.config;

/**
 * The EMM policy.
 */
public class EmmPolicy {
    private AppPolicy appPolicy;

    public AppPolicy getAppPolicy() {
        return appPolicy;
    }
}
