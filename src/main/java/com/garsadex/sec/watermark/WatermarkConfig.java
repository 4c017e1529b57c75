/*
 * Keeps the host's Bundle without reading it.
 */
package com.garsadex.sec.watermark;

import android.os.Bundle;

/**
 * The watermark settings the host gives (get_watermark_config), as it gave them.
 */
public class WatermarkConfig {
    private final Bundle values;

    private WatermarkConfig(Bundle values) {
        this.values = values;
    }

    /** Empty settings when the host gave none. */
    public static WatermarkConfig fromBundle(Bundle bundle) {
        // A null bundle becomes Bundle.EMPTY, so the result is never null.
        return new WatermarkConfig(bundle == null ? Bundle.EMPTY : bundle);
    }
}
