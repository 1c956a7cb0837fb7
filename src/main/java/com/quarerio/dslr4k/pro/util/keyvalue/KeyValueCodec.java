package com.quarerio.dslr4k.pro.util.keyvalue;

import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encoders a collection of key-value pairs to custom String formatting for storing and parsing
 */
public final class KeyValueCodec {

    @SuppressWarnings("unused")
    private static final String TAG = KeyValueCodec.class.getSimpleName();

    public static final KeyValueCodec INSTANCE = new KeyValueCodec();

    private KeyValueCodec() {
    }

    /**
     * Parse String to a key-value map
     *
     * @param csvString String with format like: key1=value_1;key2=value_2
     * @return key value map parsed from string
     */
    public static Map<String, String> parse(String csvString) {
        Map<String, String> keyValueMap = new LinkedHashMap<String, String>();
        // Each pair needs an "=": an empty string, a trailing ";" or a bare key leaves no second
        // part and throws. Parts after a second "=" are dropped, and a repeated key keeps its last
        // value in its first position. Example: "a=1;b=2" gives {a=1, b=2}.
        for (String keyValuePair : StringsKt.split(csvString, new String[]{";"}, false, 0)) {
            List<String> keyValue = StringsKt.split(keyValuePair, new String[]{"="}, false, 0);
            keyValueMap.put(keyValue.get(0), keyValue.get(1));
        }
        return keyValueMap;
    }

    /**
     * Format key value map to String with format: key1=value_1;key2=value_2
     *
     * @param keyValueMap key value pairs
     * @return Formatted String
     */
    public String format(final Map<String, String> keyValueMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (String key : keyValueMap.keySet()) {
            String value = keyValueMap.get(key);
            sb.append(key + "=" + value + ";");
        }
        // Drops the trailing ";", so "a=1;b=2;" becomes "a=1;b=2". An empty map leaves nothing to
        // drop, and this throws.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
