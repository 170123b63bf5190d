// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSColor: RGB and alpha components,
// and the name the colour was made with.
package com.apple.cocoa.application;

/**
 * Each factory call makes a new colour, and equality compares only the four components, so a named
 * colour equals a calibrated one with the same values; the name only shows in toString.
 */
public class NSColor {
    private final String name;
    private final float red, green, blue, alpha;

    private NSColor(String name, float red, float green, float blue, float alpha) {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public static NSColor colorWithCalibratedRGB(float red, float green, float blue, float alpha) {
        return new NSColor(null, red, green, blue, alpha);
    }

    public static NSColor blackColor() { return new NSColor("black", 0, 0, 0, 1); }
    public static NSColor whiteColor() { return new NSColor("white", 1, 1, 1, 1); }
    public static NSColor grayColor() { return new NSColor("gray", 0.5f, 0.5f, 0.5f, 1); }
    public static NSColor lightGrayColor() { return new NSColor("lightGray", 2 / 3f, 2 / 3f, 2 / 3f, 1); }
    public static NSColor darkGrayColor() { return new NSColor("darkGray", 1 / 3f, 1 / 3f, 1 / 3f, 1); }
    public static NSColor redColor() { return new NSColor("red", 1, 0, 0, 1); }
    public static NSColor yellowColor() { return new NSColor("yellow", 1, 1, 0, 1); }
    public static NSColor brownColor() { return new NSColor("brown", 0.6f, 0.4f, 0.2f, 1); }

    public boolean equals(Object o) {
        if (!(o instanceof NSColor)) return false;
        NSColor c = (NSColor) o;
        return red == c.red && green == c.green && blue == c.blue && alpha == c.alpha;
    }

    public int hashCode() {
        return Float.hashCode(red) * 31 * 31 + Float.hashCode(green) * 31 + Float.hashCode(blue);
    }

    public String toString() {
        return name != null ? name : String.format("rgb(%.2f,%.2f,%.2f)", red, green, blue);
    }
}
