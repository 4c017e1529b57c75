/*
 * Keeps one shared DeviceManager that caches screen width, height, density and physical diagonal
 * for the most recent Context. It also offers dp/px conversion, status-bar and usable-height
 * figures, a check of manifest permissions, an API-level bucket and device identity strings.
 * getInstance must be called with a non-null Context before the other methods, since each one that
 * reads resources or system services goes through the stored context. getDeviceInfo fills an
 * entity with Build and telephony values plus a security level taken from getAndroidVersionLevel
 * and SecurityLevelChecker, then returns what DeviceInfoEncoder makes of it.
 */
package cn.veltanix.mobile.key.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.veltanix.mobile.key.api.ui.SecurityLevelChecker;
import cn.veltanix.mobile.key.sdk.util.DeviceInfoEncoder;

import java.util.ArrayList;

public class DeviceManager {

	/**
	 * Permissions that getMissingPermissions looks for in the app's requested permission list.
	 */
	public static final String[] REQUIRED_PERMISSIONS = {
			Manifest.permission.INTERNET,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS };

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static DeviceManager instance;
	/**
	 * Return codes of getAndroidVersionLevel; a lower number means a newer API level.
	 */
	public static final int VERSION_ABOVE_23 = 0;
	public static final int VERSION_18_TO_22 = 1;
	public static final int VERSION_13_TO_17 = 2;
	public static final int VERSION_BELOW_13 = 3;

	private int screenWidth;
	private int screenHeight;
	/**
	 * The screen fields keep their defaults until initScreenMetrics runs from getInstance.
	 */
	private int densityDpi = 0;
	private double screenDiagonal;
	private Context context;

