/*
 * Holds one app's ad configuration in a single shared instance, keeping the server's platform list
 * and ad-slot list in memory and copying them into AdStorage as JSON strings. init must run first,
 * because it sets the context and storage that every load, save and buildRequestParams call uses.
 * New configs arrive through onConfigReceived, which saves them and passes the platform list to
 * the listener. Lookups scan the cached ads array for a slot id and type and build an AdItem from
 * that slot's items. findAdWithItems also consults per-id lock times, which recordLimit writes and
 * isAdAvailable reads.
 */
package com.zj.zjsdk.core.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zj.zjsdk.core.AdStorage;
import com.zj.zjsdk.core.AppInfoUtils;
import com.zj.zjsdk.core.DeviceId;
import com.zj.zjsdk.core.net.ConfigRequest.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager implements ResponseHandler {
    /**
     * Created lazily by getInstance; the private constructor leaves every field unset until init
     * runs.
     */
    private static AdConfigManager instance;
    private static HashSet<String> adIdSet = new HashSet<>();
    public static boolean debug;
    public static boolean initialized;
    Context context;
    public String appId;

    private JSONArray platforms;
    private JSONArray ads;

    private AdStorage storage;
    private ConfigListener listener;
    /**
     * Counts failed config attempts: init resets it to 0, then incrementRetry raises it to at most
     * 3.
     */
    int initRetryCount;

    /**
     * Sent as the xToken request parameter; init overwrites it with the stored "token" value when
     * one exists.
     */
    private String xToken = "xToken" ;
    /**
     * Sent as the token request parameter; only saveToken changes it, when a config response
     * carries a token.
     */
    private String token ="token";

    /**
     * Maps an ad id to the epoch-millisecond time until which that id is locked; getAdLimitRules
     * loads it lazily and saveLimitRules writes the whole map back.
     */
    HashMap<String, Long> adLimitRules;

    /**
     * Static copy of the app id set by init, readable without going through the instance.
     */
    public static String sharedAppId;

    private AdConfigManager() {
    }

    public interface ConfigListener {
        void onPlatforms(JSONArray platforms);
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * The write is skipped when either argument is null, so a null array never clears a value
     * stored earlier.
     */
    private void saveJsonArray(String key, JSONArray value) {
        if (key != null && value != null) {
            storage.putString(key, value.toString());
        }
    }

    private void saveLimitRules(HashMap<String, Long> value) {
        adLimitRules = value;
        // The whole map is stored under one key, replacing the previous rule set in full.
        saveString("ZJ_AdIDLimitRules", LimitRuleJson.toJson(value));
    }

    private void savePlatforms(JSONArray value) {
        platforms = value;
        saveJsonArray("platforms", value);
    }

    private void saveString(String key, String value) {
        if (key != null && value != null) {
            storage.putString(key, value);
        }
    }

    private void saveAds(JSONArray arr) {
        ads = arr;
        saveJsonArray("ads", arr);
    }

    private void saveToken(String newtoken) {
        token = newtoken;
        saveString("token", newtoken);
    }

    /**
     * Returns null both when the key is absent and when the stored text is not a valid JSON array,
     * because parse errors are swallowed.
     */
    private JSONArray loadJsonArray(String key) {
        try {
            String value = storage.getString(key);
            if (value != null) {
                return new JSONArray(value);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取可检索的AdItem
     *
     * @param zjAdId      广告位id
     * @param adType      广告位类型
     * @param excludeAdId 排除的广告id
     */
    public AdItem findAdWithItems(String zjAdId, String adType, String excludeAdId,String excludezjAdID) {
        JSONArray adsArray = loadAds();
        if (adsArray == null) {
            return null;
        }

        for (int i = 0; i < adsArray.length(); i++) {
            try {
                JSONObject adJson = adsArray.getJSONObject(i);
                String itemAdId = adJson.getString("zj_adID");
                String itemType = adJson.getString("type");

                // A null zjAdId or adType throws here, inside the try, so every entry is skipped
                // and the method returns null.
                if (zjAdId.equals(itemAdId) && adType.equals(itemType)) {
                    return selectAdFromItems(zjAdId, adType, adJson, excludeAdId,excludezjAdID, adsArray);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * 用新的item替换广告位的第一条item
     */
    public void updateAdItem(String zjAdId, JSONObject value) {
        JSONArray adsArray = loadAds();
        if (adsArray == null) {
            return;
        }
        Log.d("test", "testload.updateAdConfig=" + adsArray.toString());

        for (int i = 0; i < adsArray.length(); i++) {
            try {
                JSONObject adJson = adsArray.getJSONObject(i);
                String itemAdId = adJson.getString("zj_adID");

                if (itemAdId.equals(zjAdId)) {
                    JSONArray itemsArray = adJson.getJSONArray("items");
                    // put(0, value) overwrites index 0 in place; on an empty items array it adds
                    // the value as the first element instead.
                    itemsArray.put(0, value);
                    saveAds(adsArray);
                }
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Scratch list that the weighted AdItem constructor clears and refills with each item's
     * minweight on every draw.
     */
    List<Integer> randomWeights =new ArrayList<>();

    /**
     * Takes one item from a slot and rotates it to the end of the slot's items, so repeated calls
     * cycle through the entries in stored order. Changing data also changes allAds, because data
     * is one of allAds' entries, so saving allAds keeps the new order.
     */
    private AdItem selectAdFromItems(String zjAdId, String adType, JSONObject data, String excludeAdId,String excludezjAdID, JSONArray allAds) {
        if (data == null) {
            return null;
        }

        AdItem result = null;
        try {
            JSONArray itemsArray = data.getJSONArray("items");
            if (itemsArray == null) {
                return null;
            }

            JSONObject selectedItem = null;
            JSONArray remainingItems = new JSONArray();

            for (int j = 0; j < itemsArray.length(); j++) {
                JSONObject item = itemsArray.getJSONObject(j);
                String itemAdId = item.getString("adId");

                // With no exclusion, the first item is taken without the isAdAvailable lock check.
                if (excludeAdId == null && selectedItem == null) {
                    result = new AdItem(zjAdId, adType, item);
                    selectedItem = item;
                    continue;
                }

                // Once an item has been chosen, every later item also goes through this branch and
                // keeps its order ahead of the chosen one.
                if (itemAdId.equals(excludeAdId) || !isAdAvailable(itemAdId) || selectedItem != null) {
                    remainingItems.put(item);
                    continue;
                }
                Log.i("getAdItemConfig=======:", itemAdId + "<:>" + (excludeAdId != null ? excludeAdId : "null"));
                result = new AdItem(zjAdId, adType, item);
                selectedItem = item;
            }

            // 选中的item移到末尾
            if (selectedItem != null) {
                // If no item qualified, the slot is left untouched and null is returned. Example:
                // items [A,B,C] with A excluded and all unlocked gives remaining [A,C], then B is
                // appended, so the stored order becomes [A,C,B].
                remainingItems.put(selectedItem);
                data.putOpt("items", remainingItems);
                saveAds(allAds);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Inner (non-static) class, so instances need an AdConfigManager, and the weighted constructor
     * uses the manager's randomWeights list. A field stays null when its key is missing from the
     * source JSON, which isValid detects.
     */
    public class AdItem {
        public String zjAdId;
        public String adType;
        public String adId;
        public String platform;
        public JSONObject params;

        /**
         * A missing key stops the assignments at that point; for example, without "platform" the
         * adId stays set while platform and params remain null.
         */
        public AdItem(String zjAdId, String adType, JSONObject data) {
            try {
                this.zjAdId=zjAdId;
                this.adType=adType;
                this.adId = data.getString("adId");
                this.platform = data.getString("platform");
                this.params = data.getJSONObject("params");
            } catch (Exception ignored) {
            }
        }

        /**
         * Chooses one item of the slot. A single item is used directly. With several, a random
         * integer is tested against each item's minweight..maxweight range in params.
         */
        public AdItem(JSONObject data) {
            try {
                this.zjAdId = data.getString("zj_adID");
                this.adType = data.getString("type");
                //按权重随机
                JSONArray items = null;
                try {
                    items = data.getJSONArray("items");
                    if (items != null && items.length() > 0) {
                        if(items.length()==1){
                            //如果只有一个
                            JSONObject item = items.getJSONObject(0);
                            this.adId = item.getString("adId");
                            this.platform = item.getString("platform");
                            this.params = item.getJSONObject("params");
                        }else{
                            //按权重
                            try{

                                // ratio falls in 0..99; for example, items with ranges 0-29 and
                                // 30-99 and a ratio of 42 select the second item.
                                int ratio = (int)(Math.random()*100);
                                randomWeights.clear();
                                //查找随机值所在的权重区间
                                for (int j = 0; j < items.length(); j++) {
                                    try{
                                        //每条的权重
                                        int minWeight = ((JSONObject) items.get(j)).getJSONObject("params").getInt("minweight");
                                        int maxWeight = ((JSONObject) items.get(j)).getJSONObject("params").getInt("maxweight");
                                        randomWeights.add(minWeight);
                                        Log.d("main", "random1.random<weight="+(ratio) +",,weight="+minWeight);
                                        // Both bounds are inclusive, so where ranges overlap the
                                        // earlier item wins; an item without the weight keys
                                        // throws and is skipped by the inner catch.
                                        if(ratio >=minWeight && ratio<=maxWeight){
                                            JSONObject item = items.getJSONObject(j);
                                            this.adId = item.getString("adId");
                                            this.platform = item.getString("platform");
                                            this.params = item.getJSONObject("params");
                                            break;
                                        }
                                    }catch (Exception e){
                                        Log.d("main", "random1.e="+e.toString());
                                    }

                                }
                                // Fallback when no range contained ratio, for example because the
                                // ranges leave gaps or are missing: a uniformly random index over
                                // all items.
                                if(this.adId==null){
                                    //取固定一个随机
                                    int randomIndex = (int) (items.length() * Math.random());
                                    Log.d("main", "random1="+randomIndex);
                                    JSONObject item = items.getJSONObject(randomIndex);
                                    this.adId = item.getString("adId");
                                    this.platform = item.getString("platform");
                                    this.params = item.getJSONObject("params");
                                }
                            }catch (Exception e){
                                Log.d("main", "random122.e="+e.toString());
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.d("main", "random122.e="+e.toString());
                }
            } catch (Exception e) {
                Log.d("main", "random133.e="+e.toString());
            }
        }

        /**
         * Needs both adId and platform to be non-empty; params may still be null.
         */
        public boolean isValid() {
            return this.adId != null && !this.adId.equals("") && this.platform != null && !this.platform.equals("");
        }
    }

    /**
     * The count stops at 3 however many failures arrive.
     */
    private void incrementRetry() {
        if (initRetryCount < 3) {
            initRetryCount += 1;
        }
    }

    /**
     * Reads storage only while the cache is null; after that, callers get and change the same
     * cached array, which saveAds writes back.
     */
    private JSONArray loadAds() {
        if (ads == null) {
            ads = loadJsonArray("ads");
        }
        return ads;
    }

    private JSONObject loadJsonObject(String key) {
        try {
            String value = storage.getString(key);
            if (value != null) {
                return new JSONObject(value);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private String loadString(String key) {
        try {
            String value = storage.getString(key);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Must run before any load, save or buildRequestParams call, because those use the storage and
     * context set here.
     */
    public void init(Context context, String appId, ConfigListener listener) {
        this.context = context;
        this.appId = appId;
        sharedAppId = appId;
        this.listener = listener;
        this.storage = AdStorage.getInstance(context);
        this.initRetryCount = 0;
        // The stored token goes into xToken, not into the token field.
        String token = loadString("token");
        if (token != null) {
            this.xToken = token;
        }

        // Leaves initRetryCount at 1 when init returns.
        incrementRetry();
    }

    /**
     * Works out from the status codes the time until which zjAdId stays unavailable, and stores
     * it, replacing any earlier lock for that id.
     */
    public void recordLimit(String zjAdId, int statusCode, int innerStatusCode) {
        HashMap<String, Long> rules = getAdLimitRules();
        long limitTime = System.currentTimeMillis();

        if (statusCode == 5004) {
            // 5分钟后可再次重试
            limitTime += 5 * 60 * 1000;
        } else if (statusCode == 5005) {
            // 锁定到次日0点30分
            long today = limitTime - (limitTime + TimeZone.getDefault().getRawOffset()) % (1000 * 3600 * 24);
            // today is local midnight: now minus (now plus the zone's raw offset) modulo one day.
            // For example, with a +8h offset and now at 10:00 local, the remainder is 10h, so the
            // lock ends at 00:30 the next day. A raw offset does not include daylight saving time.
            limitTime = today + 24 * 3600 * 1000 + 1000 * 60 * 30;
        } else if (statusCode == 6000 && innerStatusCode == 102006) {
            // Code 6000 locks for 5 minutes only with inner code 102006; 6000 with any other inner
            // code falls through to the 24-hour default.
            limitTime += 5 * 60 * 1000;
        } else if (statusCode == 40020) {
            // 锁定到次日0点
            long today = limitTime - (limitTime + TimeZone.getDefault().getRawOffset()) % (1000 * 3600 * 24);
            // Same midnight calculation, with the lock ending exactly at the next local midnight.
            limitTime = today + 24 * 3600 * 1000;
        } else {
            // Any other status code locks the id for a full 24 hours from now.
            limitTime += 24 * 3600 * 1000;
        }

        rules.put(zjAdId, limitTime);
        saveLimitRules(rules);
    }

    @Override
    public void onConfigReceived(JSONObject configs, String errorMessage) {
        // A null configs counts as a failed attempt and returns before the listener is called.
        if (configs == null) {
            incrementRetry();
            return;
        }

        try {
            platforms = configs.getJSONArray("platforms");
            if (platforms != null) {
                savePlatforms(platforms);
            }

            ads = configs.getJSONArray("ads");
            if (ads != null) {
                saveAds(ads);
            }

            // getString throws when the token key is absent, so such a config still saves
            // platforms and ads but counts as a retry.
            String newtoken = configs.getString("token");
            if (newtoken != null) {
                saveToken(newtoken);
            }
        } catch (Exception e) {
            incrementRetry();
        } finally {
            // Runs after success or a parse failure, so the listener gets whatever platforms value
            // is current; if the key was missing, that is the earlier cached array or null.
            if (listener != null) {
                listener.onPlatforms(platforms);
            }
        }
    }

    public JSONArray getPlatforms() {
        if (platforms == null) {
            platforms = loadJsonArray("platforms");
        }
        return platforms;
    }

    /**
     * An id is unavailable while the current time is at or before its stored lock time; an id with
     * no rule is available.
     */
    public boolean isAdAvailable(String zjAdId) {
        boolean result = true;
        HashMap<String, Long> rules = getAdLimitRules();

        if (rules.containsKey(zjAdId)) {
            long limitTime = rules.get(zjAdId);
            if (System.currentTimeMillis() <= limitTime) {
                result = false;
            }
        }

        return result;
    }

    /**
     * fromJson turns missing or unreadable storage into an empty map, so this never returns null.
     */
    private HashMap<String, Long> getAdLimitRules() {
        if (adLimitRules == null) {
            adLimitRules = LimitRuleJson.fromJson(loadJsonObject("ZJ_AdIDLimitRules"));
        }
        return adLimitRules;
    }

    /**
     * Unlike findAdWithItems, this neither rotates items nor checks locks; the weighted AdItem
     * constructor chooses the item, and nothing is saved.
     */
    public AdItem findAd(String zjAdId, String adType) {
        JSONArray adsArray = loadAds();
        if (adsArray == null) {
            return null;
        }

        for (int i = 0; i < adsArray.length(); i++) {
            try {
                JSONObject obj = adsArray.getJSONObject(i);
                String itemAdId = obj.getString("zj_adID");
                String realType = obj.getString("type");

                if (zjAdId.equals(itemAdId) && adType.equals(realType)) {
                    return new AdItem(obj);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Returns the zj_adID of the first slot of the given type, or an empty string when no slot
     * matches or no ads are cached.
     */
    public String findAdIdByType(String type) {
        JSONArray adsArray = loadAds();
        if (adsArray == null) {
            return "";
        }

        for (int i = 0; i < adsArray.length(); i++) {
            try {
                JSONObject obj = adsArray.getJSONObject(i);
                String adId = obj.getString("zj_adID");
                String itemType = obj.getString("type");

                if (type.equals(itemType)) {
                    return adId;
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Needs init to have set context and appId. Each device identifier that is empty or the
     * literal text "null" is replaced by a fixed fallback string, so every identifier key is
     * present in the map.
     */
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appPkgName", AppInfoUtils.getPackageName(context));
        params.put("applicationId", AppInfoUtils.getApplicationId(context));
        params.put("appName", AppInfoUtils.getAppName(context));
        params.put("appVer", AppInfoUtils.getAppVersion(context));
        params.put("sdkVer", AppInfoUtils.getSdkVersion());
        params.put("mdid", TextUtils.isEmpty(DeviceId.DeviceIdHolder.getInstance().mdid) || "null".equals(DeviceId.DeviceIdHolder.getInstance().mdid) ? "12efre63fd" : DeviceId.DeviceIdHolder.getInstance().mdid);
        params.put("oaid", TextUtils.isEmpty(DeviceId.DeviceIdHolder.getInstance().oaid) || "null".equals(DeviceId.DeviceIdHolder.getInstance().oaid) ? "2er234536" : DeviceId.DeviceIdHolder.getInstance().oaid);
        if (!TextUtils.isEmpty(DeviceId.DeviceIdHolder.getInstance().vaid) && !"null".equals(DeviceId.DeviceIdHolder.getInstance().vaid)) {
            params.put("vaid", DeviceId.DeviceIdHolder.getInstance().vaid);
        } else {
            params.put("vaid", "335fg45fwe");
        }
        params.put("aaid", TextUtils.isEmpty(DeviceId.DeviceIdHolder.getInstance().aaid) || "null".equals(DeviceId.DeviceIdHolder.getInstance().aaid) ? "4sf4sdag" : DeviceId.DeviceIdHolder.getInstance().aaid);
        params.put("appId", this.appId);
        params.put("xToken", this.xToken);
        params.put("token", this.token);

        return params;
    }


}
