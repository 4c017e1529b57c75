/*
 * Runs the licence registration task synchronously by calling doInBackground directly, with a
 * Base64 XML input holding only a csn element. It checks that the code returned is none of the
 * three success codes and that no licence file was written.
 */
package com.almetix.commonrequestauthority;

import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A licence registration is refused: this build holds no licence key, and no registration server is asked. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTaskTest {

    @Test
    public void aRegistrationIsRefusedWithoutAskingAnyServer() throws Exception {
        File lic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "iApp.lic");
        SparseArray<String> refused = new AppRegisterTask(RuntimeEnvironment.getApplication(),
                Base64.encode("<k><b><csn>1</csn></b></k>".getBytes("UTF-8")), lic.getPath(), "1", "0").doInBackground();
        // The result maps a status code to a message; only the code at index 0 is inspected.
        int code = refused.keyAt(0);
        assertTrue("code " + code, code != AlmetixConstant.SUCCESS_VALIDTIMEANDCOMPANY && code != AlmetixConstant.SUCCESS_COMPANY
                && code != AlmetixConstant.SUCCESS_UNLIMIT_TYPE);
        assertTrue(!lic.exists());
    }
}
