/*
 * A plugin built with a web view tag; its execute returns null for every action and argument list.
 */
package gov.rentedex.cmp.plugins.webview;

import gov.rentedex.cmp.engine.CMPPlugin;

import org.json.JSONArray;

/**
 * The web view plugin a page reaches through its web view's CMPExposedJsApi, bound to that web
 * view's tag. No action of it is named: any action gets null, as CMPStoragePlugin answers one it
 * does not know.
 */
public class CMPWebviewPlugin implements CMPPlugin {

    /**
     * Fixed at construction, so each instance stays bound to one tag for its whole life.
     */
    private final String webviewTag;

    public CMPWebviewPlugin(String webviewTag) {
        this.webviewTag = webviewTag;
    }

    @Override
    public String execute(String action, JSONArray args) {
        return null;
    }
}
