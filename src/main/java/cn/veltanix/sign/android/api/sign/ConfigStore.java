/*
 * A SignFormData with controller-facing names: the getters and setters map onto the base class's
 * user signatures, unit signatures, original data and channel.
 */
package cn.veltanix.sign.android.api.sign;

import java.util.ArrayList;

/**
 * SignController's configuration: the form data it signs.
 */
public class ConfigStore extends SignFormData {

    /**
     * Returns the base class's live list, so adding to it changes this configuration directly.
     */
    public ArrayList<SignItem> getSignItems() {
        return getUserSigns();
    }

    public ArrayList<UnitSignConfig> getUnitConfigs() {
        return getUnitSigns();
    }

    public void setOriginalConfig(OriginalConfig config) {
        setOriginalData(config);
    }

    /** The app's key is the form's channel. */
    public void setAppKey(String appKey) {
        setChannel(appKey);
    }
}
