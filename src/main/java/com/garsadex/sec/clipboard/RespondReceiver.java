/*
 * Answers another app's startup request by sending this app's secure slot, copying package and
 * latest index to the action that the request named.
 */
package com.garsadex.sec.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class RespondReceiver extends BroadcastReceiver {

	final SecureClipboardService service;

	RespondReceiver(SecureClipboardService system) {
		service = system;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An uninitialised instance stays silent and lets the ordered request pass on. An
		// initialised one stops it so that no lower-priority receiver also replies, even when no
		// reply action was given.
		if (service.mInitDone && intent != null) {
			abortBroadcast();
			String ret_action = intent.getStringExtra("extra_respond_action");
			if (TextUtils.isEmpty(ret_action)) {
				return;
			}
			Intent ret_intent = new Intent(ret_action);
			service.putClipData(ret_intent, service.mClipDatas[1]);
			service.putPackageName(ret_intent, service.mLatestCopiedSecureApp);
			ret_intent.putExtra("extra_latest", service.mLatest);
			service.context.sendBroadcast(ret_intent);
		}
	}

}
