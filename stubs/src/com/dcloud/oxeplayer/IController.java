// Plain stand-in for the DLNA library's renderer control (com.dcloud.oxeplayer): play/stop a url on a device.
package com.dcloud.oxeplayer;

import com.dcloud.oxeplayer.upnp.upnp.Device;

public interface IController {
    interface PlayerMonitor {
        void onPreparing();

        void onGetMediaDuration(int duration);

        void onGetMaxVolume(int max);

        void onMuteStatusChanged(boolean muted);

        void onVolumeChanged(int volume);

        void onPlay();

        void onPause();

        void onStop();

        void onError();

        void onProgressUpdated(int currentProgress);

        void onSeekComplete();

        void onComplete();

        void onPlayItemChanged();
    }

    String getTransportState(Device device);

    void play(Device device, String url);

    void stop(Device device);

    void setPlayMonitor(PlayerMonitor monitor);
}
