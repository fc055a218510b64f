// Part of the ZJ SDK's missing core (stand-in): counts the requests of each ad position.
package com.zj.zjsdk.core;

import java.util.HashMap;

public class PosIdTracker {
    private static final PosIdTracker instance = new PosIdTracker();
    private final HashMap<String, Integer> counts = new HashMap<>();

    public static PosIdTracker getInstance() {
        return instance;
    }

    public synchronized void track(String posId) {
        counts.merge(posId, 1, Integer::sum);
    }
}
