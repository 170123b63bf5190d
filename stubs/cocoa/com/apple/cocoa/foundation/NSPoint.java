// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSPoint.
package com.apple.cocoa.foundation;

public class NSPoint extends NSObject {
    private final float x, y;

    public NSPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
