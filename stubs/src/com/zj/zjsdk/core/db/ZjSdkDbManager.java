// Part of the ZJ SDK's missing core (stand-in): the SDK's database (zj.xuitls' DbManager over Android SQLite).
package com.zj.zjsdk.core.db;

import android.content.Context;

import zj.xuitls.DbManager;

public class ZjSdkDbManager {
    private static final ZjSdkDbManager shared = new ZjSdkDbManager();
    private DbManager db;

    public static ZjSdkDbManager shared() {
        return shared;
    }

    public void init(Context context) {
        db = new DbManager(context.openOrCreateDatabase("zjsdk.db", Context.MODE_PRIVATE, null));
    }

    public DbManager getDb() {
        return db;
    }
}
