/*
 * Keeps each user's gesture password and re-prompt interval in Realm, one CMPGestureInfo record
 * per "serverID_userID" key built from the current ServerInfo. Reading a password first runs
 * updata, which moves the newest legacy GestureInfo record for the username into the new record
 * through saveGestureInfo and then deletes every legacy row. Each method opens its own default
 * Realm instance and closes it in finally, so the nested calls (getGesturePassword → updata →
 * saveGestureInfo) each hold and release their own instance. With no ServerInfo, nothing is read
 * or written.
 */
package gov.rentedex.cmp.plugins.gesture.manager;

import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.gesture.entity.CMPGestureInfo;
import gov.rentedex.cmp.plugins.gesture.entity.GestureInfo;
import gov.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmResults;

public class GestureInfoManager {

    /**
     * Returns the password of the last record matching the key, or null when there is no
     * ServerInfo, no record, or any exception; the exception is caught and the null password is
     * returned.
     */
    public static String getGesturePassword(String userID, String username){
        Realm realm = Realm.getDefaultInstance();
        String password = null;

        try{
            //支持版本升级老密码自动升级
            updata(username);

            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if(serverInfo == null){
                CMPLog.e("serverInfo 为空!!!!");
                return null;
            }

            String _pKey = serverInfo.getServerID() + "_" + userID;
            RealmResults<CMPGestureInfo> result = realm.where(CMPGestureInfo.class)
                    .equalTo("pKey", _pKey)
                    .findAll();
            if(result == null || result.size() == 0){
                return null;
            }
            // When more than one record shares the key, the last one in the results is taken.
            CMPGestureInfo cmpGestureInfo = result.last();
            password = cmpGestureInfo.getPassword();
        }catch (Exception e){

        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return password;
    }

    /**
     * Creates or overwrites the record for serverID_userId with the given password, in a single
     * transaction.
     */
    public static void saveGestureInfo(String userId, String password){
        Realm realm = Realm.getDefaultInstance();
        try{
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if(serverInfo == null){
                CMPLog.e("serverInfo 为空!!!!");
                return;
            }
            String _pKey = serverInfo.getServerID() + "_" + userId;
            // This query filters pKey by the same "serverID_userID" key the records are stored
            // under, so an existing record is found and updated; the branch below then depends on
            // how an empty result is handled.
            RealmResults<CMPGestureInfo> result = realm.where(CMPGestureInfo.class)
                    .equalTo("pKey", _pKey)
                    .findAll();
            // The transaction is opened before the branches because deleteAllFromRealm, like the
            // later writes, must run inside one.
            realm.beginTransaction();
            CMPGestureInfo cmpGestureInfo = null;
            if(result == null){
                cmpGestureInfo = new CMPGestureInfo();
            }else if(result != null && result.size() == 1) {
                cmpGestureInfo = result.first();
            }else{
                result.deleteAllFromRealm();
                cmpGestureInfo = new CMPGestureInfo();
            }
            cmpGestureInfo.setpKey(_pKey);
            cmpGestureInfo.setServerID(serverInfo.getServerID());
            cmpGestureInfo.setUserID(userId);
            cmpGestureInfo.setPassword(password);
            realm.copyToRealmOrUpdate(cmpGestureInfo);
            realm.commitTransaction();
        }catch (Exception e){

        }finally {
            if(realm != null){
                // When an exception comes between beginTransaction and commitTransaction, this
                // rolls the write back so the instance can be closed.
                if(realm.isInTransaction()){
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    /**
     * Moves the legacy password. The ID comes from CMPUserInfoManager, not from the caller. The
     * save runs before the delete. The legacy rows are deleted even when no user ID is found.
     */
    private static void updata(String username) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<GestureInfo> gestureInfos = realm.where(GestureInfo.class)
                    .equalTo("username", username).findAll();
            if (gestureInfos == null || gestureInfos.size() == 0) {
                return ;
            }
            GestureInfo gestureInfo = gestureInfos.last();
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                saveGestureInfo(userInfo.getUserID(), gestureInfo.getPassword());
            } else {
                CMPLog.e("手势密码数据升级错误,获取用户ID为空");
            }
            realm.beginTransaction();
            gestureInfos.deleteAllFromRealm();
            realm.commitTransaction();
        }catch (Exception e){

        }finally {
            if(realm != null){
                if(realm.isInTransaction()){
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    /**
     * Keeps, on that user's gesture record, the time (ms) after which an app that comes back to
     * the front asks for the gesture again; 0 asks no more. Nothing is kept when no gesture is set.
     */
    public static void saveTimeInterval(String userId, long timeInterval) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // find gives null when there is no ServerInfo or no record, and then no transaction is
            // opened.
            CMPGestureInfo cmpGestureInfo = find(realm, userId);
            if (cmpGestureInfo != null) {
                realm.beginTransaction();
                cmpGestureInfo.setTimeInterval(timeInterval);
                realm.commitTransaction();
            }
        } finally {
            // There is no catch here, so an exception is rolled back and then passed on to the
            // caller.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    /**
     * The time kept by saveTimeInterval for that user, or 0.
     */
    public static long getTimeInterval(String userId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            CMPGestureInfo cmpGestureInfo = find(realm, userId);
            // The value is read before the finally closes the instance, while the managed object
            // can still be used.
            return cmpGestureInfo == null ? 0 : cmpGestureInfo.getTimeInterval();
        } finally {
            realm.close();
        }
    }

    /**
     * Builds the same "serverID_userID" key as the other methods and returns the first match, or
     * null.
     */
    private static CMPGestureInfo find(Realm realm, String userId) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        return serverInfo == null ? null : realm.where(CMPGestureInfo.class)
                .equalTo("pKey", serverInfo.getServerID() + "_" + userId).findFirst();
    }

}
