/*
 * Builds an MUcLoginInfo from a UC JSON message, copying each known key only when it is present.
 * It then sets the user id from the currently logged-in user, which replaces any "userid" taken
 * from the JSON.
 */
package gov.rentedex.uc.utils;

import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.uc.entity.common.MUcLoginInfo;

import org.json.JSONObject;

public class UcInfoUtil {
	
	
	/**
	 * 获取UC信息
	 */
	public static MUcLoginInfo getUcInfo(JSONObject msgObject) {
		MUcLoginInfo ucLoginInfo = new MUcLoginInfo();
		// A missing key leaves its field at the default. A key that is present is read with
		// optString, so a numeric value such as 5222 becomes the text "5222".
		if (msgObject.has("extranetIp"))
			ucLoginInfo.setExtranetIp(msgObject.optString("extranetIp"));
		if (msgObject.has("intranetIp"))

			ucLoginInfo.setIntranetIp(msgObject.optString("intranetIp"));
		if (msgObject.has("jid"))
			ucLoginInfo.setJid(msgObject.optString("jid"));
		if (msgObject.has("port"))

			ucLoginInfo.setPort(msgObject.optString("port"));
		if (msgObject.has("token"))
			ucLoginInfo.setToken(msgObject.optString("token"));
		// The current user's ID assigned just before the return replaces this value.
		if (msgObject.has("userid"))

			ucLoginInfo.setUserId(msgObject.optString("userid"));
		if (msgObject.has("username"))
			ucLoginInfo.setUserName(msgObject.optString("username"));
		if (msgObject.has("ip"))

			ucLoginInfo.setIp(msgObject.optString("ip"));
		
		if (msgObject.has("secretValue"))

			ucLoginInfo.setSecretValue(msgObject.optString("secretValue"));
		
		if (msgObject.has("jsessionValue"))

			ucLoginInfo.setJsessionValue(msgObject.optString("jsessionValue"));
		
		//userInfo
		ucLoginInfo.setUserId(CMPUserInfoManager.getUserInfo().getUserID());
		return ucLoginInfo;
	}
}
