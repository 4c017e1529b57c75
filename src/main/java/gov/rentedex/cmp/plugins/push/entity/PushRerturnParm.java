/*
 * Holds the requested platform names and a map from service to token, and turns them into one JSON
 * object.
 */
package gov.rentedex.cmp.plugins.push.entity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push services asked and the tokens they gave, as the page and the server get them.
 */
public class PushRerturnParm {
    private String[] platforms;
    private Map<String, String> tokens;

    public void setPlatforms(String[] platforms) {
        this.platforms = platforms;
    }

    public Map<String, String> getTokens() {
        return tokens;
    }

    public void setTokens(Map<String, String> tokens) {
        this.tokens = tokens;
    }

    /**
     * {"platforms": [...], "tokens": {service: token}}.
     */
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // The JSONArray constructor takes a Java array and copies its elements.
            json.put("platforms", new JSONArray(platforms));
            json.put("tokens", new JSONObject(tokens));
        } catch (Exception e) {
            return json;
        }
        return json;
    }
}
