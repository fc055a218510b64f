// Plain stand-in for the DLNA library's discovery (com.dcloud.oxeplayer): finds the renderers it is configured with
// (system property valretro.dlnaRenderers, names separated by commas; none by default) and reports them on the main thread.
package com.dcloud.oxeplayer;

import android.os.Handler;
import android.os.Looper;

import com.dcloud.oxeplayer.upnp.upnp.Device;

import java.util.ArrayList;
import java.util.List;

public class DLNADeviceManager {
    public interface MediaRenderDeviceChangeListener {
        void onStarted();

        void onDeviceListChanged(List<Device> devices);

        void onFinished();
    }

    private static final DLNADeviceManager manager = new DLNADeviceManager();

    public static DLNADeviceManager getInstance() { return manager; }

    public void startDiscovery(MediaRenderDeviceChangeListener listener) {
        listener.onStarted();
        List<Device> devices = new ArrayList<>();
        for (String name : System.getProperty("valretro.dlnaRenderers", "").split(",")) {
            if (!name.trim().isEmpty()) devices.add(new Device(name.trim()));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onDeviceListChanged(devices);
            listener.onFinished();
        });
    }
}
