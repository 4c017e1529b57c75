/*
 * Binds the RongGroupInfoRealm model to one row of the "class_RongGroupInfoRealm" table of a Realm
 * database, so that every realmGet$ and realmSet$ call reads or writes a column of the row held in
 * proxyState, at column indexes cached in columnInfo. Static methods create and check the table
 * schema, build objects from JSON, copy unmanaged objects into a Realm or write them straight to
 * the native table, and copy managed objects back out as unmanaged ones. The member list links to
 * rows of the RongUserInfoRealm table. Each path that handles member passes its items to the
 * matching static method of RongUserInfoRealmRealmProxy with the same cache map, so an object
 * reached twice ends up as one row. The constructor calls proxyState directly, so
 * realm$injectObjectContext must already have filled it from the thread's BaseRealm.objectContext,
 * which callers set just before `new` and clear in a finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import gov.rentedex.rongyun.data.RongGroupInfoRealm;
import gov.rentedex.rongyun.data.RongUserInfoRealm;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model so a managed row can be handed out wherever a RongGroupInfoRealm is expected.
 * Each instance is tied to exactly one table row through proxyState, and its accessor methods go
 * to that row rather than to Java fields. The static methods below work on many objects at once
 * and take the Realm and a cache map as arguments instead of instance state.
 */
