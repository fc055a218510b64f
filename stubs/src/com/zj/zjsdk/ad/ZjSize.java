// Part of the ZJ SDK's missing core (stand-in): the size asked of an express ad.
package com.zj.zjsdk.ad;

public class ZjSize {
    public final int width;
    public final int height;

    public ZjSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
