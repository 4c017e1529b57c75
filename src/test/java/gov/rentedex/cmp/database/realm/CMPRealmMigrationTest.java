/*
 * Checks the app's Realm handling in two tests. The first writes a file record through a
 * configuration pinned at schema version 2, closes it, and reopens the same file through the
 * default configuration, so the migration runs on existing data. The second fills conversations
 * and offline contacts and then checks four things: a two-key sorted query, a grouped OR search,
 * live results with change notification, and the primary-key rule inside a transaction. The
 * helpers conversation and contact build unmanaged objects that copyToRealm then stores.
 */
package gov.rentedex.cmp.database.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.database.DownloadedFileInfo;
import gov.rentedex.cmp.plugins.offlinecontacts.db.entity.OffUserRealmObj;
import gov.rentedex.cmp.testing.TestRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CMPRealmMigrationTest {
    @Before
    public void setUp() {
        // Runs before each test, so both tests start from the default Realm as
        // TestRealm.emptyDefaultRealm leaves it.
        TestRealm.emptyDefaultRealm();
    }

    /** A Realm left at schema version 2 is migrated when the app's configuration (version 3) opens it. */
    @Test
    public void openingAnOlderVersionRunsTheMigration() {
        // The configuration sets schema version 2 and no migration, so the file stays at version 2
        // until the default instance upgrades it.
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(2).build());
        old.beginTransaction();
        DownloadedFileInfo file = new DownloadedFileInfo();
        file.setFileId("f1");
        old.copyToRealm(file);
        old.commitTransaction();
        // Before the migration runs, the older schema lacks the tables that the migration adds.
        assertFalse(old.getSchema().contains("RongUserInfoRealm"));
        // Closed first, so that when the default configuration reopens the file it is the only one
        // holding it.
        old.close();

        Realm realm = Realm.getDefaultInstance();
        RealmSchema schema = realm.getSchema();
        for (String created : new String[] {"RongUserInfoRealm", "GroupNotifacationRealm", "RongGroupInfoRealm",
                "CMPGestureInfo", "CMPFileDownLoadInfo"}) {
            assertTrue(created, schema.contains(created));
        }
        RealmObjectSchema group = schema.get("RongGroupInfoRealm");
        assertTrue(group.hasField("member"));
        assertFalse(schema.get("CMPGestureInfo").isNullable("showGesture"));
        assertFalse(schema.get("DownloadedFileInfo").isNullable("isDownload"));
        // The record written at version 2 is still readable after the upgrade, so the migration
        // kept existing rows.
        assertEquals("f1", realm.where(DownloadedFileInfo.class).findFirst().getFileId());
        realm.close();
    }

    private static ConversationInfo conversation(String id, int topSort, long time, boolean visible) {
        ConversationInfo c = new ConversationInfo();
        c.setcId(id);
        c.setTopSort(topSort);
        c.setTimestamp(time);
        c.setIsvisible(visible);
        return c;
    }

    private static OffUserRealmObj contact(String name, String serverID) {
        OffUserRealmObj u = new OffUserRealmObj();
        u.setName(name);
        u.setServerID(serverID);
        // Every contact belongs to user "me", which the search below filters on.
        u.setUserID("me");
        return u;
    }

    /** The message list's sorted query and the contact search's grouped one, as their callers write them. */
    @Test
    public void sortedAndGroupedQueriesStayLive() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(conversation("a", 0, 300, true));
        realm.copyToRealm(conversation("b", 1, 100, true));
        realm.copyToRealm(conversation("c", 0, 200, false));
        realm.copyToRealm(contact("Zhang San", "s1"));
        realm.copyToRealm(contact("Li Si", "s1"));
        realm.copyToRealm(contact("Zhang Wei", "s2"));
        realm.copyToRealm(contact("Wang Wu", "s1"));
        realm.commitTransaction();

        // Worked example: the hidden "c" is dropped, and "b" (topSort 1) sorts before "a" (topSort
        // 0). Timestamp only decides the order among equal topSort values.
        RealmResults<ConversationInfo> list = realm.where(ConversationInfo.class).equalTo("isvisible", true)
                .findAllSorted("topSort", Sort.DESCENDING, "timestamp", Sort.DESCENDING);
        assertEquals("b", list.first().getcId());
        assertEquals("a", list.last().getcId());
        final List<Integer> heard = new ArrayList<>();
        // The listener records the result size each time it fires, so heard shows both how many
        // notifications came and what each one saw.
        list.addChangeListener(results -> heard.add(results.size()));

        RealmQuery<OffUserRealmObj> search = realm.where(OffUserRealmObj.class).equalTo("userID", "me")
                .equalTo("serverID", "s1");
        // beginGroup and endGroup bracket the OR. The query reads userID = me AND serverID = s1
        // AND (name contains "Zhang" OR name contains "Li"), so the match on s2 and the s1 contact
        // matching neither are left out.
        search.beginGroup();
        search.contains("name", "Zhang");
        // or() returns the query, and the result is assigned back so the chain continues on the
        // same query.
        search = search.or().contains("name", "Li");
        search.endGroup();
        List<String> names = new ArrayList<>();
        for (OffUserRealmObj u : search.findAll()) {
            names.add(u.getName());
        }
        assertEquals(List.of("Zhang San", "Li Si"), names);

        // A later write is seen by the live results and reaches the listener after the commit.
        realm.beginTransaction();
        realm.copyToRealm(conversation("d", 2, 50, true));
        realm.where(ConversationInfo.class).equalTo("cId", "a").findFirst().deleteFromRealm();
        realm.commitTransaction();
        // Change notifications are delivered through the main looper, so it is idled before
        // checking what the listener heard.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Worked example: adding "d" (topSort 2) and deleting "a" leaves d and b, a size of 2.
        // Both changes are in one commit, so only one notification arrives.
        assertEquals(List.of(2), heard);
        assertEquals("d", list.get(0).getcId());

        // A primary key is kept once; a cancelled transaction leaves nothing behind.
        realm.beginTransaction();
        try {
            realm.copyToRealm(conversation("b", 9, 9, true));
        } catch (IllegalArgumentException expected) {
            // The failed copy leaves the transaction open, and cancelling rolls it back. If
            // copyToRealm did not throw, the transaction would stay open and the next assert would
            // fail.
            realm.cancelTransaction();
        }
        assertFalse(realm.isInTransaction());
        // topSort is still 1, not 9, so the rejected duplicate changed nothing.
        assertEquals(1, realm.where(ConversationInfo.class).equalTo("cId", "b").findFirst().getTopSort());
        realm.close();
    }
}
