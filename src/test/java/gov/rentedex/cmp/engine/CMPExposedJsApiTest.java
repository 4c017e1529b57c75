/*
 * Drives CMPStoragePlugin through the JavaScript interface that a web view host registers as
 * CMPExposedJsApi, calling smRequest with a plugin name, an action and a JSON-array argument
 * string, as a page would. It sets a server and switches the logged-in user with loginAs. It then
 * checks that session-scope items belong to the current user while local-scope items are shared,
 * that clearing one store leaves the other store and the login alone, and how malformed arguments
 * and unknown plugins are answered.
 */
package gov.rentedex.cmp.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A page's own bridge (window.CMPExposedJsApi.smRequest) reaching CMPStoragePlugin. */
@RunWith(RobolectricTestRunner.class)
public class CMPExposedJsApiTest {

    /**
     * Builds the argument string as a one-element array; for example item("draft", null, true)
     * gives [{"key":"draft","scope":true}], and data is added only when it is non-null.
     */
    private static String item(String key, String data, boolean scope) throws Exception {
        JSONObject o = new JSONObject().put("key", key).put("scope", scope);
        return new JSONArray().put(data == null ? o : o.put("data", data)).toString();
    }

    private static void loginAs(String userID) {
        UserInfo user = new UserInfo();
        user.setUserID(userID);
        CMPUserInfoManager.setUserInfo(user);
    }

    @Test
    public void aPageKeepsItemsPerUserInSessionScopeAndLocallyOtherwise() throws Exception {
        // Starts from an empty default realm so the sizes counted below include only this test's
        // items.
        TestRealm.emptyDefaultRealm();
        PageBridge page = PageBridge.inWebViewHost();
        // The interface object is taken from the Robolectric shadow of the host's web view, so
        // calls go through the same object the page script sees.
        CMPExposedJsApi api = (CMPExposedJsApi) Shadows.shadowOf((WebView) page.webView.getView())
                .getJavascriptInterface("CMPExposedJsApi");
        ServerInfoRealmObject server = new ServerInfoRealmObject();
        server.setServerID("s1");
        server.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"http://127.0.0.1:1\"}");
        ServerInfoManager.setServerInfo(server);
        loginAs("alice");
        // Scope true stores the item in alice's session; scope false stores it in the local store.
        assertEquals("true", api.smRequest("CMPStoragePlugin", "setItem", item("draft", "alice's", true)));
        assertEquals("true", api.smRequest("CMPStoragePlugin", "setItem", item("theme", "{\"dark\":true}", false)));
        assertEquals("alice's", api.smRequest("CMPStoragePlugin", "getItem", item("draft", null, true)));
        // The session size is 1 because theme went to the local store, not the session.
        assertEquals("1", api.smRequest("CMPStoragePlugin", "size", item("", null, true)));
        // getAll parses stored data that is valid JSON, so the theme comes back as an object
        // rather than a quoted string.
        assertTrue(api.smRequest("CMPStoragePlugin", "getAll", item("", null, false)).contains("{\"theme\":{\"dark\":true}}"));

        loginAs("bob");
        // After switching to bob, alice's session item is not visible.
        assertNull(api.smRequest("CMPStoragePlugin", "getItem", item("draft", null, true)));
        api.smRequest("CMPStoragePlugin", "setItem", item("cart", "3", true));
        assertEquals("1", api.smRequest("CMPStoragePlugin", "size", item("", null, true)));
        api.smRequest("CMPStoragePlugin", "setItem", item("note", "say \"hi\" [soon]", true));
        String session = api.smRequest("CMPStoragePlugin", "getAll", item("", null, true));
        assertTrue(session, session.contains("{\"cart\":\"3\"}") && !session.contains("draft"));
        // Text that is not valid JSON comes back as an escaped string, with its quotes escaped and
        // its brackets kept as plain characters.
        assertTrue(session, session.contains("{\"note\":\"say \\\"hi\\\" [soon]\"}"));
        assertEquals("true", api.smRequest("CMPStoragePlugin", "clear", item("", null, true)));
        // Clearing bob's session leaves the local theme in place.
        assertEquals("{\"dark\":true}", api.smRequest("CMPStoragePlugin", "getItem", item("theme", null, false)));
        assertEquals("true", api.smRequest("CMPStoragePlugin", "removeItem", item("theme", null, false)));
        assertNull(api.smRequest("CMPStoragePlugin", "getItem", item("theme", null, false)));

        // The local store holds only what pages stored: the login stays when a page clears it.
        api.smRequest("CMPStoragePlugin", "setItem", item("a", "1", false));
        api.smRequest("CMPStoragePlugin", "setItem", item("b", "plain text", false));
        assertEquals("2", api.smRequest("CMPStoragePlugin", "size", item("", null, false)));
        String all = api.smRequest("CMPStoragePlugin", "getAll", item("", null, false));
        assertEquals(3, new JSONArray(all).length());
        assertTrue(all, all.contains("{\"a\":\"1\"}") && all.contains("{\"b\":\"plain text\"}") && !all.contains("bob"));
        assertEquals("true", api.smRequest("CMPStoragePlugin", "clear", item("", null, false)));
        assertEquals("0", api.smRequest("CMPStoragePlugin", "size", item("", null, false)));
        assertEquals("bob", CMPUserInfoManager.getUserInfo().getUserID());
        // alice's draft survived both bob's session clear and the local clear.
        loginAs("alice");
        assertEquals("alice's", api.smRequest("CMPStoragePlugin", "getItem", item("draft", null, true)));

        // Arguments that are not a JSON array, and an action no plugin knows.
        assertTrue(api.smRequest("CMPStoragePlugin", "getItem", "{key:").contains("\"code\":11"));
        assertNull(api.smRequest("CMPNavigationPlugin", "push", "[]"));
    }
}
