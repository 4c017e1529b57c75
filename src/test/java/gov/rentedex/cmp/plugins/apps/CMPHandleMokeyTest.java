/*
 * Runs the mobile key plugin against a local KeyServer and enters PINs on the SDK's own keypad.
 * openMokey builds the page's argument array: operation type, key id, an event made by the server,
 * the server address, and an empty last entry. A key must be activated before any operation that
 * uses it. Operations run one at a time: each is started, its keypad filled and its answer awaited
 * before the next begins, with a 600 ms pause between them. The later parts drive MoKeyEngine
 * directly for the stamp and the key-moving QR, using the server and key that the page flow set
 * up.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.PopupWindow;
import cn.veltanix.keyserver.KeyServer;
import cn.veltanix.mobile.key.sdk.activity.CollectionSignActivity;
import cn.veltanix.mobile.key.sdk.activity.CollectionSignActivityTest;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGenChangeImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnSetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserChangeResult;
import cn.veltanix.mobile.key.sdk.api.MoKeyEngine;
import cn.veltanix.mobile.key.sdk.entity.Configs;
import gov.rentedex.cmp.testing.MainLooper;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestViews;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page activates the phone's mobile key against the key server and logs in with it by a scanned event; the key's stamp is kept there. */
@RunWith(RobolectricTestRunner.class)
public class CMPHandleMokeyTest {

    private static JSONObject openMokey(String type, String keyId, String event, String url) throws Exception {
        // openMokey("1", "u1001", ev, url) gives {"value":["1","u1001",ev,url,""]}.
        return new JSONObject().put("value", new JSONArray().put(type).put(keyId).put(event).put(url).put(""));
    }

