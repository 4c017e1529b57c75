/*
 * The form payload, serialized through GsonUtil. getJsonStr writes only the @Expose fields and
 * keeps the mixed-case field names as keys.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import cn.veltanix.sign.android.api.sign.gson.GsonUtil;
import cn.veltanix.sign.android.api.sign.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

/**
 * The signed form: its channel, original data, and the unit and user signatures.
 */
public class FormInfo implements ISerializableObj {
    @Expose public String Channel;
    @Expose public Object OriginalData;
    @Expose public Object UnitSign;
    @Expose public Object UserSign;

    @Override
    public void parseJsonStr(String json) {
    }

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, getClass());
    }
}
