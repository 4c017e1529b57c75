/*
 * Builds the tab bar model from a JSON config file stored inside the directory of the app
 * registered under id "52". getTabBarSetting reads global colors and fonts from tabBarAttribute.
 * It then turns each itemAttributes entry not listed in the caller's exclusion string into a
 * BarInfo, turning hex code points into glyph icons and resolving image URLs through getFileUrl,
 * with getDefIcon as the fallback. As a side effect it saves under "show_hander" whether the "56"
 * item passed the filter. JSON or hex parse failures, or a missing app, yield null.
 */
package gov.rentedex.cmp.utiles;

import android.text.TextUtils;

import gov.rentedex.cmp.entity.AppBean;
import gov.rentedex.cmp.plugins.apps.entity.BarInfo;
import gov.rentedex.cmp.plugins.apps.entity.TabSetting;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.uc.utils.CMPLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.crosswalk.engine.MAppManager;
import org.crosswalk.engine.UrlInterceptParserUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NavBarUtile {
    /**
     * 解析本地的导航栏配置文件m3TabConfig.json
     * @param appIDs 需要隐藏的appId，以“|”分隔-我的模块的appId为56
     * @return 解析结果，找不到模块或解析出错时返回null
     */
    public static TabSetting getTabBarSetting(String appIDs) {
        try {
            TabSetting setting = new TabSetting();
            List appIdList = new ArrayList();
            //先将需要隐藏的模块appid，存起来
            if ( !(appIDs == null  || appIDs.equals("")) ){
                String[] exceptIDs = appIDs.split("\\|");
                for ( int i=0; i< exceptIDs.length; i++ ){
                    appIdList.add(exceptIDs[i]);
                }
            }

            //从该模块相关信息中获取模块的地址
            AppBean appInfo = MAppManager.getAppInfo("52");
            // If no app info exists for "52", parsing is skipped entirely and the method returns
            // null.
            if (null != appInfo) {
                String configDirectory = appInfo.getAppPath();
                configDirectory = configDirectory.substring(7, configDirectory.length());
                //获取压缩包内的tffpath
                String tffPath = configDirectory + "/tabConfig/m3TabFont.ttf";

                String m3TabConfigPath = configDirectory + "/tabConfig/m3TabConfig.json";
                StringBuilder sTabBarConfig = FileUtils.readFile(m3TabConfigPath, "utf-8");
                JSONTokener jsonParser = new JSONTokener(sTabBarConfig.toString());
                // The file must hold one JSON object at the top level for this cast to work, and a
                // missing tabBarAttribute or itemAttributes makes the get calls below throw
                // JSONException, which the catch turns into null.
                JSONObject mTabBarConfig = (JSONObject) jsonParser.nextValue();

                //开始解析tabBarAttribute标签内容
                JSONObject tabBarAttribute = mTabBarConfig.getJSONObject("tabBarAttribute");
                // Colors get a "#" prefix here, so the config holds bare hex such as "FF8800" and
                // the setting receives "#FF8800".
                setting.setIconNormalColor("#" + tabBarAttribute.optString("iconNormalColor"));
                setting.setIconSelectedColor("#" + tabBarAttribute.optString("iconSelectedColor"));
                setting.setTitleColor("#" + tabBarAttribute.optString("titleColor"));
                setting.setTitleSelectedColor("#" + tabBarAttribute.optString("titleSelectedColor"));
                setting.setTitleFontName(tabBarAttribute.optString("titleFontName"));
                setting.setTitleFontSize(tabBarAttribute.optString("titleFontSize"));
                setting.setClassType(tabBarAttribute.optString("classType"));
                setting.setTtfPath(tffPath);
                //解析tabBarAttribute标签内容结束
                //开始解析itemAttributes 标签的内容
                JSONArray itemAttributes = mTabBarConfig.getJSONArray("itemAttributes");
                // Becomes true only when an item with appID "56" passes the exclusion filter; it
                // decides the "show_hander" value saved after the loop.
                boolean hasMe = false;
                for (int i = 0; i < itemAttributes.length(); i++) {
                    String appID = itemAttributes.getJSONObject(i).optString("appID");
                    // Excluded ids are skipped entirely, so they neither become buttons nor set
                    // hasMe; the remaining items keep their order from the config.
                    if (!appIdList.contains(appID)) {
                        if ("56".equals(appID)) {
                            hasMe = true;
                        }
                        BarInfo bi = new BarInfo();
                        bi.setAppId(appID);
                        bi.setChHansTitle(itemAttributes.getJSONObject(i).optString("chHansTitle"));
                        bi.setChTitle(itemAttributes.getJSONObject(i).optString("chTitle"));
                        bi.setEnTitle(itemAttributes.getJSONObject(i).optString("enTitle"));
                        bi.setVersion(itemAttributes.getJSONObject(i).optString("version"));
                        bi.setClassType(itemAttributes.getJSONObject(i).optString("classType"));
                        String normalImage = itemAttributes.getJSONObject(i).optString("normalImage");
                        // The icon value is a hex code point into the tab font, turned into its
                        // character. For example "e6a1" gives the single char U+E6A1. An empty or
                        // non-hex value throws NumberFormatException, and the method returns null.
                        String normalImage1 = new String(Character.toChars(Integer.parseInt(normalImage, 16)));
                        bi.setNormalImage(normalImage1);
                        String selectedImage = itemAttributes.getJSONObject(i).optString("selectedImage");
                        String selectedImage1 = new String(Character.toChars(Integer.parseInt(selectedImage, 16)));
                        bi.setSelectedImage(selectedImage1);

                        // The tab's target URL comes from the app manager by id, not from the
                        // config file.
                        bi.setUrl(MAppManager.getAppUrl(bi.getAppId()));

                        // isNull is true both for a missing key and an explicit JSON null, so only
                        // real values are copied into the BarInfo.
                        if (!itemAttributes.getJSONObject(i).isNull("normalImageUrl")) {
                            bi.setNormalImageUrl(itemAttributes.getJSONObject(i).optString("normalImageUrl"));
                        }
                        if (!itemAttributes.getJSONObject(i).isNull("selectedImageUrl")) {
                            bi.setSelectedImageUrl(itemAttributes.getJSONObject(i).optString("selectedImageUrl"));
                        }
                        // A configured image URL is remapped to a local file URL; when that gives
                        // nothing, the bundled icon for this appID is used, which is null for ids
                        // outside getDefIcon's five cases.
                        if (!TextUtils.isEmpty(bi.getNormalImageUrl())) {
                            String normalUrl = getFileUrl(bi.getNormalImageUrl());
                            if (TextUtils.isEmpty(normalUrl)) {
                                normalUrl = getDefIcon(bi.getAppId(), false);
                            }
                            bi.setNormalImageUrl(normalUrl);
                        }
                        if (!TextUtils.isEmpty(bi.getSelectedImageUrl())) {
                            String selectUrl = getFileUrl(bi.getSelectedImageUrl());
                            if (TextUtils.isEmpty(selectUrl)) {
                                selectUrl = getDefIcon(bi.getAppId(), true);
                            }
                            bi.setSelectedImageUrl(selectUrl);
                        }
                        setting.getBarButtons().add(bi);
                    }
                }
                //解析导航栏配置结束
                // 记录导航栏中是否包含“我”模块
                if (hasMe) {
                    // The saved flag is the inverse of hasMe: "false" when the "56" tab is shown,
                    // "true" otherwise, so passing appIDs "56" saves "true".
                    LocalDataUtile.saveDataForKey("show_hander", "false", true, true);
                } else {
                    LocalDataUtile.saveDataForKey("show_hander", "true", true, true);
                }
                return setting;
            }
            return null;
        } catch (JSONException | NumberFormatException e) {
            CMPLog.e("加载本地导航条配置文件出错!");
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取默认icon
     *
     * @param appID
     * @return
     */
    private static String getDefIcon(String appID, boolean isSelect) {
        // Maps five known appIDs to bundled asset images, choosing the _sel file when isSelect is
        // true and _def otherwise; any other id, or null, leaves url null.
        String url = null;
        if ("55".equals(appID)) {
            if (isSelect) {
                url = "file:///android_asset/def_mes_sel.png";
            } else {
                url = "file:///android_asset/def_mes_def.png";
            }
        } else if ("58".equals(appID)) {
            if (isSelect) {
                url = "file:///android_asset/def_todo_sel.png";
            } else {
                url = "file:///android_asset/def_todo_def.png";
            }
        } else if ("52".equals(appID)) {
            if (isSelect) {
                url = "file:///android_asset/def_work_sel.png";
            } else {
                url = "file:///android_asset/def_work_def.png";
            }
        } else if ("62".equals(appID)) {
            if (isSelect) {
                url = "file:///android_asset/def_con_sel.png";
            } else {
                url = "file:///android_asset/def_con_def.png";
            }
        } else if ("56".equals(appID)) {
            if (isSelect) {
                url = "file:///android_asset/def_my_sel.png";
            } else {
                url = "file:///android_asset/def_my_def.png";
            }
        }
        return url;
    }

    /**
     * @param changeUrl 当前应用的图片url地址
     * @return 返回修改后的本地文件地址，如果修改失败或文件不存在，则返回null
     */
    private static String getFileUrl(String changeUrl) {
        String s = null;
        String url = changeUrl;
        // Returns non-null only when this check passes, the replacement succeeds and the file it
        // names exists; the value returned is the rewritten URL, not the stripped path.
        if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
            try {
                url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                // Strips the seven-character scheme prefix, as in getTabBarSetting, to test the
                // file on disk; any exception here, such as from a too-short URL, is swallowed and
                // leaves null.
                String filePath = url.substring(7);
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    s = url;
                }
            } catch (Exception e) {
            }
        }
        return s;
    }

}
