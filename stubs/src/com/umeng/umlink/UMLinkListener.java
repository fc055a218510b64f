// Stand-in for Umeng U-Link's listener interface (com.umeng.umlink.UMLinkListener), as the app's closures implement it.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query_params);

    void onInstall(HashMap<String, String> install_params, Uri uri);

    void onError(String error);
}
