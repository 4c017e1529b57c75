/*
 * Builds MainActivity under Robolectric against a MockWebServer whose dispatcher serves the
 * message list and delete endpoints and answers 404 to everything else. Each test starts from an
 * empty default Realm, reset static apps, server info pointing at the mock server, and user u1.
 * Most tests install the preset apps through LoadActivityTest first; without them the activity
 * sends the user back to LoadActivity with a login request. The tests then work through the four
 * tabs: contact search, the message list and its delete, the tab bar and shortcut menu plugins
 * called from the first tab's web page, and the gesture lock that is asked for again after time
 * away.
 */
package gov.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import gov.rentedex.cmp.plugins.offlinecontacts.db.entity.OffUserRealmObj;
import io.realm.Realm;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.gesture.GestureLockPluginTest;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import gov.rentedex.cmp.ui.fragment.main.FragmentWeb;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import android.support.v7.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.apache.cordova.BaseFragment;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One server per test: setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestRealm.emptyDefaultRealm();
        org.crosswalk.engine.MAppManager.resetStaticApps();
        // Requests are routed by path prefix, so the order in which the main screen sends them
        // does not matter.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/api/message/classification")) {
                    // Two conversations: app 1 at time 2000 and app 6 at time 1000. The message
                    // test relies on app 1's 请审批 being the newest and so the first row.
                    return new MockResponse().setBody("{\"identifier\":\"v1\",\"data\":["
                            + "{\"appId\":\"1\",\"appName\":\"协同\",\"content\":\"请审批\",\"type\":0,\"unreadCount\":2,\"time\":2000},"
                            + "{\"appId\":\"6\",\"appName\":\"会议\",\"content\":\"明天开会\",\"type\":0,\"unreadCount\":0,\"time\":1000}]}");
                }
                if (path.startsWith("/api/message/delete/")) {
                    return new MockResponse().setBody("{\"code\":200}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("s1");
        // The trailing slash is trimmed so that paths the app appends do not begin with a double
        // slash.
        s.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"" + server.url("").toString().replaceAll("/$", "") + "\"}");
        ServerInfoManager.setServerInfo(s);
        UserInfo user = new UserInfo();
        user.setUserID("u1");
        // User u1 owns two of the contacts seeded in the contacts test, and the search there is
        // expected to return only those two.
        CMPUserInfoManager.setUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The next request the server got whose path starts so; the main screen sends others too. */
    private RecordedRequest takeRequest(String pathPrefix) throws InterruptedException {
        // Waits up to 5 seconds for each request and skips any whose path does not match. A
        // timed-out takeRequest returns null, which ends the loop and fails the test.
        for (RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS); r != null; r = server.takeRequest(5, TimeUnit.SECONDS)) {
            if (r.getPath().startsWith(pathPrefix)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + pathPrefix);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(TabLayout.Tab tab) {
        // Tab titles are read from the name TextView in each tab's custom view, not from the Tab's
        // own text.
        return ((TextView) tab.getCustomView().findViewById(R.id.main_tab_tv_name)).getText().toString();
    }

    @Test
    public void withoutATabConfigItGoesBackToTheLauncherAskingForLogin() {
        // No preset apps are installed here, so setup ends with the activity finishing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showLogin", false));
    }

    private static OffUserRealmObj contact(String id, String userID, String name, String mobilePhone) {
        OffUserRealmObj c = new OffUserRealmObj();
        c.setId(id);
        c.setServerID("s1");
        c.setUserID(userID);
        c.setName(name);
        c.setNameFpell(name.equals("王芳") ? "W" : "L");
        c.setMobilePhone(mobilePhone);
        return c;
    }

    @Test
    public void theContactsTabSearchesTheUsersOwnContactsByNameOrPhone() throws Exception {
        // Seeds three contacts: 李明 and 王芳 for u1, and 李雷 for u2, which the search must leave out.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(contact("1", "u1", "李明", "13800000001"));
        realm.copyToRealm(contact("2", "u1", "王芳", "13900000002"));
        realm.copyToRealm(contact("3", "u2", "李雷", "13900000003"));
        realm.commitTransaction();
        realm.close();
        LoadActivityTest.installPresetApps(Robolectric.buildActivity(Activity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 2 finds the contacts page.
        View contacts = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_content + ":2").getView();
        EditText search = contacts.findViewById(R.id.et_search_input);
        ListView results = contacts.findViewById(R.id.list_search_view);
        // "李" matches only 李明, because 李雷 belongs to u2. "1390" matches 王芳's 13900000002 but not
        // u2's 13900000003. Each query therefore gives exactly one result.
        for (String[] found : new String[][] {{"李", "李明"}, {"1390", "王芳"}}) {
            search.setText(found[0]);
            // Advances the looper clock by one second so that delayed search work runs before the
            // results are read.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertEquals(1, results.getAdapter().getCount());
            assertEquals(found[1], ((OffUserRealmObj) results.getAdapter().getItem(0)).getName());
        }
        search.setText("");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // An empty query removes the adapter entirely rather than leaving an empty one in place.
        assertEquals(null, results.getAdapter());
    }

    @Test
    public void theMessageTabListsTheServersConversationsAndDeletesThroughIt() throws Exception {
        LoadActivityTest.installPresetApps(Robolectric.buildActivity(Activity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_content + ":1");
        RecyclerView list = messages.getView().findViewById(R.id.recycler_view);
        // The list fills asynchronously from the classification response. The loop waits up to 8
        // seconds, advancing the clock and sleeping so the network thread can deliver.
        long end = System.currentTimeMillis() + 8000;
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(takeRequest("/api/message/classification").getPath().endsWith("classification"));

        // A row change that the conversation adapter reports reaches the list through its wrapper.
        final int[] changed = {-1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed[0] = positionStart;
            }
        });
        // mConversationAdapter is private. Reflection is used to notify it directly, so the
        // observer on the RecyclerView's adapter proves that the change passes through.
        Field conversations = messages.getClass().getDeclaredField("mConversationAdapter");
        conversations.setAccessible(true);
        ((RecyclerView.Adapter<?>) conversations.get(messages)).notifyItemChanged(1);
        assertEquals(1, changed[0]);

        // Rows are newest first; a long press offers pin, read and delete.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("请审批", ((TextView) row.itemView.findViewById(R.id.msg_tv_content)).getText().toString());
        ((View.OnLongClickListener) messages).onLongClick(row.itemView);
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 2 is delete in the pin, read, delete order, and its label is passed as the
        // selected text.
        menu.onItemSelected(menu, new View(main), 2, main.getString(R.string.delete), false);
        // The delete path carries app 1's id as its first segment.
        assertTrue(takeRequest("/api/message/delete/").getPath().startsWith("/api/message/delete/1/"));
        end = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds for the deleted row to leave the list after the server's 200
        // reply.
        while (list.getAdapter().getItemCount() > 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void opensWithThePresetTabsAndTheirPagesDriveTheTabBar() throws Exception {
        LoadActivityTest.installPresetApps(Robolectric.buildActivity(Activity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // With the presets installed there are four tabs, and the first one is selected.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Todo", title(tabs.getTabAt(0)));
        assertEquals("Messages", title(tabs.getTabAt(1)));
        assertEquals("Contacts", title(tabs.getTabAt(2)));
        assertEquals("Me", title(tabs.getTabAt(3)));
        assertEquals(0, tabs.getSelectedTabPosition());

        // The first tab's page, in the main screen's own web view, calls the tab bar plugin.
        PageBridge page = firstTabPage(main);
        assertEquals("http://todo.m3.cmp/v1.0.0/layout/index.html", page.webView.getUrl());

        View dot = tabs.getTabAt(1).getCustomView().findViewById(R.id.main_tab_tv_dot);
        // setBadge for appID 55 switches the dot on tab 1 on and off.
        page.exec("CMPTabBarPlugin", "setBadge", new JSONObject().put("appID", "55").put("show", true));
        idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        page.exec("CMPTabBarPlugin", "setBadge", new JSONObject().put("appID", "55").put("show", false));
        idle();
        assertEquals(View.GONE, dot.getVisibility());

        View mask = main.findViewById(R.id.tv_main_nav_mark);
        page.exec("CMPTabBarPlugin", "addMask", new JSONObject().put("color", "80000000"));
        idle();
        assertEquals(View.VISIBLE, mask.getVisibility());
        page.exec("CMPTabBarPlugin", "removeMask", new JSONObject());
        idle();
        assertEquals(View.GONE, mask.getVisibility());
        // Another app, without the app's signature permission, is not heard.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        // Installing the package lets createPackageContext return a context for it, so the
        // broadcast is sent as that other app.
        Shadows.shadowOf(main.getPackageManager()).installPackage(other);
        main.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("CMP.ShowNavBroadReciever")
                .putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_AddMask).putExtra("color", "80000000"));
        idle();
        assertEquals(View.GONE, mask.getVisibility());

        // The shortcut menu opens over the main screen and closes again.
        assertTrue(page.exec("CMPShortcutMenuPlugin", "show", new JSONObject()).contains("OK"));
        idle();
        assertTrue(((android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("kj_diloag")).getDialog().isShowing());
        assertTrue(page.exec("CMPShortcutMenuPlugin", "hide", new JSONObject()).contains("OK"));
        idle();
        // After hide, the fragment is removed from the manager, not just hidden.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("kj_diloag"));

        // setDefaultIndex stores appID 62 under defaultIndex_n, and a new MainActivity then opens
        // on that app's tab, position 2.
        page.exec("CMPTabBarPlugin", "setDefaultIndex", new JSONObject().put("appID", "62"));
        idle();
        assertEquals("62", LocalDataUtile.getDataForKey("defaultIndex_n"));
        main.finish();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    private static PageBridge firstTabPage(MainActivity main) throws Exception {
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_content + ":0");
        assertTrue(first instanceof FragmentWeb);
        // appView is declared on BaseFragment, so the field is looked up on that class rather than
        // on FragmentWeb.
        Field appView = BaseFragment.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return new PageBridge((CordovaWebView) appView.get(first));
    }

    @Test
    public void theGestureIsAskedAgainAfterTheRegisteredTimeAwayUntilUnregistered() throws Exception {
        LoadActivityTest.installPresetApps(Robolectric.buildActivity(Activity.class).setup().get());
        // The controller is kept so the test can drive pause, stop, restart and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        PageBridge page = firstTabPage(controller.get());
        page.exec("GestureLockPlugin", "setGestureLock", new JSONObject().put("username", "alice"));
        // 1235 is drawn twice to set the gesture, and poll drains the setGestureLock callback.
        GestureLockPluginTest.draw(ShadowDialog.getLatestDialog(), "1235");
        GestureLockPluginTest.draw(ShadowDialog.getLatestDialog(), "1235");
        page.poll();
        // Registers 200 ms: time away longer than that makes the app ask for the gesture again.
        assertTrue(page.exec("GestureLockPlugin", "registerTimeInterval", new JSONObject().put("timeInterval", 200)).contains("OK"));

        // Sleeping 300 ms while stopped is more than the 200 ms registered, so the resume counts
        // as a long absence.
        controller.pause().stop();
        Thread.sleep(300);
        controller.restart().resume();
        idle();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof GestureVerifyDialog && asked.isShowing());
        GestureLockPluginTest.draw(asked, "1235");
        String verified = page.poll();
        assertTrue(verified, verified.contains("verify success"));

        // After unregistering, the same 300 ms away brings no new dialog; the latest dialog is
        // still the closed one.
        page.exec("GestureLockPlugin", "unRegisterTimeInterval", new JSONObject());
        controller.pause().stop();
        Thread.sleep(300);
        controller.restart().resume();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == asked && !asked.isShowing());
    }
}
