// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSFont: a font name and size.
package com.apple.cocoa.application;

public class NSFont {
    private final String name;
    private final float size;

    private NSFont(String name, float size) {
        this.name = name;
        this.size = size;
    }

    public static NSFont fontWithNameAndSize(String name, float size) {
        return new NSFont(name, size);
    }

    public float pointSize() {
        return size;
    }

    public String toString() {
        return name + " " + size;
    }
}
