/*
 * Saves two key-value pairs through the page bridge and reads them back from the default Realm. It
 * then clears one key and checks that the other pair is untouched.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;

import gov.rentedex.cmp.plugins.apps.entity.KeyValueInfo;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import io.realm.Realm;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page keeps key-value pairs in the app's database (plugins.apps.CMPLocalDataPlugin). */
@RunWith(RobolectricTestRunner.class)
public class CMPKeyValueLocalDataPluginTest {

    @Test
    public void aSavedPairIsStoredUntilItsKeyIsCleared() throws Exception {
        // Emptying the default Realm first keeps rows left by earlier tests out of the counts
        // below.
        TestRealm.emptyDefaultRealm();
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPKeyValueLocalDataPlugin", "saveToDatabase", new JSONObject().put("key", "lang").put("value", "zh"));
        page.exec("CMPKeyValueLocalDataPlugin", "saveToDatabase", new JSONObject().put("key", "font").put("value", "big"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals("zh", realm.where(KeyValueInfo.class).equalTo("key", "lang").findFirst().getValue());
        // Clearing by key must remove only the lang row: lang drops to zero rows while font still
        // has exactly one.
        page.exec("CMPKeyValueLocalDataPlugin", "clearDatabase", new JSONObject().put("key", "lang"));
        assertEquals(0, realm.where(KeyValueInfo.class).equalTo("key", "lang").findAll().size());
        assertEquals(1, realm.where(KeyValueInfo.class).equalTo("key", "font").findAll().size());
        realm.close();
    }
}
