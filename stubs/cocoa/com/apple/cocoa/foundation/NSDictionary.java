// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSDictionary: an immutable map.
package com.apple.cocoa.foundation;

import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary extends NSObject {
    /**
     * Keys keep their insertion order here, while Foundation's NSDictionary promises no order.
     */
    protected final Map<Object, Object> map = new LinkedHashMap<>();

    public NSDictionary() {
    }

    public NSDictionary(NSDictionary dictionary) {
        if (dictionary != null) map.putAll(dictionary.map);
    }

    public Object objectForKey(Object key) {
        return map.get(key);
    }

    public int count() {
        return map.size();
    }
}
