/*
 * Stores ad-slot configurations as ZjAdConfig rows in the SDK database and picks one per request
 * by a weighted random draw. saveAdConfigs replaces each slot's rows from server JSON. lockAd and
 * unlockAd move a row's zj_lock_date, and the query methods drop rows whose lock date is not yet
 * past before handing the rest to WeightedAdPicker or WeightedAdGroup. Database errors are
 * swallowed, so failures show up as empty results, null picks or a lock date of 0.
 */
package com.zj.zjsdk.core.config;

import android.text.TextUtils;

import com.zj.zjsdk.core.db.ZjSdkDbManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zj.xuitls.common.util.KeyValue;
import zj.xuitls.db.sqlite.WhereBuilder;
import zj.xuitls.ex.DbException;

public class AdConfigStore {
    static AdConfigStore instance;

    /**
     * Builds the instance lazily, taking the class lock only while it is still null.
     */
    public static AdConfigStore getInstance() {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null) {
                    instance = new AdConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * 带权重随机
     */
    public static class WeightedAdPicker {

        /**
         * Keys are running weight totals in list order, each mapped to the item whose weight ends
         * at that total; for example, weights 2, 3 and 5 give keys 2, 5 and 10. An item that adds
         * no weight is stored under key 0, which pick never returns.
         */
        private TreeMap<Double, ZjAdConfig> weightMap = new TreeMap<>();

        public WeightedAdPicker(List<ZjAdConfig> list) {
            for (ZjAdConfig item : list) {
                double lastWeight = weightMap.size() == 0 ? 0D : weightMap.lastKey(); //统一转换为double
                double weight = item.getWeight() + lastWeight; //权重叠加
                weightMap.put(weight == lastWeight ? 0D : weight, item); //权重为0的放在0位置
            }
        }

        public ZjAdConfig pick() {
            // The draw lies in [0, total), and the first key strictly above it wins; with keys 2,
            // 5 and 10, a draw of 4.1 returns the second item. A total of 0 leaves the tail empty
            // and returns null.
            double randomWeight = weightMap.lastKey() * Math.random();
            SortedMap<Double, ZjAdConfig> tailMap = weightMap.tailMap(randomWeight, false);
            return tailMap.isEmpty() ? null : weightMap.get(tailMap.firstKey());
        }

        /**
         * Rebuilds this picker's map without items whose ad id equals the argument, so the
         * exclusion stays in effect for later picks on the same picker.
         */
        public ZjAdConfig pickExcluding(String zjAdIdToExclude) {
            Collection<ZjAdConfig> adConfigs = new ArrayList<>(weightMap.values());
            weightMap.clear();

            for (ZjAdConfig item : adConfigs) {
                if (item.getAdID().equals(zjAdIdToExclude)) continue;
                double lastWeight = weightMap.size() == 0 ? 0D : weightMap.lastKey();
                double weight = item.getWeight() + lastWeight;
                weightMap.put(weight, item);
            }
            if (weightMap.isEmpty()) {
                return null;
            }
            return pick();
        }
    }

    /**
     * Builds one WHERE clause: the slot id always, the type only when non-empty, a lock date
     * before now when skipLocked is set, and a not-in filter on zj_ad_id when exclusions are
     * given. Rows come back ordered by weight, and any failure yields an empty list.
     */
    private List<ZjAdConfig> queryAdConfigs(String zjAdID, String adType, List<String> excludeZjAdIDs, boolean skipLocked) {
        List<ZjAdConfig> result = new ArrayList<>();
        try {
            WhereBuilder wb = WhereBuilder.b("zj_adID", "=", zjAdID);
            if (!TextUtils.isEmpty(adType)) {
                wb.and("zj_ad_type", "=", adType);
            }
            if (skipLocked) {
                wb.and("zj_lock_date", "<", System.currentTimeMillis());
            }
            if (excludeZjAdIDs != null && excludeZjAdIDs.size() > 0) {
                wb.and("zj_ad_id", "not in", excludeZjAdIDs);
            }
            result = ZjSdkDbManager.shared().getDb().selector(ZjAdConfig.class).where(wb).orderBy("zj_ad_weight").findAll();
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Filters on type alone across all slots and always skips locked rows.
     */
    private List<ZjAdConfig> queryByType(String type) {
        List<ZjAdConfig> result = new ArrayList<>();
        try {
            result = ZjSdkDbManager.shared().getDb().selector(ZjAdConfig.class).where("zj_ad_type", "=", type)
                    .and("zj_lock_date", "<", System.currentTimeMillis())
                    .orderBy("zj_ad_weight")
                    .findAll();
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Two or more rows go through a weighted draw, one row is returned directly, and no rows give
     * null.
     */
    public ZjAdConfig selectByType(String type) {
        List<ZjAdConfig> result = queryByType(type);
        if (result == null) {
            return null;
        }

        if (result.size() > 1) {
            return new WeightedAdPicker(result).pick();
        }
        if (result.size() == 1) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Matches on the zj_ad_id column, not the slot column, and only the first matching row gets
     * the new lock date.
     */
    public void lockAd(String zjAdId, long lockDate) {
        try {
            ZjAdConfig config = ZjSdkDbManager.shared().getDb().selector(ZjAdConfig.class).where("zj_ad_id", "=", zjAdId).findFirst();
            if (config != null) {
                config.setLockDate(lockDate);
                ZjSdkDbManager.shared().getDb().update(config, "zj_lock_date");
            }
        } catch (DbException ignored) {
        }
    }

    public void unlockAd(String zjAdID, String adType) {
        try {
            WhereBuilder wb = WhereBuilder.b("zj_adID", "=", zjAdID);
            if (!TextUtils.isEmpty(adType)) {
                wb.and("zj_ad_type", "=", adType);
            }
            // Setting the lock date 10 ms in the past lets the strict "less than now" filter in
            // the queries pass at once.
            ZjSdkDbManager.shared().getDb().update(ZjAdConfig.class, wb, new KeyValue("zj_lock_date", System.currentTimeMillis() - 10L));
        } catch (DbException ignored) {
        }
    }

    /**
     * Deletes every row of the slot first, so the stored rows follow the new items; a JSON error
     * partway through keeps only the rows saved before it.
     */
    private void saveAdItems(String zjAdID, String adType, JSONArray items) {
        try {
            try {
                WhereBuilder wb = WhereBuilder.b("zj_adID", "=", zjAdID);
                ZjSdkDbManager.shared().getDb().delete(ZjAdConfig.class, wb);
            } catch (DbException ignored) {
            }

            List<String> adIDs = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                ZjAdConfig adConfig = new ZjAdConfig(zjAdID, adType, jsonObject);
                adIDs.add(adConfig.getAdID());
                saveOrUpdate(adConfig);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The catch sits outside the loop, so one bad slot entry stops the remaining slots from being
     * saved.
     */
    public void saveAdConfigs(JSONArray adsJsonArray) {
        try {
            for (int i = 0; i < adsJsonArray.length(); i++) {
                JSONObject adObject = adsJsonArray.getJSONObject(i);
                saveAdItems(adObject.getString("zj_adID"), adObject.getString("type"), adObject.getJSONArray("items"));
            }
        } catch (JSONException ignored) {
        }
    }

    public boolean hasConfigs() {
        try {
            return ZjSdkDbManager.shared().getDb().selector(ZjAdConfig.class).findFirst() != null;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Locked rows are skipped; when none remain unlocked, the result is null.
     */
    public ZjAdConfig pickAd(String zjAdID, String adType) {
        List<ZjAdConfig> result = queryAdConfigs(zjAdID, adType, null, true);
        if (result == null) {
            return null;
        }

        if (result.size() > 1) {
            return new WeightedAdPicker(result).pick();
        }
        if (result.size() == 1) {
            return result.get(0);
        }
        getLockDate(zjAdID, adType);
        return null;
    }

    public ZjAdConfig pickAdExcluding(String zjAdID, String adType, List<String> excludeZjAdIDs) {
        List<ZjAdConfig> result = queryAdConfigs(zjAdID, adType, excludeZjAdIDs, true);
        if (result == null) {
            return null;
        }
        if (result.size() > 1) {
            return new WeightedAdPicker(result).pick();
        }
        if (result.size() == 1) {
            return result.get(0);
        }
        return null;
    }


    /**
     * The true flag orders by zj_lock_date descending, so the latest lock among the slot's rows is
     * returned; 0 means no row or a database error.
     */
    public long getLockDate(String zjAdID, String adType) {
        try {
            WhereBuilder wb = WhereBuilder.b("zj_adID", "=", zjAdID);
            if (!TextUtils.isEmpty(adType)) {
                wb.and("zj_ad_type", "=", adType);
            }
            ZjAdConfig config = ZjSdkDbManager.shared().getDb().selector(ZjAdConfig.class).where(wb).orderBy("zj_lock_date", true).findFirst();
            if (config == null) return 0L;
            return config.getLockDate();
        } catch (DbException ignored) {
        }
        return 0L;
    }

    public synchronized void insert(ZjAdConfig config) {
        try {
            ZjSdkDbManager.shared().getDb().save(config);
        } catch (DbException ignored) {
        }
    }

    public synchronized void update(ZjAdConfig config) {
        try {
            ZjSdkDbManager.shared().getDb().update(config);
        } catch (DbException ignored) {
        }
    }

    /**
     * An empty result gives null, so a returned group always holds at least one row, which pick
     * needs for lastKey.
     */
    public WeightedAdGroup getAdGroup(String zjAdID, String adType, List<String> excludeZjAdIDs) {
        List<ZjAdConfig> result = queryAdConfigs(zjAdID, adType, excludeZjAdIDs, true);
        if (result == null) {
            return null;
        }
        if (result != null && result.size() > 0) {
            return new WeightedAdGroup(result);
        }
        return null;
    }


    /**
     * An existing row is identified by slot id, type and ad id together. A DbException counts as
     * no match and leads to an insert, while any other throwable also inserts and is then
     * rethrown.
     */
    public synchronized void saveOrUpdate(ZjAdConfig config) {
        ZjAdConfig oldConfig;
        try {
            oldConfig = ZjSdkDbManager.shared().getDb().selector(ZjAdConfig.class).where("zj_adID", "=", config.getZj_adID()).and("zj_ad_type", "=", config.getType()).and("zj_ad_id", "=", config.getAdID()).findFirst();
        } catch (DbException ignored) {
            oldConfig = null;
        } catch (Throwable e) {
            insert(config);
            throw e;
        }

        if (oldConfig != null) {
            update(oldConfig, config);
        } else {
            insert(config);
        }
    }

    /**
     * Copies the update stamp, weight, params and platform onto the stored row and writes only
     * those four columns, leaving its lock date as it was.
     */
    public synchronized void update(ZjAdConfig oldConfig, ZjAdConfig newConfig) {
        try {
            oldConfig.setUpdate(newConfig.getUpdate());
            oldConfig.setWeight(newConfig.getWeight());
            oldConfig.setParams(newConfig.getParams());
            oldConfig.setPlatform(newConfig.getPlatform());
            ZjSdkDbManager.shared().getDb().update(oldConfig, "zj_update","zj_ad_weight","zj_ad_params","zj_ad_platform");
        } catch (DbException ignored) {
        }
    }


}
