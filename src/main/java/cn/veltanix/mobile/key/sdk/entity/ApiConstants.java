/*
 * Shared constants for the SDK: result codes from the server, string keys for stored values, and
 * paired action names and server paths for each key and user operation. ResponseDialogCallback
 * compares the response code with CODE_SUCCESS to decide whether to parse the data field.
 */
package cn.veltanix.mobile.key.sdk.entity;

/**
 * API服务常量定义
 */
public class ApiConstants {
    /**
     * In ResponseDialogCallback any other code, including the error codes below, leaves the parsed
     * data unset.
     */
    public final static int CODE_SUCCESS = 810000;              //成功

    public final static int ERROR_CODE_GENERAL = 800000;        //通用错误
    /**
     * The literal ends with a trailing space, which is part of the value.
     */
    public final static String UNKNOWN_ERROR_MSG = "未知错误 "; //未知错误
    public final static int ERROR_CODE_KEY_STATE = 811019;      //密钥状态错误
    public final static int ERROR_CODE_USER_STATE = 811038;      //用户状态错误

    /**
     * These keys share the STORE_KEY_ prefix; PREF_VERSION below breaks that pattern with a plain
     * "version".
     */
    public static final String PREF_SERVER_PUBKEY = "STORE_KEY_SERVER_PUBKEY";
    public static final String PREF_SCAN_SECRET = "STORE_KEY_SCAN_SECRET";
    public static final String PREF_USE_FINGER = "STORE_KEY_USEFINGER";
    public static final String PREF_KEY_NAME = "STORE_KEY_KEYNAME";
    public static final String PREF_USER_DA1 = "STORE_KEY_USER_DA1";
    public final static String PREF_VERSION = "version";
    public final static String ACTIVATION_ACTION = "activation";
    public static final String PATH_KEY_COMMON = "/sdk/key/common";
    public static final String PATH_KEY_ACTIVATION = "/sdk/key/activation";
    public static final String QR_CONTENT_KEY = "QRContent";
    public static final String PATH_USER_CONTENT = "/sdk/user/content";
    public final static String USER_SIGN_ACTION = "userSign";
    public static final String PATH_USER_VERIFY = "/sdk/user/verify";
    public final static String GET_SIGN_IMG_ACTION = "getSignImg";
    /**
     * Ends with '/', unlike PATH_USER_IMAGE, so a further path segment can be appended directly.
     */
    public final static String PATH_USER_IMAGE_PREFIX = "/sdk/user/image/";
    public final static String SAVE_SIGN_IMG_ACTION = "saveSignImg";
    public final static String PATH_USER_IMAGE = "/sdk/user/image";
    public final static String RESET_ACTION = "reset";
    public final static String PATH_KEY_RESET = "/sdk/key/reset";
    public final static String CHANGE_ACTION = "change";
    public final static String PATH_KEY_CHANGE = "/sdk/key/change";
    public static final String TAG_LOCK_KEY = "tag_lockKey";
    public final static String PATH_KEY_LOCK = "/sdk/key/lock";
    public final static String UPDATE_ACTION = "update";
    public final static String PATH_KEY_UPDATE = "/sdk/key/update";
    public final static String FAST_RESET_ACTION = "fastReset";
    public final static String FAST_RESET_PATH = "/sdk/key/fast/reset";
    public final static String COMPANY_SIGN_ACTION = "companySign";
    public final static String COMPANY_SIGN_PATH = "/sdk/company/sign";

}
