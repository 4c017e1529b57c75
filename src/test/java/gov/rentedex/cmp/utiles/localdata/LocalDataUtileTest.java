/*
 * Checks that LocalDataUtile values follow the current server and user, which are set through
 * ServerInfoManager and CMPUserInfoManager. With no server, every read and write uses one shared
 * entry. Once a server is set, the reads and writes that pass false use a server-wide entry, and
 * the plain ones use the logged-in user's entry. The setItem, getItem and removeItem calls ignore
 * both server and user.
 */
package gov.rentedex.cmp.utiles.localdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.testing.TestRealm;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local data is kept per server and user, through the app's own Realm set up by SpeechApp. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataUtileTest {
    @Before
    public void setUp() {
        // Each test starts with no server, no user and no saved value, so one test cannot see
        // another's data.
        TestRealm.emptyDefaultRealm();
    }

    /**
     * Makes serverID the current server by storing a record whose JSON carries that ID and a
     * loopback URL.
     */
    private static void useServer(String serverID) {
        ServerInfoRealmObject server = new ServerInfoRealmObject();
        server.setServerID(serverID);
        server.setJsonString("{\"serverID\":\"" + serverID + "\",\"serverurl\":\"http://127.0.0.1:1\"}");
        ServerInfoManager.setServerInfo(server);
    }

    /**
     * Sets the current user with only a user ID, and the reads and writes below follow that ID.
     */
    private static void login(String userID) {
        UserInfo user = new UserInfo();
        user.setUserID(userID);
        CMPUserInfoManager.setUserInfo(user);
    }

    @Test
    public void savesAndReadsPerServerAndUser() {
        // No server yet: everything shares the "def" key.
        assertTrue(LocalDataUtile.saveDataForKey("theme", "shared", true));
        assertEquals("shared", LocalDataUtile.getDataForKey("theme"));
        // With no server, the one-argument read and the read with false return the same shared
        // entry.
        assertEquals("shared", LocalDataUtile.getDataForKey("theme", false));

        useServer("s1");
        assertEquals("s1", ServerInfoManager.getServerInfo().getServerID());
        // Once a server is set, the shared value is gone from view: the false read now uses s1's
        // own entry, which is still empty.
        assertNull(LocalDataUtile.getDataForKey("theme", false));
        // Passing false as the fourth argument writes to the same server-wide entry that the false
        // read uses.
        assertTrue(LocalDataUtile.saveDataForKey("theme", "server-wide", true, false));
        assertEquals("server-wide", LocalDataUtile.getDataForKey("theme", false));

        // Two users of one server keep the same identifier apart.
        login("alice");
        // A logged-in user does not see the server-wide value through the one-argument read.
        assertNull(LocalDataUtile.getDataForKey("theme"));
        assertTrue(LocalDataUtile.saveDataForKey("theme", "alice's", true));
        login("bob");
        assertNull(LocalDataUtile.getDataForKey("theme"));
        assertTrue(LocalDataUtile.saveDataForKey("theme", "bob's", true));
        assertEquals("bob's", LocalDataUtile.getDataForKey("theme"));
        login("alice");
        assertEquals("alice's", LocalDataUtile.getDataForKey("theme"));
        assertTrue(LocalDataUtile.saveDataForKey("theme", "alice's again", true));
        assertEquals("alice's again", LocalDataUtile.getDataForKey("theme"));

        // Nobody is logged in on another server, so it reads the shared key; the first one's data stays.
        useServer("s2");
        assertEquals("shared", LocalDataUtile.getDataForKey("theme"));
        useServer("s1");
        // Back on s1, its logged-in user comes back too, so the per-user read finds that user's
        // latest value.
        assertEquals("alice's again", LocalDataUtile.getDataForKey("theme"));
        assertEquals("server-wide", LocalDataUtile.getDataForKey("theme", false));
    }

    @Test
    public void keyValueItemsAreGlobal() {
        useServer("s1");
        login("alice");
        assertTrue(LocalDataUtile.setItem("bg_key", "one"));
        assertTrue(LocalDataUtile.setItem("bg_key", "two"));
        login("bob");
        assertEquals("two", LocalDataUtile.getItem("bg_key"));
        // getSize answers a String. One key was set twice by one user and read by another, so the
        // count is "1".
        assertEquals("1", LocalDataUtile.getSize());
        assertTrue(LocalDataUtile.removeItem("bg_key"));
        assertNull(LocalDataUtile.getItem("bg_key"));
    }
}
