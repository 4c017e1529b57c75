/*
 * A bean of package names, whose list stays null until it is set or bound.
 */
package com.garsadex.ssl.safeapp.bean;

import java.util.List;

/**
 * The host's ClearDataList.json: the secure apps whose secure data is to be cleared.
 */
public class ClearDataList {
    private List<String> safeAppPackages;

    public List<String> getSafeAppPackages() {
        return safeAppPackages;
    }

    public void setSafeAppPackages(List<String> safeAppPackages) {
        this.safeAppPackages = safeAppPackages;
    }
}
