// Plain stand-in for ZJ's own ads SDK (zjdsp); its presence makes the "ZJ" platform available.
package com.zj.zjdsp;

public class ZjDspSdk {
}
