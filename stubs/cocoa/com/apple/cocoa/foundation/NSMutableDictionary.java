// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSMutableDictionary: a map that changes.
package com.apple.cocoa.foundation;

public class NSMutableDictionary extends NSDictionary {
    public NSMutableDictionary() {
    }

    public NSMutableDictionary(NSDictionary dictionary) {
        super(dictionary);
    }

    public void setObjectForKey(Object object, Object key) {
        map.put(key, object);
    }
}
