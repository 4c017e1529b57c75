/*
 * A plugin whose execute ignores both the action and the arguments and always returns null.
 */
package gov.rentedex.cmp.plugins.webview;

import gov.rentedex.cmp.engine.CMPPlugin;

import org.json.JSONArray;

/**
 * The navigation plugin a page reaches through CMPExposedJsApi. No action of it is named: any
 * action gets null, as CMPStoragePlugin answers one it does not know.
 */
public class CMPNNavigationPlugin implements CMPPlugin {

    /**
     * args is never read, so its length and contents do not matter.
     */
    @Override
    public String execute(String action, JSONArray args) {
        return null;
    }
}
