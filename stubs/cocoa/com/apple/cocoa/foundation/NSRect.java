// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSRect: an origin and a size.
package com.apple.cocoa.foundation;

public class NSRect extends NSObject {
    private final NSPoint origin;
    private final NSSize size;

    public NSRect(NSPoint origin, NSSize size) {
        this.origin = origin;
        this.size = size;
    }

    public NSRect(float x, float y, float width, float height) {
        this(new NSPoint(x, y), new NSSize(width, height));
    }

    public NSPoint origin() {
        return origin;
    }

    public NSSize size() {
        return size;
    }

    /** Moves each edge inward by dx and dy; negative values grow the rectangle. */
    public NSRect rectByInsettingRect(float dx, float dy) {
        return new NSRect(origin.x() + dx, origin.y() + dy, size.width() - 2 * dx, size.height() - 2 * dy);
    }

    public String toString() {
        return origin + " " + size;
    }
}
