/*
 * Keeps the host's Bundle unchanged; toString prints it after the class name for logs.
 */
package com.garsadex.workconfig;

import android.os.Bundle;

/**
 * The A-Work host's version details (get_awork_version_info), as it gave them.
 */
public class AWorkVersion {
    private final Bundle values;

    AWorkVersion(Bundle values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "AWorkVersion" + values;
    }
}
