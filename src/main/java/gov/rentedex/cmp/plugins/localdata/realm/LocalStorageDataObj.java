/*
 * Realm model for one HTML5 localStorage entry: a String key, which Realm treats as the primary
 * key, mapped to a String value. The public getters and setters go through the realmGet$/realmSet$
 * accessors, so a managed RealmObjectProxy subclass can override them to reach the database, while
 * an unmanaged instance just uses the two fields.
 */
package gov.rentedex.cmp.plugins.localdata.realm;

import io.realm.LocalStorageDataObjRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * HTML5 LocalStorage本地数据数据库存储对象
 */
public class LocalStorageDataObj extends RealmObject implements LocalStorageDataObjRealmProxyInterface {

    @PrimaryKey
    String key; //主键
    String value;

    public LocalStorageDataObj(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getValue(){
        return realmGet$value();
    }
    public void setValue(String value){
        realmSet$value(value);
    }

    public  String getKey(){
        return  realmGet$key();
    }
    public  void  setKey(String key){
        realmSet$key(key);
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
