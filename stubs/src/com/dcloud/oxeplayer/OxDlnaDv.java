// Plain stand-in for the DLNA library's device holder (com.dcloud.oxeplayer): the devices found last.
package com.dcloud.oxeplayer;

import com.dcloud.oxeplayer.upnp.upnp.Device;

import java.util.ArrayList;
import java.util.List;

public class OxDlnaDv {
    private static final OxDlnaDv dv = new OxDlnaDv();
    private List<Device> mMultiData = new ArrayList<>();

    public static OxDlnaDv getInstance() { return dv; }

    public void setmMultiData(List<Device> devices) { mMultiData = new ArrayList<>(devices); }

    public List<Device> getmMultiData() { return mMultiData; }
}
