// Part of the ZJ SDK's missing core (stand-in): the app's ad configuration. It fetches it (ConfigRequest), keeps it
// (AdConfigManager, AdConfigStore), picks a source for a position by weight, and on a failed load locks the failing
// source for the time its status code gives (AdConfigManager.recordLimit) and picks the next one.
package com.zj.zjsdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.zj.zjsdk.core.db.ZjSdkDbManager;
import com.zj.zjsdk.core.net.ConfigRequest;
import com.zj.zjsdk.support.AdPlatform;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZjSdkConfig implements ConfigRequest.ResponseHandler {
    private static final ZjSdkConfig instance = new ZjSdkConfig();
    public String zj_appId;

    public static ZjSdkConfig instance() {
        return instance;
    }

    public void init(Context context, String appId) {
        zj_appId = appId;
        ZjSdkDbManager.shared().init(context);
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.init(context, appId, null);
        AdConfigManager.initialized = true;
        new ConfigRequest(manager.buildRequestParams(), this).send();
    }

    @Override
    public void onConfigReceived(JSONObject configs, String errorMessage) {
        AdConfigManager.getInstance().onConfigReceived(configs, errorMessage);
        JSONArray ads = configs == null ? null : configs.optJSONArray("ads");
        if (ads != null) AdConfigStore.getInstance().saveAdConfigs(ads);
    }

    public AdConfigWrapper getAdConfig(String posId, String adType) {
        return getAdConfig(posId, adType, null, null);
    }

    // 排除加载失败的广告源后再选
    public AdConfigWrapper getAdConfig(String posId, String adType, String excludeAdId, String errorCode) {
        if (excludeAdId != null) limit(excludeAdId, errorCode);
        WeightedAdGroup group = AdConfigStore.getInstance().getAdGroup(posId, adType, null);
        return group == null ? null : group.createConfig(excludeAdId);
    }

    // 轮询：跳过所有已失败的广告源
    public AdConfigWrapper getAdConfigLunXun(String posId, String adType, Set<String> errorIds, String errorCode) {
        for (String id : errorIds) {
            if (AdConfigManager.getInstance().isAdAvailable(id)) limit(id, errorCode);
        }
        WeightedAdGroup group = AdConfigStore.getInstance().getAdGroup(posId, adType, new ArrayList<>(errorIds));
        return group == null ? null : group.createConfig(null);
    }

    private void limit(String adId, String errorCode) {
        int code = 0;
        try {
            code = Integer.parseInt(errorCode);
        } catch (Exception ignored) {
        }
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.recordLimit(adId, code, 0);
        AdConfigStore.getInstance().lockAd(adId, manager.adLimitRules.get(adId));
    }

    public static class AdConfigWrapper {
        public String platform;
        public String adUnitId;
        public JSONObject params;
        public int interfaceType;
        public int ksInit;
        public int confirmDialog;

        public AdConfigWrapper(ZjAdConfig config) {
            platform = config.getPlatform();
            adUnitId = config.getAdID();
            try {
                params = new JSONObject(config.getParams());
            } catch (Exception e) {
                params = new JSONObject();
            }
            interfaceType = params.optInt("interfaceType");
            ksInit = params.optInt("ksInit");
            confirmDialog = params.optInt("confirmDialog");
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(adUnitId) && AdPlatform.INSTANCE.isSupported(platform);
        }
    }
}
