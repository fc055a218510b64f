/*
 * A process-wide singleton that records which third-party ad SDKs are on the classpath and answers
 * lookups against that record. detectSdks probes each SDK by loading one of its classes by name.
 * On success it adds one or more short tags to sdkList and logs that SDK's version; on failure it
 * only logs. isSupported and isUnsupported then check a tag against sdkList, so every tag reads as
 * unsupported until detectSdks has run.
 */
package com.zj.zjsdk.support;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.KsAdSDKImpl;
import com.qq.e.comm.managers.status.SDKStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import mobi.oneway.export.Ad.OnewaySdk;

public enum  AdPlatform {

    INSTANCE;

    /**
     * Tags are kept in insertion order and matched exactly and case-sensitively, so "gdt" and
     * "GDT2" are separate entries. A second detectSdks call appends the same tags again, which
     * leaves contains results unchanged.
     */
    private final ArrayList<String> sdkList = new ArrayList<>();
    private final String tag = "ZjPlatUtil";

    /**
     * Reads the static SDK_VERSION field by reflection instead of referencing the class directly.
     * Any failure, including a missing class or a non-String value, yields "error".
     */
    private String getSigmobVersion() {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("com.sigmob.sdk.common.Constants");
            Field field = cls.getDeclaredField("SDK_VERSION");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Throwable e) {
            return "error";
        }
    }

    private String getMbridgeVersion() {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("com.mbridge.msdk.out.MBConfiguration");
            Field field = cls.getDeclaredField("SDK_VERSION");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Throwable e) {
            return "error";
        }
    }

    /**
     * Each probe has its own try block catching Throwable, so a missing SDK cannot stop the later
     * probes. It may fail as ClassNotFoundException from Class.forName or as a linkage error from
     * the direct version call. The tag is added before the version is read, so if reading the
     * version fails the tag stays, even though the "not exist" line is still logged.
     */
    public void detectSdks() {
        // 版本号
        Log.e(tag, "SDK Version = 2.3.13.0");
        // These three tags are added with no classpath check.
        sdkList.add("H5AD");

        // news
        sdkList.add("news");

        // mini
        sdkList.add("mini");

        // gdt
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
            sdkList.add("gdt");
            // One successful probe registers two tags.
            sdkList.add("GDT2");
            Log.e(tag, "GDT Version = " + SDKStatus.getIntegrationSDKVersion());
        } catch (Throwable e) {
            Log.e(tag, "GDTADManager not exist");
        }
        // tt
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            sdkList.add("TT");
            Log.e(tag, "TT Version = " + TTAdSdk.getAdManager().getSDKVersion());
        } catch (Throwable e) {
            Log.e(tag, "TTAdSdk not exist");
        }
        // zj
        try {
            Class.forName("com.zj.zjdsp.ZjDspSdk");
            sdkList.add("ZJ");
        } catch (Throwable e) {
            Log.e(tag, "ZjDspSdk not exist");
        }

        // ks
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            sdkList.add("ks");
            Log.e(tag, "Ks Version = " + KsAdSDKImpl.get().getSDKVersion());
        } catch (Throwable e) {
            Log.e(tag, "KsAdSDK not exist");
        }

        // mtg sdk
        try {
            Class.forName("com.mbridge.msdk.MBridgeSDK");
            sdkList.add("MTG");
            Log.e(tag, "MTG Version = " + getMbridgeVersion());
        } catch (Throwable e) {
            Log.e(tag, "MBridgeSDK not exist");
        }

        // ww sdk
        try {
            Class.forName("mobi.oneway.export.Ad.OnewaySdk");
            sdkList.add("ww");
            Log.e(tag, "OW Version = " + OnewaySdk.getVersion());
        } catch (Throwable e) {
            Log.e(tag, "OnewaySdk not exist");
        }

        // bd sdk
        try {
            Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
            sdkList.add("BD");
            Log.e(tag, "BD Version = " + AdSettings.getSDKVersion());
        } catch (Throwable e) {
            Log.e(tag, "BD not exist");
        }

        // sig sdk
        try {
            Class.forName("com.sigmob.sdk.common.Constants");
            sdkList.add("sig");
            Log.e(tag, "sigmob Version = " +getSigmobVersion());
        } catch (Throwable e) {
            Log.e(tag, "sigmob not exist");
        }

    }

    public boolean isUnsupported(String plat) {
        return !isSupported(plat);
    }

    /**
     * An exception from contains is swallowed and treated as not found, and every miss is logged.
     */
    public boolean isSupported(String sdk) {
        try {
            if (sdkList.contains(sdk)) {
                return true;
            }
        }catch (Exception e) {
            // ignore
        }
        Log.e(tag, "Unknown plat " + sdk);
        return false;
    }
}
