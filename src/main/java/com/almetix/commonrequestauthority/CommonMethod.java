/*
 * Static helpers behind the license check: date formatting and day arithmetic, reading and writing
 * the license file, posting the encrypted request over HTTP, decoding the company name, and
 * gathering device identifiers. Both getDays overloads parse dates only as yyyy/MM/dd, which is
 * why getXMLTime and getXMLRegisterDate turn dashes into slashes before callers compare dates.
 */
package com.almetix.commonrequestauthority;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 该类用于本库调用的一些方法
 * 
 */
class CommonMethod implements AlmetixConstant {
	private static final String TAG = "CommonMethodAndString";

	/** 获取当前系统时间 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowTime(String myDateFormat) {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(myDateFormat);
		return dateFormat.format(now);
	}
	
	/** 从ResponceLic类中获取日期 */
	public static String getXMLTime(ResponceLic responceLic, String licType) {
		String xmlTime = "";
		// Type 0 has no expiry, so the marker "true" replaces a date.
		if (licType.equals("0")) {
			xmlTime = "true";
		} else {
			xmlTime = responceLic.getExpireDate();
		}
		// A missing date becomes "0", which the yyyy/MM/dd parse in getDays rejects, so it counts
		// as 0 days left.
		if (TextUtils.isEmpty(xmlTime))
			xmlTime = "0";

		return xmlTime.replaceAll("-", "/");
	}
	
	/** 从ResponceLic类中获取注册日期 */
	public static String getXMLRegisterDate(ResponceLic responceLic, String licType) {
		String regTime = responceLic.getRegDate();
		if (TextUtils.isEmpty(regTime))
			regTime = "0";
		return regTime.replaceAll("-", "/");
	}
    
