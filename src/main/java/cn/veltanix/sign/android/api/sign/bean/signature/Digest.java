/*
 * Serialized under the keys Alg and Value; a field left null is omitted from the JSON.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * A digest of the signed request: its algorithm and value.
 */
public class Digest {
    @Expose public String Alg;
    @Expose public String Value;
}
