/*
 * Writes the clear-data list where the manager reads it, listing this app's package and another
 * one. checkNeedClearSecureData finds this app's package, clears its secure data and rewrites the
 * list without it. It also broadcasts an exit action addressed to this package, which appears only
 * after the main looper has run on. A second call finds the package gone and sends nothing, so
 * each listing is acted on once.
 */
package com.garsadex.ssl.safeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The host lists the app for clearing: its secure data is cleared, the list updated and the app told to exit. */
@RunWith(RobolectricTestRunner.class)
public class CryptoFilesManagerTest {

    @Test
    public void aListedAppClearsItsSecureDataAndIsToldToExit() throws Exception {
        File list = new File(Environment.getExternalStorageDirectory(), ".garsadex/jsonDir/ClearDataList.json");
        // The directory may not exist yet in the test's external storage, so it is created first.
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "{\"safeAppPackages\":[\"com.example.mail\",\"gov.rentedex.cmp\"]}".getBytes(StandardCharsets.UTF_8));

        CryptoFilesManager.getInstance().checkNeedClearSecureData(RuntimeEnvironment.getApplication());
        // Only this app's entry is removed; the other package stays in the list.
        assertEquals("[\"com.example.mail\"]", new JSONObject(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("safeAppPackages").toString());
        // Advancing the main looper's clock by one second lets delayed work run before the
        // broadcasts are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.garsadex.vpn.ACTION_EXIT_PROCESS".equals(i.getAction())
                && "gov.rentedex.cmp".equals(i.getPackage())));

        // Not listed any more: nothing more happens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        CryptoFilesManager.getInstance().checkNeedClearSecureData(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
