// Stand-in for xUtils' KeyValue (relocated as zj.xuitls): a column and the value to set.
package zj.xuitls.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
