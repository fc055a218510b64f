// Plain stand-in for the ks (Kuaishou) ads SDK's implementation: its version.
package com.kwad.sdk;

public class KsAdSDKImpl {

    public static KsAdSDKImpl get() {
        return new KsAdSDKImpl();
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
