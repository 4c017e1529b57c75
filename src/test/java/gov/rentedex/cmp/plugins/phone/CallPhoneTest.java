/*
 * Covers three CallPhone actions. call must start a dial intent with a tel: URI. send must fail
 * with 30003 while nothing handles smsto, and succeed once a fake messaging activity exists, with
 * the text in sms_body. findPhoneNumber, with contacts permission and the fake provider, returns
 * the matching contact's numbers as a JSON array, or an empty array when no name matches.
 */
package gov.rentedex.cmp.plugins.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestProvider;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page calls or texts a number, and looks a person up in the device's contacts. */
@RunWith(RobolectricTestRunner.class)
public class CallPhoneTest {

    /** The device's contacts: 李明 (id 7) with one number, and one without a name. */
    public static class Contacts extends TestProvider {
        /**
         * Answers the contacts list URI with three people. Any other URI gets a phone cursor that
         * holds a row only when the selection is exactly the contact-id equality for id 7.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                people.addRow(new Object[] {"3", "王芳"});
                // This contact has a null display name, so the name scan must get past a missing
                // name.
                people.addRow(new Object[] {"5", null});
                people.addRow(new Object[] {"7", "李明"});
                return people;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The match is on the exact selection text, so the id has to be written into the
            // selection itself, not passed as a selection argument.
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                phones.addRow(new Object[] {"13800000001"});
            }
            return phones;
        }
    }

    @Test
    public void callsTextsAndFindsANumber() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CallPhone", "call", new JSONObject().put("phonenumber", "10086"));
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // No activity handles smsto yet, so send must report 30003.
        assertTrue(page.exec("CallPhone", "send", new JSONObject().put("phonenumber", "10086").put("message", "hi")).contains("30003"));
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, smsto);
        page.exec("CallPhone", "send", new JSONObject().put("phonenumber", "10086").put("message", "hi"));
        Intent text = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:10086", text.getDataString());
        assertEquals("hi", text.getStringExtra("sms_body"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String found = page.exec("CallPhone", "findPhoneNumber", new JSONObject().put("phonename", "李明"));
        // The callback number grows with each exec on this page: after call and two sends, this
        // fourth call is CallPhone4 and the next is CallPhone5.
        assertTrue(found, found.contains(" S01 CallPhone4 [{\"phonenumber\":\"13800000001\"}]"));
        String none = page.exec("CallPhone", "findPhoneNumber", new JSONObject().put("phonename", "王五"));
        // A name with no contact still succeeds, just with an empty array.
        assertTrue(none, none.contains(" S01 CallPhone5 []"));
    }
}