    /** 计算过期天数*/
    @SuppressLint("SimpleDateFormat")
	public static long getDays(String toTime, String currentTime,String regTime) {
    	// Returns -2 when today is before regTime; otherwise whole days from today to toTime. If
    	// regTime fails to parse, the result is 0.
    	long days = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
        	Date date1 = format.parse(regTime);
        	Date date2 = format.parse(currentTime);
        	days = date2.getTime() - date1.getTime();
        	if ( days < 0 ){
        		return -2;
        	} else{
        		Date date3 = format.parse(toTime);
        		days = date3.getTime() - date2.getTime();
        		days = days / 1000 / 60 / 60 / 24;
        		return days;
        	}

        } catch (ParseException e) {
            e.printStackTrace();
        }
		return days;
    }
    
    /** 计算两个日期相差的天数*/
    @SuppressLint("SimpleDateFormat")
	public static long getDays(String toTime, String currentTime) {
    	// Milliseconds are divided down with integer truncation, so 36 hours counts as 1 day and a
    	// past date gives a negative count; unparsable input returns 0.
    	long days = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
			Date date1 = format.parse(toTime);
			Date date2 = format.parse(currentTime);
			days = date1.getTime() - date2.getTime();
			days = days / 1000 / 60 / 60 / 24;
			Log.d("bb", "getDayse-----e"+days);

		} catch (ParseException e) {
			e.printStackTrace();
		}
        Log.d("bb", "getDaysee"+days);
		return days;
    }

	/** 获取描述日期的ResponceLic类 */
	public static ResponceLic getXMLResponceLic(String fileLic, boolean isXMLMode, String registerProductTypeValue) {
		ResponceLic responceLic = null;
		// Null or empty text yields null, never an empty license object.
		if (!TextUtils.isEmpty(fileLic)) {
			responceLic = new ResponceLic(fileLic, isXMLMode, registerProductTypeValue);
		}
		return responceLic;
	}

	/** 将输入流转化为字符串 */
	public static String InputStream2String(InputStream inputStream)
			throws IOException {
		// Reads one byte at a time and decodes with the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = inputStream.read()) != -1) {
			baos.write(i);
		}
		String result = baos.toString();
		baos.close();
		return result;
	}

	/** 将字节数组转化为本地文件 */
	public static void writeBytes2File(String path, byte[] data) {
		Log.e("bb", "writeBytes2File(...)");
		try {
			
			// 文件
			OutputStream fos = new FileOutputStream(path);
			// Overwrites any existing file; errors are only logged, so the caller cannot tell that
			// the write failed.
			OutputStream os = new BufferedOutputStream(fos);
			os.write(data);
			os.close();
		} catch (Exception e) {
			Log.e(TAG, "writeBytes2File(...) error:" + e.toString());
		}
	}
	
	/** 向服务器端请求授权 */
	public static String requestAuthority(String requestStr, String strURL, String head) {
		// Stays "ERROR" if any step throws, so a network failure still returns a non-empty string.
		String result = "ERROR";
		try {
			Log.d(TAG, "strURL=" + strURL);
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			Log.v(TAG, "requestAuthority conn complete");

			// The body is head followed by the URL-encoded request, copied out in 8 KB chunks.
			ByteArrayInputStream bb = new ByteArrayInputStream(
					(head + URLEncoder.encode(requestStr, "UTF-8")).getBytes("utf-8"));
			OutputStream out = conn.getOutputStream();
			byte[] bufferOut = new byte[8192];
			int bytesOut = 0;
			while ((bytesOut = bb.read(bufferOut, 0, bufferOut.length)) != -1) {
				out.write(bufferOut, 0, bytesOut);
			}

			out.flush();
			out.close();
			Log.v(TAG, "requestAuthority data upload end");
			// 从服务器获得请求授权结果
			InputStream isResult = conn.getInputStream();

			Log.v(TAG, "requestAuthority accpet data");
			result = InputStream2String(isResult);
			Log.e(TAG, "requestAuthority(...) result:" + result);
		} catch (Exception e) {
			Log.e(TAG, "requestAuthority(...) error:" + e.toString());
		}

		return result;
	}

	/** 从去本地文件读取授权信息 */
	public static String file2String(File file) {

		// Lines are joined without separators; a missing or unreadable file gives null.
		if (file.exists()) {
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(file));
				StringBuilder stringBuilder = new StringBuilder();
				String content = "";
				while ((content = bufferedReader.readLine()) != null) {
					stringBuilder.append(content);
				}
				bufferedReader.close();
				return stringBuilder.toString();
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	/** 获取单位名称 */
	public static String getUnitName(String companySn) {
		String decodeUnitName = "";
		// The first 65 characters serve as the Base64 alphabet for the rest, which decodes as GBK.
		// Serials of 65 characters or fewer give an empty name, as does a decoding error.
		if (companySn.length() > 65) {
			String baseStr = companySn.substring(0, 65);
			
			String baseUnitNamee = companySn.substring(65, companySn.length());
			Base64 bb = new Base64();
			bb.setBase64Table(baseStr);
			try {
				decodeUnitName = new String(Base64.decode(baseUnitNamee), "GBK");
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return decodeUnitName;
	}

	/** 获取手机硬件ID */
	@SuppressLint("NewApi") public static String getIMEI(Context context) {
		// Tries the telephony device ID, then the Wi-Fi MAC, then ANDROID_ID, each only when the
		// previous one is null.
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null) {
			deviceId = getMacAddress(context);
		}
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		Log.d("AppRegister", "getIMEI:" + deviceId);
		return deviceId;
	}

	/** 根据Mac地址获取手机硬件ID */
	public static String getMacAddress(Context context) {
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
				.getConnectionInfo());
		// When Wi-Fi is off it is switched on and straight back off; the MAC still comes from
		// connection info read before the toggle.
		if (wifiMgr != null && !wifiMgr.isWifiEnabled()) {
			wifiMgr.setWifiEnabled(true);
			wifiMgr.setWifiEnabled(false);
		}
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	/** 获取本机IP地址 */
	public static String getHardwareInfo(Context context) {
		String res = "";
		// Only the Wi-Fi IPv4 address goes in, prefixed "IP:".
		String ip = "IP:" + getMyIP(context);
		res = ip;
		return res;
	}

	/** 获取本机IP地址 */
	private static String getMyIP(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// 得到IPV4地址
		int ipAddress = wifiInfo.getIpAddress();
		String ip = intToIp(ipAddress);
		return ip;
	}

	/** 将IP地址由int类型转化成字符串 */
	private static String intToIp(int i) {
		// The lowest byte holds the first octet, so 0x0100A8C0 prints as 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

}
