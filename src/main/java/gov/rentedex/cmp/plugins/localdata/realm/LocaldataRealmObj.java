/*
 * Realm model for one stored data record, holding a data string under an identifier and a
 * keyUserIDServerID scope. Getters and setters route through the realmGet$/realmSet$ accessors, so
 * a managed RealmObjectProxy subclass can override them, while an unmanaged instance reads and
 * writes the three fields directly.
 */
package gov.rentedex.cmp.plugins.localdata.realm;

import io.realm.LocaldataRealmObjRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 数据库本地数据若王数据库存储对象
 */
public class LocaldataRealmObj extends RealmObject implements LocaldataRealmObjRealmProxyInterface {
    String data;
    /**
     * Not a primary key: one identifier is kept once per keyUserIDServerID scope, and
     * LocalDataUtile deletes a scope's old row before it saves the new one.
     */
    String identifier;
    String keyUserIDServerID; //登陆用户标识

    /**
     * When Realm creates this class as a RealmObjectProxy, the constructor injects the Realm
     * context before any accessor runs; a plain new instance skips this and stays unmanaged.
     */
    public LocaldataRealmObj(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKeyUserIDServerID(){
        return realmGet$keyUserIDServerID();
    }
    public void setKeyUserIDServerID(String keyUserIDServerID){
        realmSet$keyUserIDServerID(keyUserIDServerID);
    }

    public String getIdentifier(){
        return realmGet$identifier();
    }
    public  void setIdentifier(String identifier){
        realmSet$identifier(identifier);
    }

    public  String getData(){
        return  realmGet$data();
    }
    public  void setData(String data){
        realmSet$data(data);
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$keyUserIDServerID() {
        return keyUserIDServerID;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$keyUserIDServerID(String keyUserIDServerID) {
        this.keyUserIDServerID = keyUserIDServerID;
    }
}
