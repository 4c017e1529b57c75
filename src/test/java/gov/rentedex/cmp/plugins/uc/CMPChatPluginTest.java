/*
 * Runs a minimal XMPP server on a loopback socket in a background thread and drives CMPChatPlugin
 * from a page against it. The server thread and the test share two fields: fromClient records
 * everything the client sent, and toClient is set once the server has handled a read, so the test
 * can wait on it and push messages. The tests check that logging in sends the user name and token,
 * that a raw packet's reply reaches the page, and that incoming chat messages land in the
 * conversation realm and in a javascript: URL the web view loads.
 */
package gov.rentedex.cmp.plugins.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import io.realm.Realm;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A page logs in to a UC (XMPP) server on this machine and talks to it through CMPChatPlugin. */
@RunWith(RobolectricTestRunner.class)
public class CMPChatPluginTest {
    private ServerSocket listener;
    /**
     * Written by the server thread and read by the test thread, hence volatile.
     */
    private volatile OutputStream toClient;
    /**
     * Guarded by synchronizing on itself, since both threads use it.
     */
    private final StringBuilder fromClient = new StringBuilder();

    /** Just enough of an XMPP server for one client: stream, legacy login, replies by id. */
    private void serve() {
        try (Socket client = listener.accept()) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // seen is the index in fromClient just past the last complete iq handled, so an iq
            // split across reads is matched once the rest of it arrives.
            int seen = 0;
            boolean opened = false;
            while ((n = in.read(buffer)) > 0) {
                synchronized (fromClient) {
                    fromClient.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                }
                String text;
                synchronized (fromClient) {
                    text = fromClient.substring(seen);
                }
                // The stream header is answered once, with an empty features list; opened keeps it
                // from being answered again while the header text stays in the unhandled
                // remainder.
                if (!opened && text.contains("<stream:stream")) {
                    opened = true;
                    write(out, "<?xml version='1.0'?><stream:stream xmlns='jabber:client' "
                            + "xmlns:stream='http://etherx.jabber.org/streams' id='s1' from='localhost' version='1.0'>"
                            + "<stream:features/>");
                }
                // Non-greedy with DOTALL, so each complete iq matches on its own even across line
                // breaks; the id must be in double quotes.
                Matcher iq = Pattern.compile("<iq[^>]*id=\"([^\"]+)\"[^>]*>(.*?)</iq>", Pattern.DOTALL).matcher(text);
                int end = 0;
                while (iq.find()) {
                    end = iq.end();
                    String id = iq.group(1), body = iq.group(2);
                    // An auth get is answered with the username, password and resource fields; any
                    // other iq, including the auth set, gets a result with ok carrying the same
                    // id.
                    if (body.contains("jabber:iq:auth") && iq.group().contains("type=\"get\"")) {
                        write(out, "<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'>"
                                + "<username/><password/><resource/></query></iq>");
                    } else {
                        write(out, "<iq type='result' id='" + id + "'><query xmlns='rentedex:test'><ok/></query></iq>");
                    }
                }
                // Set only after a read is handled, so a non-null value shows the client has sent
                // something.
                toClient = out;
                // For example, with one full iq and half of a second in text, seen moves past the
                // first only, and the second is parsed again after the next read; with no full iq,
                // end stays 0.
                seen += end;
            }
        } catch (Exception ignored) {
            // The test is over.
        }
    }

    private static void write(OutputStream out, String xml) throws Exception {
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Before
    public void setUp() throws Exception {
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(this::serve, "xmpp-test-server").start();
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("s1");
        s.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"http://127.0.0.1:1\"}");
        ServerInfoManager.setServerInfo(s);
        UserInfo user = new UserInfo();
        user.setUserID("alice");
        CMPUserInfoManager.setUserInfo(user);
        // Deleting the conversation realm keeps conversations from earlier runs out of the query
        // below.
        Realm.deleteRealm(MsgDataUtile.getConversationRealmConfiguration());
    }

    @After
    public void tearDown() throws Exception {
        listener.close();
    }

    /**
     * Polls the page every 20 ms for up to 10 seconds and returns everything gathered, even if
     * wanted never came, so a failing assertion shows it.
     */
    private static String await(PageBridge page, String wanted) throws Exception {
        StringBuilder got = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (!got.toString().contains(wanted) && System.currentTimeMillis() < end) {
            got.append(page.poll());
            Thread.sleep(20);
        }
        return got.toString();
    }

    @Test
    public void startingAGroupChatAnswersThePage() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        // startGroupChat answers OK in the exec result without touching the server.
        String answer = page.exec("CMPChatPlugin", "startGroupChat", new JSONObject().put("targetGroupId", "g1").put("title", "Team"));
        assertTrue(answer, answer.contains("OK"));
    }

    @Test
    public void logsInSendsAPacketGetsItsReplyAndListsIncomingMessages() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPChatPlugin", "loginChat", new JSONObject().put("ip", "127.0.0.1")
                .put("port", String.valueOf(listener.getLocalPort())).put("jid", "alice@localhost").put("token", "secret"));
        long end = System.currentTimeMillis() + 10000;
        while (toClient == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // toClient only shows that the first read was handled; the extra 300 ms lets the auth set
        // reach fromClient.
        Thread.sleep(300);
        synchronized (fromClient) {
            assertTrue(fromClient.toString(), fromClient.toString().contains("<username>alice</username>"));
            assertTrue(fromClient.toString().contains("<password>secret</password>"));
        }

        page.exec("CMPChatPlugin", "sendPacket", new JSONObject().put("id", "q1").put("xmlns", "rentedex:test")
                .put("data", "<iq id=\"q1\" type=\"get\"><query xmlns=\"rentedex:test\"/></iq>"));
        String reply = await(page, "q1");
        assertTrue(reply, reply.contains("q1") && reply.contains("result") && reply.contains("<ok"));

        // The server pushes a chat message on the open stream; the conversation realm is then
        // polled every 50 ms with a fresh instance, closed each time, until the UC conversation
        // appears.
        write(toClient, "<message from='bob@localhost/mobile' to='alice@localhost/mobile' type='chat'><body>hello alice</body></message>");
        Realm realm = null;
        ConversationInfo uc = null;
        end = System.currentTimeMillis() + 10000;
        while (uc == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
            uc = realm.where(ConversationInfo.class).equalTo("cId", ConversationInfo.C_ConversationInfo_CID_UC).findFirst();
            realm.close();
        }
        assertEquals("hello alice", uc.getLastestMsg().getShowText());
        assertEquals("bob", uc.getLastestMsg().getFromId());

        // The page gets each message through a javascript: URL, which the web view percent-decodes.
        write(toClient, "<message from='bob@localhost/mobile' to='alice@localhost/mobile' type='chat'><body>50%22 off</body></message>");
        String js = "";
        // Idling the main looper runs the posted URL load, and the last loaded URL is decoded as
        // the web view would; the body 50%22 off can only come out unchanged if its % was escaped
        // in the URL.
        for (end = System.currentTimeMillis() + 10000; !js.contains("off") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            js = Uri.decode(String.valueOf(Shadows.shadowOf((WebView) page.webView.getView()).getLastLoadedUrl()));
        }
        assertTrue(js, js.contains("UC_getMessage") && js.contains("50%22 off"));
    }
}
