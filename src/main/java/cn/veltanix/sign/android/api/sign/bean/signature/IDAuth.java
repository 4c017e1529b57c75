/*
 * Gson serializes it with the keys type and descript; a descript left unset is omitted.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * One identification of the signer: its kind and content.
 */
public class IDAuth {
    @Expose public int type;
    @Expose public String descript;
}
