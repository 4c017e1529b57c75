/*
 * An envelope serialized through GsonUtil into JSON with the keys Version, SessionKey, SignReq and
 * SignReqDig, the last being a nested Digest object.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import cn.veltanix.sign.android.api.sign.gson.GsonUtil;
import cn.veltanix.sign.android.api.sign.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

/**
 * The signed data handed on: the session key (encrypted for the server), the encrypted form and its
 * digest.
 */
public class GenTrust implements ISerializableObj {
    @Expose public String Version;
    @Expose public String SessionKey;
    @Expose public String SignReq;
    @Expose public Digest SignReqDig;

    @Override
    public void parseJsonStr(String json) {
    }

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, getClass());
    }
}