	/**
	 * A null context keeps the previously stored one. Metrics are re-read on every call, so the
	 * cached width and height follow the display as it is at the latest call.
	 */
	public static DeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceManager();
		}
		if (context != null) {
			instance.context = context;
		}
		// On a first call with null there is no stored context, so the metrics read fails here.
		instance.initScreenMetrics();
		return instance;
	}

	private void initScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 计算对角线长度（单位：英寸）
		screenDiagonal = Math.sqrt(
				Math.pow(screenWidth / metrics.xdpi, 2)
						+ Math.pow(screenHeight / metrics.ydpi, 2));
		// The diagonal above divides pixels by the physical dpi of each axis. For example, 1080 px
		// at xdpi 400 is 2.7 in and 1920 px at ydpi 400 is 4.8 in, so sqrt(7.29 + 23.04) gives
		// about 5.51 in.
		densityDpi = metrics.densityDpi;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example, 3
	 * dp at density 1.5 gives 4.5 + 0.5, which is 5.
	 */
	public int dpToPx(float dp) {
		Resources resources = context.getResources();
		float scale = resources.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Compares against the permissions the app declares in its manifest, not runtime grants. It
	 * returns the required ones not declared, in REQUIRED_PERMISSIONS order. If the package lookup
	 * throws, the exception is printed and whatever was collected so far is returned.
	 */
	public ArrayList<String> getMissingPermissions() {
		ArrayList<String> missingPermissions = new ArrayList<>();
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] appPermissions = packageInfo.requestedPermissions;
			for (String permission : REQUIRED_PERMISSIONS) {
				boolean hasPermission = false;
				// A null requestedPermissions means the app declares none, so each required
				// permission is reported missing.
				if (appPermissions != null) {
					for (String appPermission : appPermissions) {
						if (appPermission.equals(permission)) {
							hasPermission = true;
							break;
						}
					}
				}
				if (!hasPermission) {
					missingPermissions.add(permission);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return missingPermissions;
	}

	/**
	 * Uses the screen height cached at the last getInstance call.
	 */
	public int getAvailableHeight() {
		return screenHeight - getStatusBarHeight();
	}

	/**
	 * Inverse of dpToPx with the same rounding; for example, 100 px at density 3 gives 33.33 +
	 * 0.5, which truncates to 33.
	 */
	public int pxToDp(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * API 23 and up gives 0, 18 to 22 gives 1, 13 to 17 gives 2, and anything lower gives 3.
	 */
	public int getAndroidVersionLevel() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
			return VERSION_ABOVE_23;

		}
		if (currentApiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
				&& currentApiVersion < android.os.Build.VERSION_CODES.M) {
			return VERSION_18_TO_22;

		}
		if (currentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2
				&& currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return VERSION_13_TO_17;
		}
		return VERSION_BELOW_13;
	}

	public String getDeviceInfo() {
		DeviceInfoEntity entity = new DeviceInfoEntity();
		// Appending "" turns a null Build field into the string "null"; fields assigned without it
		// stay as returned.
		entity.BOARD = android.os.Build.BOARD + "";
		entity.BOOTLOADER = android.os.Build.BOOTLOADER;
		entity.BRAND = android.os.Build.BRAND + "";
		entity.CPU_ABI = android.os.Build.CPU_ABI;
		entity.CPU_ABI2 = android.os.Build.CPU_ABI2;
		entity.DEVICE = android.os.Build.DEVICE + "";
		entity.DISPLAY = android.os.Build.DISPLAY;
		entity.FINGERPRINT = android.os.Build.FINGERPRINT + "";
		entity.HARDWARE = android.os.Build.HARDWARE + "";
		entity.HOST = android.os.Build.HOST + "";
		entity.ID = android.os.Build.ID + "";
		entity.MODEL = android.os.Build.MODEL + "";
		entity.MANUFACTURER = android.os.Build.MANUFACTURER + "";
		entity.PRODUCT = android.os.Build.PRODUCT + "";
		entity.RADIO = android.os.Build.RADIO;
		entity.TAGS = android.os.Build.TAGS + "";
		entity.TIME = android.os.Build.TIME + "";
		entity.TYPE = android.os.Build.TYPE + "";
		entity.USER = android.os.Build.USER + "";

		entity.RELEASE = android.os.Build.VERSION.RELEASE + "";
		entity.VERSION_CODENAME = android.os.Build.VERSION.CODENAME;
		entity.VERSION_INCREMENTAL = android.os.Build.VERSION.INCREMENTAL;
		entity.SDK_INT = android.os.Build.VERSION.SDK_INT + "";

		entity.SERIAL = android.os.Build.SERIAL + "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = null;
		// Each telephony read is caught on its own, so a failure leaves that value null, stored as
		// "null", without stopping the rest.
		try {
			device_id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String szImei = null;
		try {
			szImei = tm.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String m_szAndroidID = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		entity.imeiStr = device_id + "";
		entity.simSN = szImei + "";
		entity.ANDROID_ID = m_szAndroidID + "";
		// Below API 23 the level is "1"; from 23 up it is "3" when SecurityLevelChecker.check()
		// returns 0, otherwise "2".
		if (getAndroidVersionLevel() == VERSION_ABOVE_23) {
			if (new SecurityLevelChecker(context).check() == 0) {
				entity.SLevel = "3";
			} else {
				entity.SLevel = "2";
			}
		} else {
			entity.SLevel = "1";
		}
		String afterEncode = DeviceInfoEncoder.encode(entity);
		return afterEncode;
	}

	/**
	 * Concatenates without separators, so a null field shows up as "null" inside the string.
	 */
	public String getBuildSignature() {
		return android.os.Build.BOARD + android.os.Build.BRAND
				+ android.os.Build.CPU_ABI + android.os.Build.HARDWARE
				+ android.os.Build.MANUFACTURER + android.os.Build.PRODUCT
				+ android.os.Build.SERIAL;
	}

	/**
	 * Uses the same Build values as getBuildSignature in a different order plus ANDROID_ID, so the
	 * two strings differ.
	 */
	public String getDeviceFingerprint() {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android.os.Build.BRAND + android.os.Build.BOARD
				+ android.os.Build.HARDWARE + android.os.Build.CPU_ABI
				+ android.os.Build.MANUFACTURER + android.os.Build.PRODUCT
				+ android.os.Build.SERIAL + androidId;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public double getScreenDiagonal() {
		return screenDiagonal;
	}

	/**
	 * Reads the platform dimen status_bar_height. It falls back to 48 dp when the id is not found
	 * or the lookup throws NotFoundException.
	 */
	public int getStatusBarHeight() {
		if (context != null) {
			Resources resources = context.getResources();
			try {
				int resourceId = resources.getIdentifier("status_bar_height",
						"dimen", "android");
				if (resourceId > 0) {
					return resources.getDimensionPixelSize(resourceId);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return dpToPx(48);
	}
}
