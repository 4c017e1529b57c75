/*
 * Sends vendor push broadcasts to the app under Robolectric and checks what the receivers do. A
 * Huawei message posts a notification, and a Xiaomi click starts LoadActivity with the message's
 * options. A Xiaomi register result stores the token in PushUtile. The test then clears stored
 * data and logs in on two mock servers in turn through the page bridge's server plugin. Each
 * server must receive a device-register request carrying that stored token. At the end,
 * PushUtile.clean drops the token.
 */
package gov.rentedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.cmp.testing.MainLooper;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.ui.LoadActivity;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Vendor pushes reach the app's receivers: messages become notifications that open the app, and a token is registered with each server logged in to. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Restricts the broadcast to the app's own package, then idles the main looper so the
     * receivers have handled it before the checks run.
     */
    private static void deliver(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHuaweiMessageIsShownAndOpensTheAppWithItsOptionsAndXiaomiTokensAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user's chat is not RongCloud, whose own push would take the messages.
        CMPUserInfoManager.cleanUcInfoJsonObj();
        deliver(new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data",
                "{\"title\":\"协同\",\"description\":\"请审批\",\"options\":{\"appId\":\"1\"}}".getBytes(StandardCharsets.UTF_8)));
        // The shadow notification manager keeps every posted notification, so exactly one means
        // the message was shown once.
        List<Notification> shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("协同", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请审批", n.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is what tapping the notification starts: LoadActivity with isPush true
        // and the options object as a JSON string.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoadActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isPush", false));
        assertEquals("{\"appId\":\"1\"}", open.getStringExtra("options"));

        // A Xiaomi message of type "clicked" starts LoadActivity directly, and the started intent
        // carries the JSON given as the message's third argument.
        deliver(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("type", "clicked")
                .putExtra("message", new MiPushMessage("会议", "明天开会", "{\"appId\":\"6\"}")));
        Intent clicked = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), clicked.getComponent().getClassName());
        assertEquals("{\"appId\":\"6\"}", clicked.getStringExtra("options"));

        // A "register" command result stores its token as the Xiaomi push token.
        deliver(new Intent("com.xiaomi.mipush.COMMAND_RESULT").putExtra("command",
                new MiPushCommandMessage("register", List.of("mi-token-1"), 0L)));
        assertEquals("mi-token-1", PushUtile.getPushToken().getXiaomi());

        // The token given before any login is the device's: it is registered after logging in on one server, then another.
        TestRealm.emptyDefaultRealm();
        // The Realm is emptied, yet the token is still sent below, so it is kept outside it. The
        // page bridge calls plugins the way the app's web page does.
        PageBridge page = PageBridge.inWebViewHost();
        for (String serverID : new String[] {"A", "B"}) {
            // Each server ID gets a fresh list and mock server. The dispatcher records
            // device-register bodies and answers every path with an empty JSON object.
            List<String> registered = new CopyOnWriteArrayList<>();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().equals("/api/pns/device/register")) {
                        registered.add(request.getBody().readUtf8());
                    }
                    return new MockResponse().setBody("{}");
                }
            });
            // Drops the trailing slash so that base plus "/rentedex/login" has a single slash.
            String base = server.url("").toString().replaceAll("/$", "");
            page.exec("CMPServerPlugin", "saveServerInfo", new JSONObject().put("serverID", serverID).put("serverurl", base));
            page.exec("CMPServerPlugin", "saveLoginResult", new JSONObject().put("userID", "u1").put("userName", "Li")
                    .put("jsessionId", "J1").put("loginUrl", base + "/rentedex/login"));
            // Registration is asynchronous, so the test waits until the dispatcher has recorded a
            // register request.
            MainLooper.waitUntil(() -> !registered.isEmpty());
            // On failure, the message shows the server ID and the recorded bodies. The first body
            // must carry the token stored before any login.
            assertTrue(serverID + registered, !registered.isEmpty() && registered.get(0).contains("mi-token-1"));
            server.shutdown();
        }
        // After clean, the stored Xiaomi token reads back as null.
        PushUtile.clean();
        assertEquals(null, PushUtile.getPushToken().getXiaomi());
    }
}
