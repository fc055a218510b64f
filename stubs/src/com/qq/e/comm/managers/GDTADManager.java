// Plain stand-in for the GDT (Tencent ads) SDK's manager; its presence makes the "gdt" platform available.
package com.qq.e.comm.managers;

public class GDTADManager {
}
