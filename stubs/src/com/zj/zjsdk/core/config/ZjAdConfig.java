// Part of the ZJ SDK's missing core (stand-in): one ad source of a position, a row of the SDK's database.
package com.zj.zjsdk.core.config;

import org.json.JSONObject;

public class ZjAdConfig {
    long id;
    String zj_adID;
    String zj_ad_type;
    String zj_ad_id;
    String zj_ad_platform;
    String zj_ad_params;
    String zj_update;
    double zj_ad_weight;
    long zj_lock_date;

    public ZjAdConfig() {
    }

    public ZjAdConfig(String zjAdID, String adType, JSONObject item) {
        zj_adID = zjAdID;
        zj_ad_type = adType;
        zj_ad_id = item.optString("adId");
        zj_ad_platform = item.optString("platform");
        zj_ad_weight = item.optDouble("weight", 1);
        zj_update = item.optString("update");
        JSONObject params = item.optJSONObject("params");
        zj_ad_params = params == null ? "{}" : params.toString();
    }

    public String getZj_adID() { return zj_adID; }
    public String getType() { return zj_ad_type; }
    public String getAdID() { return zj_ad_id; }
    public String getPlatform() { return zj_ad_platform; }
    public void setPlatform(String platform) { zj_ad_platform = platform; }
    public String getParams() { return zj_ad_params; }
    public void setParams(String params) { zj_ad_params = params; }
    public String getUpdate() { return zj_update; }
    public void setUpdate(String update) { zj_update = update; }
    public double getWeight() { return zj_ad_weight; }
    public void setWeight(double weight) { zj_ad_weight = weight; }
    public long getLockDate() { return zj_lock_date; }
    public void setLockDate(long lockDate) { zj_lock_date = lockDate; }
}
