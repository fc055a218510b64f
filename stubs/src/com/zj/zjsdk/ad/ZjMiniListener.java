// Part of the ZJ SDK's missing core (stand-in): what the app hears of a mini program launch (its errors).
package com.zj.zjsdk.ad;

import com.zj.zjsdk.base.AdBase;

public interface ZjMiniListener extends AdBase.Listener {
}
