// Stand-in for the ZJ SDK's config request and the ZJ ad server that answers it (no network): the server's
// configuration is the file stubs/zjsdk/config.json (setting valretro.zjConfig), one entry per ZJ app id with its
// platforms and ad positions. It answers the request's appId with its entry and a new token, else with an error.
package com.zj.zjsdk.core.net;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ConfigRequest {

    public interface ResponseHandler {
        void onConfigReceived(JSONObject configs, String errorMessage);
    }

    private final Map<String, String> params;
    private final ResponseHandler handler;

    public ConfigRequest(Map<String, String> params, ResponseHandler handler) {
        this.params = params;
        this.handler = handler;
    }

    public void send() {
        try {
            String file = System.getProperty("valretro.zjConfig", "stubs/zjsdk/config.json");
            JSONObject app = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")).optJSONObject(params.get("appId"));
            if (app == null) handler.onConfigReceived(null, "应用不存在");
            else handler.onConfigReceived(app.put("token", UUID.randomUUID().toString()), null);
        } catch (Exception e) {
            handler.onConfigReceived(null, e.toString());
        }
    }
}