public class RongGroupInfoRealmRealmProxy extends RongGroupInfoRealm
        implements RealmObjectProxy, RongGroupInfoRealmRealmProxyInterface
{

    /**
     * Keeps the column index of each of the 13 fields, looked up by column name rather than
     * assumed from position, so the accessors stay correct whatever order the columns have in an
     * existing file. validateTable builds one instance, and realm$injectObjectContext casts the
     * context's ColumnInfo back to this type, so that object must really be of this class.
     */
    static final class RongGroupInfoRealmColumnInfo extends ColumnInfo
            implements Cloneable
    {

        /**
         * Column of the primary key; validateTable fails unless table.getPrimaryKey() equals this
         * index.
         */
        public long keyIdIndex;
        public long sIdIndex;
        public long gIdIndex;
        public long nameIndex;
        /**
         * Column of the link list to RongUserInfoRealm rows; it is read through getLinkList or
         * nativeGetLinkView, never as a scalar value.
         */
        public long memberIndex;
        /**
         * Column of the INTEGER field, the only column that validateTable requires to be
         * non-nullable.
         */
        public long updateTimeIndex;
        public long extra1Index;
        public long extra2Index;
        public long extra3Index;
        public long extra4Index;
        public long extra5Index;
        public long extra6Index;
        public long extra7Index;

        /**
         * Resolves the 13 columns one by one with getValidColumnIndex, passing the path and class
         * name so any error it raises can name them, and stores each index twice: in its own field
         * for direct access by the accessors, and in a name-to-index map for lookup by field name.
         */
        RongGroupInfoRealmColumnInfo(String path, Table table) {
            // Capacity 13 is the number of fields, one map entry per column.
            Map<String, Long> indicesMap = new HashMap<String, Long>(13);
            this.keyIdIndex = getValidColumnIndex(path, table, "RongGroupInfoRealm", "keyId");
            indicesMap.put("keyId", this.keyIdIndex);

            this.sIdIndex = getValidColumnIndex(path, table, "RongGroupInfoRealm", "sId");
            indicesMap.put("sId", this.sIdIndex);

            this.gIdIndex = getValidColumnIndex(path, table, "RongGroupInfoRealm", "gId");
            indicesMap.put("gId", this.gIdIndex);

            this.nameIndex = getValidColumnIndex(path, table, "RongGroupInfoRealm", "name");
            indicesMap.put("name", this.nameIndex);

            this.memberIndex = getValidColumnIndex(path, table, "RongGroupInfoRealm", "member");
            indicesMap.put("member", this.memberIndex);

            this.updateTimeIndex = getValidColumnIndex(path, table, "RongGroupInfoRealm", "updateTime");
            indicesMap.put("updateTime", this.updateTimeIndex);

            this.extra1Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra1");
            indicesMap.put("extra1", this.extra1Index);

            this.extra2Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra2");
            indicesMap.put("extra2", this.extra2Index);

            this.extra3Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra3");
            indicesMap.put("extra3", this.extra3Index);

            this.extra4Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra4");
            indicesMap.put("extra4", this.extra4Index);

            this.extra5Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra5");
            indicesMap.put("extra5", this.extra5Index);

            this.extra6Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra6");
            indicesMap.put("extra6", this.extra6Index);

            this.extra7Index = getValidColumnIndex(path, table, "RongGroupInfoRealm", "extra7");
            indicesMap.put("extra7", this.extra7Index);

            // The map is handed over only after all 13 entries are in, so the stored map is never
            // partial.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites all 13 indexes and the name map with those of another instance, so an
         * existing info object can take on new indexes in place. The argument must be a
         * RongGroupInfoRealmColumnInfo; anything else makes the cast throw ClassCastException
         * before any field changes.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final RongGroupInfoRealmColumnInfo otherInfo = (RongGroupInfoRealmColumnInfo) other;
            this.keyIdIndex = otherInfo.keyIdIndex;
            this.sIdIndex = otherInfo.sIdIndex;
            this.gIdIndex = otherInfo.gIdIndex;
            this.nameIndex = otherInfo.nameIndex;
            this.memberIndex = otherInfo.memberIndex;
            this.updateTimeIndex = otherInfo.updateTimeIndex;
            this.extra1Index = otherInfo.extra1Index;
            this.extra2Index = otherInfo.extra2Index;
            this.extra3Index = otherInfo.extra3Index;
            this.extra4Index = otherInfo.extra4Index;
            this.extra5Index = otherInfo.extra5Index;
            this.extra6Index = otherInfo.extra6Index;
            this.extra7Index = otherInfo.extra7Index;

            // The map is taken from the other instance as the same reference, not rebuilt from the
            // copied fields.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Only narrows the return type of super.clone() so callers get a
         * RongGroupInfoRealmColumnInfo without their own cast.
         */
        @Override
        public final RongGroupInfoRealmColumnInfo clone() {
            return (RongGroupInfoRealmColumnInfo) super.clone();
        }

    }
    /**
     * Set once in realm$injectObjectContext from the thread's context; every getter and setter
     * reads its column indexes from here.
     */
    private RongGroupInfoRealmColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. It holds the Realm, the row, the accept-default
     * flag, the list of excluded fields and the flag telling whether construction is finished, and
     * the setters branch on that last flag.
     */
    private ProxyState<RongGroupInfoRealm> proxyState;
    /**
     * Cache of the member list wrapper, built on the first realmGet$member call and returned from
     * then on, so repeated calls give back the same RealmList instance.
     */
    private RealmList<RongUserInfoRealm> memberRealmList;
    /**
     * The 13 field names, in the same order as the properties in createRealmObjectSchema and the
     * columns in initTable. It is wrapped unmodifiable, so callers of getFieldNames cannot change
     * the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("keyId");
        fieldNames.add("sId");
        fieldNames.add("gId");
        fieldNames.add("name");
        fieldNames.add("member");
        fieldNames.add("updateTime");
        fieldNames.add("extra1");
        fieldNames.add("extra2");
        fieldNames.add("extra3");
        fieldNames.add("extra4");
        fieldNames.add("extra5");
        fieldNames.add("extra6");
        fieldNames.add("extra7");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so only code in io.realm builds proxies, and always between
     * objectContext.set and objectContext.clear. Once construction is marked finished, the setters
     * stop taking the under-construction path and write through the managed path instead.
     */
    RongGroupInfoRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info, accept-default flag and exclude list out of the
     * thread-local context into a new ProxyState. The early return on a non-null proxyState makes
     * a second call a no-op, so the first injected row stays bound for the object's whole life.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so the values read here are the ones set on this thread
        // just before the proxy was created, for example in copyOrUpdate or
        // createOrUpdateUsingJsonObject.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RongGroupInfoRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RongGroupInfoRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid runs before the read so that a read on a Realm instance that can no longer be
     * used fails there, not inside the row access. The result can be null, because keyId is
     * created as a nullable column.
     */
    @SuppressWarnings("cast")
    public String realmGet$keyId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keyIdIndex);
    }

    /**
     * While construction is still running the value is dropped without error, so a default key the
     * model assigns in its constructor never reaches the row. After that every call ends in
     * RealmException, even when the value equals the current key, so the key of a managed row only
     * ever comes from createObjectInternal or addEmptyRowWithPrimaryKey.
     */
    public void realmSet$keyId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields can only be set for objects not in the Realm yet.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'keyId' cannot be changed after object was created.");
    }

    /**
     * Returns null when the column holds null, which initTable allows for every STRING column.
     */
    @SuppressWarnings("cast")
    public String realmGet$sId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sIdIndex);
    }

    /**
     * Has two paths. During construction the value is written only if the context allowed default
     * values, and it goes through the Table with the row index. Afterwards the Realm is checked
     * first, and then the value is written through the Row, with null stored as a column null.
     */
    public void realmSet$sId(String value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, as in the proxies built on existing rows in
            // copyOrUpdate and createOrUpdateUsingJsonObject, values the model assigns while being
            // constructed would overwrite data already stored, so they are dropped here.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.sIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Checked only on the managed path, because during construction the Realm was just handed
        // over by the caller that is building the object.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$gId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.gIdIndex);
    }

    /**
     * Same two-path rule as realmSet$sId, applied to the gId column: during construction the value
     * is written only when default values are accepted, and afterwards through the Row after
     * checkIfValid.
     */
    public void realmSet$gId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null is stored as a column null rather than rejected, which validateTable makes
                // possible by requiring this column to be nullable.
                row.getTable().setNull(columnInfo.gIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.gIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.gIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Same two-path rule as realmSet$sId, applied to the name column; toString and the copy
     * methods read it back through realmGet$name.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
        }
    }

    /**
     * Builds the RealmList wrapper only on the first call and caches it in memberRealmList. The
     * list is backed by the row's LinkView, so add and clear on it change the stored links
     * directly, which copy and update depend on when they fill the list item by item.
     */
    public RealmList<RongUserInfoRealm> realmGet$member() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (memberRealmList != null) {
            return memberRealmList;
        } else {
            // The LinkView is taken from the row each time a wrapper is built, so it always
            // reflects the links stored at that moment.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.memberIndex);
            memberRealmList = new RealmList<RongUserInfoRealm>(RongUserInfoRealm.class, linkView, proxyState.getRealm$realm());
            return memberRealmList;
        }
    }

    /**
     * Replaces all links of the member column with the given list. During construction, unmanaged
     * items are first copied into the Realm, because only managed rows can be linked. Then the
     * method falls through to the same link-writing code that a normal call uses.
     */
    public void realmSet$member(RealmList<RongUserInfoRealm> value) {
        if (proxyState.isUnderConstruction()) {
            // Leaves the list alone when defaults are not accepted, or when "member" is in the
            // exclude list. createOrUpdateUsingJsonObject puts it there when the JSON carries
            // member, so a list the model sets in its constructor does not get written before the
            // JSON list replaces it.
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("member")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.isManaged()) {
                // The cast to Realm is needed because copyToRealm belongs to Realm and not to the
                // BaseRealm that proxyState holds.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RongUserInfoRealm> original = value;
                value = new RealmList<RongUserInfoRealm>();
                // Builds a new list instead of changing the caller's. Null items and
                // already-managed items are kept as they are, and each unmanaged item is replaced
                // by its managed copy, so a list of three unmanaged items becomes three new rows.
                for (RongUserInfoRealm item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // On the managed path this is the first check, and it also runs after the
        // under-construction conversion above.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.memberIndex);
        // The links are cleared before any element is checked, so null leaves an empty list. If an
        // element fails a check below, the column keeps only the elements added before it.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            // An element that is unmanaged or whose row is gone throws IllegalArgumentException,
            // because only a live row index can be stored as a link.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realm instances are compared by identity, so an element from a different
            // instance fails even if it opens the same file.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the row index of the element is stored; the element object itself is not kept.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * The column is non-nullable, so the value is always a number and never null.
     */
    @SuppressWarnings("cast")
    public long realmGet$updateTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.updateTimeIndex);
    }

    /**
     * Follows the same two paths as the String setters but has no null branch, because the value
     * is a primitive long that the non-nullable column takes directly.
     */
    public void realmSet$updateTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.updateTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.updateTimeIndex, value);
    }

    /**
     * Reads the extra1 column, which may hold null like every STRING column of this table.
     */
    @SuppressWarnings("cast")
    public String realmGet$extra1() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra1Index);
    }

    /**
     * Same two-path rule as realmSet$sId for extra1: during construction the value is written only
     * when default values are accepted, and afterwards through the Row after checkIfValid.
     */
    public void realmSet$extra1(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra1Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra1Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra1Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra1Index, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$extra2() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra2Index);
    }

    /**
     * Same two-path rule for extra2; null becomes a column null rather than an error.
     */
    public void realmSet$extra2(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra2Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra2Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra2Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra2Index, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$extra3() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra3Index);
    }

    /**
     * Same two-path rule for extra3.
     */
    public void realmSet$extra3(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra3Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra3Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra3Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra3Index, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$extra4() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra4Index);
    }

    /**
     * Same two-path rule for extra4.
     */
    public void realmSet$extra4(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra4Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra4Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra4Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra4Index, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$extra5() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra5Index);
    }

    /**
     * Same two-path rule for extra5.
     */
    public void realmSet$extra5(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra5Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra5Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra5Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra5Index, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$extra6() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra6Index);
    }

    /**
     * Same two-path rule for extra6.
     */
    public void realmSet$extra6(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra6Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra6Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra6Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra6Index, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$extra7() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra7Index);
    }

    /**
     * Same two-path rule for extra7, the last column of the schema order.
     */
    public void realmSet$extra7(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra7Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra7Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra7Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra7Index, value);
        }
    }

    /**
     * Returns the existing object schema when one named "RongGroupInfoRealm" is already present,
     * without checking its properties. Otherwise it creates one with the 13 properties in
     * FIELD_NAMES order. In the Property flags, keyId is the primary key and indexed, and
     * updateTime is the only required property.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("RongGroupInfoRealm")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("RongGroupInfoRealm");
            realmObjectSchema.add(new Property("keyId", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("sId", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("gId", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("name", RealmFieldType.STRING, false, false, false));
            // The linked class must exist in the schema before the LIST property is added, because
            // that property takes the RongUserInfoRealm object schema as its target. The
            // RongUserInfoRealm schema is therefore created first when it is missing.
            if (!realmSchema.contains("RongUserInfoRealm")) {
                RongUserInfoRealmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("member", RealmFieldType.LIST, realmSchema.get("RongUserInfoRealm")));
            // Marked required, which matches the primitive long getter and the non-nullable column
            // in initTable.
            realmObjectSchema.add(new Property("updateTime", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("extra1", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extra2", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extra3", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extra4", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extra5", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extra6", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extra7", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("RongGroupInfoRealm");
    }

    /**
     * Creates the table only if it is missing, adding the columns in FIELD_NAMES order. Every
     * STRING column is nullable and the INTEGER column is not. An existing table is returned
     * untouched, without its columns being checked; validateTable does that check.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_RongGroupInfoRealm")) {
            Table table = sharedRealm.getTable("class_RongGroupInfoRealm");
            table.addColumn(RealmFieldType.STRING, "keyId", true);
            table.addColumn(RealmFieldType.STRING, "sId", true);
            table.addColumn(RealmFieldType.STRING, "gId", true);
            table.addColumn(RealmFieldType.STRING, "name", true);
            // The link column needs its target table, so class_RongUserInfoRealm is created first
            // when absent.
            if (!sharedRealm.hasTable("class_RongUserInfoRealm")) {
                RongUserInfoRealmRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "member", sharedRealm.getTable("class_RongUserInfoRealm"));
            table.addColumn(RealmFieldType.INTEGER, "updateTime", false);
            table.addColumn(RealmFieldType.STRING, "extra1", true);
            table.addColumn(RealmFieldType.STRING, "extra2", true);
            table.addColumn(RealmFieldType.STRING, "extra3", true);
            table.addColumn(RealmFieldType.STRING, "extra4", true);
            table.addColumn(RealmFieldType.STRING, "extra5", true);
            table.addColumn(RealmFieldType.STRING, "extra6", true);
            table.addColumn(RealmFieldType.STRING, "extra7", true);
            // The search index and the primary key are set only after all columns exist; the
            // primary key is named by column, and its index comes from the table itself.
            table.addSearchIndex(table.getColumnIndex("keyId"));
            table.setPrimaryKey("keyId");
            return table;
        }
        return sharedRealm.getTable("class_RongGroupInfoRealm");
    }

    /**
     * Checks an existing file against this model and returns the column indexes for the proxies to
     * use. It raises RealmMigrationNeededException on the first mismatch it finds, in this order:
     * missing table, column count, primary key, and then for each field its presence, type and
     * nullability, plus the search index on keyId and the target table of member.
     */
    public static RongGroupInfoRealmColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_RongGroupInfoRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'RongGroupInfoRealm' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_RongGroupInfoRealm");
        final long columnCount = table.getColumnCount();
        // Fewer than 13 columns always fails. More than 13 only fails when allowExtraColumns is
        // false; for example, 14 columns with allowExtraColumns true are logged at debug level and
        // checking goes on.
        if (columnCount != 13) {
            if (columnCount < 13) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 13 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 13 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 13 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the name and type of every column, extra ones included, so the per-field checks
        // below look fields up by name and not by position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks so that they can test nullability and the link target by
        // the resolved column index.
        final RongGroupInfoRealmColumnInfo columnInfo = new RongGroupInfoRealmColumnInfo(sharedRealm.getPath(), table);

        // The file must already have a primary key, and it must sit on the column found for keyId;
        // a key on any other column fails with that column's name in the message.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'keyId' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.keyIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field keyId");
            }
        }

        if (!columnTypes.containsKey("keyId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'keyId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("keyId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'keyId' in existing Realm file.");
        }
        // keyId is a nullable STRING key, so a non-nullable keyId column in the file is rejected,
        // just as for the other String fields.
        if (!table.isColumnNullable(columnInfo.keyIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'keyId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The index is looked up by name here, while the nullability check above used the index
        // stored in columnInfo.
        if (!table.hasSearchIndex(table.getColumnIndex("keyId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'keyId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("sId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'sId' in existing Realm file.");
        }
        // Each String field must be nullable in the file; the same three checks repeat for gId,
        // name and extra1 through extra7.
        if (!table.isColumnNullable(columnInfo.sIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sId' is required. Either set @Required to field 'sId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("gId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'gId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'gId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.gIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'gId' is required. Either set @Required to field 'gId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        // member is checked for presence and for LIST type only; it has no nullability check.
        if (!columnTypes.containsKey("member")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'member'");
        }
        if (columnTypes.get("member") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RongUserInfoRealm' for field 'member'");
        }
        // The link target table must exist before its schema can be compared with the target
        // stored in member.
        if (!sharedRealm.hasTable("class_RongUserInfoRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RongUserInfoRealm' for field 'member'");
        }
        Table table_6 = sharedRealm.getTable("class_RongUserInfoRealm");
        // The table that member actually links to must have the same schema as
        // class_RongUserInfoRealm, otherwise the message names both tables.
        if (!table.getLinkTarget(columnInfo.memberIndex).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'member': '" + table.getLinkTarget(columnInfo.memberIndex).getName() + "' expected - was '" + table_6.getName() + "'");
        }
        if (!columnTypes.containsKey("updateTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'updateTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'updateTime' in existing Realm file.");
        }
        // The reverse of the String rule: updateTime is a primitive long, so a nullable column in
        // the file is rejected.
        if (table.isColumnNullable(columnInfo.updateTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'updateTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra1")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra1") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra1' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra1Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra1' is required. Either set @Required to field 'extra1' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra2")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra2") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra2' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra2Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra2' is required. Either set @Required to field 'extra2' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra3")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra3") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra3' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra3Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra3' is required. Either set @Required to field 'extra3' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra4")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra4' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra4") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra4' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra4Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra4' is required. Either set @Required to field 'extra4' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra5")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra5") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra5' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra5Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra5' is required. Either set @Required to field 'extra5' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra6")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra6' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra6") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra6' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra6Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra6' is required. Either set @Required to field 'extra6' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extra7")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extra7' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra7") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extra7' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extra7Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extra7' is required. Either set @Required to field 'extra7' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check passed; the result holds the 13 resolved indexes.
        return columnInfo;
    }

    /**
     * The "class_" prefix must match the literal used in initTable and validateTable.
     */
    public static String getTableName() {
        return "class_RongGroupInfoRealm";
    }

    /**
     * Returns the shared unmodifiable list rather than a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns one JSONObject into a managed object. With update set it first looks for a row whose
     * keyId equals the JSON key and writes into it; otherwise it creates a new row with that key.
     * After that, only the fields present in the JSON are written, so a field the JSON leaves out
     * keeps its stored value on an updated row. Members are created or updated with the same
     * update flag, through RongUserInfoRealmRealmProxy.
     */
    @SuppressWarnings("cast")
    public static RongGroupInfoRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 is enough because "member" is the only name ever added.
        final List<String> excludeFields = new ArrayList<String>(1);
        RongGroupInfoRealm obj = null;
        if (update) {
            Table table = realm.getTable(RongGroupInfoRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true both for a JSON null and for a missing key, so with update
            // set and no keyId the lookup searches for a row whose key is null.
            if (json.isNull("keyId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("keyId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy takes its row from the thread's context. The finally block clears the
                // context even if construction throws, so a later proxy on this thread cannot pick
                // up this row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue false and an empty exclude list: values the model sets
                    // during construction must not overwrite the existing row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(RongGroupInfoRealm.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RongGroupInfoRealmRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Still null when update is false or when no row has the key; then a new row is made, and
        // the key must appear in the JSON, even if only as null.
        if (obj == null) {
            // Excluding member here lets realmSet$member skip the model's constructor list,
            // because the JSON list is written below after the object exists.
            if (json.has("member")) {
                excludeFields.add("member");
            }
            if (json.has("keyId")) {
                if (json.isNull("keyId")) {
                    // A JSON null key creates a row whose key is null; the true flag makes the
                    // constructor's default values reach the new row, except for the excluded
                    // fields.
                    obj = (io.realm.RongGroupInfoRealmRealmProxy) realm.createObjectInternal(RongGroupInfoRealm.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RongGroupInfoRealmRealmProxy) realm.createObjectInternal(RongGroupInfoRealm.class, json.getString("keyId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'keyId'.");
            }
        }
        // Each field is written only when its key is present. A JSON null becomes a column null,
        // and a present value is read with getString.
        if (json.has("sId")) {
            if (json.isNull("sId")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId((String) json.getString("sId"));
            }
        }
        if (json.has("gId")) {
            if (json.isNull("gId")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId((String) json.getString("gId"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        // A JSON null clears the links through realmSet$member(null). An array first clears the
        // existing links and then appends one item per element, so {"member":[{…},{…}]} leaves
        // exactly two links, whatever was stored before.
        if (json.has("member")) {
            if (json.isNull("member")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$member(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmGet$member().clear();
                JSONArray array = json.getJSONArray("member");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created or updated with the same update flag, so a member
                    // whose key already exists is updated in place when update is true.
                    RongUserInfoRealm item = RongUserInfoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmGet$member().add(item);
                }
            }
        }
        // updateTime is a primitive column, so a JSON null throws IllegalArgumentException instead
        // of storing null; at that point the object and any fields written before it are already
        // in the Realm.
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$updateTime((long) json.getLong("updateTime"));
            }
        }
        if (json.has("extra1")) {
            if (json.isNull("extra1")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1((String) json.getString("extra1"));
            }
        }
        if (json.has("extra2")) {
            if (json.isNull("extra2")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2((String) json.getString("extra2"));
            }
        }
        if (json.has("extra3")) {
            if (json.isNull("extra3")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3((String) json.getString("extra3"));
            }
        }
        if (json.has("extra4")) {
            if (json.isNull("extra4")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4((String) json.getString("extra4"));
            }
        }
        if (json.has("extra5")) {
            if (json.isNull("extra5")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5((String) json.getString("extra5"));
            }
        }
        if (json.has("extra6")) {
            if (json.isNull("extra6")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6((String) json.getString("extra6"));
            }
        }
        if (json.has("extra7")) {
            if (json.isNull("extra7")) {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7(null);
            } else {
                ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7((String) json.getString("extra7"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain unmanaged RongGroupInfoRealm and only at
     * the end copies it into the Realm with copyToRealm. Names it does not know are skipped, and a
     * missing keyId throws only after the whole object has been read.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static RongGroupInfoRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain model object, not a proxy, so the realmSet$ calls below go to the model's own
        // methods and touch no database row until copyToRealm.
        RongGroupInfoRealm obj = new RongGroupInfoRealm();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A key given as JSON null still counts as present, and sets a null key.
            if (name.equals("keyId")) {
                if (reader.peek() == JsonToken.NULL) {
                    jsonHasPrimaryKey = true;
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$keyId(null);
                } else {
                    jsonHasPrimaryKey = true;
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$keyId((String) reader.nextString());
                }
            } else if (name.equals("sId")) {
                // Every null branch must consume the token with skipValue before setting null;
                // otherwise the reader would still be on the null value when it asks for the next
                // name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId((String) reader.nextString());
                }
            } else if (name.equals("gId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("member")) {
                // A JSON null sets the member list to null. An array first sets a new empty list,
                // so that realmGet$member returns a list to add the parsed items to.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$member(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$member(new RealmList<RongUserInfoRealm>());
                    // Each array element is parsed by
                    // RongUserInfoRealmRealmProxy.createUsingJsonStream, which reads one object
                    // from the same reader, so the reader is on the next element or on the array
                    // end when control returns here.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RongUserInfoRealm item = RongUserInfoRealmRealmProxy.createUsingJsonStream(realm, reader);
                        ((RongGroupInfoRealmRealmProxyInterface) obj).realmGet$member().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("updateTime")) {
                // The null is consumed before the throw, but the exception still ends parsing, and
                // nothing of this object has been copied into the Realm yet.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$updateTime((long) reader.nextLong());
                }
            } else if (name.equals("extra1")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1((String) reader.nextString());
                }
            } else if (name.equals("extra2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2((String) reader.nextString());
                }
            } else if (name.equals("extra3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3((String) reader.nextString());
                }
            } else if (name.equals("extra4")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4((String) reader.nextString());
                }
            } else if (name.equals("extra5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5((String) reader.nextString());
                }
            } else if (name.equals("extra6")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6((String) reader.nextString());
                }
            } else if (name.equals("extra7")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7(null);
                } else {
                    ((RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7((String) reader.nextString());
                }
            } else {
                // Unknown names have their whole value skipped, nested objects and arrays
                // included, so extra JSON fields do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the key may appear anywhere in the object, even after the
        // other fields.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'keyId'.");
        }
        // Only here does the data reach the database, together with the unmanaged list of members
        // built above.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed object for the given one: the object itself if it is already managed by a
     * Realm with the same path, a cached result if this call chain already handled it, otherwise
     * the existing row with the same key (only when update is true) filled by update, or a new row
     * filled by copy.
     */
    public static RongGroupInfoRealm copyOrUpdate(Realm realm, RongGroupInfoRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm instance on another thread is rejected before any other
        // check, even if it opens the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Path equality is enough here: a managed object of the same file on the same thread is
        // returned unchanged, without its fields being written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the managed objects already made for them, so a group
        // reached again through links within the same call chain comes back as the same managed
        // object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RongGroupInfoRealm) cachedRealmObject;
        } else {
            RongGroupInfoRealm realmObject = null;
            // Update only happens when it is asked for and a row with the key exists; when no row
            // matches, canUpdate becomes false and copy makes a new row.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(RongGroupInfoRealm.class);
                long pkColumnIndex = table.getPrimaryKey();
                String value = ((RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // acceptDefaultValue false keeps the model's constructor values off the
                        // existing row; update then writes the real values.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(RongGroupInfoRealm.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RongGroupInfoRealmRealmProxy();
                        // The managed object is cached before update runs, so a member link that
                        // leads back to this group finds it in the cache and does not copy it
                        // again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's keyId and copies every other field onto it. It
     * returns the cached result when newObject was already copied in this call chain.
     */
    public static RongGroupInfoRealm copy(Realm realm, RongGroupInfoRealm newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RongGroupInfoRealm) cachedRealmObject;
        } else {
            // acceptDefaultValue false, because every field is set explicitly right after; the key
            // goes in with the row, since realmSet$keyId would throw on a managed object.
            RongGroupInfoRealm realmObject = realm.createObjectInternal(RongGroupInfoRealm.class, ((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$keyId(), false, Collections.<String>emptyList());
            // Cached before the fields and members are copied, so a member that links back to this
            // group resolves to this row instead of starting another copy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$sId(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$sId());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$gId(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$gId());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$name(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$name());
            // A null source list is skipped and leaves the new row's list empty.
            RealmList<RongUserInfoRealm> memberList = ((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$member();
            if (memberList != null) {
                RealmList<RongUserInfoRealm> memberRealmList = ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$member();
                for (int i = 0; i < memberList.size(); i++) {
                    RongUserInfoRealm memberItem = memberList.get(i);
                    // Members already handled in this call chain are linked as they are; the
                    // others go through copyOrUpdate with the caller's update flag, which may
                    // create a row or update one with the same key.
                    RongUserInfoRealm cachemember = (RongUserInfoRealm) cache.get(memberItem);
                    if (cachemember != null) {
                        memberRealmList.add(cachemember);
                    } else {
                        memberRealmList.add(RongUserInfoRealmRealmProxy.copyOrUpdate(realm, memberList.get(i), update, cache));
                    }
                }
            }
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$updateTime(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$updateTime());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra1(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra1());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra2(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra2());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra3(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra3());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra4(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra4());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra5(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra5());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra6(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra6());
            ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra7(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra7());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the native table, without building a proxy, and returns its
     * row index. An object already managed by a Realm with the same path only has its row index
     * returned, and nothing is written.
     */
    public static long insert(Realm realm, RongGroupInfoRealm object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long rowIndex = Table.NO_MATCH;
        Table table = realm.getTable(RongGroupInfoRealm.class);
        // The native pointer and columnInfo are fetched once, so each column write below is a
        // direct native call.
        long tableNativePtr = table.getNativeTablePointer();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.schema.getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
        // A null key is searched as a null value, so at most one row with a null key can be
        // inserted.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            // An existing row with the same key is never overwritten here;
            // throwDuplicatePrimaryKeyException raises an error instead, which is how insert
            // differs from insertOrUpdate.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before members are inserted, so a member that refers back to this
        // group reuses this row index.
        cache.put(object, rowIndex);
        String realmGet$sId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
        // Null strings are skipped, so those columns keep whatever the new row already holds; only
        // non-null values are written.
        if (realmGet$sId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
        }
        String realmGet$gId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
        if (realmGet$gId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
        }
        String realmGet$name = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }

        RealmList<RongUserInfoRealm> memberList = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
        if (memberList != null) {
            // The LinkView is taken only when the list is non-null, and new links are appended to
            // the freshly created row.
            long memberNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.memberIndex, rowIndex);
            for (RongUserInfoRealm memberItem : memberList) {
                Long cacheItemIndexmember = cache.get(memberItem);
                // A member not yet in the cache is inserted through
                // RongUserInfoRealmRealmProxy.insert, which returns the row index to link; a
                // member seen before reuses its cached index.
                if (cacheItemIndexmember == null) {
                    cacheItemIndexmember = RongUserInfoRealmRealmProxy.insert(realm, memberItem, cache);
                }
                LinkView.nativeAdd(memberNativeLinkViewPtr, cacheItemIndexmember);
            }
        }

        // Always written, since a long has no null to skip.
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
        String realmGet$extra1 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
        if (realmGet$extra1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
        }
        String realmGet$extra2 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
        if (realmGet$extra2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
        }
        String realmGet$extra3 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
        if (realmGet$extra3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
        }
        String realmGet$extra4 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
        if (realmGet$extra4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
        }
        String realmGet$extra5 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
        if (realmGet$extra5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
        }
        String realmGet$extra6 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
        if (realmGet$extra6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
        }
        String realmGet$extra7 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
        if (realmGet$extra7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
        }
        return rowIndex;
    }

    /**
     * Inserts a sequence of objects with the same per-object steps as the single insert, fetching
     * table, pointer, column info and key column once before the loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RongGroupInfoRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.schema.getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            // Objects already in the cache are skipped, so the same instance appearing twice is
            // inserted once rather than raising a duplicate-key error; an earlier insert that
            // placed it in the cache as a member has the same effect.
            if(!cache.containsKey(object)) {
                // An object already managed by a Realm with this path is only recorded with its
                // row index, so later members that link to it use that row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    String primaryKeyValue = ((RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                    }
                    // A different object with a key that is already stored throws, which stops the
                    // loop and leaves the objects before it inserted.
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                    } else {
                        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    }
                    cache.put(object, rowIndex);
                    String realmGet$sId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
                    if (realmGet$sId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
                    }
                    String realmGet$gId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
                    if (realmGet$gId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
                    }
                    String realmGet$name = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    }

                    RealmList<RongUserInfoRealm> memberList = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
                    if (memberList != null) {
                        long memberNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.memberIndex, rowIndex);
                        for (RongUserInfoRealm memberItem : memberList) {
                            Long cacheItemIndexmember = cache.get(memberItem);
                            if (cacheItemIndexmember == null) {
                                cacheItemIndexmember = RongUserInfoRealmRealmProxy.insert(realm, memberItem, cache);
                            }
                            LinkView.nativeAdd(memberNativeLinkViewPtr, cacheItemIndexmember);
                        }
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
                    String realmGet$extra1 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
                    if (realmGet$extra1 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
                    }
                    String realmGet$extra2 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
                    if (realmGet$extra2 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
                    }
                    String realmGet$extra3 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
                    if (realmGet$extra3 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
                    }
                    String realmGet$extra4 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
                    if (realmGet$extra4 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
                    }
                    String realmGet$extra5 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
                    if (realmGet$extra5 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
                    }
                    String realmGet$extra6 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
                    if (realmGet$extra6 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
                    }
                    String realmGet$extra7 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
                    if (realmGet$extra7 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused and fully rewritten. Null
     * fields are written as nulls, and the member links are rebuilt. For example, a stored row "a"
     * whose name is "x", given an object with key "a" and name null, ends with name null.
     */
    public static long insertOrUpdate(Realm realm, RongGroupInfoRealm object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long rowIndex = Table.NO_MATCH;
        Table table = realm.getTable(RongGroupInfoRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.schema.getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No duplicate error: a matched row is simply reused.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$sId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
        if (realmGet$sId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
        } else {
            // Writing null explicitly clears any value the reused row held, which the insert
            // variant does not need on a new row.
            Table.nativeSetNull(tableNativePtr, columnInfo.sIdIndex, rowIndex, false);
        }
        String realmGet$gId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
        if (realmGet$gId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gIdIndex, rowIndex, false);
        }
        String realmGet$name = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }

        // The links are always cleared, so a null member list leaves the row with no links instead
        // of keeping the old ones.
        long memberNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.memberIndex, rowIndex);
        LinkView.nativeClear(memberNativeLinkViewPtr);
        RealmList<RongUserInfoRealm> memberList = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
        if (memberList != null) {
            for (RongUserInfoRealm memberItem : memberList) {
                Long cacheItemIndexmember = cache.get(memberItem);
                if (cacheItemIndexmember == null) {
                    // Members go through insertOrUpdate too, so a member whose key already exists
                    // is rewritten instead of raising an error.
                    cacheItemIndexmember = RongUserInfoRealmRealmProxy.insertOrUpdate(realm, memberItem, cache);
                }
                LinkView.nativeAdd(memberNativeLinkViewPtr, cacheItemIndexmember);
            }
        }

        // The long is written on both new and reused rows, replacing any earlier value.
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
        String realmGet$extra1 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
        if (realmGet$extra1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra1Index, rowIndex, false);
        }
        String realmGet$extra2 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
        if (realmGet$extra2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra2Index, rowIndex, false);
        }
        String realmGet$extra3 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
        if (realmGet$extra3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra3Index, rowIndex, false);
        }
        String realmGet$extra4 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
        if (realmGet$extra4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra4Index, rowIndex, false);
        }
        String realmGet$extra5 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
        if (realmGet$extra5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra5Index, rowIndex, false);
        }
        String realmGet$extra6 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
        if (realmGet$extra6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra6Index, rowIndex, false);
        }
        String realmGet$extra7 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
        if (realmGet$extra7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra7Index, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Applies insertOrUpdate to each object of a sequence, fetching table, pointer, column info
     * and key column once for the whole run.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RongGroupInfoRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.schema.getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            // Objects already in the cache, whether handled earlier in this sequence or reached as
            // a member, are not written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    String primaryKeyValue = ((RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                    }
                    // The row with the same key is reused without error, and all its columns are
                    // rewritten below.
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                    }
                    cache.put(object, rowIndex);
                    String realmGet$sId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
                    if (realmGet$sId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.sIdIndex, rowIndex, false);
                    }
                    String realmGet$gId = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
                    if (realmGet$gId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.gIdIndex, rowIndex, false);
                    }
                    String realmGet$name = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                    }

                    // Cleared before relinking, so the stored list matches the object's list
                    // exactly, or is empty when that list is null.
                    long memberNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.memberIndex, rowIndex);
                    LinkView.nativeClear(memberNativeLinkViewPtr);
                    RealmList<RongUserInfoRealm> memberList = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
                    if (memberList != null) {
                        for (RongUserInfoRealm memberItem : memberList) {
                            Long cacheItemIndexmember = cache.get(memberItem);
                            if (cacheItemIndexmember == null) {
                                cacheItemIndexmember = RongUserInfoRealmRealmProxy.insertOrUpdate(realm, memberItem, cache);
                            }
                            LinkView.nativeAdd(memberNativeLinkViewPtr, cacheItemIndexmember);
                        }
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
                    String realmGet$extra1 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
                    if (realmGet$extra1 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra1Index, rowIndex, false);
                    }
                    String realmGet$extra2 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
                    if (realmGet$extra2 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra2Index, rowIndex, false);
                    }
                    String realmGet$extra3 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
                    if (realmGet$extra3 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra3Index, rowIndex, false);
                    }
                    String realmGet$extra4 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
                    if (realmGet$extra4 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra4Index, rowIndex, false);
                    }
                    String realmGet$extra5 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
                    if (realmGet$extra5 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra5Index, rowIndex, false);
                    }
                    String realmGet$extra6 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
                    if (realmGet$extra6 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra6Index, rowIndex, false);
                    }
                    String realmGet$extra7 = ((RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
                    if (realmGet$extra7 != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extra7Index, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged RongGroupInfoRealm, following member links down
     * to maxDepth. It returns null when the depth limit is passed or the input is null. The cache
     * keeps, per managed object, the copy already made and the smallest depth at which it was met,
     * so shared or cyclic links give shared copies.
     */
    public static RongGroupInfoRealm createDetachedCopy(RongGroupInfoRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // currentDepth starts at the caller's value and rises by one per link level; for example,
        // with maxDepth 0 only this group is copied, and its member list is set to null below.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RongGroupInfoRealm unmanagedObject;
        RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        // A copy made earlier at the same or a smaller depth already reaches at least as deep, so
        // it is returned unchanged.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RongGroupInfoRealm) cachedObject.object;
            }
            unmanagedObject = (RongGroupInfoRealm) cachedObject.object;
            // Met again at a smaller depth, the same unmanaged object is refilled from here, so
            // its links can now reach one level further than they did the first time.
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new RongGroupInfoRealm();
            // The new copy is cached before its fields and members are filled, so a member that
            // links back to this group gets this same object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$keyId(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$keyId());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$sId(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$sId());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$gId(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$gId());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$name(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$name());

        // Deep copy of member
        if (currentDepth == maxDepth) {
            ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$member(null);
        } else {
            RealmList<RongUserInfoRealm> managedmemberList = ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$member();
            RealmList<RongUserInfoRealm> unmanagedmemberList = new RealmList<RongUserInfoRealm>();
            ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$member(unmanagedmemberList);
            // Members are copied one level deeper; at nextDepth equal to maxDepth their own links
            // are cut off by RongUserInfoRealmRealmProxy.createDetachedCopy.
            int nextDepth = currentDepth + 1;
            int size = managedmemberList.size();
            for (int i = 0; i < size; i++) {
                // Elements are read by index from the managed list, and each copy is added in the
                // same order.
                RongUserInfoRealm item = RongUserInfoRealmRealmProxy.createDetachedCopy(managedmemberList.get(i), nextDepth, maxDepth, cache);
                unmanagedmemberList.add(item);
            }
        }

        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$updateTime(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$updateTime());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra1(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra1());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra2(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra2());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra3(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra3());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra4(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra4());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra5(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra5());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra6(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra6());
        ((RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra7(((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra7());
        return unmanagedObject;
    }

    /**
     * Overwrites every field except keyId on the managed realmObject with the values of newObject,
     * and rebuilds the member links. It is used by copyOrUpdate once a row with the same key has
     * been found.
     */
    static RongGroupInfoRealm update(Realm realm, RongGroupInfoRealm realmObject, RongGroupInfoRealm newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$sId(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$sId());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$gId(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$gId());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$name(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$name());
        RealmList<RongUserInfoRealm> memberList = ((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$member();
        RealmList<RongUserInfoRealm> memberRealmList = ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$member();
        // The links are cleared first, so a null list in newObject leaves an empty list, not the
        // old links.
        memberRealmList.clear();
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                RongUserInfoRealm memberItem = memberList.get(i);
                RongUserInfoRealm cachemember = (RongUserInfoRealm) cache.get(memberItem);
                if (cachemember != null) {
                    memberRealmList.add(cachemember);
                } else {
                    // Members not yet in the cache always go through copyOrUpdate with update
                    // true, so a member with an existing key is updated in place.
                    memberRealmList.add(RongUserInfoRealmRealmProxy.copyOrUpdate(realm, memberList.get(i), true, cache));
                }
            }
        }
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$updateTime(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$updateTime());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra1(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra1());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra2(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra2());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra3(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra3());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra4(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra4());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra5(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra5());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra6(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra6());
        ((RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra7(((RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra7());
        return realmObject;
    }

    /**
     * Returns "Invalid object" when the row is no longer valid, before any getter runs, because
     * the getters call checkIfValid. Otherwise each String field prints its value or "null" in
     * FIELD_NAMES order.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RongGroupInfoRealm = [");
        stringBuilder.append("{keyId:");
        stringBuilder.append(realmGet$keyId() != null ? realmGet$keyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sId:");
        stringBuilder.append(realmGet$sId() != null ? realmGet$sId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gId:");
        stringBuilder.append(realmGet$gId() != null ? realmGet$gId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{member:");
        // Only the list size is printed, not the members, so a group with two members shows
        // "RealmList<RongUserInfoRealm>[2]".
        stringBuilder.append("RealmList<RongUserInfoRealm>[").append(realmGet$member().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateTime:");
        stringBuilder.append(realmGet$updateTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra1:");
        stringBuilder.append(realmGet$extra1() != null ? realmGet$extra1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra2:");
        stringBuilder.append(realmGet$extra2() != null ? realmGet$extra2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra3:");
        stringBuilder.append(realmGet$extra3() != null ? realmGet$extra3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra4:");
        stringBuilder.append(realmGet$extra4() != null ? realmGet$extra4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra5:");
        stringBuilder.append(realmGet$extra5() != null ? realmGet$extra5() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra6:");
        stringBuilder.append(realmGet$extra6() != null ? realmGet$extra6() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra7:");
        stringBuilder.append(realmGet$extra7() != null ? realmGet$extra7() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets the static methods and other proxies reach this object's Realm and row, for example
     * when realmSet$member checks that an element belongs to the same Realm.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash comes from the Realm path, the table name and the row index, not from field values,
     * so two proxies for the same row hash alike even if they were built separately.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves; for row 5 the
        // high half is 0, so the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point to the same row: same Realm
     * path, same table name and same row index. This matches hashCode, and field values play no
     * part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, not instanceof, so only proxies of this exact class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        RongGroupInfoRealmRealmProxy aRongGroupInfoRealm = (RongGroupInfoRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRongGroupInfoRealm.proxyState.getRealm$realm().getPath();
        // The null-safe form treats two null paths as equal and a null and a non-null path as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRongGroupInfoRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, once path and table agree, since a row index is only meaningful within
        // one table.
        if (proxyState.getRow$realm().getIndex() != aRongGroupInfoRealm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
