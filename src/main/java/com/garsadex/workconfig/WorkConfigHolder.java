/*
 * Holds the single WorkConfig, created when this holder class is first loaded.
 */
package com.garsadex.workconfig;

class WorkConfigHolder {
    static final WorkConfig instance = new WorkConfig();
}
