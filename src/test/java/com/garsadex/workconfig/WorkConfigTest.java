/*
 * Stands up the host's auth-info provider with canned Bundles for the login, VPN URL and lock
 * queries, then reads them through WorkConfig. The provider's received list records each request,
 * so the test can see what a pattern check sent. The application instance is created and the
 * context handed to WorkConfig before getInstance is called.
 */
package com.garsadex.workconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.garsadex.classloaderhook.HookedApplication;
import com.garsadex.vpn.client.AuthInfoProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EMM runtime asks the A-Work host's provider for its login and pattern lock. */
@RunWith(RobolectricTestRunner.class)
public class WorkConfigTest {

    @Test
    public void theHostsLoginAndLockAreReadAndAPatternIsChecked() {
        HookedApplication.getInstance();
        Robolectric.setupContentProvider(AuthInfoProvider.class, "com.garsadex.vpn.client.authinfo");
        Bundle login = new Bundle();
        login.putBoolean("key.boolean.vpn_logined", true);
        // Each answer is keyed by the method name the provider is called with.
        AuthInfoProvider.answers.put("get_login_info", login);
        Bundle vpn = new Bundle();
        vpn.putString("key.string.input_vpn_url", "https://vpn.example.org/");
        AuthInfoProvider.answers.put("get_all_vpn_url", vpn);
        Bundle lock = new Bundle();
        lock.putString("key.string.lock_password", "1235");
        AuthInfoProvider.answers.put("get_lock_info", lock);

        WorkConfig.setApplicationContext2(RuntimeEnvironment.getApplication());
        WorkConfig config = WorkConfig.getInstance();
        assertTrue(config.isVpnLogined());
        // The pattern is checked against the lock_password "1235" from the lock answer: "1235"
        // matches and "1478" does not.
        assertTrue(config.tryUnlockPattern("1235"));
        assertFalse(config.tryUnlockPattern("1478"));
        // The last request carries the attempted pattern and the protocol version "2", both as
        // strings.
        Bundle sent = AuthInfoProvider.received.get(AuthInfoProvider.received.size() - 1);
        assertEquals("2", sent.getString("key.int.author.version"));
        assertEquals("1478", sent.getString("key.string.lock_password"));

        // This app's own VPN address is in its undecoded configuration, so it never matches A-Work's:
        // the host's login is not taken over.
        config.initLoginTypeInWork(false);
        // With no takeover the login type stays 0 and there is no lock configuration.
        assertEquals(0, config.getLoginType());
        assertEquals(null, config.getLockConfig());
    }
}
