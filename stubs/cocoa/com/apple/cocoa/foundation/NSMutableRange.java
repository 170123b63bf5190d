// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSMutableRange: a location and a length.
package com.apple.cocoa.foundation;

public class NSMutableRange extends NSObject {
    private int location, length;

    public NSMutableRange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
