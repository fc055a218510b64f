/*
 * Started Android service that reads a URL from the intent extra named by URL_VALE, passes it to
 * the shared download manager, and shows the returned message or a rejection as a Toast.
 */
package com.download.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

public class M3u8DownLoadService extends Service {
    public static String URL_VALE = "down_load_url";

    public static String URL_TOP = "down_load_top";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing, null or empty URL is ignored without a message.
        if (intent == null || !intent.hasExtra(URL_VALE) || TextUtils.isEmpty(intent.getStringExtra(URL_VALE))) {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra(URL_VALE);
        // The only check is whether ".m3u8" appears anywhere in the URL.
        if (url.contains(".m3u8")) {
            //m3u8连接合法，放入缓存
            String message = M3u8DownLoadManager.getInstance().startDownLoadUrl(url);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "链接不合法", Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
