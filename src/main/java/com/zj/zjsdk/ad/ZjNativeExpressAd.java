/*
 * Wraps one native express placement that renders into the given container, delegating to a
 * platform adapter picked from the SDK config for the posId. Setters and loadAd forward to the
 * current adapter. When an adapter reports a load failure, onAdLoadFail records its id and asks
 * getAdConfigLunXun for another source. It then builds a new adapter with the same container and
 * loads it. A repeated id or a config lookup that returns nothing ends in an error to the
 * listener.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.base.ParamsConfigurable;
import com.zj.zjsdk.base.NativeExpressAdBase;
import com.zj.zjsdk.adSdk.bd.BdNativeExpressAd;
import com.zj.zjsdk.adSdk.callback.AdapterCallback;
import com.zj.zjsdk.adSdk.ks.KsNativeExpressAd;
import com.zj.zjsdk.adSdk.ww.WwNativeExpressAd;
import com.zj.zjsdk.adSdk.zj.ZjOwnNativeExpressAd;
import com.zj.zjsdk.adSdk.gdt.GdtNativeExpressAdV2;
import com.zj.zjsdk.adSdk.gdt.GdtNativeExpressAd;
import com.zj.zjsdk.adSdk.tt.TtNativeExpressAd;
import com.zj.zjsdk.adSdk.mtg.MtgNativeExpressAd;
import com.zj.zjsdk.core.PosIdTracker;
import com.zj.zjsdk.core.config.ZjSdkConfig;

import java.util.HashSet;

public class ZjNativeExpressAd extends NativeExpressAdBase implements AdapterCallback.LoadFailListener {
    /**
     * Null after a missing config or an unsupported platform, and the forwarding methods then do
     * nothing.
     */
    private NativeExpressAdBase adapter;

    public ZjNativeExpressAd(Activity activity, String posId, ZjNativeExpressAdListener listener, ViewGroup container) {
        super(activity, posId, listener, container);
        if (errorIdCache==null) errorIdCache= new HashSet<>();
        PosIdTracker.getInstance().track(posId);
        setAdapter(ZjSdkConfig.instance().getAdConfig(posId, adType),null);
    }


    @Override
    public void loadAd() {
        if (this.adapter != null) this.adapter.loadAd();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // Values are passed straight through, not stored, so an adapter built later by a retry
        // does not receive them.
        if (this.adapter!=null) this.adapter.setAutoPlay(autoPlay);
    }

    @Override
    public void setSize(ZjSize size) {
        if (this.adapter!=null) this.adapter.setSize(size);
    }

    HashSet<String> errorIdCache;
    /**
     * Reset to true at the start of every retry and set false by setAdapter only when no next
     * config exists. loadAd is skipped only in that case.
     */
    boolean canLoad = true;
    //加载失败后轮询下一个广告源
    private void executeLoad(String adId, String errorcode, ZjAdError adError) {
        canLoad = true;
        setAdapter(ZjSdkConfig.instance().getAdConfigLunXun(posId,adType,errorIdCache,errorcode),adError);
        if(canLoad) loadAd();
    }

    @Override
    public void onAdLoadFail(String adId, String errcode, ZjAdError adError) {
        // The first failure for an id triggers a retry, and a second report of the same id ends
        // the loop with that error.
        if(errorIdCache.contains(adId)==false){
            Log.d("test","test1111");
            errorIdCache.add(adId);
            executeLoad(adId,errcode,adError);
        } else {
            Log.d("test","test2222");
            onZjAdError(adError);
        }

    }


    //设置适配器
    private void setAdapter(ZjSdkConfig.AdConfigWrapper config, ZjAdError adError){
        if (config!=null && config.isValid()) {
            adapter = null;
            if(config.platform.equals("gdt")) {
                Log.d("test","ZjNativeExpressAd.gdt="+config.adUnitId+",interfaceType = "+config.interfaceType);
                // interfaceType 2 selects the V2 adapter for both gdt and GDT2, and any other
                // value uses the original one.
                if (config.interfaceType == 2) {
                    adapter = new GdtNativeExpressAdV2( getActivity(),config.adUnitId, adListener, container);
                } else {
                    adapter = new GdtNativeExpressAd( getActivity(),config.adUnitId, adListener, container);
                }
            } else if(config.platform.equals("GDT2")) {
                Log.d("test","ZjNativeExpressAd.GDT2="+config.adUnitId+",interfaceType = "+config.interfaceType);
                if (config.interfaceType == 2) {
                    adapter = new GdtNativeExpressAdV2( getActivity(),config.adUnitId, adListener, container);
                } else {
                    adapter = new GdtNativeExpressAd( getActivity(),config.adUnitId, adListener, container);
                }
            } else if(config.platform.equals("ks")) {
                Log.d("test","ZjNativeExpressAd.ks="+config.adUnitId);
                // A ksInit of 1 initialises the ks SDK before its adapter is built.
                if (config.ksInit==1) ZjSdk.initKs(getActivity().getApplicationContext());
                adapter = new KsNativeExpressAd( getActivity(),config.adUnitId, adListener, container);
            }else if(config.platform.equals("TT")) {
                Log.d("test","ZjNativeExpressAd.tt="+config.adUnitId);
                adapter = new TtNativeExpressAd( getActivity(),config.adUnitId, adListener, container);
            }else if(config.platform.equals("ZJ")) {
                Log.d("test","ZjNativeExpressAd.ZJ="+config.adUnitId);
                adapter = new ZjOwnNativeExpressAd( getActivity(),config.adUnitId, adListener, container);
                // Here zjPosId is set on this wrapper itself, not on the new adapter.
                zjPosId=posId;
            }else if(config.platform.equals("ww")) {
                Log.d("test","ZjNativeExpressAd.ww="+config.adUnitId);
                adapter = new WwNativeExpressAd( getActivity(),config.adUnitId, adListener, container );
            }else if(config.platform.equals("BD")) {
                Log.d("test","ZjNativeExpressAd.BD="+config.adUnitId);
                adapter = new BdNativeExpressAd( getActivity(),config.adUnitId,adListener,container);
            }else if(config.platform.equals("MTG")) {
                // unitID is passed alongside adUnitId, and an absent key leaves it empty.
                String unitId = "";
                try {
                    if ( config.params!=null)
                        unitId=config.params.getString("unitID");
                } catch (Exception e){
                }
                adapter = new MtgNativeExpressAd( getActivity(),config.adUnitId,unitId, adListener, container);
            }
            if (adapter != null && ParamsConfigurable.class.isAssignableFrom(adapter.getClass())) {
                ( (ParamsConfigurable)adapter).setParams(config.params);
            }
            if(adapter != null) {
                adapter.setPlatAndId(config.platform, posId);
                // Routes the adapter's load failures back to onAdLoadFail, which drives the retry.
                adapter.adapterListener = this;
                adapter.isAdLoading = true;
                adapter.confirm_dialog = (config.confirmDialog==1);
            }else{
                Log.d("test","ZjNativeExpressAd.adapter == null");
                // The unsupported-platform error goes to adListener directly instead of through
                // onZjAdError.
                adListener.onZjAdError(new ZjAdError(999997,"Platform not support"));
            }
        } else {
            if(adError != null) {
                Log.d("test","ZjNativeExpressAd.adError != null");
                // A false canLoad keeps executeLoad from loading. adapter still points at the
                // failed source, and its listener receives the error.
                canLoad=false;
                adapter.adListener.onZjAdError(adError);
            } else {
                onZjAdError(new ZjAdError(999999,"未找到广告位"));
            }
        }
    }
}
