/*
 * Takes Xiaomi push callbacks and, like the Huawei receiver, passes each to the parent when the
 * user-centre type is "rong" and handles it locally otherwise. Locally, the title and description
 * are copied into a PushMessageEntity, and Gson parses the content string as a JSON object into
 * its options map. Pass-through messages go to NotifierUtils.disintegrateMessage, and clicks start
 * the Intent that NotifierIntentUtils builds. Local arrival does nothing. A successful register
 * command saves the Xiaomi token through PushUtile.
 */
package gov.rentedex.push;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.push.entity.PushMessageEntity;
import gov.rentedex.cmp.plugins.push.utiles.NotifierUtils;
import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.push.utile.NotifierIntentUtils;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.push.platform.MiMessageReceiver;

import java.util.List;
import java.util.Map;

public class CMPRongXiaomiReceiver extends MiMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        CMPLog.i("onReceivePassThroughMessage is called. " + message.toString());
        String uctype = CMPUserInfoManager.getUcType();
        if ("rong".equals(uctype)) {
            super.onReceivePassThroughMessage(context, message);
        } else {

            try {
                PushMessageEntity pushMessageEntity = new PushMessageEntity();
                pushMessageEntity.setDescription(message.getDescription());
                pushMessageEntity.setTitle(message.getTitle());
                Gson gson = new Gson();
                // A raw Map gets Gson's default types, so JSON numbers come back as Double.
                // Invalid content throws, and the catch below drops the message after printing the
                // trace.
                Map<String, Object> map = gson.fromJson(message.getContent(), Map.class);
                pushMessageEntity.setOptions(map);
                NotifierUtils.disintegrateMessage(pushMessageEntity,context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        CMPLog.i(" 小米 ：onNotificationMessageClicked is called. " + message.toString());

        String uctype = CMPUserInfoManager.getUcType();
        if ("rong".equals(uctype)) {
            super.onNotificationMessageClicked(context, message);
        } else {
            try {
                PushMessageEntity pushMessageEntity = new PushMessageEntity();
                pushMessageEntity.setDescription(message.getDescription());
                pushMessageEntity.setTitle(message.getTitle());
                Gson gson = new Gson();
                // The entity is filled as above, but only the parsed map is used to build the
                // Intent.
                Map<String, Object> map = gson.fromJson(message.getContent(), Map.class);
                pushMessageEntity.setOptions(map);

                Intent NotifierIntent = NotifierIntentUtils.createNotifierIntent(map, context);
                context.startActivity(NotifierIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String uctype = CMPUserInfoManager.getUcType();
        // For any type other than "rong", arrival is ignored.
        if ("rong".equals(uctype)) {
            super.onNotificationMessageArrived(context, message);
        }
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        CMPLog.i("小米：" + message.toString());

        String uctype = CMPUserInfoManager.getUcType();

        if ("rong".equals(uctype)) {
            super.onCommandResult(context, message);
        } else {
            String command = message.getCommand();
            List<String> arguments = message.getCommandArguments();
            // This is the first command argument, or null when the list is missing or empty; for
            // example, ["abc"] gives "abc".
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

            // 注册成功时保存小米推送的token
            if ("register".equals(command) &&
                    message.getResultCode() == 0L) {
                PushUtile.setPushToken("xiaomi",cmdArg1);
            }
        }
    }
}
