/*
 * Serializable response carrying three public string fields, with no methods or defaults.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

import java.io.Serializable;

public class RegisterRes implements Serializable {
    public String signValueR;
    public String userSign21;
    public String userSign22;
}
