// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSSize.
package com.apple.cocoa.foundation;

public class NSSize extends NSObject {
    private final float width, height;

    public NSSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public String toString() {
        return width + "x" + height;
    }
}
