// Plain stand-in for the ww (OneWay) ads SDK's entry: its version.
package mobi.oneway.export.Ad;

public class OnewaySdk {

    public static String getVersion() {
        return "stand-in";
    }
}
