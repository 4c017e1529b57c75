/*
 * Takes the reply to the startup request for the current secure clipboard. Only the first reply
 * counts, and only if no change broadcast came earlier. It fills the secure slot, the copying
 * package and the latest index. It sets the secure clip the way a change broadcast would, but only
 * when the reply says slot 1 is newest and flag 8 is set, and it does not notify listeners.
 */
package com.garsadex.sec.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.sec.policy.IsolateEvent;
import com.garsadex.sec.policy.IsolationPolicy;

class InitReceiver extends BroadcastReceiver {
	
	final SecureClipboardService service;
	
	InitReceiver(SecureClipboardService system){
		service = system;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!service.mInitDone && intent != null) {
			service.mInitDone = true;
			// just for init
			service.mClipDatas[1] = service.getClipData(intent);
			service.mLatestCopiedSecureApp = service.getPackageNameFromIntent(intent);
			// Keeps the current index when the reply carries no latest value; 1 means the secure
			// slot holds the newest clip.
			service.mLatest = intent.getIntExtra("extra_latest", service.mLatest);
			Log.info(service.TAG, "Clipboard Init Done,mLatest: " + service.mLatest + ",mLatestCopiedSecureApp: " + service.mLatestCopiedSecureApp);
			// init the secure clip for the first time
			if (service.mLatest == 1 && ((service.flags & 8) != 0)) {
				// pasting in from the copying app is isolated: do not hand out its secure data
				if(IsolationPolicy.isIsolated(IsolateEvent.ISOLATE_EVENT_PASTEBOARD_IN,service.mLatestCopiedSecureApp)){
					service.refreshSecureClip();
				}else{
					service.secureClip = service.mClipDatas[1];
				}
				
			}
		}
	}

}
