/*
 * Cordova plugin that, on "showImages", opens TouchGalleryActivity with a list of image URLs and a
 * starting position. It takes both from the first argument object and sends no callback result.
 */
package gov.rentedex.cmp.plugins.image;

import android.content.Intent;

import gov.rentedex.cmp.ui.TouchGalleryActivity;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:
 * 使用touch gallery显示设备默认的大图查看器一样的效果，位置图片
 * </p>
 */

public class CMPShowImagesPlugin extends CordovaPlugin {
    private static final String PREVIEW_ACTION = "showImages";
    private static final String INDEX_KEY = "showIndex";
    private static final String URLS_KEY = "imageURLs";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(PREVIEW_ACTION)) {
            this.showImages(args.optJSONObject(0), callbackContext);
            return true;
        }
        return false;
    }

    private void showImages(JSONObject obj, CallbackContext callbackContext) {
        // optInt gives 0 when showIndex is missing, so the gallery then starts at the first image.
        int showIndex = obj.optInt(INDEX_KEY);
        // optString returns the JSON text of the value even when it is a real array, so a string
        // or an array both parse below.
        String urlsJsonString = obj.optString(URLS_KEY);

        ArrayList<String> imageUrls = new ArrayList<String>();

        try {
            JSONArray array = new JSONArray(urlsJsonString);
            for(int i=0;i<array.length();i++){
                imageUrls.add(i,array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent viewImagesIntent = new Intent(cordova.getActivity(), TouchGalleryActivity.class);
        viewImagesIntent.putExtra(INDEX_KEY, showIndex);
        // The extras reuse the JS key names, which the gallery activity reads back.
        viewImagesIntent.putExtra(URLS_KEY, imageUrls.toArray(new String[imageUrls.size()]));
        cordova.getActivity().startActivity(viewImagesIntent);
    }
}
