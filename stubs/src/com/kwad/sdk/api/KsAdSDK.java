// Plain stand-in for the ks (Kuaishou) ads SDK's entry: init (nothing to set up).
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    public static void init(Context context) {
    }
}
