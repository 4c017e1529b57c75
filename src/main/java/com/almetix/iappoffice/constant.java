package com.almetix.iappoffice;

public interface constant {

	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAIL = 0;
	public static final int INIT_REGISTER_FAIL = -1;

	public static final int PROBATION_TIME_YEAR = 2014;
	public static final int PROBATION_TIME_MONTH = 12;

	public static String AFTER_REGISTER_TIME_INVALID = "注册时间无效后";
	public static String FILE_TIME_INVALID = "文件时间无效";
	public static String PROBATION_TIME_OUT = "试用期已过";
	public static String PROBATION_TIME_INVALID = "试用期时间无效";
	public static String REGISTER_FAILED = "注册失败";
	public static String SUCCESS_UNLIMIT_TYPE = "无限许可";
	public static String DOWNLOAD_FAIL = "下载失败";
	public static String DOWNLOAD_SUCCESS = "下载成功";
	public static String UPLOAD_FAIL = "上传失败";
	public static String UPLOAD_SUCCESS = "上传成功";
	public static String COPYRIGHTISNULL = "授权码为空";

	public static String NET_ERROR = "网络错误";
	public static String COMPANY_ERROR = "公司错误";
	public static String UNKNOWN_ERROR = "未知错误";
	public static String NET_ERROR_AND_TIME_INVALID = "网络错误和时间无效";

	public static String SUCCESS_VALIDTIMEANDCOMPANY = "需要获取有效时间和公司名称";
	public static String SUCCESS_COMPANY = "需要获取公司名称";
	public static String FAILED_REASON = "注册失败，需要原因";

	public static int LOAD_IMAGE_FAIL = 0;
	/**
	 * Action strings for broadcasts. The first group uses this app's package prefix; the WPS_ ones
	 * carry other prefixes. A receiver matches an action only if it is equal character for
	 * character, so none of these can be edited on one side only.
	 */
	public static String BROADCAST_BACK_DOWN = "com.almetix.iappoffice.back";
	public static String BROADCAST_HOME_DOWN = "com.almetix.iappoffice.home";
	public static String BROADCAST_FILE_SAVE = "com.almetix.iappoffice.save";
	public static String BROADCAST_FILE_CLOSE = "com.almetix.iappoffice.close";
	public static String WPS_BACK_KEY_DOWN = "com.kingsoft.back.key.down";
	public static String WPS_HOME_KEY_DOWN = "com.kingsoft.home.key.down";
	public static String WPS_SAVE_KEY_DOWN="cn.norvavio.moffice.file.save";
	public static String WPS_CLOSE_KEY_DOWN="cn.norvavio.moffice.file.close";
	public static String WPS_SAVE_AS_KEY_DOWN = "cn.norvavio.moffice.broadcast.AfterSaved";
	public static String BROADCAST_IMG_PATH = "com.almetix.imgpath";
	public static String BROADCAST_SIGN_IMG_PATH = "com.almetix.signimgpath";
	public static String BROADCAST_VIS_IMG = "cn.kg.broadcast.visibleimg";

	public static String FULLSIGNATURE_SAVE = "com.almetix.iappoffice.fullsignature.save";
	public static int FOR_RESULT_HANDWRITE = 2006;
	public static int FOR_RESULT_PENSET = 2007;

	public static int FILE_EDITTYPE_DEFAULT = 0;// 默认可编辑状态
	public static int FILE_EDITTYPE_FULLSIGNATURE = 1;// 全文签章状态,不可编辑,不可保存，只能关闭
	public static int FILE_EDITTYPE_REVISION_YES = 2;// 修订开启
	public static int FILE_EDITTYPE_REVISION_NO = 3;// 修订未开启

	/**
	 * Message codes 1 to 11 are distinct from one another. Values 1 and 2 also occur as
	 * INIT_SUCCESS and as FILE_EDITTYPE values, so compare them only within their own group.
	 */
	public static int PROGRESS_DIALOG_SHOW = 1;// 显示进度框
	public static int PROGRESS_DIALOG_HIDE = 2;// 隐藏进度框
	public static int SIGNATURE_DIALOG_SHOW = 3;// 显示印章dialog
	public static int HANDWRITE_DIALOG_SHOW_PLUG = 4;// 显示手写dialog
	public static int SIGNATURE_DIALOG_SHOW_PLUG = 5;// 显示印章dialog

	public static int DOCUMENT_PROTECTED = 6;// 文档受保护
	public static int SIGNATURE_VERIFY_SUCCESS = 7;// 验签成功
	public static int SIGNATURE_VERIFY_FAIL = 8;// 验签失败
	public static int SHOWCERTINFODIALOG=9;//显示证书提示框
	public static int WPS_NOT_INSTALL=10;//检测到金山 WPS OFFICE 未按装
	public static int WPS_START_FAIL=11;//金山 WPS OFFICE 启动失败

	/**
	 * Value 0 here is also the value of FILE_EDITTYPE_DEFAULT, LOAD_IMAGE_FAIL, INIT_FAIL and
	 * TRANSMODE_DEFAULT.
	 */
	public static int FILE_TYPE_WORD = 0;
	public static int FILE_TYPE_EXCEL = 1;
	public static int FILE_TYPE_PPT = 2;

	/**
	 * Holds the 64 characters of the standard Base64 alphabet in standard order: A to Z, a to z, 0
	 * to 9, then '+' and '/'.
	 */
	public static String TABLE_DEFAULT = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static int COPYRIGHT_RESULT_SUCCESS = 1002;
	public static int COPYRIGHT_RESULT_FAIL = 1001;
	public static int COPYRIGHT_VALUE_NULL = 1000;
	
	 public static int MIDDLE_PAGE_NUMBER=1;//默认放到第一页
	
	 public static int TRANSMODE_DEFAULT=0;//正常模式
	 public static int TRANSMODE_ZHIYUAN=1;//知远模式
}
