/*
 * Immutable signer record handed to UserSignConfig; Gson writes its three @Expose fields with
 * their own names, Name, IDNumber and IDType, as the JSON keys.
 */
package cn.veltanix.sign.android.api.sign;

import cn.veltanix.sign.android.api.domain.SignCardType;

import com.google.gson.annotations.Expose;

/**
 * Who signs: name, identity number and the kind of identity document.
 */
public class Signer {
    @Expose private final String Name;
    @Expose private final String IDNumber;
    @Expose private final SignCardType IDType;

    public Signer(String name, String idNumber, SignCardType idType) {
        Name = name;
        IDNumber = idNumber;
        IDType = idType;
    }
}
