/*
 * Checks that getLocalOfflineFiles opens FileSelectActivity in select mode over the app's download
 * folder, and that the choice made there returns to the page. Two 10-byte files are placed there,
 * and the picker is built from the captured intent. Both rows are clicked and confirmed, and the
 * picker's result intent is fed back to the host. A second call that is cancelled without data
 * must end in an error.
 */
package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.file.ui.FileSelectActivity;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.utiles.FilePathUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page lets the user pick from the files the app downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CMPOfflineFilesPluginTest {

    @Test
    public void thePickedFilesGoBackToThePageAndCancellingIsAnError() throws Exception {
        // The files go into the folder FilePathUtils.getDownload returns, since that folder's
        // contents fill the picker's list.
        File dir = FilePathUtils.getDownload(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"a.pdf", "b.xlsx"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[10]);
            }
        }
        PageBridge page = PageBridge.inWebViewHost();
        // maxNumSel is 2 so both files can be chosen in one pass.
        page.exec("CMPOfflineFilesPlugin", "getLocalOfflineFiles", new JSONObject().put("maxNumSel", 2));
        ShadowActivity host = Shadows.shadowOf((Activity) page.webView.getContext());
        Intent open = host.getNextStartedActivityForResult().intent;
        assertEquals(FileSelectActivity.C_iFileSelect_Type_Select, open.getIntExtra(FileSelectActivity.C_sFileSelect_Type, 0));
        // The picker runs as its own Robolectric activity, started with the exact intent the
        // plugin sent so it reads the same extras.
        FileSelectActivity selector = Robolectric.buildActivity(FileSelectActivity.class, open).setup().get();
        ListView list = selector.findViewById(R.id.lv_selectfile_list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking each row's view selects that file.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).performClick();
        }
        // Confirming must finish the picker, which leaves its result intent ready to hand back.
        selector.findViewById(R.id.ensure).performClick();
        assertTrue(selector.isFinishing());
        // The host does not receive the picker's result by itself here, so the picker's result
        // intent is delivered to the host's pending request by hand.
        host.receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(selector).getResultIntent());
        String answer = page.poll();
        assertTrue(answer, answer.contains("\"success\":true") && answer.contains("a.pdf") && answer.contains("b.xlsx")
                && answer.contains("\"fileSize\":10") && answer.contains("\"type\":\"pdf\""));

        // With no arguments the picker opens again; cancelling it without data must give error
        // code 21002.
        page.exec("CMPOfflineFilesPlugin", "getLocalOfflineFiles", new JSONObject());
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.poll().contains("21002"));
    }
}
