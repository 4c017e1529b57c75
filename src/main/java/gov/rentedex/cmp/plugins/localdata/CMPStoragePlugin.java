/*
 * Backs a storage API for the web layer with two scopes, chosen by the boolean "scope" field of
 * the first argument. With scope true, entries live only in a static in-memory map whose keys
 * start with the current server ID and user ID, or with a random ID fixed when the class loads if
 * those cannot be read. Otherwise entries go through LocalDataUtile under a "Local_" prefix.
 * execute sends each action to a private handler that returns a string: "true", a value, a count,
 * a JSON array text or an error string. Exceptions inside the handlers are caught and returned as
 * error strings.
 */
package gov.rentedex.cmp.plugins.localdata;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.engine.CMPPlugin;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.localdata.realm.LocalStorageDataObj;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CMPStoragePlugin implements CMPPlugin {
    /**
     * Action names are matched case-sensitively in execute. Any other action makes execute return
     * null.
     */
    private final static String C_sMethod_SetItem = "setItem";
    private final static String C_sMethod_GetItem = "getItem";
    private final static String C_sMethod_RemoveItem = "removeItem";
    private final static String C_sMethod_Clear = "clear";
    private final static String C_sMethod_Size = "size";
    private final static String C_sMethod_GetAll = "getAll";

    private final static String C_sSave_Key_Session = "Session_";
    /**
     * This prefix is added to every persistent key, so "name" is stored as "Local_name"; getAll
     * strips it again.
     */
    private final static String C_sSave_Key_Local = "Local_";

    /**
     * Holds the session-scope entries in memory only. Because it is static, every instance sees
     * the same entries, and each key is the identifier, "_" and the caller's key.
     */
    private static Map<String, String> mapLocal = new HashMap<>();
    /**
     * getIdentifier falls back to this value when the server or user info cannot be read. It is
     * generated once per class load, so every fallback in that time shares the same session
     * entries.
     */
    private static String sessionID = UUID.randomUUID().toString();

    @Override
    public String execute(String action, JSONArray args) {
        // This stays null for an unknown action, and null is then what the caller receives.
        String sBack = null;
        if (C_sMethod_SetItem.equals(action)) {
            // Every action, even clear, size and getAll that use no key, requires at least one
            // argument. With none, a code 11 error string is returned.
            if (args.length() < 1) {
                sBack = (CMPToJsErrorEntityUtile.creatError(
                        11,
                        SpeechApp.getInstance().getString(
                                R.string.param_error), "传递参数为空")
                        .toString());
            } else {
                // A first argument that is not a JSON object yields null here. The handler then
                // throws inside its try and answers with an error string.
                JSONObject jsonObj = args.optJSONObject(0);
                sBack = setItem(jsonObj);
            }

        } else if (C_sMethod_GetItem.equals(action)) {
            if (args.length() < 1) {
                sBack = (CMPToJsErrorEntityUtile.creatError(
                        11,
                        SpeechApp.getInstance().getString(
                                R.string.param_error), "传递参数为空")
                        .toString());
            } else {
                JSONObject jsonObj = args.optJSONObject(0);
                sBack = this.getItem(jsonObj);
            }

        } else if (C_sMethod_RemoveItem.equals(action)) {
            if (args.length() < 1) {
                sBack = (CMPToJsErrorEntityUtile.creatError(
                        11,
                        SpeechApp.getInstance().getString(
                                R.string.param_error), "传递参数为空")
                        .toString());
            } else {
                JSONObject jsonObj = args.optJSONObject(0);
                sBack = this.removeItem(jsonObj);
            }

        } else if (C_sMethod_Clear.equals(action)) {
            if (args.length() < 1) {
                sBack = (CMPToJsErrorEntityUtile.creatError(
                        11,
                        SpeechApp.getInstance().getString(
                                R.string.param_error), "传递参数为空")
                        .toString());
            } else {
                JSONObject jsonObj = args.optJSONObject(0);
                sBack = this.clear(jsonObj);
            }

        } else if (C_sMethod_Size.equals(action)) {
            if (args.length() < 1) {
                sBack = (CMPToJsErrorEntityUtile.creatError(
                        11,
                        SpeechApp.getInstance().getString(
                                R.string.param_error), "传递参数为空")
                        .toString());
            } else {
                JSONObject jsonObj = args.optJSONObject(0);
                sBack = this.size(jsonObj);
            }

        } else if (C_sMethod_GetAll.equals(action)) {
            if (args.length() < 1) {
                sBack = (CMPToJsErrorEntityUtile.creatError(
                        11,
                        SpeechApp.getInstance().getString(
                                R.string.param_error), "传递参数为空")
                        .toString());
            } else {
                JSONObject jsonObj = args.optJSONObject(0);
                sBack = this.getAll(jsonObj);
            }

        }

        return sBack;
    }


    private String setItem(JSONObject jsonObj) {
        String sback = null;
        try {
            String sKey = jsonObj.getString("key");
            String sValue = jsonObj.getString("data");
            // scope defaults to false, the persistent store, when it is absent. getBoolean throws
            // for a value it cannot read as a boolean, which ends in the error branch.
            boolean bInSession = false;

            if (jsonObj.has("scope")) {
                bInSession = jsonObj.getBoolean("scope");
            }

            if (bInSession) {
                // For example, server "s1", user "u2" and key "name" give the map key
                // "s1_u2_name".
                String sIdentifier = this.getIdentifier();
                sKey = sIdentifier + "_" + sKey;
                mapLocal.put(sKey, sValue);
            } else {
                LocalDataUtile.setItem(C_sSave_Key_Local + sKey, sValue);
            }

            // Success is the literal string "true", not a JSON value.
            sback = "true";
        } catch (Exception e) {
            sback = CMPToJsErrorEntityUtile.creatError(
                    11,
                    SpeechApp.getInstance().getString(
                            R.string.param_error), e.toString().toString()).toString();

        }
        return sback;

    }


    private String getItem(JSONObject jsonObj) {
        String sback = null;
        try {
            String sKey = jsonObj.getString("key");
            boolean isSession = false;

            if (jsonObj.has("scope")) {
                isSession = jsonObj.getBoolean("scope");
            }

            if (isSession) {
                String sIdentifier = this.getIdentifier();
                sKey = sIdentifier + "_" + sKey;
                // A key that is absent in session scope leaves sback null, so the caller gets null
                // rather than an error.
                if (mapLocal.containsKey(sKey)) {
                    String sTemp = mapLocal.get(sKey);
                    sback = sTemp;
                }
            } else {
                // The persistent result is passed on exactly as LocalDataUtile returns it,
                // including null.
                String sTemp = LocalDataUtile.getItem(C_sSave_Key_Local + sKey);
                sback = sTemp;
            }
        } catch (Exception e) {
            sback = CMPToJsErrorEntityUtile.creatError(
                    11,
                    SpeechApp.getInstance().getString(
                            R.string.param_error), e.toString()).toString();
        }
        return sback;
    }

    private String removeItem(JSONObject jsonObj) {
        String sback = null;
        try {
            String sKey = jsonObj.getString("key");
            boolean isSession = false;
            if (jsonObj.has("scope")) {
                isSession = jsonObj.getBoolean("scope");
            }

            if (isSession) {
                String sIdentifier = this.getIdentifier();
                sKey = sIdentifier + "_" + sKey;
                // Removing an absent key is not an error, and "true" is still returned.
                mapLocal.remove(sKey);
            } else {
                LocalDataUtile.removeItem(C_sSave_Key_Local + sKey);
            }
            sback = "true";
        } catch (Exception e) {
            sback = CMPToJsErrorEntityUtile.creatError(
                    11,
                    SpeechApp.getInstance().getString(
                            R.string.param_error), e.toString()).toString();

        }

        return sback;
    }

    private String clear(JSONObject jsonObj) {
        String sback = null;
        try {
            boolean bInsession = false;

            if (jsonObj.has("scope")) {
                bInsession = jsonObj.getBoolean("scope");
            }
            if (bInsession) {
                // Only the current server and user's session entries are removed.
                String sIden = getIdentifier() + "_";
                mapLocal.keySet().removeIf(key -> key.startsWith(sIden));
            } else {
                // The persistent clear is left wholly to LocalDataUtile, with no key prefix
                // passed. The session branch above removes only the current identifier's entries.
                LocalDataUtile.clear();
            }
            sback = "true";
        } catch (Exception e) {
            sback = CMPToJsErrorEntityUtile.creatError(
                    11,
                    SpeechApp.getInstance().getString(
                            R.string.param_error), e.toString()).toString();
        }
        return sback;
    }


    private String size(JSONObject jsonObj) {
        String sback = null;
        boolean bInsession = false;
        try {
            if (jsonObj.has("scope")) {
                bInsession = jsonObj.getBoolean("scope");
            }

            if (bInsession) {
                // The count covers the current server and user's entries only.
                String sIden = getIdentifier() + "_";
                // The count is returned as its decimal string, for example "3".
                sback = "" + mapLocal.keySet().stream().filter(key -> key.startsWith(sIden)).count();

            } else {
                sback = "" + LocalDataUtile.getSize();
            }

        } catch (Exception e) {
            sback = CMPToJsErrorEntityUtile.creatError(
                    11,
                    SpeechApp.getInstance().getString(
                            R.string.param_error), e.toString()).toString();
        }

        return sback;
    }

    private String getAll(JSONObject jsonObj) {
        String sback = null;
        // The output is a JSON array of one-key objects closed by the sentinel {"end":"end"}. For
        // example, entries a = "x" and b = {"k":1} give [{"a":"x"},{"b":{"k":1}},{"end":"end"}].
        StringBuilder stringBuilder = new StringBuilder();

        try {
            boolean bInsession = false;

            if (jsonObj.has("scope")) {
                bInsession = jsonObj.getBoolean("scope");
            }
            if (bInsession) {

                // Only an empty map gives "[]". A map holding only other identifiers' entries
                // gives [{"end":"end"}].
                if (!mapLocal.isEmpty()) {
                    String sIden = getIdentifier() + "_";
                    stringBuilder.append("[");

                    // The order follows HashMap iteration, which is not insertion order.
                    Iterator entries = mapLocal.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        String key = entry.getKey().toString();
                        String Value = entry.getValue().toString();
                        // Entries of other servers or users are not listed; the current identifier
                        // prefix is stripped wherever it occurs in the key.
                        if (!key.startsWith(sIden)) {
                            continue;
                        }
                        key = key.replace(sIden, "");
                        // jsonValue makes stored JSON text nest as an object or array, while other
                        // text becomes a quoted string.
                        Value = jsonValue(Value);

                        stringBuilder.append("{").append("\"").append(key).append("\"").append(":").append(Value).append("},");
                    }
                    stringBuilder.append("{\"end\":\"end\"}]");
                    sback = stringBuilder.toString();
                } else {
                    sback = "[]";
                }
            } else {
                List<LocalStorageDataObj> lst = LocalDataUtile.getAll();
                // A null list gives "[]", while an empty list gives [{"end":"end"}].
                if (lst == null) {
                    sback = "[]";
                } else {
                    stringBuilder.append("[");
                    for (LocalStorageDataObj localStorageDataObj : lst) {
                        String key = localStorageDataObj.getKey();
                        String Value = localStorageDataObj.getValue();
                        // replace removes every occurrence of "Local_" in the key, not just the
                        // leading one.
                        key = key.replace(C_sSave_Key_Local, "");
                        Value = jsonValue(Value);

                        stringBuilder.append("{").append("\"").append(key).append("\"").append(":").append(Value).append("},");
                    }
                    stringBuilder.append("{\"end\":\"end\"}]");
                    sback = stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            sback = CMPToJsErrorEntityUtile.creatError(
                    11,
                    SpeechApp.getInstance().getString(
                            R.string.param_error), e.toString()).toString();
        }
        return sback;
    }

    /**
     * A stored value as JSON: plain values are quoted, JSON object or array text is emitted as-is,
     * and an empty value becomes {} so that the generated text stays valid JSON.
     */
    private static String jsonValue(String value) {
        if (value == null || "".equals(value)) {
            return "{}";
        }
        return isJsonText(value) ? value : JSONObject.quote(value);
    }

    /**
     * Returns true only when the whole text is one JSON object or array. nextValue parses the
     * first value, and nextClean must then return 0, meaning only whitespace remained. "[1,2]"
     * passes; "[1] x" and "42" fail, so jsonValue quotes "42" as a string. Any parse error counts
     * as false.
     */
    private static boolean isJsonText(String s) {
        try {
            JSONTokener tokener = new JSONTokener(s);
            Object v = tokener.nextValue();
            return (v instanceof JSONObject || v instanceof JSONArray) && tokener.nextClean() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The identifier is the server ID and user ID joined by "_". If either lookup throws, the
     * random sessionID is used instead, so session entries made then sit under a different prefix
     * from any user's.
     */
    private String getIdentifier() {
        String sIdentifier = sessionID;
        try {
            String sTemp1 = ServerInfoManager.getServerInfo().getServerID();

            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            String sTemp2 = userInfo.getUserID();
            sIdentifier = sTemp1 + "_" + sTemp2;
        } catch (Exception e) {
        }

        return sIdentifier;
    }
}
