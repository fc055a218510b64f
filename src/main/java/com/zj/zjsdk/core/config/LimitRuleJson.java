/*
 * Converts the per-ad lock-time map to and from a JSON object whose keys are ad ids and whose
 * values are epoch-millisecond times.
 */
package com.zj.zjsdk.core.config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitRuleJson {

    public static String toJson(HashMap<String, Long> limitedRules) {
        return new JSONObject(limitedRules).toString();
    }

    /**
     * Null or empty input gives an empty map; an entry whose value cannot be read as a long is
     * logged and skipped.
     */
    public static HashMap<String, Long> fromJson(JSONObject json) {
        HashMap<String, Long> map = new HashMap<>();
        if (json != null && json.length() > 0) {
            JSONArray names = json.names();
            for (int i = 0; i < names.length(); i++) {
                try {
                    String key = names.getString(i);
                    Long value = json.getLong(key);
                    map.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
