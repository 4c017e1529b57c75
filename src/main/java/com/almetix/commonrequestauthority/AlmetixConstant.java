/*
 * Gathers the constants shared by the license code: keys handed to decryption, a date pattern, the
 * success flag value, the local license file name, license type codes and integer status codes
 * that report how a license check ended. Because this is an interface, every field is implicitly
 * public, static and final, so callers read them directly without creating an instance.
 */
package com.almetix.commonrequestauthority;

public interface AlmetixConstant {
	public static final String PASSWORD = "PLACEHOLDER_KEY1";

	public static final String CODE_PASSWORD = "PLACEHOLDER_KEY2";

	/**
	 * Pattern for a four-digit year, a two-digit month and a two-digit day, separated by slashes.
	 */
	public static final String TIMEFORMAT = "yyyy/MM/dd";

	/**
	 * Held as text rather than as a number, so it is matched against string flags such as the
	 * result field that ResponceLic reads from a response.
	 */
	public static final String PERMIT_SUCCESS_CODE = "1";

	public static final String PING_URL = "http://license.example:8080/iWebRegister";
	/**
	 * 本地存储授权文件名空间
	 */
	public static final String LOCAL_LICFILEPATH = "iApp.lic";

	/**
	 * license文件类型空间
	 *
	 * @Fields LICTYPE_FOREVER : license文件类型空间
	 * @Fields LICTYPE_LIMIT : license文件类型空间
	 * @Fields LICTYPE_UNLIMIT : license文件类型空间
	 */
	public static final String LICTYPE_FOREVER = "0";

	/**
	 * The four license type codes are the strings "0" to "3". They are compared as text, not
	 * parsed as numbers.
	 */
	public static final String LICTYPE_LIMIT = "1";

	public static final String LICTYPE_UNLIMIT = "2";

	public static final String LICTYPE_PROBATION = "3";
	/***
	 * License Info Error Code Space
	 */
	public final static int FAILED_REASON = 300;
	/**
	 * The 2xx codes are named as success cases, the 1xx codes (100 to 111) as distinct failure
	 * causes, and 300 as a generic failure reason.
	 */
	public final static int SUCCESS_VALIDTIMEANDCOMPANY = 200;
	public final static int SUCCESS_COMPANY = 201;
	public final static int SUCCESS_UNLIMIT_TYPE = 202;
	public final static int PROBATION_TIME_INVALID = 100;
	public final static int NET_ERROR_AND_TIME_INVALID = 101;
	public final static int AFTER_REGISTER_TIME_INVALID = 102;
	public final static int FILE_TIME_INVALID = 103;
	public final static int REGISTER_FAILED = 104;
	public final static int COMPANY_ERROR = 105;
	public final static int NET_ERROR = 106;
	public final static int COPYRIGHTISNULL = 107;
	public final static int PRODUCT_MATCH_FAILED = 108;
	public final static int LOCAL_LIC_FILE_ERROR = 109;
	public final static int COPYRIGHTISERROR = 110;
	public final static int BEFORE_REGISTER_TIME_INVALID = 111;
}
