/*
 * Cordova plugin that opens the OnekeyShare share panel from script with a title, text, link and
 * image URL. execute accepts only the "share" action and passes it the first argument object.
 * share fills the panel from that object and shows it on the current activity.
 */
package gov.rentedex.cmp.plugins.share;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPSharePlugin extends CordovaPlugin {
    private static final String SHARE_ACTION = "share";
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private static final String TEXT_KEY = "text";
    private static final String IMAGE_KEY = "imgPath";
    private static final String IMGURL_KEY = "imgUrl";
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Any action other than "share" returns false, which Cordova reports as invalid.
        boolean ret = false;
        if (action.equals(SHARE_ACTION)) {
            share(args.optJSONObject(0),callbackContext);
            ret = true;
        }
        return ret;
    }

    private void share(JSONObject params, CallbackContext callbackContext) {
        String url = params.optString(URL_KEY);
        String imgUrl = params.optString(IMGURL_KEY);
        String title = params.optString(TITLE_KEY);
        String text = params.optString(TEXT_KEY);
        String imgpath = params.optString(IMGURL_KEY);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // An empty title falls back to the text. The site name below still uses the raw title,
        // even when it is empty.
        if (title != null && !title.equals("")){
            oks.setTitle(title);
        } else {
            oks.setTitle(text);
        }
        // The same url is used as the title link, the share link and the site link.
        oks.setTitleUrl(url);

        oks.setSite(title);
        oks.setText(text);
        oks.setImageUrl(imgUrl);
        oks.setUrl(url);

        oks.setSiteUrl(url);
        oks.show(cordova.getActivity());
    }
}
