// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSImage: knows its size and where it
// came from; what is drawn into it is recorded by NSGraphics, not rendered.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class NSImage {
    private final String source;
    private NSSize size;
    final List<String> drawn = new ArrayList<>();

    /** A blank image of the given size. */
    public NSImage(NSSize size) {
        this.source = "blank";
        this.size = size;
    }

    /** The image in the file; 0x0 when the file is missing or not an image. */
    public NSImage(String path, boolean byReference) {
        this.source = path;
        this.size = sizeOf(new File(path));
    }

    private NSImage(String source, NSSize size) {
        this.source = source;
        this.size = size;
    }

    /** An image resource on the class path, by name with or without its extension; null when none. */
    public static NSImage imageNamed(String name) {
        String[] candidates = name.contains(".") ? new String[] {name}
            : new String[] {name + ".png", name + ".tiff", name + ".gif", name + ".jpg"};
        for (String candidate : candidates) {
            URL url = NSImage.class.getResource("/" + candidate);
            if (url != null) return new NSImage(candidate, sizeOf(url));
        }
        return null;
    }

    private static NSSize sizeOf(Object input) {
        try {
            if (input instanceof URL) input = ((URL) input).openStream();
            try (ImageInputStream in = ImageIO.createImageInputStream(input)) {
                Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
                if (readers == null || !readers.hasNext()) return new NSSize(0, 0);
                ImageReader reader = readers.next();
                reader.setInput(in);
                return new NSSize(reader.getWidth(0), reader.getHeight(0));
            }
        } catch (Exception e) {
            return new NSSize(0, 0);
        }
    }

    public NSSize size() {
        return size;
    }

    public void setSize(NSSize size) {
        this.size = size;
    }

    public void lockFocus() {
        NSGraphics.lockFocus(drawn);
    }

    public void unlockFocus() {
        NSGraphics.unlockFocus();
    }

    public void drawInRect(NSRect destination, NSRect sourceRect, int operation, float fraction) {
        NSGraphics.record("image " + source + " in " + destination);
    }

    public void drawAtPoint(NSPoint point, NSRect sourceRect, int operation, float fraction) {
        NSGraphics.record("image " + source + " at " + point);
    }

    public void compositeToPoint(NSPoint point, int operation) {
        NSGraphics.record("image " + source + " at " + point + " " + drawn);
    }

    public void dissolveToPoint(NSPoint point, float fraction) {
        NSGraphics.record("image " + source + " at " + point + " dissolved " + fraction + " " + drawn);
    }

    public String toString() {
        return source + " " + size + (drawn.isEmpty() ? "" : " drawn " + drawn);
    }
}
