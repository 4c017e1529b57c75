/*
 * Base holder for a form's signing inputs. The channel and original data are package-private to
 * set and are reached through ConfigStore's setters. The two signature lists are created once and
 * handed out live, and clear() empties everything in place for reuse.
 */
package cn.veltanix.sign.android.api.sign;

import java.security.PublicKey;
import java.util.ArrayList;

/**
 * What a signed form is built from: the server's public key, the channel (the app's key), the
 * original data and the unit and user signatures.
 */
public class SignFormData {
    private PublicKey publicKey;
    private String keyDigest;
    private String channel;
    private OriginalConfig originalData;
    /**
     * Final and created once, so references handed out by the getters stay valid after clear(),
     * which empties them in place.
     */
    private final ArrayList<UnitSignConfig> unitSigns = new ArrayList<>();
    private final ArrayList<SignItem> userSigns = new ArrayList<>();

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setKeyDigest(String keyDigest) {
        this.keyDigest = keyDigest;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Package-private; code outside sets the channel through ConfigStore.setAppKey.
     */
    void setChannel(String channel) {
        this.channel = channel;
    }

    public OriginalConfig getOriginalData() {
        return originalData;
    }

    void setOriginalData(OriginalConfig originalData) {
        this.originalData = originalData;
    }

    public ArrayList<UnitSignConfig> getUnitSigns() {
        // The live list, not a copy; callers add signatures through it.
        return unitSigns;
    }

    public ArrayList<SignItem> getUserSigns() {
        return userSigns;
    }

    /** Forgets the key, channel, data and signatures. */
    public void clear() {
        publicKey = null;
        keyDigest = null;
        channel = null;
        originalData = null;
        // The lists are emptied, not replaced, so any caller holding them sees them empty after
        // clear().
        unitSigns.clear();
        userSigns.clear();
    }
}
