/*
 * Keeps stored conversations in step with the server and with pushed instant messages, writing
 * through MsgDataUtile. Instance methods run a polling loop on a Handler tied to the constructing
 * thread: init schedules a first refresh after one second, and each finished refresh, on success
 * or error, posts the next one thirty seconds later until onDestroy sets the destroyed flag. Each
 * refresh sends the identifier taken from the previous response. Static methods store Rong and
 * Smack messages, clear conversations, and ask the server which navigation badges to show; delete
 * and read-state calls go to the server first for types 0 and 1.
 */
package gov.rentedex.cmp.ui.fragment.main.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseRequestIdHandler;
import gov.rentedex.cmp.utiles.http.utile.HandlerCommonErrorUtile;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.toast.ToastUtils;
import gov.rentedex.rongyun.message.MOaMessage;
import gov.rentedex.rongyun.message.UcSystemMessage;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.bean.ChatMessage;
import gov.rentedex.uc.common.DomXMLReader;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.common.SystemUtils;
import io.rong.imkit.RongNotificationManager;
import io.rong.imlib.model.Message;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDataManager {
    private Handler handler = null;
    private Runnable pollingRunnable = null;
    private Activity context = null;
    /**
     * Set only by onDestroy; both listener callbacks read it before reposting the runnable.
     */
    private boolean destroyed = false;
    /**
     * While this is null or blank, each refresh first wipes the stored V5 messages, so the list
     * the server sends replaces them entirely.
     */
    private String identifier = null;//当前已更新的版本，第一次不设置，拉去最新的信息
    public MsgDataManager(Activity context){
        this.context = context;
        // new Handler() binds to the looper of the thread that builds the manager, so the polling
        // runnable and every repost run there.
        handler = new Handler();
    }
    public void init() {
        // The runnable reposts itself from the refresh callbacks, not right after sending, so the
        // next poll starts thirty seconds after a response arrives and requests from one loop do
        // not overlap.
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                CMPLog.i("自动刷新");
                onRefresh(new MsgLoadDataListener() {
                    @Override
                    public void success() {
                        if (!destroyed) {
                            handler.postDelayed(pollingRunnable, 30 * 1000); // 30s执行一次
                        }
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (!destroyed) {
                            handler.postDelayed(pollingRunnable, 30 * 1000); // 30s执行一次
                        }
                    }
                });
            }
        };
        handler.postDelayed(pollingRunnable, 1 * 1000); // 1s后首次执行
    }

    public void onResume() {

    }

    /**
     * Removing the pending runnable ends the loop. A request already in flight does not post it
     * again after this.
     */
    public void onDestroy() {
        destroyed = true;
        if (handler != null){
            handler.removeCallbacks(pollingRunnable);
        }
    }


    public void onRefresh(final MsgLoadDataListener msgLoadDataListener) {
        if(identifier == null || "".equals(identifier.trim())){
            MsgDataUtile.cleanAll_V5_Message(); //清空V5消息数据
        }
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String api = "/api/message/classification";
        // Only a null identifier leaves out the parameter; a blank one is still appended, giving
        // '?identifier=' with no value.
        if(identifier != null){
            api = api + "?identifier="+identifier;
        }
        String handlerUrl = serverInfo.getServerurl() + api;
        OkHttpRequestUtil.getAsync(handlerUrl, -1L, null, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                try {
                    CMPLog.i(this.getClass().getSimpleName(), result);
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONArray throws when 'data' is missing or is not an array; control then
                    // jumps to the catch before the identifier is read, so that reply leaves the
                    // stored identifier unchanged and reports a parse error.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The identifier is replaced only when the key is present, so a reply without
                    // it keeps the next poll on the previous value.
                    if(jsonObject.has("identifier")){
                        identifier = jsonObject.optString("identifier");
                    }
                    // An empty array skips both storage writes, so the badge count stays as it
                    // was.
                    if (jsonArray.length() > 0) {
                        //解析数据
                        MsgDataUtile.saveConversationFromV5(jsonArray);
                        MsgDataUtile.setConversationBadgeByRealm();
                    }
                } catch (Exception e) {
                    if (msgLoadDataListener != null) {
                        msgLoadDataListener.error("解析数据错误");
                    }
                    // Returning here keeps success from firing after error; both callbacks repost
                    // the polling runnable, so one bad reply does not stop the loop.
                    return;
                }
                if (msgLoadDataListener != null) {
                    msgLoadDataListener.success();
                }
            }

            @Override
            public void onError(JSONObject error) {
                // An error the shared handler deals with is passed to the listener as success;
                // others pass their extracted message, or a generic failure text when none can be
                // extracted.
                boolean isHandler = HandlerCommonErrorUtile.handlerHttpRequestError(error, context);
                if (isHandler) {
                    if (msgLoadDataListener != null) {
                        msgLoadDataListener.success();
                    }
                } else {
                    if (msgLoadDataListener != null) {
                        String errorMessage = CMPToJsErrorEntityUtile.getErrorMessage(error);
                        if (errorMessage != null){
                            msgLoadDataListener.error(errorMessage);
                        }else{
                            msgLoadDataListener.error("刷新失败");
                        }
                    }
                }
            }
        });
    }


    public interface MsgLoadDataListener {
        public void success();
        public void error(String errorMessage);
    }


    /**
     * Returns true when the message is filtered out or routed elsewhere, false when it is stored
     * or null. Example: a UcSystemMessage whose extra is {"messageType":"1"} returns true unsaved,
     * while messageType "2" reaches the unused check and, if it passes, is saved with left and
     * returns false.
     */
    public static boolean addRongMessage(Message message,int left){
        boolean handled = true;
        if (message != null){
            if(message.getContent() instanceof UcSystemMessage){
                UcSystemMessage textMessage = (UcSystemMessage)message.getContent();
                String ext = textMessage.getExtra();
                try {
                    JSONObject jsonObject = new JSONObject(ext);
                    // optString gives an empty string for a missing key, so only an explicit "1"
                    // filters the message.
                    String messageType = jsonObject.optString("messageType");
                    if(messageType != null && "1".equals(messageType.trim())){
                        //messageType为1的系统消息不保存
                        return handled;
                    }
                } catch (JSONException e) {
                    // Extra text that is not valid JSON is only logged, and the message falls
                    // through to the normal save path.
                    e.printStackTrace();
                }

            }else if(message.getContent() instanceof MOaMessage) {
                //离线消息处理
                boolean isInBackground = SystemUtils.isInBackground(AppContext.getInstance());
                // An MOaMessage is never stored here; it only raises a system notification, and
                // only while the app is in the background.
                if(isInBackground){
                    RongNotificationManager.getInstance().onReceiveMessageFromApp(message);
                }
                return handled;
            }
            // Messages that RongUtile reports as unused stop here and count as handled.
            if(RongUtile.handlerUnUseMessage(message)){
                return handled;
            }
            MsgDataUtile.saveConversationFromIMRong(message,left);
        }
        return false;
    }


    public static void addUcMeaage(Packet packet) {
        // Anything that is not a Smack Message packet, null included, is ignored.
        if(packet != null && packet instanceof org.jivesoftware.smack.packet.Message){
            //解析文档消息，储存起来
            ChatMessage message = DomXMLReader.readNewOneMessage((org.jivesoftware.smack.packet.Message) packet);
            MsgDataUtile.saveConversationFromUC(message);
        }
    }


    /**
     * Text that is not JSON, or lacks appId or changeType, is ignored silently; only changeType
     * "deleteAll" clears the conversations of that appId.
     */
    public static void clearContent(String sJsonObject){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(sJsonObject);
        } catch (JSONException e) {
            return;
        }
        if (jsonObject !=null && jsonObject.has("appId") && jsonObject.has("changeType")) {
            try {
                String appID = jsonObject.getString("appId");
                String changeType = jsonObject.getString("changeType"); //deleteAll
                if ("deleteAll".equals(changeType)){
                    MsgDataUtile.clearContent(appID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearContentByCID(String cId){
        MsgDataUtile.clearContent(cId);
    }

    /**
     * Types 0 and 1 are deleted on the server first and removed locally only on a code 200 reply;
     * any other type is removed locally at once. In both paths the badge is recomputed after the
     * local delete.
     */
    public void deleltMessageByID(final String cid, final boolean showPop, int messageType) {
        if(messageType == 0 || messageType == 1){
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            // The current time in the path makes each delete URL distinct, even when the same cid
            // is deleted twice.
            String handlerUrl = serverInfo.getServerurl() + "/api/message/delete/"+cid+"/"+System.currentTimeMillis();
            // cid is passed as the request id, and onSuccess deletes by the requestId it gets
            // back.
            OkHttpRequestUtil.postAsync(cid, handlerUrl, null, new CMPStringHttpResponseRequestIdHandler() {
                @Override
                public void onSuccess(String result, String requestId) {
                    try {
                        JSONObject resultJ = new JSONObject(result);
                        // Any other code, or a reply that is not JSON, changes nothing locally and
                        // shows no message.
                        if(resultJ.optInt("code") == 200){
                            MsgDataUtile.delete(requestId);
                            MsgDataUtile.setConversationBadgeByRealm();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject error) {
                    // This toast appears whatever showPop is, unlike the failure toast in
                    // clearUpdataUnRead.
                    String errorMessage = CMPToJsErrorEntityUtile.getErrorMessage(error);
                    if (errorMessage != null){
                        ToastUtils.showTopToast(context,errorMessage);
                    }else {
                        ToastUtils.showTopToast(context,"删除失败");
                    }
                }
            });
        }else {
            MsgDataUtile.delete(cid);
            MsgDataUtile.setConversationBadgeByRealm();
        }


    }

    /**
     * Marks a conversation read with the same split as deleltMessageByID: types 0 and 1 go through
     * the server and are cleared locally only on code 200, and other types are cleared locally at
     * once.
     */
    public void clearUpdataUnRead(final String cid, final boolean showPop, int messageType) {
        if(messageType == 0 || messageType == 1){
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            String handlerUrl = serverInfo.getServerurl() + "/api/message/update/"+cid+"/1";
            OkHttpRequestUtil.postAsync(cid, handlerUrl, null, new CMPStringHttpResponseRequestIdHandler() {
                @Override
                public void onSuccess(String result, String requestId) {
                    try {
                        JSONObject resultJ = new JSONObject(result);
                        if(resultJ.optInt("code") == 200){
                            MsgDataUtile.clearUpdataUnRead(requestId);
                            MsgDataUtile.setConversationBadgeByRealm();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject error) {
                    // Failures stay silent unless showPop is true.
                    if (showPop){
                        String errorMessage = CMPToJsErrorEntityUtile.getErrorMessage(error);
                        if (errorMessage != null){
                            ToastUtils.showTopToast(context,errorMessage);
                        }else {
                            ToastUtils.showTopToast(context,"设置失败");
                        }
                    }
                }
            });
        }else{
            MsgDataUtile.clearUpdataUnRead(cid);
            MsgDataUtile.setConversationBadgeByRealm();
        }

    }


    /**
     * Asks the server whether pending items and messages exist; for each true flag it broadcasts
     * CMP.ShowNavBroadReciever with the badge type, a fixed app ID and show=true. No broadcast
     * here sets show to false, so this never hides a badge, and network errors are ignored.
     */
    public static void setConversationBadge() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String handlerUrl = serverInfo.getServerurl() + "/rentedex/rest/m3/common/hasPendingAndMessage";
        OkHttpRequestUtil.getAsync(handlerUrl, new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String result, String requestId) {
                try {
                    JSONObject resultJ = new JSONObject(result);
                    if(resultJ.optInt("code") == 200){
                        JSONObject jsonObject = resultJ.optJSONObject("data");
                        if(jsonObject != null){
                            // With false as the default, a missing flag sends no broadcast.
                            if(jsonObject.optBoolean("pending",false)){
                                Intent intent = new Intent("CMP.ShowNavBroadReciever");
                                intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
                                intent.putExtra("appID","58");
                                intent.putExtra("show",true);
                                AppContext.getInstance().sendBroadcast(intent);
                            }
                            if(jsonObject.optBoolean("message",false)){
                                Intent intent = new Intent("CMP.ShowNavBroadReciever");
                                intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
                                intent.putExtra("appID","55");
                                intent.putExtra("show",true);
                                AppContext.getInstance().sendBroadcast(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject error) {

            }
        });
    }
}
