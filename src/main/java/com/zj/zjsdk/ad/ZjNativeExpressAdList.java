/*
 * Wraps a native express placement that loads several ads at once, supporting only the gdt, GDT2
 * and ks platforms. loadAd stores the requested count, so a retry after a failure asks the
 * replacement adapter for the same number. On a load failure, the failed id goes into errorIdCache
 * and the four-argument config lookup is asked for another source. The new adapter is then loaded,
 * and setAdapter itself also rejects ids that already failed.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.util.Log;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.base.ParamsConfigurable;
import com.zj.zjsdk.base.NativeExpressAdListBase;
import com.zj.zjsdk.adSdk.callback.AdapterCallback;
import com.zj.zjsdk.adSdk.ks.KsNativeExpressAdList;
import com.zj.zjsdk.adSdk.gdt.GdtNativeExpressAdListV2;
import com.zj.zjsdk.adSdk.gdt.GdtNativeExpressAdList;
import com.zj.zjsdk.core.PosIdTracker;
import com.zj.zjsdk.core.config.ZjSdkConfig;

import java.util.HashSet;

public class ZjNativeExpressAdList extends NativeExpressAdListBase implements AdapterCallback.LoadFailListener {
    private NativeExpressAdListBase adapter;
    /**
     * Last requested count, default 1, which executeLoad reuses.
     */
    private int mCount=1;
    public ZjNativeExpressAdList(Activity activity, String posId,  ZjNativeExpressAdListListener listener) {
        super(activity, posId, listener);
        mCount=1;
        PosIdTracker.getInstance().track(posId);
        setAdapter(ZjSdkConfig.instance().getAdConfig(posId, adType),null);
    }


    @Override
    public void loadAd(int count) {

        mCount = count;
        if(adapter != null) adapter.loadAd(count);
    }

    /**
     * Created lazily on the first failure; until then setAdapter treats null as an empty set.
     */
    HashSet<String> errorIdCache;
    //加载失败后换下一个广告源
    private void executeLoad(String adId, String errorcode, ZjAdError adError) {
        setAdapter(ZjSdkConfig.instance().getAdConfig(posId,adType,adId,errorcode),adError);
        // setAdapter always clears adapter first, so a non-null value here means a new source was
        // built.
        if(adapter!=null)  loadAd(mCount);
    }

    @Override
    public void onAdLoadFail(String adId, String errcode, ZjAdError adError) {
        // Example: loadAd(3) fails on id A, so A is cached, the next config B is built and
        // loadAd(3) runs on it. If A is reported again, the error goes to the listener.
        if (errorIdCache==null) errorIdCache= new HashSet<>();
        if(errorIdCache.contains(adId)==false){
            errorIdCache.add(adId);
            executeLoad(adId,errcode,adError);
        } else {
            onZjAdError(adError);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlayVideo) {
        if (this.adapter!=null) this.adapter.setAutoPlay(autoPlayVideo);
    }

    @Override
    public void setSize(ZjSize size) {
        if (this.adapter!=null) this.adapter.setSize(size);
    }

    //设置适配器
    private void setAdapter(ZjSdkConfig.AdConfigWrapper config, ZjAdError adError){
        // Cleared unconditionally, so a rejected config leaves no adapter to forward to.
        adapter = null;
        // A config whose adUnitId already failed is handled like a missing one.
        if(config != null && config.isValid() && (errorIdCache==null || errorIdCache.contains(config.adUnitId)==false)){
            Log.d("test","ZjNativeExpressAd.gdt="+config.adUnitId+",interfaceType = "+config.interfaceType);
            if(config.platform.equals("gdt")) {
                Log.d("test","ZjNativeExpressAd.gdt="+config.adUnitId);
                if (config.interfaceType == 2) {
                    adapter = new GdtNativeExpressAdListV2( getActivity(),config.adUnitId, adListener);
                } else {
                    adapter = new GdtNativeExpressAdList( getActivity(),config.adUnitId, adListener);
                }
            } else if(config.platform.equals("GDT2")) {
                Log.d("test","ZjNativeExpressAd.GDT2="+config.adUnitId);
                if (config.interfaceType == 2) {
                    adapter = new GdtNativeExpressAdListV2( getActivity(),config.adUnitId, adListener);
                } else {
                    adapter = new GdtNativeExpressAdList( getActivity(),config.adUnitId, adListener);
                }
            }else if(config.platform.equals("ks")) {
                Log.d("test","ZjNativeExpressAd.ks="+config.adUnitId);
                if (config.ksInit==1) ZjSdk.initKs(getActivity().getApplicationContext());
                adapter = new KsNativeExpressAdList( getActivity(),config.adUnitId, adListener);
            }
            if (adapter != null && ParamsConfigurable.class.isAssignableFrom(adapter.getClass())) {
                ( (ParamsConfigurable)adapter).setParams(config.params);
            }
            if(adapter != null) {
                adapter.setPlatAndId(config.platform, posId);
                adapter.adapterListener = this;
                adapter.isAdLoading = true;
                adapter.confirm_dialog = (config.confirmDialog==1);
            }else{
                Log.d("test","ZjNativeExpressAd.adapter == null");
                onZjAdError(new ZjAdError(999997,"Platform not support"));
            }
        } else {
            if(adError != null) {
                // adapter is already null at this point, so the error goes to this wrapper's own
                // listener.
                adListener.onZjAdError(adError);
            } else {
                onZjAdError(new ZjAdError(999999,"未找到广告位"));
            }
        }
    }
}
