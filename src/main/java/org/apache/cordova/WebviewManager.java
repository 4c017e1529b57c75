package org.apache.cordova;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a global list of Cordova web views and finds or drops them by the string form of their
 * view tag. Lookup returns the first view whose tag matches, or null if none does; the shared
 * listener prunes the list when a view is destroyed.
 */
public class WebviewManager {
	
	public static List<CordovaWebView> listCordovaWebView = new ArrayList<CordovaWebView>();
	
	public static CordovaWebView getCordovaWebview(String webviewID) {
		CordovaWebView mWebview = null;
		Iterator<CordovaWebView> it = listCordovaWebView.iterator();
		while (it.hasNext()) {
			CordovaWebView x = it.next();
			Object tag = x.getView().getTag();
			if (tag != null && tag.toString().equals(webviewID)) {
				mWebview = x;
				break;
			}
		}
		return mWebview;
	}

	public static CordovaWebViewListener cordovaWebViewListener = new CordovaWebViewListener() {

		@Override
		public void onWebviewDestroy(String webviewID) {
			
			Iterator<CordovaWebView> it = listCordovaWebView.iterator();
			while (it.hasNext()) {
			    CordovaWebView x = it.next();
			    Object tag = x.getView().getTag();
			    // Untagged entries are dropped on any destroy call, and removal goes through the
			    // iterator so the loop can carry on over the same list.
			    if (tag == null) {
			    	it.remove();	
			    } else if(tag.toString().equals(webviewID)){
			        it.remove();
			    }
			}
		}
	};

}
