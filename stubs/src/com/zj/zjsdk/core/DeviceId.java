// Part of the ZJ SDK's missing core (stand-in): the device ids (MSA OAID etc.); without the MSA SDK there are none.
package com.zj.zjsdk.core;

public class DeviceId {

    public static class DeviceIdHolder {
        private static final DeviceIdHolder instance = new DeviceIdHolder();
        public String mdid;
        public String oaid;
        public String vaid;
        public String aaid;

        public static DeviceIdHolder getInstance() {
            return instance;
        }
    }
}
