/*
 * Drives the app's RongCloud chat end to end under Robolectric, with a MockWebServer as the app
 * server. The server answers the chat config with a token for the user logging in, takes
 * attachment uploads, serves one download and refuses one group-file check. Each test logs users
 * in through the app's background login and sends through RongIM. It then checks the per-user
 * conversation Realm, the chat screens, the notification-status map and quiet hours. setUp must
 * run before loginAs: it starts the server, stores its URL as server s1 and deletes both users'
 * message Realms.
 */
package gov.rentedex.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import gov.rentedex.rongyun.activity.ConversationActivity;
import gov.rentedex.rongyun.activity.RongAMapLocationActivity;
import gov.rentedex.rongyun.activity.RongPictureSelectorActivity;
import gov.rentedex.rongyun.fragment.RongConversationFragment;
import gov.rentedex.rongyun.plugin.FilePlugin;
import io.rong.imkit.RongExtension;
import io.rong.imlib.IRongCallback;
import io.rong.message.FileMessage;
import java.io.File;
import android.support.v7.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPErrorCode;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.CMPResultCallback;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.utiles.http.utile.OkHttpUtil;
import gov.rentedex.cmp.testing.MainLooper;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.ui.GroupMessageActivity;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.rongyun.data.GroupNotifacationRealm;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import gov.rentedex.cmp.plugins.push.CmpPushManager;
import io.realm.Realm;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.concurrent.TimeUnit;
import io.realm.Sort;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;
import java.util.ArrayList;
import java.util.List;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** RongCloud chat through RongyunManager, on the message hub that stands in for RongCloud. */
@RunWith(RobolectricTestRunner.class)
public class RongyunManagerTest {
    /**
     * Started in setUp and shut down after each test; its URL becomes server s1's address.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * A plain activity used as the context for login and for starting chats, and as the place to
     * read started intents from.
     */
    private Activity activity;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The user now logging in; the server answers the app's chat config request with that user's token. */
    private volatile String loggingIn;
    /**
     * Upload bodies in arrival order. The dispatcher adds from the server's threads while the test
     * polls, hence a concurrent list.
     */
    private final List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/rentedex/rest/m3/config/uc")) {
                    // The token comes from loggingIn, for example "alice#token" while alice logs
                    // in, so each user connects as themselves.
                    return new MockResponse().setBody("{\"data\":{\"ucChannel\":\"rong\",\"ucRongAppKey\":\"appkey\",\"token\":\""
                            + loggingIn + "#token\"}}");
                }
                // The chat's attachments: an upload is answered with its file's address (a broken file is refused).
                if (request.getPath().startsWith("/rentedex/rest/attachment?")) {
                    uploads.add(request.getBody().readUtf8());
                    // The latest upload decides the answer. A body containing "broken", as an
                    // upload of broken.txt does through its file name, gets 500; any other gets
                    // file address f42.
                    return uploads.get(uploads.size() - 1).contains("broken") ? new MockResponse().setResponseCode(500)
                            : new MockResponse().setBody("{\"atts\":[{\"fileUrl\":\"f42\"}]}");
                }
                // Downloading f42 returns the text of plan.txt, which the peer's downloaded copy
                // must match.
                if (request.getPath().equals("/rentedex/rest/attachment/file/f42?ucFlag=yes")) {
                    return new MockResponse().setBody("the plan");
                }
                if (request.getPath().equals("/rentedex/rest/uc/rong/groups/checkFile/f42?groupId=g1")) {
                    // The group-file check for f42 in g1 answers "failed", the refusal the group
                    // test relies on.
                    return new MockResponse().setBody("{\"status\":\"failed\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        TestRealm.emptyDefaultRealm();
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("s1");
        // Server s1 points at the mock server with its trailing slash removed, so the app's paths
        // join cleanly.
        s.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"" + server.url("").toString().replaceAll("/$", "") + "\"}");
        ServerInfoManager.setServerInfo(s);
        // Each user's message list is a Realm of its own.
        for (String userID : new String[] {"alice", "bob"}) {
            UserInfo user = new UserInfo();
            user.setUserID(userID);
            CMPUserInfoManager.setUserInfo(user);
            // The configuration is read after setting each user, so each pass deletes that user's
            // own conversation file.
            Realm.deleteRealm(MsgDataUtile.getConversationRealmConfiguration());
        }
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Logs in to the app as this user; after login the app asks the server which chat to use
     * (here RongCloud, with this user's token) and starts it.
     */
    private void loginAs(String userID) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserID(userID);
        CMPUserInfoManager.setUserInfo(user);
        // Set before the login call so the dispatcher answers this login's config request with
        // this user's token.
        loggingIn = userID;
        CMPBackgroundRequestsManager.ucLogin(activity);
        // Skips earlier requests until the config request arrives. takeRequest returns null on
        // timeout, which ends the loop and makes the test fail.
        RecordedRequest config = server.takeRequest(35, TimeUnit.SECONDS);
        while (config != null && !config.getPath().startsWith("/rentedex/rest/m3/config/uc")) {
            config = server.takeRequest(5, TimeUnit.SECONDS);
        }
        assertEquals("/rentedex/rest/m3/config/uc", config.getPath());
        // The answer reaches the app on its HTTP thread, which hands it to the main thread: wait for
        // no call to be left running and the main thread to have run what it was handed.
        okhttp3.Dispatcher calls = OkHttpUtil.getClient(activity).dispatcher();
        // Polls for up to 35 seconds: sleep 20 ms, then run queued main-thread work. It stops when
        // no HTTP call is running and RongIM reports this user as current.
        long end = System.currentTimeMillis() + 35000;
        while ((calls.runningCallsCount() > 0 || !userID.equals(RongIM.getInstance().getCurrentUserId()))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(userID, RongIM.getInstance().getCurrentUserId());
        // One more idle, so main-thread work queued after the loop's last check also runs before
        // the test goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(String to, Conversation.ConversationType type, io.rong.imlib.model.MessageContent content) {
        // Sends as whoever is logged in now, with no push content, push data or callback.
        RongIM.getInstance().sendMessage(Message.obtain(to, type, content), null, null, null);
    }

    private static ConversationInfo conversation(String cId) {
        // Reads from the logged-in user's own conversation Realm, so it must follow loginAs of the
        // user whose list is checked; it gives null when no entry matches.
        Realm realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        try {
            return realm.where(ConversationInfo.class).equalTo("cId", cId).findFirst();
        } finally {
            realm.close();
        }
    }

    @Test
    public void aMessageSentToAUserReachesTheirMessageList() throws Exception {
        // bob sends twice while alice is not connected. Her login then brings both in: unread 2,
        // with the second text as the latest.
        loginAs("bob");
        send("alice", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi alice"));
        send("alice", Conversation.ConversationType.PRIVATE, TextMessage.obtain("are you there?"));
        loginAs("alice");
        ConversationInfo chat = conversation("bob");
        assertEquals(MsgDataUtile.C_iType_Chat, chat.getType());
        assertEquals(2, chat.getUnreadCount());
        assertEquals("are you there?", chat.getLastestMsg().getShowText());
        assertEquals("private", chat.getLastestMsg().getAppType());
        // The message list shows it as the newest visible conversation.
        Realm realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        // Sorted the way the message list sorts, by topSort and then by timestamp, both newest
        // first.
        assertEquals("bob", realm.where(ConversationInfo.class).equalTo("isvisible", true)
                .findAllSorted("topSort", Sort.DESCENDING, "timestamp", Sort.DESCENDING).first().getcId());
        realm.close();
    }

    @Test
    public void aPrivateChatOpensItsScreenWhoseMessagesGoOutMarked() throws Exception {
        loginAs("alice");
        RongyunManager.getInstance().startPrivateChat(activity, "bob", "Bob");
        // startPrivateChat only starts an intent. The package manager resolves which activity that
        // intent opens.
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        // Building the screen from that intent alone shows the title and conversation travel in
        // its extras.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.chat_username)).getText().toString());
        RongConversationFragment fragment = (RongConversationFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.conversation);
        assertEquals("bob", fragment.getTargetId());
        assertEquals(Conversation.ConversationType.PRIVATE, fragment.getConversationType());

        // What the screen sends is trimmed, marked with its sender, and listed at once.
        send("bob", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello  "));
        List<Message> sent = latest(Conversation.ConversationType.PRIVATE, "bob");
        TextMessage text = (TextMessage) sent.get(0).getContent();
        assertEquals("hello", text.getContent());
        assertEquals("alice", new org.json.JSONObject(text.getExtra()).getString("userId"));
        assertEquals("hello", conversation("bob").getLastestMsg().getShowText());
        // Unread stays 0 because the logged-in user sent the message.
        assertEquals(0, conversation("bob").getUnreadCount());
    }

    /** The chat screen of a conversation, as the app opens it. */
    private RongConversationFragment screen(Conversation.ConversationType type, String targetId) {
        // Opens the conversation the way the app does, then builds the started
        // ConversationActivity and takes its conversation fragment.
        RongIM.getInstance().startConversation(activity, type, targetId, targetId);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        return (RongConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    /**
     * Returns whatever the callback added before getLatestMessages returned, so callers rely on it
     * answering at once; an error leaves the list empty.
     */
    private List<Message> latest(Conversation.ConversationType type, String targetId) {
        final List<Message> found = new ArrayList<>();
        RongIM.getInstance().getLatestMessages(type, targetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                found.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return found;
    }

    @Test
    public void aFileSentWithTheFileButtonGoesToTheAttachmentServerAndItsPeerDownloadsIt() throws Exception {
        File plan = new File(activity.getCacheDir(), "plan.txt");
        // plan.txt in the cache directory is the file the picker result will point to.
        java.nio.file.Files.write(plan.toPath(), "the plan".getBytes("UTF-8"));
        loginAs("alice");
        RongConversationFragment fragment = screen(Conversation.ConversationType.PRIVATE, "bob");
        RongExtension bar = new RongExtension(fragment.getActivity(), null);
        bar.setConversation(fragment, Conversation.ConversationType.PRIVATE, "bob");
        // Clicking the file plugin and then feeding back a picker result (request code 202, with
        // the file's URI) stands in for the user choosing plan.txt.
        new FilePlugin().onClick(fragment, bar);
        bar.onActivityPluginResult(202, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plan)));
        // The upload runs off the test thread, so this polls up to 500 × 20 ms, about 10 seconds,
        // for its body.
        for (int i = 0; i < 500 && uploads.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The multipart body must name the field upload_file with the original file name and carry
        // the file's content.
        assertTrue(uploads.get(0), uploads.get(0).contains("name=\"upload_file\"; filename=\"plan.txt\"") && uploads.get(0).contains("the plan"));
        // The message goes out once the server's answer gave its file's address.
        FileMessage file = (FileMessage) latest(Conversation.ConversationType.PRIVATE, "bob").get(0).getContent();
        // Waits up to about 10 seconds for the media URL, which appears once the upload's answer
        // supplies f42.
        for (int i = 0; i < 500 && file.getMediaUrl() == null; i++) {
            Thread.sleep(20);
        }
        // A short pause and an idle before switching users, so work the send posted to the main
        // thread has run.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Bob opens it on his chat screen: it is downloaded into the app's files.
        loginAs("bob");
        // As bob, the chat with alice now holds the file message, and its media URL is the
        // server's f42.
        Message received = latest(Conversation.ConversationType.PRIVATE, "alice").get(0);
        file = (FileMessage) received.getContent();
        assertEquals("f42", file.getMediaUrl().toString());
        RongConversationFragment peer = screen(Conversation.ConversationType.PRIVATE, "alice");
        // Clicking the message starts the download, then the loop polls up to about 10 seconds for
        // the local path to become the downloaded file's URI.
        peer.onMessageClick(peer.getView(), received);
        File downloaded = new File(activity.getFilesDir(), "rong/plan.txt");
        for (int i = 0; i < 500 && !file.getLocalPath().equals(Uri.fromFile(downloaded)); i++) {
            Thread.sleep(20);
        }
        assertEquals(Uri.fromFile(downloaded), file.getLocalPath());
        // The downloaded content equals what the f42 route served.
        assertEquals("the plan", new String(java.nio.file.Files.readAllBytes(downloaded.toPath()), "UTF-8"));
    }

    @Test
    public void aGroupFileTheServerRefusesIsNotDownloadedAndAFailedUploadIsReported() throws Exception {
        File plan = new File(activity.getCacheDir(), "plan.txt");
        java.nio.file.Files.write(plan.toPath(), "the plan".getBytes("UTF-8"));
        // broken.txt's upload body contains "broken" through its file name, so the server answers
        // 500.
        File broken = new File(activity.getCacheDir(), "broken.txt");
        java.nio.file.Files.write(broken.toPath(), "x".getBytes("UTF-8"));
        // Both users join g1 before anyone logs in, so bob later receives alice's group message.
        RongIMClient.getInstance().joinGroup("g1", "alice");
        RongIMClient.getInstance().joinGroup("g1", "bob");
        loginAs("alice");
        final List<Object> sent = new ArrayList<>();
        // Records progress as text, success as the message and errors as the code's integer value,
        // in the order they are called.
        IRongCallback.ISendMediaMessageCallback callback = new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
                sent.add("progress " + progress);
            }

            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sent.add(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                sent.add(errorCode.getValue());
            }
        };
        RongIM.getInstance().sendMessage(Message.obtain("g1", Conversation.ConversationType.GROUP, FileMessage.obtain(Uri.fromFile(plan))), null, null, callback);
        // The plan.txt send must give exactly progress 100 and then success before the second
        // send.
        MainLooper.waitUntil(() -> sent.size() >= 2);
        assertEquals("progress 100", sent.get(0));
        assertTrue(sent.get(1) instanceof Message);
        RongIM.getInstance().sendMessage(Message.obtain("g1", Conversation.ConversationType.GROUP, FileMessage.obtain(Uri.fromFile(broken))), null, null, callback);
        // The broken upload adds two more entries, and the last must be error 30001.
        MainLooper.waitUntil(() -> sent.size() >= 4);
        assertEquals(30001, sent.get(sent.size() - 1));

        loginAs("bob");
        RongConversationFragment group = screen(Conversation.ConversationType.GROUP, "g1");
        // bob clicks the newest g1 message. The server's check answers "failed", so the download
        // stops and a toast carries code 30002.
        group.onMessageClick(group.getView(), latest(Conversation.ConversationType.GROUP, "g1").get(0));
        MainLooper.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载失败(30002)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInputBarsScreensOpenWithTheirExtras() {
        // The camera button's picker goes straight to the camera.
        RongPictureSelectorActivity picker = Robolectric.buildActivity(RongPictureSelectorActivity.class,
                new Intent().putExtra("isCamera", true)).setup().get();
        // Opened with isCamera true, the picker at once starts the camera capture intent for a
        // result.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
                Shadows.shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        // The location button's screen answers with no place when the device knows none.
        RongAMapLocationActivity location = Robolectric.buildActivity(RongAMapLocationActivity.class).setup().get();
        // With no known location, the screen finishes at once with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(location).getResultCode());
        assertTrue(location.isFinishing());
    }

    @Test
    public void notificationStatusRoundTrips() throws Exception {
        loginAs("bob");
        send("alice", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi"));
        loginAs("alice");
        final List<String> page = new ArrayList<>();
        // Turning notifications off for the private chat with bob must answer the page exactly
        // once.
        RongyunManager.getInstance().setConversationNotificationStatus("private", "bob", false,
                new CallbackContext("cb", null) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        page.add(result.getStatus() + ":" + result.getMessage());
                    }
                });
        assertEquals(1, page.size());
        // The message list mutes the chat's badge from this map.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, RongUtile.mapAllConvNStatus.get("bob"));
        final List<Boolean> remind = new ArrayList<>();
        CMPResultCallback<Boolean> read = new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isRemind) {
                remind.add(isRemind);
            }

            @Override
            public void onError(CMPErrorCode code) {
            }
        };
        // The reads come between sets, so the list records the state after each set: false after
        // muting, true after unmuting.
        RongyunManager.getInstance().getConversationNotificationStatus("private", "bob", read);
        RongyunManager.getInstance().setConversationNotificationStatus("private", "bob", true, new CallbackContext("cb2", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
            }
        });
        RongyunManager.getInstance().getConversationNotificationStatus("private", "bob", read);
        // Both reads have answered by the time this runs, so the callbacks run before their calls
        // return.
        assertEquals(List.of(false, true), remind);
    }

    @Test
    public void aQuietGroupStaysQuietAfterANewMessage() throws Exception {
        RongIMClient.getInstance().joinGroup("g1", "alice");
        loginAs("alice");
        // alice mutes g1 before anyone writes in it.
        RongyunManager.getInstance().setConversationNotificationStatus("group", "g1", false, new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
            }
        });
        loginAs("bob");
        send("g1", Conversation.ConversationType.GROUP, TextMessage.obtain("hi team"));
        loginAs("alice");
        assertEquals("hi team", conversation("g1").getLastestMsg().getShowText());
        // bob's message and alice's fresh login leave g1's DO_NOT_DISTURB entry in place.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, RongUtile.mapAllConvNStatus.get("g1"));
    }

    @Test
    public void quietHoursFollowThePushSettings() throws Exception {
        loginAs("alice");
        List<String> quiet = new ArrayList<>();
        RongIMClient.GetNotificationQuietHoursCallback read = new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                quiet.add(startTime + "+" + spanMinutes);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        };
        // Told from 08:00 to 22:00: quiet from 22:00 for ten hours.
        CmpPushManager.setPushConfig(activity, new org.json.JSONObject()
                .put("useReceive", true).put("startReceiveTime", "08:00").put("endReceiveTime", "22:00"));
        RongIMClient.getInstance().getNotificationQuietHours(read);
        // Not told at all: quiet all day, and the message list greys every chat's badge.
        CmpPushManager.setPushConfig(activity, new org.json.JSONObject().put("useReceive", false)
                .put("startReceiveTime", "08:00").put("endReceiveTime", "22:00"));
        RongIMClient.getInstance().getNotificationQuietHours(read);
        // Quiet hours come back as a start time with seconds plus a span in minutes. 22:00 to
        // 08:00 gives 600, and "all day" gives 1439, one minute short of 24 × 60.
        assertEquals(List.of("22:00:00+600", "00:00:00+1439"), quiet);
        // With useReceive false, the isUserReceive entry is set to DO_NOT_DISTURB.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, RongUtile.mapAllConvNStatus.get("isUserReceive"));
    }

    @Test
    public void groupNotificationsAreKeptShownAndCleared() throws Exception {
        RongIMClient.getInstance().joinGroup("g1", "alice");
        loginAs("bob");
        // A Create notification from bob. Its data supplies the operator's nickname and its extra
        // the group name, and both appear in the summary text.
        GroupNotificationMessage created = GroupNotificationMessage.obtain("bob", "Create", "{\"operatorNickname\":\"Bob\"}", "");
        created.setExtra("{\"groupName\":\"Team\"}");
        send("g1", Conversation.ConversationType.GROUP, created);
        loginAs("alice");
        // The group notification's view sums it up for the message list.
        assertEquals("Bob 创建了群组“Team”", conversation(MsgDataUtile.C_sGroupMessage_CID).getLastestMsg().getShowText());

        // The group-message screen lists the stored group notifications; one was stored, with Bob
        // as its operator.
        GroupMessageActivity screen = Robolectric.buildActivity(GroupMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        Realm notices = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        assertEquals("Bob", notices.where(GroupNotifacationRealm.class).findFirst().getOperatorUserName());
        notices.close();
        // Pressing delete and confirming the dialog clears every group notification, empties the
        // list and hides the group-message conversation.
        screen.findViewById(R.id.img_groupm_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idles so main-thread work from the confirmation runs before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(conversation(MsgDataUtile.C_sGroupMessage_CID).isvisible());
        Realm realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        assertTrue(realm.where(GroupNotifacationRealm.class).findAll().isEmpty());
        realm.close();
    }
}
