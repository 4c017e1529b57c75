/*
 * Takes Huawei push callbacks and routes each one by the current user-centre type. For "rong" the
 * parent receiver handles it; for any other type the app handles it. Tokens are always saved under
 * "huawei" through PushUtile first. Outside "rong", pass-through payloads become a
 * PushMessageEntity and go to NotifierUtils.disintegrateMessage. Events pass straight to the
 * parent.
 */
package gov.rentedex.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.support.api.push.PushReceiver;

import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.push.entity.PushMessageEntity;
import gov.rentedex.cmp.plugins.push.utiles.NotifierUtils;
import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.push.platform.HMSReceiver;

import java.io.UnsupportedEncodingException;

public class CMPRongHMSReceiver extends HMSReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        CMPLog.i("CMPPush", "get token successful, token = " + token);
        // Saved for every user-centre type before the "rong" check, so the token is kept even when
        // the parent never sees it.
        PushUtile.setPushToken("huawei",token);
        String uctype = CMPUserInfoManager.getUcType();
        if ("rong".equals(uctype)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("RongPushAppConfig", Context.MODE_PRIVATE);
            // The RongPushAppConfig preferences are wiped with a synchronous commit before the
            // parent gets the token.
            sharedPreferences.edit().clear().commit();
            super.onToken(context,token,extras);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        CMPLog.i("CMPPush","收到华为透传消息~~");
       String uctype = CMPUserInfoManager.getUcType();
        if ("rong".equals(uctype)) {
            super.onPushMsg(context,msg,bundle);
        } else {
            try {
                // The payload is read as UTF-8 JSON in the PushMessageEntity shape; a JSON syntax
                // error is caught below and the method returns false.
                String content = new String(msg, "UTF-8");
                Gson gson = new Gson();
                PushMessageEntity pushMessageEntity = gson.fromJson(content, PushMessageEntity.class);
                NotifierUtils.disintegrateMessage(pushMessageEntity,context);
            } catch (UnsupportedEncodingException e) {
                CMPLog.e("加载华为推送消息错误");
                e.printStackTrace();
                return false;
            } catch (JsonSyntaxException e) {
                CMPLog.e("加载华为推送消息错误");
                e.printStackTrace();
                return false;
            }
        }
        // false is returned on every path, including after the parent handled the message, since
        // the parent's result is discarded.
        return false;

    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }
    
}
