/*
 * Loads the current user's speech robot settings from the default Realm and returns them as a
 * detached SpeechRobotSettingEntity. The Realm is closed before returning, so no managed object
 * escapes. Returns null when anything fails, for example when server or user info is unavailable.
 */
package gov.rentedex.cmp.plugins.xunfei.utile;

import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.xunfei.entity.SpeechRobotSettingEntity;
import gov.rentedex.cmp.plugins.xunfei.realmBean.SpeechSettingRealmBean;

import io.realm.Realm;

public class SpeechRobotSettingUtile {
    public static SpeechRobotSettingEntity getSpeechRobotSetting(){
        Realm realm = Realm.getDefaultInstance();
        SpeechRobotSettingEntity speechRobotSettingEntity = null;
        try {
            String serverID = ServerInfoManager.getServerInfo().getServerID();
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            String userID = userInfo.getUserID();
            // Example: server "s1" and user "u7" give the key "s1_u7", the primary key of
            // SpeechSettingRealmBean.
            String servieId_userID = serverID + "_" + userID;
            SpeechSettingRealmBean speechSettingRealmBean = realm.where(SpeechSettingRealmBean.class).equalTo("servieId_userID", servieId_userID).findFirst();
            // No stored row yet: return the entity defaults with only the key set; nothing is
            // written to Realm.
            if (speechSettingRealmBean == null) {
                speechRobotSettingEntity = new SpeechRobotSettingEntity();
                speechRobotSettingEntity.setServieId_userID(servieId_userID);
            } else {
                // Values are copied field by field because the managed row can no longer be read
                // once the Realm closes in finally.
                speechRobotSettingEntity = new SpeechRobotSettingEntity();
                speechRobotSettingEntity.setAutoAwake(speechSettingRealmBean.isAutoAwake());
                speechRobotSettingEntity.setOnOff(speechSettingRealmBean.isOnOff());
                speechRobotSettingEntity.setOnShow(speechSettingRealmBean.isOnShow());
                speechRobotSettingEntity.setEndTime(speechSettingRealmBean.getEndTime());
                speechRobotSettingEntity.setStartTime(speechSettingRealmBean.getStartTime());
            }
        }catch (Exception e){
            speechRobotSettingEntity = null;
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return speechRobotSettingEntity;
    }
}
