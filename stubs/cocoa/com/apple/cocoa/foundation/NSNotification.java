// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSNotification: a name and the object
// that posted it.
package com.apple.cocoa.foundation;

public class NSNotification extends NSObject {
    private final String name;
    private final Object object;

    public NSNotification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public Object object() {
        return object;
    }
}
