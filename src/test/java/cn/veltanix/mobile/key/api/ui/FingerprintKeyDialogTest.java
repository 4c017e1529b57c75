/*
 * Drives a FingerprintKeyDialog subclass under Robolectric, with a MockWebServer acting as the key
 * server. The test creates a key, signs once with a wrong PIN and once with the right one, then
 * closes the keypad. Each callback outcome is collected in order in results. PINs are typed
 * through CMPHandleMokeyTest.enterPin, and the requests the dialog sent are read back from the
 * server.
 */
package cn.veltanix.mobile.key.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.widget.PopupWindow;
import cn.veltanix.mobile.key.api.listener.KeyApiListener;
import cn.veltanix.mobile.key.sdk.R;
import gov.rentedex.cmp.plugins.apps.CMPHandleMokeyTest;
import gov.rentedex.cmp.testing.MainLooper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A caller's key dialog makes a key with a PIN set twice, signs with it, refuses a wrong PIN and hears a closed keypad. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintKeyDialogTest {

    /** The SDK's callers subclass the dialog (its constructor is protected). */
    static class KeyDialog extends FingerprintKeyDialog {
        /**
         * Only widens access to the protected constructor; behaviour is unchanged.
         */
        KeyDialog(Activity activity, ServerUrlProvider server) {
            super(activity, server);
        }
    }

    @Test
    public void aKeySetTwiceSignsRefusesAWrongPinOnceLockedAndHearsAClosedKeypad() throws Exception {
        final MockWebServer server = new MockWebServer();
        // Two canned replies, served in order to the first two key-server requests: lockState "1"
        // first, then "0".
        server.enqueue(new MockResponse().setBody("{\"code\":810000,\"data\":{\"lockState\":\"1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":810000,\"data\":{\"lockState\":\"0\"}}"));
        server.start();
        final List<Object> results = new ArrayList<>();
        KeyDialog dialog = new KeyDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                () -> server.url("").toString().replaceAll("/$", ""));
        dialog.setCallback(new KeyApiListener() {
            // Callbacks the test does not check are left empty.
            public void onDataResult(int resultCode, byte[] data) {
            }

            public void onIntResult(int resultCode) {
            }

            public void onKeyResult(int resultCode) {
            }

            public void onModifyFailed(int resultCode) {
            }

            public void onVerifyResult(int resultCode, byte[] result) {
            }

            @Override
            public void onGenerateResult(int resultCode) {
                results.add("generate " + resultCode);
            }

            @Override
            public void onSignResult(int resultCode, byte[] signature) {
                // A successful sign stores the signature bytes themselves, which are later passed
                // to verifySignature. A failure stores a "sign <code>" string instead.
                results.add(resultCode == 0 ? signature : "sign " + resultCode);
            }
        });
        // The key id is the device serial followed by a fixed 32-character suffix.
        String keyId = Build.SERIAL + "0123456789abcdef0123456789abcdef";
        byte[] contract = "签署 合同".getBytes("UTF-8");

        dialog.generateKey(keyId, 3, null);
        CMPHandleMokeyTest.enterPin("135790");
        CMPHandleMokeyTest.enterPin("135790");
        // Generation reports 0 only after both PIN entries.
        assertEquals("generate 0", results.get(0));

        // A wrong PIN: the key server is told to lock the key, and the wrong PIN is reported.
        dialog.signKey(keyId, contract, null);
        CMPHandleMokeyTest.enterPin("246802");
        // The wrong-PIN result arrives after the key-server request, so the test waits on the main
        // looper until the second result is in.
        MainLooper.waitUntil(() -> results.size() >= 2);
        assertEquals("sign 135004", results.get(1));
        // takeRequest waits up to 5 seconds for the next request the dialog sent.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("\"type\":2"));

        // The right PIN unlocks the key there and signs.
        dialog.signKey(keyId, contract, null);
        CMPHandleMokeyTest.enterPin("135790");
        // results.get(2) is the signature bytes, which must verify with the same key and message.
        assertTrue(dialog.verifySignature(keyId, contract, (byte[]) results.get(2)));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("\"type\":3"));

        dialog.signKey(keyId, contract, null);
        // The keypad is the latest popup window. Clicking its close image must report 135701
        // through onSignResult.
        PopupWindow keypad = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        keypad.getContentView().findViewById(R.id.key_enter_imageView_close).performClick();
        assertEquals("sign 135701", results.get(3));
        // Stops the mock server. This line is not reached if an assertion fails first.
        server.shutdown();
    }
}
