// Plain stand-in for the DLNA library's renderer device (com.dcloud.oxeplayer, cybergarage UPnP): its name.
package com.dcloud.oxeplayer.upnp.upnp;

public class Device {
    private final String friendlyName;

    public Device(String friendlyName) { this.friendlyName = friendlyName; }

    public String getFriendlyName() { return friendlyName; }

    @Override
    public String toString() { return friendlyName; }
}
