/*
 * Installs a package record for the app with one four-byte signature, registers the provider under
 * its authority and calls it through the content resolver, as the host does. get_signatures
 * answers with a Bundle whose "signatures" array holds the installed signature. clear_secure_data
 * answers null while file separation is off.
 */
package com.garsadex.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The EMM host asks the app's secure-operation provider for its signatures and to clear its secure data. */
@RunWith(RobolectricTestRunner.class)
public class SecureOperationProviderTest {

    @Test
    public void itGivesTheAppsSignaturesAndRefusesToClearWithoutFileSeparation() throws Exception {
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // Signature equality compares the bytes, so a new Signature of the same four bytes matches
        // the one returned.
        app.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // The authority must equal the host of the URI below for the resolver to route calls to
        // this provider.
        Robolectric.setupContentProvider(SecureOperationProvider.class, "gov.rentedex.cmp.SecureOperationProvider");
        Uri uri = Uri.parse("content://gov.rentedex.cmp.SecureOperationProvider");

        Bundle signatures = RuntimeEnvironment.getApplication().getContentResolver().call(uri, "get_signatures", null, null);
        assertNotNull(signatures);
        assertEquals(new Signature(new byte[] {1, 2, 3, 4}), signatures.getParcelableArray("signatures")[0]);
        // The injected configuration is not decoded here, so file separation is off and nobody may clear.
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().call(uri, "clear_secure_data", null, null));
    }
}
