// Plain stand-in for the BD (Baidu) ads SDK's config; its presence makes the "BD" platform available.
package com.baidu.mobads.sdk.api;

public class BDAdConfig {
}
