/*
 * Turns a future epoch-millisecond timestamp into a label of days (天), hours (小时) and minutes
 * (分钟后), dropping seconds. It returns null when the target is not in the future, more than 372
 * days away, or at most one minute away.
 */
package com.zj.zjsdk.support;

public class TimeFormatter {

    public static String formatRemaining(long timestamp) {
        long remaining = timestamp - System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        if (remaining <= (12 * 31 * 24 * 60 * 60 * 1000l) && remaining > 0) {
            // The comparisons are strict, so exactly 24 hours left skips days and yields "24小时".
            // Example: 2 days 3 h 5 min 30 s gives "2天3小时5分钟后".
            if (remaining > (24 * 60 * 60 * 1000l)) {
                long days = remaining / (24 * 60 * 60 * 1000l);
                remaining %= (24 * 60 * 60 * 1000l);
                if(days>0){
                    sb.append(days + "天");
                }
            }

            if (remaining > (60 * 60 * 1000l)) {
                long hours = remaining / (60 * 60 * 1000l);
                remaining %= (60 * 60 * 1000l);
                if(hours>0){
                    sb.append(hours + "小时");
                }
            }

            if (remaining > (60*1000l)) {
                long minutes = remaining / (60*1000l);
                long second = remaining % (60*1000l);
                if(minutes>0){
                    sb.append(minutes + "分钟后");
                }
            }
            if(sb.length()>1){
                return sb.toString();
            }
        }
        return null;
    }
}
