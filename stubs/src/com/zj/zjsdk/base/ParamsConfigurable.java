// Part of the ZJ SDK's missing core (stand-in): an adapter that takes its source's params from the configuration.
package com.zj.zjsdk.base;

import org.json.JSONObject;

public interface ParamsConfigurable {
    void setParams(JSONObject params);
}
