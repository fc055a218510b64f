// Plain stand-in for the DLNA library's controller (com.dcloud.oxeplayer): keeps each device's transport state and
// reports play/stop to the monitor on the main thread, as a renderer's answer would arrive.
package com.dcloud.oxeplayer;

import android.os.Handler;
import android.os.Looper;

import com.dcloud.oxeplayer.upnp.upnp.Device;

import java.util.HashMap;
import java.util.Map;

public class MultiPointController implements IController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Device, String> states = new HashMap<>();
    private PlayerMonitor monitor;

    @Override
    public String getTransportState(Device device) {
        String state = states.get(device);
        return state == null ? "NO_MEDIA_PRESENT" : state;
    }

    @Override
    public void play(Device device, String url) {
        states.put(device, "PLAYING");
        handler.post(() -> {
            if (monitor == null) return;
            monitor.onPreparing();
            monitor.onPlay();
        });
    }

    @Override
    public void stop(Device device) {
        if (device == null) return;
        states.put(device, "STOPPED");
        handler.post(() -> { if (monitor != null) monitor.onStop(); });
    }

    @Override
    public void setPlayMonitor(PlayerMonitor monitor) { this.monitor = monitor; }
}
