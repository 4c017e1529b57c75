/*
 * Boots the app's screens in Robolectric one after another and prints what each shows instead of
 * asserting it. The launcher screen runs first. Then the preset web apps are installed on a plain
 * activity to get the index page. Then a current server pointing at a local MockWebServer and a
 * current user are stored. MainActivity is built only after both are set, so it starts with them
 * in place.
 */
package gov.rentedex.cmp;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.LoadActivity;
import gov.rentedex.cmp.ui.LoadActivityTest;
import gov.rentedex.cmp.ui.MainActivity;
import java.lang.reflect.Field;
import okhttp3.mockwebserver.MockWebServer;
import org.apache.cordova.BaseFragment;
import org.apache.cordova.CordovaWebView;
import org.crosswalk.engine.UrlInterceptParserUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric and prints what it shows (README: "Start"). Not part of the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so any toast or finish()
        // from startup has already happened when the next line reads them.
        LoadActivity launcher = Robolectric.buildActivity(LoadActivity.class).setup().get();
        System.out.println("launcher: toast \"" + ShadowToast.getTextOfLatestToast() + "\", finishing=" + launcher.isFinishing());

        // Behind the signature check: the next steps of the start.
        String indexUrl = LoadActivityTest.installPresetApps(Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("loginAppInit: index page " + indexUrl);
        // ReplaceLoadUrl rewrites the index address, and only the path of the rewritten address is
        // printed.
        System.out.println("  served from " + Uri.parse(UrlInterceptParserUtil.ReplaceLoadUrl(indexUrl)).getPath());

        // The login page saves the server and user; here a server on this machine stands for it.
        MockWebServer server = new MockWebServer();
        server.start();
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("local");
        s.setJsonString("{\"serverID\":\"local\",\"serverurl\":\"" + server.url("").toString().replaceAll("/$", "") + "\"}");
        ServerInfoManager.setServerInfo(s);
        UserInfo user = new UserInfo();
        user.setUserID("demo");
        CMPUserInfoManager.setUserInfo(user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during startup, so the tabs and pager fragments
        // exist before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab titles are joined with " | " between them, none before the first, and each is
            // taken from the tab's custom view.
            titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getTabAt(i).getCustomView()
                    .findViewById(R.id.main_tab_tv_name)).getText());
        }
        System.out.println("MainActivity tabs: " + titles + " (selected: " + tabs.getSelectedTabPosition() + ")");
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the pager's page at position 0.
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_content + ":0");
        // appView is not public on BaseFragment, so it is read by reflection to get the URL the
        // first tab's web view loaded.
        Field appView = BaseFragment.class.getDeclaredField("appView");
        appView.setAccessible(true);
        System.out.println("first web tab loads " + ((CordovaWebView) appView.get(first)).getUrl());
        server.shutdown();
    }
}
