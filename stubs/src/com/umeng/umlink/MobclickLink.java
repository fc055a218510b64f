// Small working replacement for Umeng U-Link (com.umeng.umlink.MobclickLink): parses a deep link itself and hands
// its path and query parameters to the listener.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null) return;
        if (uri.isOpaque()) {
            listener.onError("unsupported link: " + uri);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        String path = uri.getPath();
        listener.onLink(path == null ? "" : path, params);
    }
}
