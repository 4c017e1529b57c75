/*
 * A plain evidence record; Gson writes each @Expose field under its exact name, so the keys keep
 * their mixed case.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * One piece of evidence of a signature: its index, kind (type), credibility and hash.
 */
public class Behavior {
    @Expose public int index;
    @Expose public int CredLevel;
    @Expose public int type;
    @Expose public String HashValue;
}
