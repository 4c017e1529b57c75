/*
 * Loads images into ImageViews through one lazily built Picasso whose downloader uses the app's
 * session OkHttp client with an added disk cache. Avatar and relative-path helpers turn paths into
 * absolute URLs by prefixing the server URL. All network loads then go through the five-argument
 * loadWithSession, which can apply a circular crop with the default member image and can bypass
 * the caches. The UC variant rebuilds a fileUpload URL from the fileId and createDate parameters
 * of the input. Resource and file loaders use the same instance, always with a circular crop.
 */
package gov.rentedex.cmp.utiles.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.MyOkhttp3Downloader;
import gov.rentedex.cmp.utiles.http.utile.OkHttpUtil;
import gov.rentedex.uc.utils.CMPLog;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class PicassoUtils {

    /**
     * Built once by picasso(context) from the context of whichever call comes first, then reused
     * by every loader.
     */
    private static Picasso picasso;

    /**
     * 加载用户头像
     *
     * @param context
     * @param userID
     * @param imageView
     */
    public static void loadHandler(Context context, String userID, ImageView imageView, boolean isCache) {
        String token = "";
        // Only when the signed-in user's ID equals userID is their login URL sent as the t
        // parameter; for anyone else t is empty.
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo != null && userInfo.getUserID().equals(userID)) {
            token = userInfo.getLoginUrl();
        }

        // Without server info, the relative path is used, as in the relative-path loaders.
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // 重新加载头像显示
        String handlerUrl = (serverInfo != null ? serverInfo.getServerurl() : "") + "/rentedex/rest/orgMember/avatar/" + userID + "?maxWidth=100&t=" + token;
        // Avatars are always circular, with the default member image as placeholder and error
        // image.
        PicassoUtils.loadWithSession(context, handlerUrl, imageView, true, isCache);
    }

    public static void loadWithSession(Context context, String url, ImageView imageView) {
        // Circular and cached.
        loadWithSession(context, url, imageView, true, true);
    }

    public static void loadWithSessionNoCache(Context context, String url, ImageView imageView) {
        // Circular, bypassing memory and HTTP caches.
        loadWithSession(context, url, imageView, true, false);
    }

    /**
     * The shared instance; the first call builds it with the session client and a 10 MB
     * (10 * 1024 * 1024 bytes) HTTP cache in the external data cache directory.
     */
    private static Picasso picasso(Context context) {
        if (picasso == null) {
            File file = FilePathUtils.getExternalDataCache(context);
            OkHttpClient okHttpClient = OkHttpUtil.getClient(context, true);
            // newBuilder copies the session client's settings and adds the cache to the new client
            // only; the base client is not changed.
            okHttpClient = okHttpClient.newBuilder().cache(new Cache(file, 10 * 1024 * 1024)).build();
            picasso = new Picasso.Builder(context).downloader(new MyOkhttp3Downloader(okHttpClient)).build();
        }
        return picasso;
    }

    public static void loadWithSession(Context context, String url, ImageView imageView, boolean isCircle, boolean isCache) {
        RequestCreator requestCreator = picasso(context).load(url);
        // Non-circular loads get neither a transform nor placeholder or error images.
        if (isCircle) {
            requestCreator = requestCreator.transform(new CircleTransform()).
                    placeholder(R.drawable.ic_def_member).
                    error(R.drawable.ic_def_member);
        }
        // MemoryPolicy.NO_CACHE skips Picasso's memory cache, and NetworkPolicy.NO_CACHE skips the
        // HTTP disk cache, so every load fetches from the network.
        if (!isCache) {
            requestCreator = requestCreator.
                    memoryPolicy(MemoryPolicy.NO_CACHE).
                    networkPolicy(NetworkPolicy.NO_CACHE);
        }
        requestCreator.into(imageView);
    }

    public static void loadWithSession_Rel_path(Context context, String url, ImageView imageView, boolean isCircle) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // Plain concatenation, so url is expected to start with "/"; without server info it is
        // used as given.
        if (serverInfo != null) {
            String serverUrl = serverInfo.getServerurl();
            url = serverUrl + url;
        }
        loadWithSession(context, url, imageView, isCircle, true);
    }

    public static void loadWithSession_Rel_path(Context context, String url, ImageView imageView) {
        loadWithSession_Rel_path(context, url, imageView, true);
    }

    public static void loadWithSession_Rel_path_UC(Context context, String url, ImageView imageView) {
        String showSmall = "small";
        // Both fileId and createDate must be present; otherwise the default head image is shown.
        // fileId is read up to "&createDate" and the date up to "&type", so that parameter must
        // follow. A missing "&type" gives null, and then the default head image is shown.
        if (url.contains("fileId=") && url.contains("createDate=")) {
            // fileId is the text between "fileId=" and the first "&createDate" after it.
            String fileId = substringBetween(url, "fileId=", "&createDate");
            String createTime = substringBetween(url, "&createDate=", "&type");
            if (createTime == null) {
                imageView.setImageResource(R.drawable.uc_ic_head_img);
                return;
            }
            // Dates are padded to "yyyy-MM-dd HH:mm:ss": a 16-character value with a colon gains
            // ":00", and a 10-character value with a dash gains " 00:00:00". Any other form is
            // passed on unchanged.
            if (createTime.contains(":") && createTime.length() == 16) {
                createTime += ":00";
            } else if (createTime.contains("-") && createTime.length() == 10) {
                createTime += " 00:00:00";
            }
            // The rebuilt relative path always asks for the small version at 100 px. It is then
            // prefixed with the server URL like the _Rel_path loaders and loaded circular and
            // cached.
            url = "/rentedex/fileUpload.do?method=showRTE&fileId=" + fileId + "&createDate=" + createTime +
                    "&type=image&showType=" + showSmall + "&smallPX=100";
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo != null) {
                String serverUrl = serverInfo.getServerurl();
                url = serverUrl + url;
            }
            loadWithSession(context, url, imageView);
        } else {
            imageView.setImageResource(R.drawable.uc_ic_head_img);
        }
    }

    /**
     * Finds the first open, then the first close after it, and returns the text between them. For
     * example, ("a=1&b=2", "a=", "&b") gives "1". Returns null if any argument is null or either
     * marker is missing.
     */
    private static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start != -1) {
            int end = str.indexOf(close, start + open.length());
            if (end != -1) {
                return str.substring(start + open.length(), end);
            }
        }
        return null;
    }

    public static void loadFromRes(Context pluginContext, int fromId, ImageView target) {
        // Resource images use the shared instance and the circular crop, with no placeholder.
        picasso(pluginContext).load(fromId).transform(new CircleTransform()).into(target);
    }


    public static void loadFromPath(Context pluginContext, String fromId, ImageView target) {
        // A null or empty path, or one that does not name an existing regular file, only logs an
        // error and leaves the target's current image.
        if (fromId != null && !"".equals(fromId)) {
            File file = new File(fromId);
            if (file != null && file.isFile() && file.exists()) {
                picasso(pluginContext).load(file).transform(new CircleTransform()).into(target);
            } else {
                CMPLog.e("加载图片不存在" + fromId);
            }
        } else {
            CMPLog.e("加载图片不存在" + fromId);
        }
    }
}
