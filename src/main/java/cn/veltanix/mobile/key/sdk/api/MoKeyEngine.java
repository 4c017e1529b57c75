/*
 * Exposes the mobile key SDK entry point, handing every request to the one KeyApi built in the
 * constructor and passing the caller's callback along, so results come back through that callback
 * rather than as return values. Most operations first pass through consecutiveMouseClick. It uses
 * the shared startTime field to drop any guarded call made within 500 ms of the last accepted one,
 * so quick calls to different methods count against the same window. Result codes are public int
 * constants, while their message strings are protected and reached through getErrMsg. finalizeAPI
 * hands release to the core once the engine is no longer needed.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.content.Context;

import cn.veltanix.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanySignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGenChangeImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetDeviceIDResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetKeyStateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnSetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserChangeResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserCommentResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserFastResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.veltanix.mobile.key.sdk.entity.Configs;
import cn.veltanix.mobile.key.sdk.util.ByteArrayChecker;

public class MoKeyEngine {

	/**
	 * Zero is the success code and every other code below is non-zero; a caller compares the int
	 * handed to its callback against these constants, as doUserChange does when it reports
	 * ERROR_NULL_KEYID.
	 */
	public static final int SUCCESS = 0;

	// 执行错误码
	public static final int ERROR_NETWORK_INVALID = 160101;
	public static final int ERROR_SECURITY_STORE = 160102;
	public static final int ERROR_NULL_KEYID = 160103;
	public static final int ERROR_NULL_DATA = 160104;
	public static final int ERROR_NULL_LOCAL_KEY = 160105;
	public static final int ERROR_LOCAL_KEY_EXIST = 160106;
	public static final int ERROR_KEY_LOCKED = 160107;
	public static final int ERROR_ACTION_TYPE = 160108;
	public static final int ERROR_PIN_INCORRECT = 160109;
	public static final int ERROR_HTTP_ACTIVATE = 160110;
	public static final int ERROR_DECRYPT_EVENTID = 160111;
	public static final int ERROR_GET_SIGN_CONTENT_TIME_INVALID = 160112;
	public static final int ERROR_GET_SIGN_CONTENT_NULL = 160113;
	public static final int ERROR_GET_SIGN_CONTENT_VERIFY_SIGN = 160114;
	public static final int ERROR_HTTP_GET_SIGN_CONTENT = 160115;
	public static final int ERROR_HTTP_USER_SIGN = 160116;
	public static final int ERROR_HTTP_RESET_KEY = 160117;
	public static final int ERROR_HTTP_CHANGE_KEY = 160118;
	public static final int ERROR_IMG_COLLECT_ERROR = 160119;
	public static final int ERROR_IMG_HTTP_GETSIGNIMG = 160120;
	public static final int ERROR_HTTP_SAVE_SEAL_IMG = 160121;
	public static final int ERROR_HTTP_COMPANY_SIGN = 160127;
	public static final int ERROR_CHANGE_NOT_ALLOWED = 160128;
	public static final int ERROR_NULL_PARAMETER = 160129;
	public static final int ERROR_HTTPS_CERT = 160130;
	public static final int ERROR_SEAL_IMG_NULL = 160222;
	public static final int ERROR_NULL_USER_KEY = 160223;
	public static final int ERROR_NULL_ACTIVATE_CODE = 160224;
	public static final int ERROR_NULL_REQUEST_URL = 160225;
	public static final int ERROR_CLOSE_KEYBOARD_CODE = 160226;
	/**
	 * Each server code constant carries its own value in its name, so 811011 is
	 * ERROR_CODE_SERVER_811011; the matching message is the ERROR_MSG_SERVER_ constant with the
	 * same number.
	 */
	public static final int ERROR_CODE_SERVER_811011 = 811011;
	public static final int ERROR_CODE_SERVER_811014 = 811014;
	public static final int ERROR_CODE_SERVER_811015 = 811015;
	public static final int ERROR_CODE_SERVER_811016 = 811016;
	public static final int ERROR_CODE_SERVER_811017 = 811017;
	public static final int ERROR_CODE_SERVER_811018 = 811018;
	public static final int ERROR_CODE_SERVER_811019 = 811019;
	public static final int ERROR_CODE_SERVER_811020 = 811020;
	public static final int ERROR_CODE_SERVER_811021 = 811021;
	public static final int ERROR_CODE_SERVER_811022 = 811022;
	public static final int ERROR_CODE_SERVER_811023 = 811023;
	public static final int ERROR_CODE_SERVER_811024 = 811024;
	public static final int ERROR_CODE_SERVER_811025 = 811025;
	public static final int ERROR_CODE_SERVER_811026 = 811026;
	public static final int ERROR_CODE_SERVER_811027 = 811027;
	public static final int ERROR_CODE_SERVER_811028 = 811028;
	public static final int ERROR_CODE_SERVER_811029 = 811029;
	public static final int ERROR_CODE_SERVER_811030 = 811030;
	public static final int ERROR_CODE_SERVER_811031 = 811031;
	public static final int ERROR_CODE_SERVER_811032 = 811032;
	public static final int ERROR_CODE_SERVER_811033 = 811033;
	public static final int ERROR_CODE_SERVER_811034 = 811034;
	public static final int ERROR_CODE_SERVER_811035 = 811035;
	public static final int ERROR_CODE_SERVER_811036 = 811036;
	public static final int ERROR_CODE_SERVER_811037 = 811037;
	public static final int ERROR_CODE_SERVER_811038 = 811038;
	public static final int ERROR_CODE_SERVER_811039 = 811039;
	public static final int ERROR_CODE_SERVER_811040 = 811040;
	public static final int ERROR_CODE_SERVER_811041 = 811041;
	public static final int ERROR_CODE_SERVER_811100 = 811100;
	public static final int ERROR_CODE_SERVER_811101 = 811101;
	public static final int ERROR_CODE_SERVER_811102 = 811102;
	public static final int ERROR_CODE_SERVER_811103 = 811103;
	public static final int ERROR_CODE_SERVER_811104 = 811104;
	public static final int ERROR_CODE_SERVER_811105 = 811105;
	public static final int ERROR_CODE_SERVER_811200 = 811200;
	public static final int ERROR_CODE_SERVER_811201 = 811201;
	public static final int ERROR_CODE_SERVER_811202 = 811202;
	public static final int ERROR_CODE_SERVER_811203 = 811203;
	public static final int ERROR_CODE_SERVER_811204 = 811204;

	// 错误信息
	protected static final String ERROR_MSG_ACTION_TYPE = "\u624b\u673a\u76fe\u64cd\u4f5c\u7c7b\u578b\u4e0e\u8c03\u7528\u7684\u63a5\u53e3\u4e0d\u5339\u914d";
	/**
	 * The messages are listed alphabetically, not in code order, and each is named after a code
	 * constant, with SERVER_ in place of CODE_SERVER_ for server codes. Being protected, they are
	 * visible to subclasses and to classes in this package such as KeyApi, but app code in other
	 * packages gets text only through getErrMsg.
	 */
	protected static final String ERROR_MSG_CHANGE_NOT_ALLOWED = "\u624b\u673a\u76fe\u5207\u6362\u8d26\u53f7\u4e0d\u4e00\u81f4";
	protected static final String ERROR_MSG_CLOSE_KEYBOARD_CODE = "\u7528\u6237\u53d6\u6d88\u4e86\u64cd\u4f5c";
	protected static final String ERROR_MSG_DECRYPT_EVENTID = "\u624b\u673a\u76fe\u89e3\u5bc6\u6311\u6218\u6570\u636e\u5931\u8d25";
	protected static final String ERROR_MSG_GET_SIGN_CONTENT_NULL = "\u624b\u673a\u76fe\u6311\u6218\u6570\u636e\u83b7\u53d6\u4e3a\u7a7a";
	protected static final String ERROR_MSG_GET_SIGN_CONTENT_TIME_INVALID = "\u624b\u673a\u76fe\u6311\u6218\u6570\u636e\u8d85\u8fc7\u6709\u6548\u671f";
	protected static final String ERROR_MSG_GET_SIGN_CONTENT_VERIFY_SIGN = "\u624b\u673a\u76fe\u83b7\u53d6\u7b7e\u540d\u539f\u6587\u65f6\uff0c\u9a8c\u8bc1\u670d\u52a1\u7aef\u7b7e\u540d\u5931\u8d25";
	protected static final String ERROR_MSG_HTTPS_CERT = "\u624b\u673a\u76fe\u672a\u914d\u7f6e\u8bc1\u4e66\u6216\u8bc1\u4e66\u683c\u5f0f\u4e0d\u6b63\u786e";
	protected static final String ERROR_MSG_HTTP_ACTIVATE = "\u624b\u673a\u76fe\u6fc0\u6d3b\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_HTTP_CHANGE_KEY = "\u624b\u673a\u76fe\u5207\u6362\u8bbe\u5907\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_HTTP_COMPANY_SIGN = "\u624b\u673a\u76fe\u4f01\u4e1a\u7b7e\u540d\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_HTTP_GET_SIGN_CONTENT = "\u624b\u673a\u76fe\u83b7\u53d6\u539f\u6587\u4fe1\u606f\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_HTTP_RESET_KEY = "\u624b\u673a\u76fe\u91cd\u7f6e\u5bc6\u94a5\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_HTTP_SAVE_SEAL_IMG = "\u624b\u673a\u76fe\u4fdd\u5b58\u7b7e\u7ae0\u56fe\u7247\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_HTTP_USER_SIGN = "\u624b\u673a\u76fe\u4e2a\u4eba\u7b7e\u540d\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_IMG_COLLECT_ERROR = "\u624b\u673a\u76fe\u91c7\u96c6\u7b7e\u7ae0\u56fe\u7247\u5931\u8d25";
	protected static final String ERROR_MSG_IMG_HTTP_GETSIGNIMG = "\u624b\u673a\u76fe\u83b7\u53d6\u7b7e\u7ae0\u56fe\u7247\u8bf7\u6c42\u5931\u8d25";
	protected static final String ERROR_MSG_KEY_LOCKED = "\u624b\u673a\u76fe\u5bc6\u94a5\u53e3\u4ee4\u5bc6\u7801\u5df2\u9501\u5b9a";
	protected static final String ERROR_MSG_LOCAL_KEY_EXIST = "\u624b\u673a\u76fe\u5bc6\u94a5\u5df2\u7ecf\u5b58\u5728\uff0c\u8bf7\u52ff\u91cd\u590d\u6fc0\u6d3b";
	protected static final String ERROR_MSG_NETWORK_INVALID = "\u624b\u673a\u76fe\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528";
	protected static final String ERROR_MSG_NULL_ACTIVATE_CODE = "\u624b\u673a\u76fe\u6fc0\u6d3b\u7801\u4e3a\u7a7a";
	protected static final String ERROR_MSG_NULL_DATA = "\u624b\u673a\u76fe\u6311\u6218\u6570\u636e\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_NULL_KEYID = "\u624b\u673a\u76fe\u63a5\u53e3\u4f20\u5165\u7684keyId\u53c2\u6570\u4e3a\u7a7a";
	protected static final String ERROR_MSG_NULL_LOCAL_KEY = "\u624b\u673a\u76fe\u5bc6\u94a5\u4e22\u5931\u6216\u672a\u6fc0\u6d3b";
	protected static final String ERROR_MSG_NULL_PARAMETER = "\u624b\u673a\u76fe\u5ba2\u6237\u7aef\u7b7e\u540d\u53c2\u6570\u4e3a\u7a7a";
	protected static final String ERROR_MSG_NULL_REQUEST_URL = "\u624b\u673a\u76fe\u672a\u914d\u7f6e\u7f51\u7edc\u5730\u5740\u6216\u8005\u4e0d\u662fHTTPS\u5730\u5740";
	protected static final String ERROR_MSG_NULL_USER_KEY = "\u624b\u673a\u76fe\u7528\u6237\u5bc6\u94a5\u4e22\u5931\u6216\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_PIN_INCORRECT = "\u624b\u673a\u76fe\u5bc6\u94a5\u53e3\u4ee4\u4e0d\u6b63\u786e";
	protected static final String ERROR_MSG_SEAL_IMG_NULL = "\u624b\u673a\u76fe\u672a\u8bbe\u7f6e\u7b7e\u7ae0\u56fe\u7247";
	protected static final String ERROR_MSG_SECURITY_STORE = "\u624b\u673a\u76fe\u5185\u90e8\u5b89\u5168\u5b58\u50a8\u9519\u8bef";
	protected static final String ERROR_MSG_SERVER_811011 = "\u624b\u673a\u76fe\u7cfb\u7edf\u5f02\u5e38";
	protected static final String ERROR_MSG_SERVER_811014 = "\u624b\u673a\u76fe\u8bf7\u6c42\u53c2\u6570\u4e3a\u7a7a";
	protected static final String ERROR_MSG_SERVER_811015 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_SERVER_811016 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u5df2\u6fc0\u6d3b";
	protected static final String ERROR_MSG_SERVER_811017 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u672a\u6fc0\u6d3b";
	protected static final String ERROR_MSG_SERVER_811018 = "\u624b\u673a\u76fe\u4e8b\u4ef6\u4e0d\u5b58\u5728\u6216\u5df2\u5931\u6548";
	protected static final String ERROR_MSG_SERVER_811019 = "\u624b\u673a\u76fe\u7b7e\u540d\u56fe\u7247\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_SERVER_811020 = "\u624b\u673a\u76fe\u521d\u59cb\u5316PDF\u914d\u7f6e\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811021 = "\u624b\u673a\u76fe\u7b7e\u7ae0\u53e3\u4ee4\u9519\u8bef";
	protected static final String ERROR_MSG_SERVER_811022 = "\u624b\u673a\u76fe\u5f85\u7b7e\u540dPDF\u6587\u4ef6\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_SERVER_811023 = "\u624b\u673a\u76fe\u7535\u5b50\u7b7e\u7ae0\u670d\u52a1\u5f02\u5e38";
	protected static final String ERROR_MSG_SERVER_811024 = "\u624b\u673a\u76fe\u5bc6\u94a5\u534f\u540c\u751f\u6210\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811025 = "\u624b\u673a\u76fe\u5bc6\u94a5\u534f\u540c\u8ba1\u7b97\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811026 = "\u624b\u673a\u76fe\u7528\u6237\u751f\u6210\u8bc1\u4e66\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811027 = "\u624b\u673a\u76fe\u9a8c\u8bc1\u5ba2\u6237\u7aef\u7b7e\u540d\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811028 = "\u624b\u673a\u76fe\u9a8c\u8bc1\u7528\u6237\u7b7e\u540d\u503c\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811029 = "\u624b\u673a\u76fe\u9a8c\u8bc1\u5ba2\u6237\u7aef\u8bbe\u5907\u4fe1\u606f\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811030 = "\u624b\u673a\u76fe\u5bc6\u94a5\u53e3\u4ee4\u5bc6\u7801\u5df2\u9501\u5b9a";
	protected static final String ERROR_MSG_SERVER_811031 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u5df2\u505c\u7528";
	protected static final String ERROR_MSG_SERVER_811032 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u672a\u4f7f\u7528\u8bc1\u4e66";
	protected static final String ERROR_MSG_SERVER_811033 = "\u624b\u673a\u76fe\u4e1a\u52a1\u4e8b\u4ef6\u975e\u6cd5\u64cd\u4f5c";
	protected static final String ERROR_MSG_SERVER_811034 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u8bc1\u4e66\u5df2\u540a\u9500";
	protected static final String ERROR_MSG_SERVER_811035 = "\u624b\u673a\u76fe\u4e1a\u52a1\u8d26\u53f7\u8bc1\u4e66\u5df2\u8fc7\u671f";
	protected static final String ERROR_MSG_SERVER_811036 = "\u624b\u673a\u76fe\u5ba2\u6237\u7aef\u8eab\u4efd\u6821\u9a8c\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811037 = "\u624b\u673a\u76fe\u4e8b\u4ef6\u5df2\u5931\u6548";
	protected static final String ERROR_MSG_SERVER_811038 = "\u624b\u673a\u76fe\u7b7e\u6279\u56fe\u7247\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_SERVER_811039 = "\u624b\u673a\u76fe\u9a8c\u8bc1\u7b7e\u540d\u503c\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811040 = "\u624b\u673a\u76fe\u9a8c\u8bc1\u5ba2\u6237\u7aef\u7b7e\u540d\u5931\u8d25";
	protected static final String ERROR_MSG_SERVER_811041 = "\u624b\u673a\u76fe\u7ba1\u7406\u4e2d\u5fc3\u7cfb\u7edf\u5f02\u5e38";
	protected static final String ERROR_MSG_SERVER_811100 = "\u624b\u673a\u76fe\u4f01\u4e1a\u8d26\u6237\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_SERVER_811101 = "\u624b\u673a\u76fe\u4f01\u4e1a\u8bc1\u4e66\u5df2\u8fc7\u671f";
	protected static final String ERROR_MSG_SERVER_811102 = "\u624b\u673a\u76fe\u4f01\u4e1a\u64cd\u4f5c\u5458\u64cd\u4f5c\u6b21\u6570\u4e3a0";
	protected static final String ERROR_MSG_SERVER_811103 = "\u624b\u673a\u76fe\u4f01\u4e1a\u64cd\u4f5c\u5458\u672a\u5728\u6307\u5b9a\u65f6\u95f4\u4f7f\u7528";
	protected static final String ERROR_MSG_SERVER_811104 = "\u624b\u673a\u76fe\u4f01\u4e1a\u7ba1\u7406\u5458\u672a\u6388\u6743\u8d26\u6237\u4f7f\u7528";
	protected static final String ERROR_MSG_SERVER_811105 = "\u624b\u673a\u76fe\u4f01\u4e1a\u8bc1\u4e66\u4e0d\u5b58\u5728";
	protected static final String ERROR_MSG_SERVER_811200 = "\u624b\u673a\u76fe\u4f01\u4e1a\u7b7e\u7ae0PDF\u5173\u952e\u5b57\u672a\u627e\u5230";
	protected static final String ERROR_MSG_SERVER_811201 = "\u624b\u673a\u76fe\u4f01\u4e1a\u7b7e\u7ae0PDF\u5173\u952e\u5b57\u672a\u5b9a\u4f4d";
	protected static final String ERROR_MSG_SERVER_811202 = "\u624b\u673a\u76fe\u4f01\u4e1a\u7b7e\u7ae0PDF\u4f4d\u7f6e\u6a2a\u5411\u8d85\u51fa\u9875\u9762\u8303\u56f4";
	protected static final String ERROR_MSG_SERVER_811203 = "\u624b\u673a\u76fe\u4f01\u4e1a\u7b7e\u7ae0PDF\u4f4d\u7f6e\u7eb5\u5411\u8d85\u51fa\u9875\u9762\u8303\u56f4";
	protected static final String ERROR_MSG_SERVER_811204 = "\u624b\u673a\u76fe\u4f01\u4e1a\u7b7e\u7ae0\u5173\u952e\u5b57\u5e8f\u53f7\u8d85\u51fa\u8303\u56f4";
	/**
	 * This message and ERROR_MSG_SUCCESS sit outside the error-code naming pattern; no ERROR_ code
	 * constant in this class is named to match the unknown case.
	 */
	protected static final String ERROR_MSG_SERVER_UNKNOWN = "\u624b\u673a\u76fe\u672a\u77e5\u9519\u8bef";
	protected static final String ERROR_MSG_SUCCESS = "\u624b\u673a\u76fe\u8c03\u7528\u6210\u529f";

	/**
	 * The single KeyApi that every operation delegates to; it is set once in the constructor and
	 * never reassigned in this class, so all calls on one engine share the same core and the same
	 * debounce state.
	 */
	private KeyApi core;

	/**
	 * 构造函数，创建MoKeyEngine实例
	 * 
	 * @param context
	 *            activity或service
	 * @param config
	 *            配置信息
	 */
	public MoKeyEngine(Context context, Configs config) {
		// The context and config go straight to KeyApi with no checks here, so the engine is
		// usable as soon as construction returns.
		core = new KeyApi(context, config);
	}

	/**
	 * 释放资源
	 */
	public void finalizeAPI() {
		// Only forwards to the core; this class keeps no released flag, so it does not itself
		// block calls made on the engine afterwards.
		core.release();
	}

	/**
	 * Returns whatever core.getDeviceInfo produces; not debounced and answered directly rather
	 * than through a callback.
	 */
	public String getVersion() {
		return core.getDeviceInfo();
	}

	/**
	 * Turns a result code, such as one delivered to a callback, into message text by asking the
	 * core's getResultInfo; not debounced.
	 */
	public String getErrMsg(int errCode) {
		return core.getResultInfo(errCode);
	}

	/**
	 * Not debounced, so the request reaches the core even within 500 ms of another call and does
	 * not restart the window.
	 */
	public void getDeviceID(OnGetDeviceIDResult callback) {
		core.getDeviceId(callback);
	}

	/**
	 * Cancels the key UI by stopping core's key service; moKeyUIIsShow reads whether it is ready.
	 */
	public void moKeyUICancel(){
		core.stopKeyService();
	}

	public boolean moKeyUIIsShow(){
		// Whether the UI is shown is taken to mean that core's key service is ready.
		return core.isKeyServiceReady();
	}

	/**
	 * When consecutiveMouseClick drops the call the callback is never invoked, so a caller must
	 * not wait for a reply to a call made within 500 ms of the last accepted one.
	 */
	public void getStampImg(String userdata, OnGetStampImgResult callback) {
		if (!consecutiveMouseClick())
			core.getStampImg(userdata, callback);
	}

	public void setStampImg(String userdata, OnSetStampImgResult callback) {
		if (!consecutiveMouseClick())
			core.setStampImg(userdata, callback);
	}

	public void modifyPin(String userdata, OnModifyResult callback) {
		if (!consecutiveMouseClick())
			core.modify(userdata, callback);
	}

	public void activateMoKey(String keyId, OnActivateResult callback) {
		if (!consecutiveMouseClick())
			core.activate(keyId, callback);
	}

	/**
	 * Protected, so only subclasses and this package can supply an activation code; it shares the
	 * debounce window with activateMoKey and uses the core's three-argument activate.
	 */
	protected void activateMoKeyWithCode(String keyId, String code,
			OnActivateResult callback) {
		if (!consecutiveMouseClick())
			core.activate(keyId, code, callback);
	}

	/**
	 * Left out of the debounce, so key state can be polled freely without pushing back the window
	 * that guarded operations use.
	 */
	public void getKeyState(String keyId, OnGetKeyStateResult callback) {
		core.getKeyState(keyId, callback);
	}

	/**
	 * Unlike the two-argument overload, this one sends an empty key id to the core without the
	 * ERROR_NULL_KEYID check.
	 */
	public void doUserChange(String userdata, OnUserChangeResult callback) {
		// No key id is given, so the key is the one that the change QR in userdata names.
		if (!consecutiveMouseClick())
			core.userChange("", userdata, callback);
	}

	public void doUserChange(String keyId, String userdata, OnUserChangeResult callback) {
		// The key id check runs only after the debounce accepts the call, so an empty id inside
		// the 500 ms window gets no callback at all, while one outside it still moves startTime
		// forward. For example, after an accepted call at t=1000, an empty keyId at t=2000 is
		// accepted by the debounce and then answered with ERROR_NULL_KEYID without reaching the
		// core.
		if (!consecutiveMouseClick()) {
			// ByteArrayChecker.isEmpty decides what counts as empty; when it reports true the
			// callback fires right away on the caller's thread.
			if (ByteArrayChecker.isEmpty(keyId))
				callback.onUserChangeResult(ERROR_NULL_KEYID);
			else
				core.userChange(keyId, userdata, callback);
		}
	}

	/**
	 * keyId and userdata go to the core unchanged; no empty-id check is made here, unlike the
	 * two-argument doUserChange.
	 */
	public void doUserUpdate(String keyId, String userdata,
			OnUserUpdateResult callback) {
		if (!consecutiveMouseClick())
			core.userUpdate(keyId, userdata, callback);
	}

	public void doUserLogin(String keyId, String userdata, OnUserLoginResult callback) {
		if (!consecutiveMouseClick())
			core.userLogin(keyId, userdata, callback);
	}

	public void doUserReset(String keyId, String userdata, OnUserResetResult callback) {
		if (!consecutiveMouseClick())
			core.userReset(keyId, userdata, callback);
	}

	/**
	 * Not debounced, unlike doUserReset, so every fast reset request reaches the core and none
	 * moves startTime; the first argument is an app id rather than a key id.
	 */
	public void doUserFastReset(String appID, String userdata, OnUserFastResetResult callback) {
		core.userFastReset(appID, userdata, callback);
    }

	/**
	 * The key id is not checked in this class, so an empty id reaches the core as is and any error
	 * code comes from there.
	 */
	public void doUserSign(String keyId, String userdata, OnUserSignResult callback) {
		if (!consecutiveMouseClick())
			core.userSign(keyId, userdata, callback);
	}

	public void doUserStamp(String keyId, String userdata,
			OnUserStampResult callback) {
		if (!consecutiveMouseClick())
			core.userStamp(keyId, userdata, callback);
	}

	public void doUserComment(String keyId, String userdata, OnUserCommentResult callback) {
		if (!consecutiveMouseClick())
			core.userComment(keyId, userdata, callback);
	}

	/**
	 * The PDF stamp request shares the debounce window with every other guarded operation, so a
	 * stamp right after a login tap can be dropped.
	 */
	public void doUserPDFStamp(String keyid, String data,
			OnUserPDFStampResult callback) {
		if (!consecutiveMouseClick())
			core.userPDFStamp(keyid, data, callback);
	}
    /**
     * Not debounced, unlike doUserPDFStamp and doCompanyPDFStampP7, so two quick calls both reach
     * the core.
     */
    public void doUserPDFStampP7(String keyid, String data,
                                 OnUserPDFStampP7Result callback){
        core.userPDFStampP7(keyid, data, callback);
    }


	/**
	 * Company operations forward keyId and userdata unchanged to the core method of the same kind,
	 * behind the same shared debounce as the user operations.
	 */
	public void doCompanyLogin(String keyId, String userdata,
			OnCompanyLoginResult callback) {
		if (!consecutiveMouseClick())
			core.companyLogin(keyId, userdata, callback);
	}

	public void doCompanySign(String keyId, String userdata,
			OnCompanySignResult callback) {
		if (!consecutiveMouseClick())
			core.companySign(keyId, userdata, callback);
	}

	public void doCompanyStamp(String keyId, String userdata,
			OnCompanyStampResult callback) {
		if (!consecutiveMouseClick())
			core.companyStamp(keyId, userdata, callback);
	}

	public void doCompanyPDFStamp(String keyId, String userdata,
			OnCompanyPDFStampResult callback) {
		if (!consecutiveMouseClick())
			core.companyPDFStamp(keyId, userdata, callback);
	}

    /**
     * Guarded like doCompanyPDFStamp, so a second tap within 500 ms gets no callback.
     */
    public void doCompanyPDFStampP7(String keyId, String userdata,
            OnCompanyPDFStampP7Result callback) {
        if (!consecutiveMouseClick())
            core.companyPDFStampP7(keyId, userdata, callback);
    }
	
	/**
	 * Also debounced, so generating the change image counts against the same 500 ms window as
	 * signing or login on this engine.
	 */
	public void genChangeImg(String keyId, String userdata,
			OnGenChangeImgResult callback) {
		if (!consecutiveMouseClick())
			core.genChangeImg(keyId, userdata, callback);
	}

	/**
	 * Time in milliseconds of the last call the debounce accepted, shared by every guarded method
	 * of this engine. Starting at 0 lets the first call pass, since the current clock is far past
	 * 500. Package-private, so code in this package can also read or reset it.
	 */
	long startTime = 0;

	// 500毫秒内的重复调用视为连续点击
	private boolean consecutiveMouseClick() {
		// A true result means drop the call. Only accepted calls update startTime, so the window
		// runs from the last accepted call, not the last attempt: with an accept at t=1000,
		// attempts at t=1300 and t=1450 are dropped and t=1501 is accepted.
		boolean returnBolean = false;
		// The test is strictly greater than 500, so a call exactly 500 ms after the last accepted
		// one is still dropped. The clock is read again on the next line, so the stored time can
		// be slightly later than the one just compared.
		if (System.currentTimeMillis() - startTime > 500) {
			startTime = System.currentTimeMillis();
			returnBolean = false;
		} else {
			returnBolean = true;
		}
		return returnBolean;
	}

}
