/*
 * There is no setter, so getPolicy returns null unless something fills the field.
 */
package com.garsadex.sec.config;

/**
 * The EMM configuration the host delivered.
 */
public class EmmConf {
    private EmmPolicy policy;

    public EmmPolicy getPolicy() {
        return policy;
    }
}
