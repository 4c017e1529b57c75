/*
 * Brings the app's Realm database schema up to date when the stored version differs from the
 * configured one. The single migrate callback runs a fixed series of steps on the dynamic schema.
 * The first step depends on the target version. Each later step creates a whole table, or adds one
 * column, only when it is absent, so those steps work from any starting version and running them
 * again changes nothing. A table must be created before any table that links to it. Every table
 * built here must match the fields of its model class, or Realm will not open the store.
 */
package gov.rentedex.cmp.database.realm;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

public class CMPRealmMigration implements RealmMigration {

    /**
     * Realm calls this with the version found on disk and the configured version. Apart from the
     * first step, each step reads the current schema rather than the version numbers, so a device
     * that skips several versions still gets every table and column.
     */
    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {

        // Writes both versions to the log at error level, for example "2 3", before any change is
        // made.
        Log.e("cmp", oldVersion + " " + newVersion);

        // Runs only when the target is exactly 3 and the stored version is anything else; with a
        // later target this step is skipped entirely.
        if (oldVersion != 3 && newVersion == 3) {
            RealmObjectSchema downloadFileSchema = realm.getSchema().get("DownloadedFileInfo");

            if (!downloadFileSchema.hasField("isDownload")) {
                // Boolean.class on its own gives a nullable column; setNullable false makes the
                // column required, as a primitive boolean field needs.
                downloadFileSchema.addField("isDownload", Boolean.class).setNullable("isDownload", false);
            }

        }

        // Must come before the RongGroupInfoRealm block below, whose member list links to this
        // table.
        if (!realm.getSchema().contains("RongUserInfoRealm")) {
            realm.getSchema().create("RongUserInfoRealm")
                    .addField("keyId",String.class,FieldAttribute.PRIMARY_KEY)
                    .addField("sId",String.class)
                    .addField("userId",String.class)
                    .addField("name",String.class)
                    .addField("updateTime",long.class)
                    .addField("extra1",String.class)
                    .addField("extra2",String.class)
                    .addField("extra3",String.class)
                    .addField("extra4",String.class)
                    .addField("extra5",String.class)
                    .addField("extra6",String.class)
                    .addField("extra7",String.class);
        }

        // hide is added as a primitive boolean, so the column is required from the start and needs
        // no setNullable call.
        if (!realm.getSchema().contains("GroupNotifacationRealm")) {
            realm.getSchema().create("GroupNotifacationRealm")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("messageID",String.class)
                    .addField("receiveTime",long.class)
                    .addField("content",String.class)
                    .addField("lconUrl",String.class)
                    .addField("hide",boolean.class)
                    .addField("operatorUserId",String.class)
                    .addField("operatorUserName",String.class)
                    .addField("data",String.class)
                    .addField("operation",String.class)
                    .addField("extra1",String.class)
                    .addField("extra2",String.class)
                    .addField("extra3",String.class)
                    .addField("extra4",String.class)
                    .addField("extra5",String.class);
        }

        // Adds the column only when a Msg table exists; on a store without Msg this step does
        // nothing.
        if (realm.getSchema().contains("Msg")) {
            RealmObjectSchema msgSchema = realm.getSchema().get("Msg");
            if (!msgSchema.hasField("jsonText")) {
                msgSchema.addField("jsonText", String.class);
            }
        }

        if (realm.getSchema().contains("ConversationInfo")) {
            RealmObjectSchema conversationSchema = realm.getSchema().get("ConversationInfo");
            if (!conversationSchema.hasField("msgIsVisible")) {
                conversationSchema.addField("msgIsVisible", Boolean.class).setNullable("msgIsVisible", false);
            }
        }

        // get("RongUserInfoRealm") relies on that table existing already, either from an older
        // store or from the block above in this same call. Moving this block above that one would
        // break the member link.
        if (!realm.getSchema().contains("RongGroupInfoRealm")) {
            realm.getSchema().create("RongGroupInfoRealm")
                    .addField("keyId",String.class,FieldAttribute.PRIMARY_KEY)
                    .addField("sId",String.class)
                    .addField("gId",String.class)
                    .addField("name",String.class)
                    .addRealmListField("member",realm.getSchema().get("RongUserInfoRealm"))
                    .addField("updateTime",long.class)
                    .addField("extra1",String.class)
                    .addField("extra2",String.class)
                    .addField("extra3",String.class)
                    .addField("extra4",String.class)
                    .addField("extra5",String.class)
                    .addField("extra6",String.class)
                    .addField("extra7",String.class);
        }

        // setNullable returns the schema, so the chain carries on. showGesture ends up required,
        // while the String columns stay nullable.
        if (!realm.getSchema().contains("CMPGestureInfo")) {
            realm.getSchema().create("CMPGestureInfo")
                    .addField("pKey",String.class,FieldAttribute.PRIMARY_KEY)
                    .addField("serverID",String.class)
                    .addField("userID",String.class)
                    .addField("userName",String.class)
                    .addField("password",String.class)
                    .addField("showGesture",Boolean.class).setNullable("showGesture",false)
                    .addField("timeInterval",long.class)
                    .addField("ext1",String.class)
                    .addField("ext2",String.class)
                    .addField("ext3",String.class)
                    .addField("ext4",String.class)
                    .addField("ext5",String.class)
                    .addField("ext6",String.class);
        }

        // These 22 columns, with their names and int or long types, must stay identical to the
        // fields of the CMPFileDownLoadInfo model. A field added to that class needs a matching
        // column here and a raised schema version.
        if (!realm.getSchema().contains("CMPFileDownLoadInfo")) {
            realm.getSchema().create("CMPFileDownLoadInfo")
                    .addField("itemKey",String.class,FieldAttribute.PRIMARY_KEY)
                    .addField("userKey",String.class)
                    .addField("url",String.class)
                    .addField("header",String.class)
                    .addField("filePath",String.class)
                    .addField("fileId",String.class)
                    .addField("fileName",String.class)
                    .addField("fileType",String.class)
                    .addField("fileSize",long.class)
                    .addField("extra",String.class)
                    .addField("connectionCount",int.class)
                    .addField("status",int.class)
                    .addField("progress",long.class)
                    .addField("errCode",String.class)
                    .addField("errMsg",String.class)
                    .addField("eTag",String.class)
                    .addField("ext1",String.class)
                    .addField("ext2",String.class)
                    .addField("ext3",String.class)
                    .addField("ext4",String.class)
                    .addField("ext5",String.class)
                    .addField("ext6",String.class);

        }

    }
}
