/*
 * Wraps one interstitial placement and hands all work to a platform adapter chosen from the SDK
 * config for the posId. The constructor builds the first adapter, and the show, load and close
 * calls forward to whichever adapter is current. Each adapter reports load failures back here
 * through adapterListener. onAdLoadFail then records the failed id in errorIdCache, asks the
 * config for another source, replaces the adapter and loads again. The loop ends when an id
 * already in the cache is reported or when no further config comes back, and the error then
 * reaches the listener.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.util.Log;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.base.ParamsConfigurable;
import com.zj.zjsdk.base.InterstitialAdBase;
import com.zj.zjsdk.adSdk.bd.BdChapinInterstitialAd;
import com.zj.zjsdk.adSdk.bd.BdChapinV2InterstitialAd;
import com.zj.zjsdk.adSdk.bd.BdDefaultInterstitialAd;
import com.zj.zjsdk.adSdk.callback.AdapterCallback;
import com.zj.zjsdk.adSdk.ks.KsInterstitialAd;
import com.zj.zjsdk.adSdk.ww.WwInterstitialAd;
import com.zj.zjsdk.adSdk.ww.WwVideoInterstitialAd;
import com.zj.zjsdk.adSdk.zj.ZjOwnInterstitialAd;
import com.zj.zjsdk.adSdk.gdt.GdtInterstitialAd;
import com.zj.zjsdk.adSdk.tt.TtInterstitialAd;
import com.zj.zjsdk.adSdk.mtg.MtgInterstitialAd;
import com.zj.zjsdk.core.PosIdTracker;
import com.zj.zjsdk.core.config.ZjSdkConfig;

import java.util.HashSet;

public class ZjInterstitialAd extends InterstitialAdBase implements AdapterCallback.LoadFailListener {
    /**
     * Current platform adapter. It is null when the config was missing or its platform matched no
     * branch, and every forwarding method then does nothing.
     */
    private InterstitialAdBase adapter;

    public ZjInterstitialAd(Activity activity, String posId, ZjInterstitialAdListener listener) {
        super(activity, posId, listener);

        isError=false;
        if (errorIdCache==null) errorIdCache= new HashSet<>();
        PosIdTracker.getInstance().track(posId);
        // The first adapter comes from the plain config lookup. A null error here means a missing
        // config is reported as 999999 rather than as a load failure.
        setAdapter(ZjSdkConfig.instance().getAdConfig(posId, adType), null);
    }

    @Override
    public void loadAd() {
        if (adapter != null) adapter.loadAd();
    }

    @Override
    public void setAutoPlayMuted(boolean autoPlayMuted) {
        // Unlike the other forwarders, this one also records the flag on the base class before
        // passing it to the adapter.
        super.setAutoPlayMuted(autoPlayMuted);
        if (adapter != null) adapter.setAutoPlayMuted(autoPlayMuted);
    }

    @Override
    public void showAd() {
        if(adapter!=null) adapter.showAd();
    }

    @Override
    public void showAd(Activity activity) {
        if(adapter!=null) adapter.showAd(activity);
    }

    @Override
    public void showAsPopup() {
        if(adapter!=null) adapter.showAsPopup();
    }

    @Override
    public void close() {
        if(adapter!= null) adapter.close();
    }

    /**
     * Ids of sources that have already failed for this ad, handed to the config lookup so it can
     * pick a different source.
     */
    HashSet<String> errorIdCache;
    /**
     * Set by setAdapter when a retry finds no next config, which stops executeLoad from calling
     * loadAd. Only the constructor clears it.
     */
    boolean isError = false;
    //加载失败后轮询下一个广告源
    private void executeLoad(String adId, String errorcode, ZjAdError adError) {
        // setAdapter replaces the adapter first, so the loadAd below starts the new source.
        setAdapter(ZjSdkConfig.instance().getAdConfigLunXun(posId,adType,errorIdCache,errorcode),adError);
        if(isError==false) loadAd();
    }

    @Override
    public void onAdLoadFail(String adId, String errcode, ZjAdError adError) {
        // Example: source A fails, so A is cached and the next config is tried. If A is reported
        // again, the cache already holds it and the error goes straight to the listener.
        if(errorIdCache.contains(adId)==false){
            errorIdCache.add(adId);
            executeLoad(adId,errcode,adError);
        } else {
            onZjAdError(adError);
        }
    }

    //设置适配器
    private void setAdapter(ZjSdkConfig.AdConfigWrapper config, ZjAdError adError){
        if(config != null && config.isValid()){
            // Cleared so that an unmatched platform leaves it null and falls through to the 999997
            // report below.
            adapter = null;
            if(config.platform.equals("gdt")) {
                Log.d("test","ZjInterstitialAd.gdt");
                adapter = new GdtInterstitialAd( getActivity(),config.adUnitId, adListener);
            } else if(config.platform.equals("GDT2")) {
                Log.d("test","ZjInterstitialAd.GDT2");
                adapter = new GdtInterstitialAd( getActivity(),config.adUnitId, adListener);
            }else if(config.platform.equals("TT")) {
                Log.d("test","ZjInterstitialAd.TT");
                adapter = new TtInterstitialAd( getActivity(),config.adUnitId, adListener);
            } else if(config.platform.equals("ZJ")) {
                Log.d("test","ZjInterstitialAd.ZJ");
                adapter = new ZjOwnInterstitialAd( getActivity(),config.adUnitId, adListener);
                adapter.zjPosId=posId;
            } else if(config.platform.equals("ks")) {
                Log.d("test","ZjInterstitialAd.ks");
                // A ksInit of 1 makes the ks SDK initialise before its adapter is built.
                if (config.ksInit==1) ZjSdk.initKs(getActivity().getApplicationContext());
                adapter = new KsInterstitialAd( getActivity(),config.adUnitId, adListener);
            } else if(config.platform.equals("ww")) {
                Log.d("test","ZjInterstitialAd.ww");
                int videoImg =0;
                // A missing or non-integer videoimg key throws and leaves videoImg at 0, which
                // selects the plain adapter. A value of 1 selects the video adapter.
                try {
                    if ( config.params!=null)
                     videoImg=config.params.getInt("videoimg");
                } catch (Exception e){
                }
                if (videoImg==1)
                    adapter = new WwVideoInterstitialAd( getActivity(),config.adUnitId, adListener);
                else
                adapter = new WwInterstitialAd( getActivity(),config.adUnitId, adListener);
            } else if(config.platform.equals("BD")) {
                Log.d("test","ZjInterstitialAd.BD");
                int chapinType =0;
                try {
                    if ( config.params!=null)
                        chapinType=config.params.getInt("is_chapin");
                } catch (Exception e){
                }
                // is_chapin chooses the class: 1 and 2 pick the two Chapin variants, and any other
                // value, including a missing key, picks the default one.
                if (chapinType==1)
                adapter = new BdChapinInterstitialAd( getActivity(),config.adUnitId, adListener);
                else if (chapinType==2)
                    adapter = new BdChapinV2InterstitialAd( getActivity(),config.adUnitId, adListener);
                else
                    adapter = new BdDefaultInterstitialAd( getActivity(),config.adUnitId, adListener);
            }else if(config.platform.equals("ym")) {
                Log.d("test","ZjInterstitialAd.ym");
            }else if(config.platform.equals("MTG")) {
                // unitID is passed alongside adUnitId, and an absent key leaves it empty.
                String unitId = "";
                try {
                    if ( config.params!=null)
                        unitId=config.params.getString("unitID");
                } catch (Exception e){
                }
                adapter = new MtgInterstitialAd( getActivity(),config.adUnitId,unitId, adListener);
            }
            if (adapter != null && ParamsConfigurable.class.isAssignableFrom(adapter.getClass())) {
                ( (ParamsConfigurable)adapter).setParams(config.params);
            }
            if(adapter != null) {
                adapter.setPlatAndId(config.platform, posId);
                // Makes this wrapper the failure listener, which is how onAdLoadFail and the retry
                // loop get control.
                adapter.adapterListener = this;
                adapter.isAdLoading = true;
                adapter.confirm_dialog = (config.confirmDialog==1);
            }else{
                Log.d("test","ZjSplashAd.adapter == null");
                onZjAdError(new ZjAdError(999997,"Platform not support"));
            }
        } else {
            // A non-null adError means the call came from a retry. adapter still holds the failed
            // source, because it is only cleared in the valid branch, and its listener receives
            // the original error.
            if(adError != null) {
                isError = true;
                adapter.adListener.onZjAdError(adError);
            } else {
                onZjAdError(new ZjAdError(999999,"未找到广告位"));
            }
        }
    }
}
