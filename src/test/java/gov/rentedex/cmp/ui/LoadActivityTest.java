/*
 * Covers the launcher and the preset web apps it installs. The launcher stops at its signature
 * check, so installPresetApps drives the installer directly and waits for its callback; other test
 * classes call it to set up the apps the main screen needs. The install test checks the returned
 * index address, the installed app ids and preset versions, and how app addresses map to unpacked
 * files. It also checks that a second install leaves those files untouched.
 */
package gov.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import gov.rentedex.cmp.plugins.apps.entity.AppInfo;
import gov.rentedex.cmp.plugins.apps.utiles.CMPTaskListener;
import gov.rentedex.cmp.plugins.apps.utiles.ManagerAppUtile;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.crosswalk.engine.MAppManager;
import org.crosswalk.engine.UrlInterceptParserUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    /** The launcher checks the app's signature first; here it is not the maker's, so it stops. */
    @Test
    public void theLauncherStopsAtTheSignatureCheck() {
        LoadActivity launcher = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals("签名校验失败", ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
    }

    /** Behind the check: the preset web apps are installed and the index page's address comes back. */
    public static String installPresetApps(Activity activity) throws Exception {
        // Filled by whichever callback fires first; an error is stored as text, so it fails the
        // caller's comparison instead of leaving the wait to time out.
        final List<String> result = new ArrayList<>();
        ManagerAppUtile.loginAppInit(activity, new CMPTaskListener<String>() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onSucess(String indexUrl) {
                result.add(indexUrl);
            }

            @Override
            public void onError(String error) {
                result.add("error: " + error);
            }

            @Override
            public void onProgrss(String app) {
            }
        });
        // Up to ten seconds, idling the main looper every 20 ms so callbacks posted there run;
        // null means no callback came in time.
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result.isEmpty() ? null : result.get(0);
    }

    @Test
    public void presetAppsAreUnpackedAndTheirAddressesMapToTheFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String indexUrl = installPresetApps(activity);
        assertEquals("http://login.m3.cmp/v1.0.0/layout/index.html", indexUrl);
        List<String> ids = new ArrayList<>();
        for (AppInfo app : MAppManager.getAppsList()) {
            ids.add(app.getAppId());
            assertEquals("1.6.6", app.getPresetVersion());
        }
        assertTrue(ids.toString(), ids.containsAll(List.of("login", "52", "58", "56")));

        // A virtual app address keeps its path, query and fragment but is mapped to a local file
        // URL.
        String mapped = UrlInterceptParserUtil.ReplaceLoadUrl("http://login.m3.cmp/v1.0.0/layout/login.html?from=start#top");
        assertTrue(mapped, mapped.startsWith("file://") && mapped.endsWith("/layout/login.html?from=start#top"));
        // The path taken from the mapped URL must name an existing file holding the login page's
        // form.
        File login = new File(Uri.parse(mapped).getPath());
        assertTrue(new String(Files.readAllBytes(login.toPath()), StandardCharsets.UTF_8).contains("<form id=\"login\">"));
        // An address of no installed app, or of no web app at all, is left alone.
        assertFalse(UrlInterceptParserUtil.shouldRepalceLoadUrl("http://news.m3.cmp/v1.0.0/index.html"));
        assertFalse(UrlInterceptParserUtil.shouldRepalceLoadUrl("http://127.0.0.1/v1.0.0/index.html"));

        // A second start finds them installed and keeps them.
        long installed = login.lastModified();
        // A second run finds the apps installed and returns the same index address, and the login
        // page's modification time must stay unchanged.
        assertEquals(indexUrl, installPresetApps(activity));
        assertEquals(installed, login.lastModified());
    }
}
