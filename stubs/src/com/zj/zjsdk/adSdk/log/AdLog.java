// Part of the ZJ SDK's missing core (stand-in): an ad's event log (platform, position, type, events).
package com.zj.zjsdk.adSdk.log;

public class AdLog {
    public String platform;
    public String posId;
    public String adType;
    private final StringBuilder events = new StringBuilder();

    public AdLog(String platform, String posId) {
        this.platform = platform;
        this.posId = posId;
    }

    public void addEvent(String event, String message) {
        events.append(event).append('=').append(message).append(';');
    }

    @Override
    public String toString() {
        return adType + " " + platform + " " + posId + " " + events;
    }
}
