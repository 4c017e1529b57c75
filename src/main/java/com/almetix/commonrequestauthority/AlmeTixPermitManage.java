package com.almetix.commonrequestauthority;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class AlmeTixPermitManage extends AppRegister {
	private static final String TAG = "AlmeTixPermitManage";
	private static final boolean DEBUG = true;
	private String licType, authCode, companySn, regDate, expireDate, companyName, register_failed_reason;
	/**
	 * Static, so every instance shares the device ID and IP text read by the most recent
	 * constructor.
	 */
	private static String hardwareSN;
	private static String hardwareInfo;
	/** 服务器端地址 */
	private String URL = "http://register.example:8080/iWebRegister/AppRegister?AuthCode=YOUR_AUTH_CODE&UUID=";
	/**
	 * Static handle on the license file; its existence is tested again in
	 * doAppRegister_hasLicCode, so a file written after init is still seen there.
	 */
	private static File file;
	
	/**
	 * Shared across instances: a null or empty constructor argument leaves the previous value in
	 * place.
	 */
	private static String copyRight;
	/**
	 * Parsed saved license, or the latest server reply after a registration; null when no
	 * non-empty file existed at init.
	 */
	private ResponceLic responceLic;

	/**
	 * 
	 * 注册
	 * 
	 * @param context
	 *            调用的Context
	 * @param myCopyRight
	 *            授权码
	 * @param myLicFilePath
	 *            授权文件地址，自行指定文件在本地的存放路径
	 * */
	public AlmeTixPermitManage(Context context, String myCopyRight, String myLicFilePath){
		hardwareSN = CommonMethod.getIMEI(context);
		hardwareInfo = CommonMethod.getHardwareInfo(context);
		// Empty arguments keep the earlier static value or the inherited licFilePath rather than
		// clearing them.
		if (!TextUtils.isEmpty(myCopyRight)) {
			copyRight = myCopyRight;
		}
		if (!TextUtils.isEmpty(myLicFilePath)) {
			licFilePath = myLicFilePath;
		}
		// Must come after the licFilePath assignment, since it opens that path.
		init();
	}
	
	private void init(){
		file = new File(licFilePath);
		if(file.exists()){
			// An empty file makes getXMLResponceLic return null, so responceLic stays null.
			responceLic = CommonMethod.getXMLResponceLic(CommonMethod.file2String(file), false, "");
		}
	}

	@Override
	protected SparseArray<String> doInBackground(Void... params) {
		SparseArray<String> doAppRegister_value;
		if (!TextUtils.isEmpty(copyRight)) {
			Log.v(TAG, "doAppRegister(...) has licCode");
			doAppRegister_value = doAppRegister_hasLicCode(copyRight);
		} else {
			doAppRegister_value = new SparseArray<String>();
			doAppRegister_value.put(107, "");
		}
		return doAppRegister_value;
	}
	
	/** check if OK */
	private boolean checkTimeIsValid(boolean onlyNeedTime) {
		// With onlyNeedTime false the company, code and device must match first. A permanent
		// license, where getXMLTime gives "true", sets validTime to -1; otherwise validTime
		// becomes the whole days until expiry, and at least one is needed. Expiry nine days after
		// today gives 9 and true; expiry today gives 0 and false.
		String currentTime = "";
		String xmlTime = "";
		boolean companyIsOK = false;
		if (!onlyNeedTime && !checkCompanyIsOK()) {
			return companyIsOK;
		}
		if (responceLic != null) {
			currentTime = CommonMethod.getNowTime("yyyy/MM/dd");
			xmlTime = CommonMethod.getXMLTime(responceLic, responceLic.getLicType());
			if(DEBUG)
				Log.v(TAG, "currentTime"+currentTime+"====xmlTime:"+xmlTime);
			if(xmlTime.equals("true")){
				companyIsOK = true;
				validTime = -1;
			}else{
				long validDays = CommonMethod.getDays(xmlTime, currentTime);
				if(DEBUG)Log.v(TAG, "validDays:"+validDays);
				if(validDays >= 1){
					companyIsOK = true;
					validTime = validDays;
				}
			}
			
		} else {
			companyIsOK = false;
		}
		return companyIsOK;
	}
	
	/** 校验授权文件中的单位、授权码和硬件号 */
	private boolean checkCompanyIsOK(){	
		// Company serial, auth code and device ID must all match after trimming; only the first
		// mismatch is logged. Depends on companySn and authCode set by doAppRegister_hasLicCode.
		boolean companyIsOK = false;
		if(responceLic != null){
			String book ="File companySn:";
			boolean c1 = responceLic.getCompanySn().trim().equals(companySn.trim());
			boolean c2 = responceLic.getLicCode().trim().equals(authCode.trim());
			boolean c3 = responceLic.getHardSn().trim().equals(hardwareSN.trim());
			if (!c1) {
				if (DEBUG)Log.v(TAG, book+responceLic.getCompanySn().trim()+"==App companySn:"+companySn.trim());
			}else if (!c2) {
				if (DEBUG)Log.v(TAG, "File licCode:"+responceLic.getLicCode().trim()+"==App licCode:"+authCode.trim());
			}else if (!c3) {
				if (DEBUG)Log.v(TAG, "File hardSn:"+responceLic.getHardSn().trim()+"==App hardSn:"+hardwareSN.trim());
			}
			if(DEBUG)
				Log.v(TAG, book+c1+c2+c3);
			if(c1&&c2&&c3){
				companyIsOK = true;
			}else{
				companyIsOK = false;
			}
		}
		return companyIsOK;
	}

	/** 返回注册后的licString */
	private String resultForRequestAuthority(String... exts) {
		// Company serial and auth code go in clear, then Base64 of device ID, IP text, a timestamp
		// and each ext value, all ';'-terminated, before encryption and posting. Returns "true"
		// when the reply's result is "1", the server's error message otherwise, and an empty
		// string when the reply is empty or an exception is thrown.
		String result = "";
		Base64 bb1 = new Base64();
		String basestr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
		bb1.setBase64Table(basestr);
		String requestLic = companySn + ";" + authCode + ";";
		try {
			requestLic += (Base64.encode(hardwareSN.getBytes("UTF-8")) + ";");
			requestLic += (Base64.encode(hardwareInfo.getBytes("UTF-8")) + ";");
			requestLic += (Base64.encode(CommonMethod.getNowTime("yyyyMMddHHmmsss").getBytes("UTF-8")) + ";");
			if (exts != null) {
				for(String ext : exts){
					requestLic += (Base64.encode(ext.getBytes("UTF-8")) + ";");
				}
			}
			String requestStr = Crypto.Encrypt(requestLic,
					"YOUR_ENCRYPT_KEY");
			String requestUrl = URL + CommonMethod.getNowTime("yyyyMMddHHmmsss");
			Log.e("bb", "requestLic = "+requestLic);
			 String returnLic = CommonMethod.requestAuthority(requestStr,
					 requestUrl, "");
			if (!TextUtils.isEmpty(returnLic)) {
				// responceLic is replaced for any non-empty reply, success or not, so later checks
				// read this reply instead of the earlier file.
				responceLic = new ResponceLic(returnLic, false, "");
				if (responceLic.getResult().equals("1")) {
					result = "true";
					CommonMethod.writeBytes2File(licFilePath,
							returnLic.getBytes("UTF-8"));
				} else {
					result = responceLic.getErrorMsg();
				}
			}
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** the licCode is OK */
	private SparseArray<String> doAppRegister_hasLicCode(String copyRight) {
		SparseArray<String> doAppRegister_hasLicCode_value = new SparseArray<String>();
		int code_key;
		String value = "";
		try {
			String afterDecryptCopyRight = Crypto.Decrypt(copyRight,
					"YOUR_DECRYPT_KEY");	
			Log.e("bb","doAppRegister_hasLicCode(...)"+afterDecryptCopyRight);
			String[] params = afterDecryptCopyRight.split(";");
			licType = params.length > 0 ? params[0] : "";
			authCode = params.length > 1 ? params[1] : "";
			regDate = params.length > 2 ? params[2] : "";
			expireDate = params.length > 3 ? params[3] : "";
			companySn = params.length > 4 ? params[4] : "";
			companyName = CommonMethod.getUnitName(companySn);
			Log.d("bb","cc licType="+licType);
			Log.d("bb","cc authCode="+authCode);
			Log.d("bb","cc regDate="+regDate);
			Log.d("bb","cc expireDate="+expireDate);
			Log.d("bb","cc companySn="+companySn);

			Log.e(TAG, "doAppRegister_hasLicCode(...)");
		} catch (Exception e) {
			Log.e(TAG, "doAppRegister_hasLicCode(...) error:" + e.toString());
		}
		if (DEBUG) {
			Log.v(TAG, "licType:" + licType + ",authCode:" + authCode
					+ ",regDate:" + regDate + ",expireDate:" + expireDate);
		}
		if (!TextUtils.isEmpty(licType)) {
			value += getAuthorizationType(licType) + ",";
			value += companyName + ",";
			// Type 2 gets 202 with no date or file check.
			if (licType.equals("2")) {
				code_key = 202;
			} 
			//类型为限制天数的
			else if (licType.equals("3")) {
				String xmlTime = expireDate.replaceAll("-", "/");
				String currentTime = CommonMethod.getNowTime("yyyy/MM/dd");
				long validDays = CommonMethod.getDays(xmlTime, currentTime);
				if (DEBUG)
						Log.v(TAG, "validDays:" + validDays);
				if (validDays >= 1) {
						validTime = validDays;
					if (validTime <= 30 && validTime != -1) {
						code_key = 200;
					} else {
						code_key = 201;
					}
					value += validTime;
				} else {
					code_key = 100;
				}
			}
			//类型为1或0时，根据本地授权文件处理
			else if(licType.equals("1") || licType.equals("0")){
				if (DEBUG)
					Log.v(TAG, "file.exists()=="+ file.exists());
				// Types 0 and 1 defer to the license file and build their own value.
				if (file.exists()) {
					return doAppRegister_hasLicCode_and_hasLicFile();
				} else {
					return doAppRegister_hasLicCode_and_noLicFile();
				}
			} 
			else {
				// An unknown type gets 110; so does an empty type, which is what a failed
				// decryption leaves.
				code_key = 110;
			}
		} else {
			code_key = 110;
		}
		doAppRegister_hasLicCode_value.put(code_key, value);
		return doAppRegister_hasLicCode_value;		
	}
	
	/**
	 * 时间（及单位）验证通过时返回200或201，否则返回传入的promptInfo_key
	 **/
	private int checkTimeAndCompanyIsValid(boolean noCompanyCheck, int promptInfo_key){
		// noCompanyCheck is passed as onlyNeedTime, so true skips the company match; every call
		// here passes false.
		if (checkTimeIsValid(noCompanyCheck)) {
			if (validTime <= 30 && validTime != -1) {
				promptInfo_key = 200;
			} else {
				promptInfo_key = 201;
			}
		}
		return promptInfo_key;
	}
	/**
	 * Success gives 200 or 201, or 102 if the new license still fails the checks. Failure gives
	 * 200/201 or 103 when a local file was valid, otherwise 300 with the reason saved for the
	 * caller's value string.
	 */
	private int excuteRegister(boolean licFileValid) {
		int code_key;
		String returnStr = resultForRequestAuthority("ext1","ext2");
		boolean isSuccess = returnStr.equals("true") ? true : false; 
		if (isSuccess) {
			return checkTimeAndCompanyIsValid(false, 102);
		} else{
			if (licFileValid) {
				Log.i(TAG, "failed:"+returnStr+",and read the local file.");
				return checkTimeAndCompanyIsValid(false, 103);
			} else {
				register_failed_reason = returnStr;
				code_key = 300;
			}
		}
		return code_key;
	}
	
	//根据授权文件类型处理
	private int doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(String file_licType){
		// File type 1 is time-limited, 0 is permanent; anything else yields code 0.
		int code_key;
		if(file_licType.equals("1")){
			code_key = doLicTypeIsLimit();
		} else if (file_licType.equals("0")) {
			code_key = doLicTypeIsForever();
		}else{
			if (DEBUG)
				Log.v(TAG, "doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType is other");
			code_key = 0;
		}
		return code_key;
	}
	
	/**
	 * A valid local license gives 200 within 30 days, else 201; otherwise it re-registers when
	 * online, or gives 106 offline.
	 */
	private int doLicTypeIsLimit(){
		int code_key;
		if (checkTimeIsValid(false)) {
			if (validTime <= 30 && validTime != -1) {//授权时间30天内
				return 200;
			} else {
				return 201;
			}
		} else if (checkNetConnected()) {//授权时间无效 ，有网，去服务器端重新请求授权
			return excuteRegister(true);
		} else {
			code_key = 106;
		}
		return code_key;//无网，验证失败
	}
	
	//验证永久版权限
	private int doLicTypeIsForever(){
		// A permanent license needs only the company, code and device match; validTime -1 marks no
		// expiry. A mismatch gives 105.
		int code_key;
		if(checkCompanyIsOK()){
			validTime = -1;
			code_key = 201;
		}else{
			code_key = 105;
		}
		return code_key;
	}
	
	private int doAppRegister_hasLicCode_and_hasLicFile_and_noLicType(){
		// A file without a type cannot be checked locally, so registration is tried; offline gives
		// 106.
		if(checkNetConnected()){
			return excuteRegister(false);
		}
		return 106;
	}

	/** licCode有效且存在本地授权文件时的处理 */
	private SparseArray<String> doAppRegister_hasLicCode_and_hasLicFile(){
		// A null responceLic leaves code 0 with an empty value.
		SparseArray<String> doAppRegister_hasLicCode_and_hasLicFile_value = new SparseArray<String>();
		int code = 0;
		String value = "";
		if(responceLic !=null){
			String file_licType = responceLic.getLicType();
			if (!TextUtils.isEmpty(file_licType)) {
				if (DEBUG)
					Log.v(TAG,"has exts and has file,the licType==" + file_licType);
				code = doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(file_licType);
			}else{
				code = doAppRegister_hasLicCode_and_hasLicFile_and_noLicType();
			}
			if (DEBUG)
				Log.v(TAG,"doAppRegister_hasLicCode_and_hasLicFile,code_key==" + code);
			
			// Only 200/201 (type, company from the file, days left or -1) and 300 (failure reason)
			// fill the value; other codes carry it empty.
			switch (code) {
			case 200:
			case 201:
				value += getAuthorizationType(responceLic.getLicType()) + ",";
				value += CommonMethod.getUnitName(responceLic.getCompanySn()) + ",";//company Name
				value += validTime;
				break;
			case 300:
				value += register_failed_reason;
				break;
			}
		} else{
			Log.v(TAG, "doAppRegister_hasLicCode_and_hasLicFile() responceLic is null");
		}
		doAppRegister_hasLicCode_and_hasLicFile_value.put(code, value);
		return doAppRegister_hasLicCode_and_hasLicFile_value;
	}
	
	/** licCode有效且无本地授权文件时，有网则去服务器端请求授权 */
	private SparseArray<String> doAppRegister_hasLicCode_and_noLicFile(){
		SparseArray<String> doAppRegister_hasLicCode_and_noLicFile_value = new SparseArray<String>();
		int code;
		String value = "";
		if(checkNetConnected()){
			code = excuteRegister(false);
		}else{
			code = 106;
		}
		value += getAuthorizationType(licType) + ",";
		value += companyName + ",";
		switch (code) {
		case 200:
			value += validTime;
			break;
		case 300:
			value += register_failed_reason;
			break;
		case 201:
			value += validTime;
			break;
		}
		if (DEBUG)
			Log.v(TAG, "doAppRegister_hasLicCode_and_noLicFile(),code==" + code + ",value==" + value);
		doAppRegister_hasLicCode_and_noLicFile_value.put(code, value);
		return doAppRegister_hasLicCode_and_noLicFile_value;	
	}
}
