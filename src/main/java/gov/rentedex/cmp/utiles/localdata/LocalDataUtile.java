/*
 * Keeps two Realm-backed string stores: one scoped by identifier plus a composed server/user key
 * (LocaldataRealmObj), and one flat key-value store (LocalStorageDataObj). Every method opens the
 * default Realm, does its work, and in finally rolls back any open transaction and closes the
 * instance, so neither outlives the call. Writes replace a value by deleting all matching rows and
 * inserting one in a single transaction. Reads return a value only when exactly one row matches;
 * when several match, all of them are deleted and null is returned.
 */
package gov.rentedex.cmp.utiles.localdata;

import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.localdata.realm.LocalStorageDataObj;
import gov.rentedex.cmp.plugins.localdata.realm.LocaldataRealmObj;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class LocalDataUtile {

    /**
     * 保存本地离线数据
     *
     * @param identifier
     * @param data_string
     * @return
     */
    public static boolean saveDataForKey(String identifier, String data_string, boolean isPrivate) {
        // Both flags take the same value, so the storage key matches the one
        // getDataForKey(identifier, isPrivate) builds for the same flag.
        return saveDataForKey(identifier, data_string, isPrivate, isPrivate);
    }

    /**
     * 保存本地离线数据
     *
     * @param identifier
     * @param data_string
     * @param isPrivate
     * @param isAddUserInfo 是否添加用户信息至key
     * @return
     */
    public static boolean saveDataForKey(String identifier, String data_string, boolean isPrivate, boolean isAddUserInfo) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // 组合存储键：服务器ID（可选加用户ID）
            String userID = "def";
            // Any exception here leaves the key as "def", for example when the server or user info
            // is null and a getter is called on it. Otherwise the key is the server ID, or
            // serverID + "_" + userID when the flag is set: "s1" and "u9" give "s1_u9".
            try {
                String serverID = ServerInfoManager.getServerInfo().getServerID();
                if (isAddUserInfo) {
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    userID = userInfo.getUserID();
                    userID = serverID + "_" + userID;
                } else {
                    userID = serverID;
                }
            } catch (Exception ex) {

            }
            // The delete and the insert share one transaction, so after commit the key and
            // identifier pair maps to exactly one row.
            realm.beginTransaction();
            // 删除已有数据
            RealmResults<LocaldataRealmObj> localdataRealmObjs = realm.where(LocaldataRealmObj.class).equalTo("keyUserIDServerID", userID).
                    equalTo("identifier", identifier).findAll();
            localdataRealmObjs.deleteAllFromRealm();

            LocaldataRealmObj localStorageDataObj = new LocaldataRealmObj();
            localStorageDataObj.setData(data_string);
            localStorageDataObj.setIdentifier(identifier);
            localStorageDataObj.setKeyUserIDServerID(userID);
            // copyToRealm stores a managed copy; the local unmanaged object is not tied to the
            // Realm.
            realm.copyToRealm(localStorageDataObj);
            realm.commitTransaction();
            // The return still runs finally; the transaction is already committed there, so only
            // close takes effect.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (realm != null) {
                // When something throws after beginTransaction, the rollback undoes the delete as
                // well, so the old value is kept.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return false;
    }

    /**
     * 获取本地数据
     *
     * @param identifier
     * @return
     */
    public static String getDataForKey(String identifier) {
        // Reads the user-scoped key; values saved with the flag false sit under the server-only
        // key and are not found by this overload.
        return getDataForKey(identifier, true);
    }

    /**
     * 获取本地数据
     *
     * @param identifier
     * @param isPrivate
     * @return
     */
    public static String getDataForKey(String identifier, boolean isPrivate) {
        Realm realm = Realm.getDefaultInstance();
        String resultValue = null;
        try {
            // 组合存储键：服务器ID（可选加用户ID）
            String userID = "def";
            try {
                String serverID = ServerInfoManager.getServerInfo().getServerID();
                if (isPrivate) {
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    userID = userInfo.getUserID();
                    userID = serverID + "_" + userID;
                } else {
                    userID = serverID;
                }
            } catch (Exception ex) {

            }
            // The key is built the same way as in saveDataForKey, so both methods must stay in
            // step or saved data becomes unreachable.
            RealmResults<LocaldataRealmObj> localdataRealmObjs = realm.where(LocaldataRealmObj.class).equalTo("keyUserIDServerID", userID).
                    equalTo("identifier", identifier).findAll();
            if (localdataRealmObjs != null && localdataRealmObjs.size() > 0) {
                // Exactly one match returns its data. Two or more are treated as inconsistent: all
                // are deleted and the result stays null.
                if (localdataRealmObjs.size() == 1) {
                    LocaldataRealmObj localDataObj = localdataRealmObjs.first();
                    // 获取数据
                    resultValue = localDataObj.getData();
                } else {
                    // 清空数据
                    realm.beginTransaction();
                    localdataRealmObjs.deleteAllFromRealm();
                    realm.commitTransaction();
                }
            }
        } catch (Exception ex) {

        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return resultValue;
    }

    public static boolean deleteLoaclData() {
        return true;
    }


    /**
     * Flat store with no server or user scoping: a key is shared across every server and user.
     * Replacement works by delete-then-insert in one transaction, as in saveDataForKey.
     */
    public static boolean setItem(String key, String value) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // 删除已有数据
            RealmResults<LocalStorageDataObj> localdataRealmObjs = realm.where(LocalStorageDataObj.class).equalTo("key", key).findAll();
            localdataRealmObjs.deleteAllFromRealm();

            LocalStorageDataObj localDataObj = new LocalStorageDataObj();
            localDataObj.setValue(value);
            localDataObj.setKey(key);
            realm.copyToRealm(localDataObj);
            realm.commitTransaction();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return false;
    }

    public static String getItem(String key) {
        Realm realm = Realm.getDefaultInstance();
        String resultValue = null;
        try {
            // Same duplicate rule as getDataForKey: one row returns its value, several rows are
            // all deleted and null is returned.
            RealmResults<LocalStorageDataObj> localdataRealmObjs = realm.where(LocalStorageDataObj.class).equalTo("key", key).findAll();
            if (localdataRealmObjs != null && localdataRealmObjs.size() > 0) {
                if (localdataRealmObjs.size() == 1) {
                    LocalStorageDataObj localDataObj = localdataRealmObjs.first();
                    resultValue = localDataObj.getValue();
                } else {
                    // 清空数据
                    realm.beginTransaction();
                    localdataRealmObjs.deleteAllFromRealm();
                    realm.commitTransaction();
                }
            }
        } catch (Exception ex) {

        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return resultValue;
    }


    /**
     * Returns true even when no row matched; false only when the transaction threw.
     */
    public static boolean removeItem(String key) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // 删除已有数据
            RealmResults<LocalStorageDataObj> localdataRealmObjs = realm.where(LocalStorageDataObj.class).equalTo("key", key).findAll();
            localdataRealmObjs.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return false;
    }

    /**
     * Empties only the flat key-value store; scoped LocaldataRealmObj rows are untouched.
     */
    public static boolean clear() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // 删除已有数据
            RealmResults<LocalStorageDataObj> localdataRealmObjs = realm.where(LocalStorageDataObj.class).findAll();
            localdataRealmObjs.deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return false;
    }

    public static String getSize() {
        Realm realm = Realm.getDefaultInstance();
        String totalSizeStr = "0";
        try {
            RealmResults<LocalStorageDataObj> localdataRealmObjs = realm.where(LocalStorageDataObj.class).findAll();
            // The result is a row count as a decimal string, not a byte size: three stored keys
            // give "3". A failed query leaves "0".
            totalSizeStr = localdataRealmObjs.size() + "";
        } catch (Exception ex) {

        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return totalSizeStr;
    }


    /**
     * The Realm is closed before this returns, so it answers copies of the results; callers get
     * null if the query throws.
     */
    public static List<LocalStorageDataObj> getAll() {
        Realm realm = Realm.getDefaultInstance();
        List<LocalStorageDataObj> localdataRealmObjs = null;
        try {
            // copyFromRealm detaches the rows here, before finally closes the Realm.
            localdataRealmObjs = realm.copyFromRealm(realm.where(LocalStorageDataObj.class).findAll());
        } catch (Exception ex) {

        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        return localdataRealmObjs;
    }

}
