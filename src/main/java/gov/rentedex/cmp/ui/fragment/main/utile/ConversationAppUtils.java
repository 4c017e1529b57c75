/*
 * Static helpers used by a fragment: one loads the font file fonts/iconfont.ttf from the install
 * directory of the app with id "53" through MAppManager, one fills a caller-supplied map from app
 * id to a ConversationApp holding a string resource, a hex colour and a drawable, and one turns a
 * hexadecimal code point into a string. The methods share no state and can be called in any order.
 */
package gov.rentedex.cmp.ui.fragment.main.utile;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.entity.AppBean;
import gov.rentedex.cmp.entity.ConversationApp;

import org.crosswalk.engine.MAppManager;

/**
 * 描述：为了单独将Fragment使用到的方法 分离到工具类进行单独处理
 */


public class ConversationAppUtils {

    /**
     * Returns null instead of a Typeface when MAppManager has no entry for id "53" or when any
     * step throws, for example on a null app path or a missing or unreadable font file, so callers
     * must handle null.
     */
    public static Typeface getTypeface() {
        try {
            AppBean appInfo = MAppManager.getAppInfo("53");
            if (appInfo != null) {
                String commonsDirectory = appInfo.getAppPath();
                // 去掉路径前缀 "file://"
                commonsDirectory = commonsDirectory.substring(7, commonsDirectory.length());
                String tffPath = commonsDirectory + "/fonts/iconfont.ttf";
                return Typeface.createFromFile(tffPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes into the map the caller passes, so the caller owns it and must not pass null. Each
     * put replaces any earlier value under the same key, and the keys are app ids as strings,
     * including the non-numeric "uc" and "groupMessage".
     */
    public static void initAppConfig(ArrayMap<String, ConversationApp> mapAppidToFace) {


        mapAppidToFace.put("1", new ConversationApp(R.string
                .app_string_coll, "#3CBAFF", R.drawable.ic_app_coll));
        mapAppidToFace.put("4", new ConversationApp(R.string
                .app_string_edoc, "#FFD318", R.drawable.ic_app_edoc));
        mapAppidToFace.put("7", new ConversationApp(R.string
                .app_string_bul, "#F7C028", R.drawable.ic_app_bul));
        mapAppidToFace.put("10", new ConversationApp(R.string
                .app_string_inquire, "#4788D8", R.drawable.ic_app_inquire));
        mapAppidToFace.put("8", new ConversationApp(R.string
                .app_string_news, "#FF4848", R.drawable.ic_app_news));
        mapAppidToFace.put("6", new ConversationApp(R.string
                .app_string_meeting, "#A1C700", R.drawable.ic_app_meeting));
        mapAppidToFace.put("3", new ConversationApp(R.string
                .app_string_doc, "#4DD3FB", R.drawable.ic_app_doc));
        mapAppidToFace.put("17", new ConversationApp(R.string
                .app_string_wages, "#FFB400", R.drawable.ic_app_wages));
        mapAppidToFace.put("9", new ConversationApp(R.string
                .app_string_bbs, "#8DB1FF", R.drawable.ic_app_bbs));
        mapAppidToFace.put("48", new ConversationApp(R.string
                .app_string_queyreport, "#27E0B8", R.drawable.ic_app_queyreport));
        mapAppidToFace.put("61", new ConversationApp(R.string
                .app_string_zhixin, "#27E0B8", R.drawable.ic_app_zhixin));
        mapAppidToFace.put("9999", new ConversationApp(R.string
                .app_string_offlineDoc, "#f04a49", R.drawable.ic_app_offlinedoc));
        mapAppidToFace.put("11", new ConversationApp(R.string
                .app_string_schedule, "#DD97F1", R.drawable.ic_app_schedule));
        mapAppidToFace.put("40", new ConversationApp(R.string
                .app_string_show, "#FF7FAA", R.drawable.ic_app_show));
        mapAppidToFace.put("42", new
                ConversationApp(R.string.app_string_BehaviorPerformance, "#31D2EA", R.drawable
                .ic_app_behaviorperformance));
        mapAppidToFace.put("12", new ConversationApp(R.string
                .app_string_SystemMsg, "#1ECAA5", R.drawable.ic_app_systemmsg));
        mapAppidToFace.put("5", new ConversationApp(R.string
                .app_string_plan, "#ff5e94", R.drawable.ic_app_plan));
        mapAppidToFace.put("26", new ConversationApp(R
                .string.app_string_IntegratedOffice, "#A98FED", R.drawable
                .ic_app_integratedoffice));
        mapAppidToFace.put("2", new ConversationApp(R.string
                .app_string_form, "#b6da1d", R.drawable.ic_app_form));
        mapAppidToFace.put("30", new ConversationApp(R.string
                .app_string_task, "#5FA2E5", R.drawable.ic_app_task));
        mapAppidToFace.put("14", new ConversationApp(R.string
                .app_string_project, "#5FA2E5", R.drawable.ic_app_project));
        mapAppidToFace.put("36", new ConversationApp(R.string
                .app_string_attendance, "#5FA2E5", R.drawable.ic_app_attendance));
        mapAppidToFace.put("99", new ConversationApp(R.string
                .app_string_out, "#5FA2E5", R.drawable.ic_app_wai));
        // Uses the same label, colour and icon as the "61" entry, so both ids show alike.
        mapAppidToFace.put("uc", new ConversationApp(R.string
                .app_string_zhixin, "#27E0B8", R.drawable.ic_app_zhixin));
        mapAppidToFace.put("groupMessage", new ConversationApp(R.string
                .mes_group_message, "#5EC79B", R.drawable.ic_group_message));

    }

    /**
     * Parses the text as base 16 and builds the characters for that code point: "e601" gives 58881
     * (0xE601) and a single char, while values above 0xFFFF give a surrogate pair. Non-hex text
     * throws NumberFormatException, and values outside the Unicode range throw
     * IllegalArgumentException; neither is caught here.
     */
    public static String parse2UnicodeStr(String str){
        return new String(Character.toChars(Integer.parseInt(str, 16)));
    }
}
