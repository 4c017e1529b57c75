/*
 * Handles the broadcast that a secure app sends after a copy. The clip and the copying package go
 * into the service's secure slot, which is marked as the newest. When the secure clipboard is in
 * use, the clip is also made the paste result and listeners are told.
 */
package com.garsadex.sec.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.sec.policy.IsolateEvent;
import com.garsadex.sec.policy.IsolationPolicy;

class ChangedReceiver extends BroadcastReceiver {

	final SecureClipboardService service;

	ChangedReceiver(SecureClipboardService system) {
		service = system;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info(service.TAG, "Secure Clipboard Changed");
		// Set here too, so that a late init reply from another app cannot overwrite this newer
		// clip.
		service.mInitDone = true;
		// get ClipData from intent,
		service.mClipDatas[1] = service.getClipData(intent);
		service.mLatest = 1;
		service.mLatestCopiedSecureApp = service.getPackageNameFromIntent(intent);
		// if this is SecureClipboard, change the secure clip to the latest one.
		if ((service.flags & 8) != 0) {
			// pasting in from the copying app is isolated: do not hand out its secure data
			if(IsolationPolicy.isIsolated(IsolateEvent.ISOLATE_EVENT_PASTEBOARD_IN,service.mLatestCopiedSecureApp)){
				service.refreshSecureClip();
			}else{
				service.secureClip = service.mClipDatas[1];
			}
			service.dispatchClipChanged();
		}
	}
 }
