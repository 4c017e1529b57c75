/*
 * Stands in for the system clipboard binder: invoke routes clipboard calls to local handlers that
 * keep a secure clip apart from the system clip, driven by the flag bits and a permitted copy
 * length. A copy becomes secureClip and is announced to listeners. Depending on the flags, it is
 * also written to the system clipboard truncated and tagged, and broadcast to other secure apps.
 * The three receivers share this object's fields: at construction an ordered request asks other
 * instances for their secure slot, and later change broadcasts keep slot 1 current. A paste
 * returns the system clip, the secure slot when the system clip carries this code's tag, or
 * secureClip.
 */
package com.garsadex.sec.clipboard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.IClipboard;
import android.content.IOnPrimaryClipChangedListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.reflect.ReflectUtils;
import com.garsadex.ssl.vpn.common.Texts;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SecureClipboardService implements InvocationHandler {

	public static final String TAG = "SecureClipboardServiceV29";
	public static final String SECUSER_LATEST = "key_secure_latest";
	public static final String SEC_INTERCEPTED_CLIPDATA = "is_interceptedClipData";
	final Context context;
	private final IClipboard clipboard;
 
	private boolean enabled = true;
	/**
	 * Bit 1: copy to the system clipboard, bit 2: use the system clipboard,
	 * bit 4: broadcast changes to other secure apps, bit 8: use the secure clipboard.
	 */
	int flags;
	/**
	 * Upper bound on the characters of the first item's text that reach the system clipboard; 0 or
	 * less turns truncation off.
	 */
	private int mPermittedCopyLen = 0;
	/**
	 * Chooses which IClipboard overload getSystemClip and setPrimaryClip call; the constructor
	 * sets it from the running API level.
	 */
	private ClipboardLevel mClipboardLevel = ClipboardLevel.FROM4_3_TO_9;
	private int mUserId = 0;
	private final String packageName;
 
	/**
	 * index 0 =》 system index 1 =》 secure
	 */
	ClipData[] mClipDatas = {null, null};
	/**
	 * Index into mClipDatas of the slot updated last: 0 after a system copy is seen during a
	 * paste, 1 after a secure copy arrives by broadcast.
	 */
	int mLatest = 0;
	/**
	 * Returned for pastes when the system clipboard is not used; written by local copies, by the
	 * receivers and by handleClipUpdate.
	 */
	ClipData secureClip = null;
	/**
	 * Package named in the last secure broadcast or init reply; the receivers check it against the
	 * isolation policy.
	 */
	String mLatestCopiedSecureApp;
	/**
	 * Becomes true on the first init reply or change broadcast; until then init replies are
	 * accepted and requests from others get no answer.
	 */
	boolean mInitDone = false;
	/**
	 * Holds IOnPrimaryClipChangedListener objects and is guarded by its own monitor.
	 */
	private final List listeners = new ArrayList();
	 
	private final BroadcastReceiver changedReceiver = new ChangedReceiver(this);
	private final BroadcastReceiver initReceiver = new InitReceiver(this);
	private final BroadcastReceiver respondReceiver = new RespondReceiver(this);

	@SuppressLint("NewApi")
	static Intent putClipData(Intent intent, ClipData clipData) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.setClipData(clipData);
		} else {
			intent.putExtra("extra_clipdata", clipData);
		}
		return intent;
	}

	@SuppressLint("NewApi")
	static ClipData getClipData(Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return intent.getClipData();
		} else {
			return (ClipData) intent.getParcelableExtra("extra_clipdata");
		}
	}

	/**
	 * Returns null for a null intent or when the extra is absent.
	 */
	static String getPackageNameFromIntent(Intent intent) {
		if (intent == null) {
			Log.warn(TAG, "getPackageNameFromIntent failed, reason: intent is null");
			return null;
		}
		return intent.getStringExtra("extra_packagename");
	}

	static Intent putPackageName(Intent intent, String packageName) {
		if (intent == null) {
			Log.warn(TAG, "putPackageNameIntoIntent failed, reason: intent is null");
			return null;
		}
		intent.putExtra("extra_packagename", packageName);
		return intent;
	}

	/**
	 * User id and API level are set before getSystemClip, because it switches on the level and
	 * passes the user id; otherwise the default level would be used.
	 */
	public SecureClipboardService(Context context, IClipboard clipboard, int flags) {
		this.context = context;
		this.clipboard = clipboard;
		packageName = this.context.getPackageName();
		this.flags = flags;
		initUserId(context);
		updateSdkLevel();
		mClipDatas[0] = getSystemClip();
		mLatest = 0;
		// With the system clipboard in use, pastes start from the system clip.
		if ((flags & 2) != 0) {
			this.secureClip = mClipDatas[0];
		}
		// Asks other instances for their secure slot before this instance's own respond receiver
		// is registered below.
		requestSecureClipData();
		Random random = new Random(System.currentTimeMillis());
		IntentFilter filter = new IntentFilter("com.garsadex.action.ACTION_REQUEST_SECURE_CLIPBOARD_DATA");
		// Each instance gets a random priority from 0 to 999, so which app receives the ordered
		// request first, and so answers it, varies.
		filter.setPriority(random.nextInt(1000));
		this.context.registerReceiver(respondReceiver, filter);
		// Receives change broadcasts from every app, including those this instance sends under
		// flag 4.
		this.context.registerReceiver(changedReceiver, new IntentFilter("com.garsadex.action.ACTION_SECURE_CLIPBOARD_CHANGED"));
	}

	/**
	 * Refresh the secure clip with the content in the system clip,
	 * or with a placeholder text when the system clipboard is not used.
	 */
	 void refreshSecureClip() {
		if ((flags & 2) != 0) {
			secureClip = getSystemClip();
		} else {
			// The placeholder is a one-item text/plain clip, so hasClipboardText reports text
			// under flag 8 and pastes show the placeholder.
			ClipData.Item item = new ClipData.Item(Texts.Clipboard.isolatedPasteText, null, null);
			secureClip = new ClipData("text", new String[]{"text/plain"}, item);
		}
	}

	/**
	 * True only when the first item carries an intent with the intercepted extra set; null, empty
	 * or intent-less clips count as ordinary copies.
	 */
	private boolean isIntercepted(ClipData clip) {
		if (clip == null) {
			Log.warn(TAG, "isInterceptedClipData clipdata is null");
			return false;
		}
		if (clip.getItemCount() < 1) {
			return false;
		}

		ClipData.Item item = clip.getItemAt(0);
		if (item == null) {
			return false;
		}
		Intent intent = item.getIntent();
		if (intent == null) {
			return false;
		}
		return intent.getBooleanExtra(SEC_INTERCEPTED_CLIPDATA, false);
	}

	private ClipData.Item getFirstItem(ClipData clipData) {
		if (clipData.getItemCount() > 0) {
			return clipData.getItemAt(0);
		}
		return null;
	}

	private CharSequence getFirstText(ClipData clipData) {
		ClipData.Item item = getFirstItem(clipData);
		if (item != null) {
			return item.getText();
		}
		return null;
	}

	/**
	 * Builds a new one-item text/plain clip from the first item's text, truncated, plus an intent
	 * that marks it as intercepted; other items and non-text content are dropped. Example: with a
	 * limit of 5, "abcdefgh" becomes "abcde".
	 */
	private ClipData wrapInterceptedClip(ClipData clipData) {
		if (clipData == null) {
			Log.warn(TAG, "interceptClipData clipdata is null");
			return null;
		}
		CharSequence text = getFirstText(clipData);
		synchronized (this) {
			if (mPermittedCopyLen > 0 && text != null && text.length() > mPermittedCopyLen) {
				text = text.subSequence(0, mPermittedCopyLen);
			}
		}
		Intent intent = new Intent();
		intent.putExtra(SEC_INTERCEPTED_CLIPDATA, true);
		// mark is intercepted clipdata
		ClipData.Item item = new ClipData.Item(text, intent, null);
		return new ClipData("text", new String[]{"text/plain"}, item);
	}

	/**
	 * Set the copy policy in this service.
	 * @param flags the clipboard flags
	 * @param permittedCopyLen maximum number of characters copied to the system clipboard, 0 for no partial copy
	 */
	public void setCopyPolicy(int flags, int permittedCopyLen) {
		this.flags = flags;
		mPermittedCopyLen = permittedCopyLen;
	}

	/**
	 * Listeners are copied under the lock and called outside it, so a callback that adds or
	 * removes listeners does not disturb the loop. A RemoteException from one listener is logged,
	 * and the rest are still called.
	 */
	final void dispatchClipChanged() {
		Object[] array;
		synchronized (listeners) {
			if (listeners.size() <= 0) {
				return;
			}
			array = listeners.toArray();
		}
		for (int i = 0; i < array.length; i++) {
			try {
				((IOnPrimaryClipChangedListener) array[i]).dispatchPrimaryClipChanged();
			} catch (RemoteException e) {
				Log.error(TAG, "", e);
			}
		}
	}

	public void initUserId(Context context) {
		// Divides the uid by the per-user range of 100000: uid 1010123 gives user 10, and any uid
		// below 100000 gives user 0.
		mUserId = context.getApplicationInfo().uid / 100000;
	}

	private void updateSdkLevel() {
		// Below API 11 the calls take no package, from 11 to 28 they pass the package name, and
		// from 29 on they also pass the user id.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mClipboardLevel = ClipboardLevel.UNDER3;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mClipboardLevel = ClipboardLevel.FROM3_TO_4_2;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			mClipboardLevel = ClipboardLevel.FROM4_3_TO_9;
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			mClipboardLevel = ClipboardLevel.ANDROID10;
		} else {
			mClipboardLevel = ClipboardLevel.ANDROID10; // 同10
		}
	}

	/**
	 * Any exception from the binder is logged and yields null, so callers must handle a null clip.
	 */
	private ClipData getSystemClip() {
		ClipData clipData = null;
		try {
			switch (mClipboardLevel) {
				case UNDER3:
					clipData = clipboard.getPrimaryClip();
					break;
				case FROM3_TO_4_2:
				case FROM4_3_TO_9:
					clipData = clipboard.getPrimaryClip(packageName);
					break;
				case ANDROID10:
					clipData = clipboard.getPrimaryClip(packageName, mUserId);
					break;
				default:
					clipData = clipboard.getPrimaryClip(packageName, mUserId);
					break;
			}
		} catch (Exception e) {
			Log.error(TAG, "Get SystemClipboard Data Failed", e);
		}
		return clipData;
	}

	/**
	 * Registers the init receiver and asks the other secure apps for the current secure clipboard data.
	 */
	private void requestSecureClipData() {
		// The reply action is built from this app's package name, so each app's init receiver
		// hears only replies meant for it.
		String respond_action = context.getPackageName() + ".action.ACTION_RESPOND_SECURE_CLIPBOARD_DATA";
		IntentFilter filter = new IntentFilter(respond_action);
		context.registerReceiver(initReceiver, filter);
		// Cleared before the request goes out, so that the first reply is taken.
		mInitDone = false;
		Intent intent = new Intent("com.garsadex.action.ACTION_REQUEST_SECURE_CLIPBOARD_DATA");
		intent.putExtra("extra_respond_action", respond_action);
		// Ordered, so that the first initialised responder can stop delivery to the rest.
		context.sendOrderedBroadcast(intent, null);
	}

	/**
	 * Update system clipboard data and secure clipboard.
	 */
	public void setPrimaryClip(final ClipData clip, String callingPackage) {
		Log.debug(TAG, "setPrimaryClip");
		// The caller's clip becomes the secure clip in full, and listeners are told before the
		// system clipboard is touched; callingPackage is not used.
		secureClip = clip;
		dispatchClipChanged();

		// The system clipboard then gets the first item's text, truncated when a limit is set and
		// tagged as the latest secure clip.
		if ((flags & 1) != 0) {
			Log.info(TAG, "setPrimaryClip FLAG_CAN_COPY_TO_SYSTEM_CLIPBOARD:");
			ClipData setClip = wrapLatestClip(clip);
			switch (mClipboardLevel) {
				case UNDER3:
				case FROM3_TO_4_2:
					clipboard.setPrimaryClip(setClip);
					break;
				case ANDROID10:
					clipboard.setPrimaryClip(setClip, packageName, mUserId);
					break;
				case FROM4_3_TO_9:
					clipboard.setPrimaryClip(setClip, packageName);
					break;
				default:
					clipboard.setPrimaryClip(setClip, packageName, mUserId);
					break;
			}
		} else if (mPermittedCopyLen > 0) {
			Log.info(TAG, "setPrimaryClip mPermittedCopyLen:" + mPermittedCopyLen);
			// Without flag 1 but with a limit set, only the truncated text reaches the system
			// clipboard.
			ClipData setClip = wrapInterceptedClip(clip);
			setClip = wrapLatestClip(setClip);
			switch (mClipboardLevel) {
				case UNDER3:
				case FROM3_TO_4_2:
					clipboard.setPrimaryClip(setClip);
					break;
				case ANDROID10:
					clipboard.setPrimaryClip(setClip, packageName, mUserId);
					Log.info(TAG, "setPrimaryClip mPermittedCopyLen:" + setClip);
					break;
				case FROM4_3_TO_9:
					clipboard.setPrimaryClip(setClip, packageName);
					break;
				default:
					clipboard.setPrimaryClip(setClip, packageName, mUserId);
					break;

			}
			Log.info(TAG, "setPrimaryClip clipData:" + setClip);
		} else { ClipData setClip = getSystemClip();
			if (setClip != null) {
				setClip = wrapLatestClip(setClip);
				switch (mClipboardLevel) {
					case UNDER3:
					case FROM3_TO_4_2:
						clipboard.setPrimaryClip(setClip);
						break;
					case FROM4_3_TO_9:
						clipboard.setPrimaryClip(setClip, packageName);
						break;
					default:
						clipboard.setPrimaryClip(setClip, packageName, mUserId);
						break;
				}
			}
		}
		// Broadcasts the untruncated clip with this app's package name; the ChangedReceiver of
		// every instance, this one included, stores it in slot 1.
		if ((flags & 4) != 0) {
			Intent intent = new Intent("com.garsadex.action.ACTION_SECURE_CLIPBOARD_CHANGED");
			putClipData(intent, clip);
			putPackageName(intent, context.getPackageName());
			context.sendBroadcast(intent);
			Log.info(TAG, "setPrimaryClip sendBroadcast:" + clip);
		}
	}

	/**
	 * Flag 2 takes precedence over flag 8. Under flag 2, a system clip tagged by wrapLatestClip
	 * means the newest copy came from a secure app, so slot 1 is returned if it is set. Any other
	 * system clip is recorded by handleClipUpdate and returned as it is. Without flag 2,
	 * secureClip is returned whether or not flag 8 is set.
	 */
	public ClipData getPrimaryClip(String callingPackage) {
		Log.debug(TAG, "getPrimaryClip");
		ClipData clipData = null;
		if ((flags & 2) != 0) {
			clipData = getSystemClip();
			Log.info(TAG, "getPrimaryClip data" + clipData);
			if (isMarkedSysClipData(clipData)) {
				Log.info(TAG, "getPrimaryClip SYSTEM_CLIPBOARD system:" + clipData);
				Log.info(TAG, "getPrimaryClip SYSTEM_CLIPBOARD secure:" + mClipDatas[1]);
				return mClipDatas[1];
			} else {
				handleClipUpdate(clipData);
				ClipData setClip = clipData;
				Log.info(TAG, "getPrimaryClip 2:" + setClip);
				return setClip;
			}
		} else if ((flags & 8) != 0) {
			Log.info(TAG, "getPrimaryClip SECURE_CLIPBOARD:" + secureClip);
			return secureClip;
		} else {
			clipData = secureClip;
			return clipData;
		}
	}

	/**
	 * Under flag 2 the question goes to the real clipboard with the caller's package and user.
	 * Under flag 8 a non-empty secure clip counts. With neither flag, no clip is reported.
	 */
	public boolean hasPrimaryClip(String callingpackage, int userHandler) {
		Log.debug(TAG, "hasPrimaryClip");
		boolean hasClip = false;
		if ((flags & 2) != 0) {
			hasClip = clipboard.hasPrimaryClip(callingpackage, userHandler);
			Log.info(TAG, "hasPrimaryClip 1:" + hasClip);
			return hasClip;
		} else if ((flags & 8) != 0) {
			hasClip = secureClip != null && secureClip.getItemCount() > 0;
			Log.info(TAG, "hasPrimaryClip 2:" + hasClip);
			return hasClip;
		} else {
			return false;
		}

	}

	/**
	 * Same rebuild and truncation as wrapInterceptedClip, but the intent carries the
	 * SECUSER_LATEST extra that isMarkedSysClipData looks for.
	 */
	private ClipData wrapLatestClip(ClipData clipData) {
		if (clipData == null) {
			Log.warn(TAG, "interceptClipData clipdata is null");
			return null;
		}
		CharSequence text = getFirstText(clipData);
		synchronized (this) {
			if (mPermittedCopyLen > 0 && text != null && text.length() > mPermittedCopyLen) {
				text = text.subSequence(0, mPermittedCopyLen);
			}
		}
		Intent intent = new Intent();
		intent.putExtra(SECUSER_LATEST, true);
		// mark is secure latest clipdata
		ClipData.Item item = new ClipData.Item(text, intent, null);
		return new ClipData("text", new String[]{"text/plain"}, item);
	}

	private boolean isMarkedSysClipData(ClipData clip) {
		// While slot 1 is empty, getPrimaryClip treats a tagged system clip as an ordinary system
		// copy.
		if (mClipDatas[1] == null) {
			return false;
		}
		if (clip == null || clip.getItemCount() < 0|| clip.getItemAt(0) == null) {
			Log.warn(TAG, "isMarkedSysClipData clipdata is null");
			return false;
		}

		ClipData.Item item = clip.getItemAt(0);
		Intent intent = item.getIntent();
		if (intent == null) {
			return false;
		}
		boolean is_secure_latest  = intent.getBooleanExtra(SECUSER_LATEST, false);
		return is_secure_latest;
	}

	private ClipDescription getPrimaryClipDescription(String callingPackage) {
		Log.info(TAG, "getPrimaryClipDescription " + (secureClip != null ? secureClip.getDescription() : null));
		// Describes secureClip alone, whatever the flags, and returns null when there is no secure
		// clip.
		return secureClip != null ? secureClip.getDescription() : null;
	}

	private void addPrimaryClipChangedListener(IOnPrimaryClipChangedListener listener, String callingPackage) {
		Log.debug(TAG, "addPrimaryClipChangedListener");
		synchronized (listeners) {
			// Duplicates are kept, so a listener added twice is called twice; callingPackage is
			// not stored.
			listeners.add(listener);
		}
	}

	private void removePrimaryClipChangedListener(IOnPrimaryClipChangedListener listener) {
		Log.debug(TAG, "removePrimaryClipChangedListener");
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Like hasPrimaryClip, but under flag 8 the first item of the secure clip must also have
	 * non-empty text.
	 */
	private boolean hasClipboardText(String callingPackage, int userHandler) {
		Log.debug(TAG, "hasClipboardText");
		if ((flags & 2) != 0) {
			return clipboard.hasClipboardText(callingPackage, userHandler);
		} else if ((flags & 8) != 0) {
			boolean has_clip = secureClip != null && secureClip.getItemCount() > 0
					&& !TextUtils.isEmpty(secureClip.getItemAt(0).getText());
			return has_clip;
		} else {
			return false;
		}
	}

	@Override
	public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
		Log.info(TAG, "packageName: " + context.getPackageName());
		Log.info(TAG, "invoke: " + method.getName());
		// While disabled, every call goes straight to the real clipboard. Otherwise the calling
		// package is taken from the arguments when present and defaults to this app's package
		// name.
		if (!enabled) {
			return ReflectUtils.invoke(clipboard, method, objects);
		}
		final String methodName = method.getName();
		String CallingPackage = packageName;
		if (methodName.equals("setPrimaryClip")) {
				if(objects.length >= 2){
					CallingPackage = (String) objects[1];
				}
			ClipData clip = (ClipData) objects[0];
			setPrimaryClip(clip, CallingPackage);
			return null;
		} else if (methodName.equals("getPrimaryClip")) {
			if(objects != null && objects.length >= 1){
				CallingPackage = (String) objects[0];
			}
			return getPrimaryClip(CallingPackage);
		} else if (methodName.equals("getPrimaryClipDescription")) {
			if(objects != null && objects.length >= 1){
				CallingPackage = (String) objects[0];
			}
			return getPrimaryClipDescription(CallingPackage);
		} else if (methodName.equals("hasPrimaryClip")) {
			Log.info(TAG, "hasPrimaryClip:");
			String hasClipboardText = CallingPackage;
			if(objects != null && objects.length >= 1){
				hasClipboardText = (String) objects[0];
				Log.info(TAG, "callingPackage:" + hasClipboardText);
			}
			// The user defaults to 0 when the call carries no second argument.
			int userHandler = 0;
			if(objects != null && objects.length >= 2){
				userHandler = (Integer) objects[1];
				Log.info(TAG, "hasClipboardText:" + hasClipboardText);
			}
			Log.info(TAG, "hasPrimaryClip 1:");
			return hasPrimaryClip(hasClipboardText,userHandler);
		} else if (methodName.equals("addPrimaryClipChangedListener")) {
			if (objects.length >= 2) {
				CallingPackage = (String) objects[1];
			}
			IOnPrimaryClipChangedListener listener = (IOnPrimaryClipChangedListener) objects[0];
			addPrimaryClipChangedListener(listener, CallingPackage);
			return null;
		} else if (methodName.equals("removePrimaryClipChangedListener")) {
			IOnPrimaryClipChangedListener listener = (IOnPrimaryClipChangedListener) objects[0];
			removePrimaryClipChangedListener(listener);
		} else if (methodName.equals("hasClipboardText")) {
			Log.info(TAG, "hasClipboardText:");
			String hasClipboardText = CallingPackage;
			if(objects != null && objects.length >= 1){
				hasClipboardText = (String) objects[0];
				Log.info(TAG, "hasClipboardText:" + hasClipboardText);
			}
			int userHandler = 0;
			if(objects != null && objects.length >= 2){
				userHandler = (Integer) objects[1];
				Log.info(TAG, "hasClipboardText:" + hasClipboardText);
			}
			Log.info(TAG, "hasClipboardText 1:");
			return hasClipboardText(hasClipboardText,userHandler);
		} else if (methodName.equals("UpdateClipboardDB")) {
			return null;
		} else if (methodName.equals("addData")) {
			return null;
		} else if (methodName.equals("getData")) {
			return Collections.emptyList();
		}
		// Any other method goes to the real clipboard unchanged.
		return ReflectUtils.invoke(clipboard, method, objects);
	}
	
	/**
	 * Called for untagged system clips read during a paste. Null and intercepted clips are
	 * ignored. Any other clip becomes slot 0 and the newest; under flag 2 it also becomes the
	 * secure clip, and listeners are notified.
	 */
	private void handleClipUpdate(ClipData data) {
		ClipData clipData = data;
		if (clipData == null) {
			Log.info(TAG, "handleMessage clipData: " + clipData);
			return;
		}
		if(isIntercepted(clipData)){
			Log.info(TAG, "handleMessage isInterceptedClipData:" + true + " " + clipData);
			return;
		}
		mClipDatas[0] = clipData;
		mLatest = 0;
		if ((flags & 2) != 0) {
			secureClip = mClipDatas[0];
			dispatchClipChanged();
		}
		Log.info(TAG, "updateClipData success " + clipData);
	}

	/**
	 * Switches invoke between local handling and plain forwarding; the receivers keep updating
	 * state either way.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


}
