/*
 * Builds the web view lazily: onCreate reads the preferences and plugin list and makes the Cordova
 * interface, and the first loadUrl builds, registers and initialises the view. Later loadUrl calls
 * reuse it. loadUrl needs onCreate to have run and the fragment to be attached, since it uses
 * preferences and getActivity.
 */
package org.apache.cordova;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * A fragment that hosts a Cordova web view, as CordovaActivity does for a whole screen: it reads
 * res/xml/config.xml, makes the web view on the first loadUrl (createViews places it), and passes
 * the fragment's life cycle and results on to the web view and its plugins.
 */
public class BaseFragment extends Fragment {
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        pluginEntries = parser.getPluginEntries();
        cordovaInterface = new CordovaInterfaceImpl(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                // Routes plugin messages to the fragment's own onMessage, which subclasses
                // override.
                return BaseFragment.this.onMessage(id, data);
            }
        };
        if (savedInstanceState != null) {
            // After the fragment is recreated, the interface gets back its saved state before any
            // web view exists.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Places the web view in the fragment's layout.
     */
    protected void createViews() {
    }

    public void loadUrl(String url) {
        if (appView == null) {
            appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
            // The tag is the view's hash code as text. It serves as the web view's id and is given
            // back to the destroy listener in onDestroy.
            appView.getView().setTag(String.valueOf(appView.getView().hashCode()));
            WebviewManager.listCordovaWebView.add(appView);
            gov.rentedex.cmp.engine.CMPExposedJsApi.addTo(appView.getView());
            // Called before init so the subclass has placed the view before plugins start.
            createViews();
            if (!appView.isInitialized()) {
                appView.init(cordovaInterface, pluginEntries, preferences);
            }
            // Hands the plugin manager to the interface once the view is ready.
            cordovaInterface.onCordovaInit(appView.getPluginManager());
        }
        appView.loadUrlIntoView(url, true);
    }

    /**
     * A message from a plugin; null when the fragment does not handle it.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            // true is keepRunning for Cordova, so the web view's timers keep running while the
            // fragment is paused.
            appView.handlePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    @Override
    public void onDestroy() {
        if (appView != null) {
            // The listener is told before handleDestroy, while the view and its tag still exist.
            WebviewManager.cordovaWebViewListener.onWebviewDestroy(String.valueOf(appView.getView().getTag()));
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the Cordova interface so the plugin that started the activity gets its result.
        // cordovaInterface is set in onCreate, so it is never null here.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }
}
