/*
 * Static string helpers that share no state. join concatenates with a delimiter, and formatMap
 * turns a map into a sorted key=value&... string. md5 and sha256 return lowercase hex digests of a
 * string's UTF-8 bytes. Failures come back as return values, not exceptions: "" from the digests
 * and null from formatMap.
 */
package com.zj.zjsdk.support;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ListJoiner {

    /**
     * On API 26 and later this uses String.join. Earlier versions append the delimiter after every
     * element and then cut the last one off. An empty iterable gives "" on both paths, and
     * ["a","b"] with "," gives "a,b".
     */
    public static String join(CharSequence delimiter, Iterable<? extends CharSequence> s) {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = String.join(delimiter, s);
        } else {
            StringBuilder builder = new StringBuilder();
            for (CharSequence charSequence : s) {
                builder.append(charSequence).append(delimiter);
            }
            // drop the trailing delimiter
            if (builder.length() > 0) {
                builder.setLength(builder.length() - String.valueOf(delimiter).length());
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Each digest byte is masked to 0..255 and printed as two lowercase hex digits, giving 32
     * characters. Any exception, including a null text, prints the stack trace and returns "".
     */
    public static String md5(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes("UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : messageDigest.digest()) {
                stringBuffer.append(String.format("%02x", 255 & b));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatMap(Map<String, String> map, boolean encode, boolean lowerCaseKey) {
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
            // Entries are sorted by their original key with String.compareTo, which is
            // case-sensitive and puts uppercase first. Sorting happens before any lower-casing, so
            // the output order follows the source keys.
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                public int compareEntries(Map.Entry<String, String> entry, Map.Entry<String, String> other) {
                    return entry.getKey().compareTo(other.getKey());
                }

                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return compareEntries(o1, o2);
                }
            });
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : entries) {
                // Entries whose key or value is null or empty are dropped. Example: {b=2, a=x y,
                // c=""} with encode gives "a=x+y&b=2", because URLEncoder writes a space as '+'.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (encode) {
                        value = TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "utf-8");
                    }
                    stringBuilder.append(lowerCaseKey ? key.toLowerCase() + "=" + value : key + "=" + value);
                    stringBuilder.append("&");
                }
            }
            String joined = stringBuilder.toString();
            // Strips the trailing '&'. If every entry was dropped the result is "", and any
            // exception, such as a null map, returns null.
            return (joined.isEmpty() ? joined : joined.substring(0, joined.length() - 1));
        } catch (Exception e) {
            Log.d("test", "sign.formatmap.e=" + e.toString());
            return null;
        }
    }

    /**
     * Bytes whose hex form has one digit get a leading zero, so every byte takes exactly two
     * characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);

            if (hex.length() == 1) {
                sb.append("0");
            }

            sb.append(hex);
        }

        return sb.toString();
    }

    /**
     * 字符串 SHA-256 摘要
     */
    public static String sha256(String data) {
        try {

            // The result is a 64-character lowercase hex string; both catch branches fall through
            // to the shared return of "".
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data.getBytes("UTF-8"));
            return toHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
