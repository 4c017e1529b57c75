/*
 * A single shared instance of UC helpers. It caches login details in AppContext and starts
 * UCServiceManager, toggles offline-message receipt through SendPacket, rewrites URL hosts using
 * xmppHost, opens a member's profile in WebViewActivity, broadcasts notification text, and tears
 * the connection down. The instance holds mutable state, the last click time and xmppHost, and
 * replaceIPAddress changes nothing until setXmppHost has stored a non-empty host.
 */
package gov.rentedex.uc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.ui.broadcast.NotifacationBroadReciever;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.common.SendPacket;
import gov.rentedex.uc.common.StringUtils;
import gov.rentedex.uc.connection.UCServiceManager;
import gov.rentedex.uc.entity.common.MUcLoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class UCJumpUtils {
	private long lastClickTime;
	private String xmppHost;

	/**
	 * Debounce check: a call within 1000 ms of the last accepted call returns true and is not
	 * recorded. Taps at 0, 500 and 900 ms reject the last two, while a tap at 1200 ms is accepted
	 * and becomes the new reference. Because lastClickTime starts at 0, the first call is
	 * accepted.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private UCJumpUtils() {
	}

	/**
	 * 外网访问UC的IP地址转换
	 */
	public String replaceIPAddress(String headImageUrl) {
		CMPLog.i("uploadFile", "replaceIPAddress.xmppHost="+xmppHost);
		if (!TextUtils.isEmpty(xmppHost) && !TextUtils.isEmpty(headImageUrl)) {
			headImageUrl = headImageUrl.replaceAll("(?<=://).+(?=:)", xmppHost);
			
		}
		return headImageUrl;
	}

	public void setXmppHost(String xmppHost) {
		this.xmppHost = xmppHost;
	}

	/**
	 * Eagerly created, so every caller shares the same xmppHost and click timestamp.
	 */
	private final static UCJumpUtils instance = new UCJumpUtils();
	private static String messageCount = "0";

	public static UCJumpUtils getInstance() {
		return instance;
	}

	/**
	 * The flag pair sent differs per method: start sends on/on, stop and the settings start both
	 * send off/on, and the settings stop sends off/off.
	 */
	public void startReceiveUCOffLineMessage(final AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app,context, "on", "on");
	}

	public void stopReceiveUCOffLineMessage(AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app,context, "off", "on");
	}

	public void SettingStartReceiveUCOffLineMessage(AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app,context, "off", "on");
	}

	public void SettingStopReceiveUCOffLineMessage(AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app,context, "off", "off");
	}

	public void popupLeaveDialog(final Context context, final String string) {

	}
	
	/**
	 * 
	 * @Description: 初始化UC信息，及登录连接UC操作
	 * @param ucLoginInfo
	 */
	public void initUcLoginInfo(MUcLoginInfo ucLoginInfo,AppContext app,Context context){
		
		// The token is cached under both "password" and "token".
		String memberId = ucLoginInfo.getUserId() ;
		String ip = ucLoginInfo.getIp();
		String port = ucLoginInfo.getPort();
		String token = ucLoginInfo.getToken();
		String jid = ucLoginInfo.getJid();
		String extranetIp = ucLoginInfo.getExtranetIp(); //外网IP
		String intranetIp = ucLoginInfo.getIntranetIp(); //内网IP
		String loginName = ucLoginInfo.getLoginName(); //用户名称
		String serviceName = ucLoginInfo.getServiceName(); //服务名
		String jsessionValue = ucLoginInfo.getJsessionValue(); //应该服务器jessionid
		String secretValue = ucLoginInfo.getSecretValue(); // 应该服务器安全管理平台加密后的key
		app.setMemCache("loginName", loginName);
		app.setMemCache("password", token);
		// When intranetIp is present it is written after ip and therefore overrides it under the
		// "ip" key.
		if(ip != null){
			app.setMemCache("ip",ip);
		}
		if(intranetIp != null){
			app.setMemCache("ip",intranetIp);
		}
		app.setMemCache("port",port);
		app.setMemCache("token",token);
		app.setMemCache("jid",jid);
		// Concatenation turns a null id into the text "null".
		app.setMemCache("memberId",memberId + "");
		app.setMemCache("serviceName", serviceName) ;
		app.setMemCache("jsessionValue", jsessionValue);
		app.setMemCache("secretValue", secretValue);
		// Adds the resource, so a jid of "u@srv" yields "u@srv/mobile".
		AppContext.JID = jid + "/" + "mobile";
		// Each call builds a new service manager from the same login info and starts it.
		UCServiceManager ucService= new UCServiceManager(context,ucLoginInfo);
		ucService.startService();
	}

	public void isChatAuthority(String accessMemberId, Activity activity,
			MyChatAuthorityListener chatAuthorityListener) {
		chatAuthorityListener.success(true);
	}

	public interface MyChatAuthorityListener {
		public void success(boolean b);
	}

	public void getMemberInfo(final String memberId, final String jid, final Activity context, final String type) {    
		UserInfo userInfo = CMPUserInfoManager.getUserInfo();
		if (userInfo == null) {
			Toast.makeText(context, "获取当前用户信息错误", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean enableChat = true;
		String cMemberId = userInfo.getUserID();
		// memberId must be non-null; viewing your own profile disables chat.
		if (memberId.equals(cMemberId)) {// 聊天点进去是自己
			enableChat = false;
		}

		if ("chat".equals(type)) {// 发消息过来的点头像不能进去
			enableChat = false;
		}
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		intent.putExtra("isH5", true);
		// memberId is appended unencoded; for example, id 42 with chat allowed ends in
		// "&id=42&from=uc&enableChat=true".
		String url = "http://my.m3.cmp/v/layout/my-person.html?page=search-next&id=" + memberId + "&from=uc&enableChat="
				+ enableChat;
		intent.putExtra("url", url);
		context.startActivity(intent);

	}

	public static void chatToOther(Activity activity, String memberId, String toName) {
	}

	public interface ImageCallBackInterface {
		void getImageUrl(String url);
	}

	public void isLeaveOffice(Long memberId, final Context context, final MyChatAuthorityListener listener) {

	}

	/**
	 * Strips a trailing resource: "a@b/mobile" becomes "a@b", while "a/b@c" is kept because its
	 * last slash comes before the last @.
	 */
	private String deleteUCSuffix(String value) {
		if (!StringUtils.isEmpty(value)) {
			StringBuilder sb = new StringBuilder();
			if (value.contains("/") && value.lastIndexOf("/") > value.lastIndexOf("@")) {
				sb.append(value.substring(0, value.lastIndexOf("/")));
			} else {
				sb.append(value);
			}
			value = sb.toString();
		}
		return value;
	}

	public void getMemberImageUrl(String memberid, Context context, ImageCallBackInterface callBack) {

	}

	/**
	 * 更新UC未读消息条数
	 */
	public void updateUCUnReadMessageCount(final Context context, String messageCount) {

	}
	
	public void sendCommonMessage(final Context context, String msg){
		Intent intent = new Intent();
		intent.setAction("gov.rentedex.cmp.notifacation");
		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, msg);
		intent.putExtra("notifacation_type", 3);
		context.sendBroadcast(intent);
	}

	/**
	 * Reads in 1 KB chunks until read returns -1, then closes both streams and returns the
	 * collected bytes.
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 关闭UC
	 */
	public void closeUCConnection(Context context,AppContext app) {
		// The service stops first. The packet listener is then detached before the disconnect,
		// which sends an unavailable presence, so it receives nothing more. The memory cache
		// holding the login name and token is cleared last.
		UCServiceManager.stopService(context);
		AppContext.CHAT_ACTION = "";
		XMPPConnection conn = app.connection(false);
		if(conn != null){
			if(app.packetListener != null){
				conn.removePacketListener(app.packetListener);
			}
			conn.disconnect(new Presence(Presence.Type.unavailable));
		}
		AppContext.memCacheRegion.clear();
		CMPLog.i("im", "closeUCConnection success");
	}

	
	
	/**
	 * Returns the text between the first open and the next close after it: ("<a>x</a>", "<a>",
	 * "</a>") gives "x". A null argument or a missing delimiter gives null.
	 */
	public String substringBetween(String str, String open, String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		int start = str.indexOf(open);
		if (start != -1) {
			int end = str.indexOf(close, start + open.length());
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}
	
}
