/*
 * Sets a logged-in user, saves a notification window with setPushConfig and reads it back through
 * PushUtile, then asks for the push token. The token call gives no immediate PushPlugin2 result,
 * and it resets the user's gesture error count from 3 to 0. After five seconds of main-looper
 * time, the page must receive an error carrying 1021.
 */
package gov.rentedex.cmp.plugins.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.ui.fragment.GestureDialogFragment;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page sets when the user is told of new messages and asks for the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {

    @Test
    public void theConfigIsSavedAndWithoutAVendorTokenThePageIsToldRegistrationFailed() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserID("u1");
        user.setUserName("alice");
        CMPUserInfoManager.setUserInfo(user);
        // The count starts non-zero so the later check shows that the token request reset it.
        GestureDialogFragment.setErrorEnterPasswordCount("alice", 3, RuntimeEnvironment.getApplication());
        PageBridge page = PageBridge.inWebViewHost();
        JSONObject config = new JSONObject().put("useReceive", true).put("startReceiveTime", "08:00").put("endReceiveTime", "20:00");
        assertTrue(page.exec("PushPlugin", "setPushConfig", config).contains(" S01 PushPlugin1 "));
        assertEquals("20:00", PushUtile.getPushTipParm(RuntimeEnvironment.getApplication()).getEndReceiveTime());

        // The token call returns no PushPlugin2 result at once; the failure comes only later.
        assertFalse(page.exec("PushPlugin", "getRemoteNotificationToken", config).contains("PushPlugin2"));
        assertEquals(0, GestureDialogFragment.getErrorEnterPasswordCount("alice", RuntimeEnvironment.getApplication()));
        // Advances the main looper's clock by 5 s so the delayed failure gets posted to the page.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        String answer = page.poll();
        assertTrue(answer, answer.contains(" F09 PushPlugin2 ") && answer.contains("1021"));
    }
}
