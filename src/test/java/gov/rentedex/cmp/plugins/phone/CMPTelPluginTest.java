/*
 * Calls syncToLocal with a member's fields, presses the positive button of the confirmation dialog
 * the plugin shows, and checks the insert intent that follows. The name, mobile phone and office
 * phone must land in the contact editor's NAME, PHONE and TERTIARY_PHONE extras.
 */
package gov.rentedex.cmp.plugins.phone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.ContactsContract;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A page offers to save a member into the device's contacts. */
@RunWith(RobolectricTestRunner.class)
public class CMPTelPluginTest {

    @Test
    public void afterTheUserConfirmsTheContactEditorOpensWithTheMembersFields() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPTelPlugin", "syncToLocal", new JSONObject().put("name", "李明").put("mobilePhone", "13800000001")
                .put("email", "li@example.org").put("officePhone", "010-1234"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Nothing opens until the dialog is confirmed, so the insert intent is the next activity
        // started after the click.
        Intent insert = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("李明", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The office phone goes into the tertiary phone slot. The email is passed in but not
        // checked here.
        assertEquals("010-1234", insert.getStringExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE));
    }
}
