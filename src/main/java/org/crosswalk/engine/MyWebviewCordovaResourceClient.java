/*
 * Hooks the system web view's requests. An address that UrlInterceptParserUtil recognises is
 * rewritten to a file path and answered with that file's stream. If it cannot be read, the answer
 * is a 404 and the address is not fetched from the network.
 */
package org.crosswalk.engine;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import gov.rentedex.cmp.utiles.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Serves the web apps' addresses (http://name.team.cmp/...) from the installed files in the
 * system web view; every other request goes on to the network as before.
 */
public class MyWebviewCordovaResourceClient extends SystemWebViewClient {

    public MyWebviewCordovaResourceClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
            try {
                String path = Uri.parse(UrlInterceptParserUtil.ReplaceLoadUrl(url)).getPath();
                // The check runs on the decoded path. Any ".." segment gets a 404 without opening
                // a file, so the path cannot step above the app folder.
                if (Arrays.asList(path.split("/")).contains("..")) {
                    return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null);
                }
                // A missing file throws FileNotFoundException here and is answered by the 404
                // below.
                return new WebResourceResponse(FileUtils.getMimeType(path), "UTF-8",
                        new FileInputStream(new File(path)));
            } catch (Exception e) {
                return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
