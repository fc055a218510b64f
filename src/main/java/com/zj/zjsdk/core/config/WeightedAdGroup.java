/*
 * Holds one slot's unlocked ZjAdConfig rows under cumulative weight keys, draws one at random in
 * proportion to its weight, optionally leaving out an ad id, and wraps the result for the caller.
 */
package com.zj.zjsdk.core.config;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class WeightedAdGroup {

    public String adZoneId;
    public String adType;

    /**
     * Keys are running weight totals in list order; for example, weights 1 and 4 give keys 1 and
     * 5.
     */
    private TreeMap<Double, ZjAdConfig> weightMap = new TreeMap<>();

    public WeightedAdGroup(List<ZjAdConfig> list) {
        for (ZjAdConfig item : list) {
            double lastWeight = weightMap.size() == 0 ? 0D : weightMap.lastKey();
            double weight = item.getWeight() + lastWeight;
            weightMap.put(weight, item);
        }
    }

    public ZjAdConfig pick() {
        double randomWeight = weightMap.lastKey() * Math.random();
        SortedMap<Double, ZjAdConfig> tailMap = weightMap.tailMap(randomWeight, false);
        return tailMap.isEmpty() ? null : weightMap.get(tailMap.firstKey());
    }

    /**
     * Rebuilds the group's own map, so the exclusion stays in effect for later picks on this
     * group.
     */
    public ZjAdConfig pickExcluding(String zjAdIdToExclude) {
        List<ZjAdConfig> remains = new ArrayList<>();
        remains.addAll(weightMap.values());
        weightMap.clear();

        for (ZjAdConfig item : remains) {
            if (item.getAdID().equals(zjAdIdToExclude)) continue;
            double lastWeight = weightMap.size() == 0 ? 0D : weightMap.lastKey();
            double weight = item.getWeight() + lastWeight;
            weightMap.put(weight, item);
        }
        if (weightMap.values().isEmpty()) {
            return null;
        }
        return pick();
    }

    public Pair<Long, String> getPairInfo() {
        return null;
    }

    /**
     * When the pick returns null, for example because every item was excluded or the total weight
     * is 0, this returns null instead of a wrapper.
     */
    public ZjSdkConfig.AdConfigWrapper createConfig(String excludeZjAdID) {
        ZjAdConfig adConfig;
        if (excludeZjAdID != null) {
            adConfig = pickExcluding(excludeZjAdID);
        } else {
            adConfig = pick();
        }
        return adConfig!=null? new ZjSdkConfig.AdConfigWrapper(adConfig) :null;
    }
}
