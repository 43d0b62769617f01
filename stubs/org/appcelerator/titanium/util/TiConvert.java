// Stand-in for the runtime's TiConvert: turns a script's values into Java types.
package org.appcelerator.titanium.util;

import java.util.HashMap;

public final class TiConvert {
    private TiConvert() {
    }

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    public static String toString(HashMap<String, Object> dict, String key) {
        return toString(dict.get(key));
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public static float toFloat(Object value) {
        return (float) toDouble(value);
    }

    public static float toFloat(HashMap<String, Object> dict, String key) {
        return toFloat(dict.get(key));
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.parseDouble(value.toString());
    }

    public static double toDouble(HashMap<String, Object> dict, String key) {
        return toDouble(dict.get(key));
    }
}