    /** Enters the PIN on the SDK's keypad once it shows (its digits are shuffled, so each is found by its text). */
    public static void enterPin(String pin) throws Exception {
        PopupWindow keypad = null;
        // Waits up to 500 × 20 ms = 10 s for the newest popup window to appear and show, idling
        // the main looper on each try.
        for (int i = 0; i < 500 && (keypad == null || !keypad.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        for (char digit : pin.toCharArray()) {
            // Each digit's button is looked up again by its label for every press, because the
            // keypad's digit order changes.
            for (Button button : TestViews.find(keypad.getContentView(), Button.class)) {
                if (button.getText().toString().equals(String.valueOf(digit))) {
                    button.performClick();
                    break;
                }
            }
        }
        // Lets the handling posted by the last key press run before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The SDK's engine on the page's screen, for the key server; a change QR comes as its text. */
    private static MoKeyEngine engine(PageBridge page, KeyServer server) {
        Configs configs = new Configs();
        configs.setRootPath(server.url());
        configs.setReturnChangeImg(false);
        // The engine is built on the page's activity, so screens it starts are recorded on that
        // activity.
        return new MoKeyEngine((Activity) page.webView.getContext(), configs);
    }

    private static String answer(PageBridge page) throws Exception {
        // Waits up to 20 s for the page's next answer.
        return page.awaitResult(20000);
    }

    @Test
    public void activateThenLoginWithTheEventsPinAndRefuseAWrongPinOrEvent() throws Exception {
        KeyServer server = new KeyServer();
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPHandleMokey", "openMokey", openMokey("0", "u1001", "", server.url()));
        // Type "0" with an empty event activates the key, and the PIN entered here becomes its
        // PIN.
        enterPin("246810");
        String activated = answer(page);
        // A successful answer carries " S01 " and the SDK's success text.
        assertTrue(activated, activated.contains(" S01 ") && activated.contains("手机盾激活成功"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("1", "u1001", server.newEvent(2, "登录 协同办公"), server.url()));
        enterPin("246810");
        String loggedIn = answer(page);
        // The login event from newEvent(2, ...) is accepted with the activation PIN and answered
        // with code 0.
        assertTrue(loggedIn, loggedIn.contains(" S01 ") && loggedIn.contains("\"code\":0"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("1", "u1001", server.newEvent(2, "登录 协同办公"), server.url()));
        enterPin("135791");
        String wrongPin = answer(page);
        // A wrong PIN is answered with " F09 " and code 160109.
        assertTrue(wrongPin, wrongPin.contains(" F09 ") && wrongPin.contains("160109"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("1", "u1001", server.newEvent(3, "签署 合同"), server.url()));
        // No PIN is entered here: an event of type 3 is refused for a login before the keypad is
        // needed, with code 160108.
        String wrongType = answer(page);
        assertTrue(wrongType, wrongType.contains(" F09 ") && wrongType.contains("160108"));

        // The stamp drawn on the SDK's sign board is kept by the key server and fetched back.
        Activity host = (Activity) page.webView.getContext();
        MoKeyEngine engine = engine(page, server);
        final List<Object[]> stamps = new ArrayList<>();
        Thread.sleep(600);
        engine.setStampImg("u1001", new OnSetStampImgResult() {
            @Override
            public void onSetStampImgResult(int errCode, byte[] imgData) {
                stamps.add(new Object[] {errCode, imgData});
            }
        });
        // setStampImg started the sign screen for result on the host. Building that screen from
        // the recorded intent runs it as the SDK would.
        Robolectric.buildActivity(CollectionSignActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
        CollectionSignActivityTest.signAndConfirm();
        // Callbacks arrive asynchronously, so the test waits for the first one before reading it.
        MainLooper.waitUntil(() -> stamps.size() >= 1);
        assertEquals(0, stamps.get(0)[0]);
        Thread.sleep(600);
        engine.getStampImg("u1001", new OnGetStampImgResult() {
            @Override
            public void onGetStampImgResult(int errCode, byte[] imgData) {
                stamps.add(new Object[] {errCode, imgData});
            }
        });
        MainLooper.waitUntil(() -> stamps.size() >= 2);
        assertEquals(0, stamps.get(1)[0]);
        // The stamp fetched back is byte for byte the one that was stored.
        assertArrayEquals((byte[]) stamps.get(0)[1], (byte[]) stamps.get(1)[1]);
        server.stop();
    }

    @Test
    public void theKeysPinChangesAndTheKeyIsResetAndUpdatedByEvents() throws Exception {
        KeyServer server = new KeyServer();
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPHandleMokey", "openMokey", openMokey("0", "u3003", "", server.url()));
        enterPin("112233");
        assertTrue(answer(page).contains("手机盾激活成功"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("3", "u3003", "", server.url()));
        enterPin("112233");
        // The PIN change asks for two entries: the current PIN, then the new one.
        enterPin("445566");
        String changed = answer(page);
        assertTrue(changed, changed.contains("手机盾口令修改成功"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("4", "u3003", server.newEvent(9, "更新证书"), server.url()));
        enterPin("445566");
        String updated = answer(page);
        assertTrue(updated, updated.contains("手机盾证书更新成功"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("2", "u3003", server.newEvent(4, "重置"), server.url()));
        // A reset takes a single new PIN, and that PIN is the one that works afterwards.
        enterPin("778899");
        String reset = answer(page);
        assertTrue(reset, reset.contains("手机盾重置成功"));

        Thread.sleep(600);
        page.exec("CMPHandleMokey", "openMokey", openMokey("1", "u3003", server.newEvent(2, "登录"), server.url()));
        enterPin("778899");
        String loggedIn = answer(page);
        assertTrue(loggedIn, loggedIn.contains(" S01 "));

        // The key's change QR (signed with its PIN) moves it to a new PIN; it is not taken for another key.
        MoKeyEngine engine = engine(page, server);
        final List<Object> results = new ArrayList<>();
        Thread.sleep(600);
        engine.genChangeImg("u3003", server.newEvent(7, "更换设备"), new OnGenChangeImgResult() {
            @Override
            public void onGenChangeImgResult(int errCode, byte[] qr) {
                // Stores the QR text, or the error code when no QR came back.
                results.add(qr == null ? errCode : new String(qr));
            }
        });
        // Making the QR needs the key's current PIN.
        enterPin("778899");
        MainLooper.waitUntil(() -> !results.isEmpty());
        OnUserChangeResult moved = new OnUserChangeResult() {
            @Override
            public void onUserChangeResult(int errCode) {
                results.add(errCode);
            }
        };
        Thread.sleep(600);
        engine.doUserChange("u4004", (String) results.get(0), moved);
        // Asserted straight away, so the refusal for another key id, code 160128, arrives before
        // doUserChange returns.
        assertEquals(160128, results.get(1));
        Thread.sleep(600);
        engine.doUserChange("u3003", (String) results.get(0), moved);
        // Moving the key to its own id asks for a new PIN.
        enterPin("990011");
        MainLooper.waitUntil(() -> results.size() > 2);
        assertEquals(0, results.get(2));
        // After the move, a login with the new PIN 990011 succeeds and one with the old PIN 778899
        // fails with 160109.
        for (String pin : new String[] {"990011", "778899"}) {
            Thread.sleep(600);
            page.exec("CMPHandleMokey", "openMokey", openMokey("1", "u3003", server.newEvent(2, "登录"), server.url()));
            enterPin(pin);
            String login = answer(page);
            assertTrue(login, pin.equals("990011") ? login.contains(" S01 ") : login.contains("160109"));
        }
        server.stop();
    }

    @Test
    public void aMissingKeyIdAddressOrKeyGetsTheSdksOwnErrors() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        String noKeyId = page.exec("CMPHandleMokey", "openMokey", openMokey("0", "", "", "http://127.0.0.1:9"));
        // An empty key id fails at once with 40405, without showing the keypad.
        assertTrue(noKeyId, noKeyId.contains("40405"));
        String noAddress = page.exec("CMPHandleMokey", "openMokey", openMokey("0", "u2002", "", ""));
        // An empty server address fails with 160225.
        assertTrue(noAddress, noAddress.contains("160225"));
        Thread.sleep(600);
        String noKey = page.exec("CMPHandleMokey", "openMokey", openMokey("1", "u2002", "event", "http://127.0.0.1:9"));
        // Key u2002 was never activated in this test, so a login for it fails with 160105.
        assertTrue(noKey, noKey.contains("160105"));
    }
}
