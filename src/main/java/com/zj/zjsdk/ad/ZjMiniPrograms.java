/*
 * Opens a WeChat mini program for a WECHAT_MINI placement through the WeChat OpenSDK. For the mini
 * platform, the constructor reads the config and stores the app id, mini program id, ad unit id
 * and user id. loadAd later builds the launch request from those fields. A missing config or
 * missing ids are reported to the listener as a ZjAdError.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.zjsdk.base.AdBase;
import com.zj.zjsdk.adSdk.log.ZjAdLog;
import com.zj.zjsdk.adSdk.log.AdLog;
import com.zj.zjsdk.core.config.ZjSdkConfig;

import java.lang.ref.WeakReference;

public class ZjMiniPrograms extends AdBase {
    private static final String TAG = ZjMiniPrograms.class.getSimpleName();
    /**
     * Held weakly so the wrapper does not keep the Activity alive. getActivity returns null once
     * the Activity is gone.
     */
    protected WeakReference<Activity> reference;
    protected String platform;
    ZjSdkConfig.AdConfigWrapper adConfig;
    ZjMiniListener adListener;
    AdLog adLog;

    String mAppId;
    String mini_id = "";
    String mAdUnitId = "";
    String mUserId = "";

    public ZjMiniPrograms(Activity activity, String posId, String userId, ZjMiniListener adListener) {
        this.reference = new WeakReference(activity);
        this.adLog = new ZjAdLog(this.platform, posId);
        this.adLog.adType = "WECHAT_MINI";
        this.adConfig = ZjSdkConfig.instance().getAdConfig(posId, "WECHAT_MINI");
        this.adListener = adListener;
        if (this.adConfig != null) {
            Log.i(TAG, this.adConfig.platform);
            Log.i(TAG, this.adConfig.adUnitId);
            // Fields are filled only for the mini platform. Otherwise they keep their defaults,
            // and loadAd ends in the 999998 error.
            if (this.adConfig.platform.equals("mini")) {
                this.setPlatAndId(this.adConfig.platform, posId);
                try {
                    // Each key is read in its own try, so a missing mini_id still lets adUnitId be
                    // read. mAppId is set only when params exist.
                    if (adConfig.params != null) {
                        try {
                            mini_id = adConfig.params.getString("mini_id");
                        } catch (Exception e) {
                        }
                        try {
                            mAdUnitId = adConfig.params.getString("adUnitId");
                        } catch (Exception e) {
                        }
                        mAppId = adConfig.adUnitId;
                        // An empty or null userId leaves mUserId as an empty string.
                        if(!TextUtils.isEmpty(userId)){
                            mUserId = userId;
                        }
                    }
                } catch (Exception e) {
                }


            }
        } else if (adListener != null) {
            adListener.onZjAdError(new ZjAdError(999999, "未找到广告位"));
        }
    }

    private void setPlatAndId(String plat, String posId) {
        this.adLog.platform = plat;
        this.adLog.posId = posId;
        // Records a start event and pushes the log as soon as the platform is known.
        this.adLog.addEvent("Event_Start", "onZjAdStart");
        this.onZjPushLog(this.getActivity(), this.adLog);
    }

    protected Activity getActivity() {
        return this.reference != null ? this.reference.get() : null;
    }

    public void loadAd() {
        if (this.adConfig != null) {
            showMiniPragrams(getActivity(), mAppId, mini_id,mAdUnitId);
        }
    }

    public void onDestory() {
    }

    private void showMiniPragrams(Activity context, String appid, String mini_id,String adUnitId) {
        Log.d("test", "showMiniPragrams.appid=" + appid + ",mini_id=" + mini_id);
        // Both the app id and the mini program id are required; if either is missing, no request
        // is sent.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(mini_id)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = mini_id; // 填小程序原始id
            // Example: adUnitId u1, SDK app id a1 and no user give
            // pages/tab_home?adUnitId=u1&adUnitAppId=a1&adUnitUid=.
            req.path = "pages/tab_home?adUnitId="+adUnitId+"&adUnitAppId="+ZjSdkConfig.instance().zj_appId+"&adUnitUid="+mUserId;   //拉起小程序页面
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
            api.sendReq(req );
        } else if (this.adListener != null) {
            this.adListener.onZjAdError(new ZjAdError(999998, "广告参数异常"));
        }
}

}
