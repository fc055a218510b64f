// Plain stand-in for the GDT (Tencent ads) SDK's reward video (RewardVideoActivity only names the type).
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {
}
