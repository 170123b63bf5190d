// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSGraphics: nothing is rendered;
// each drawing call is recorded as a line in the image or view that holds the focus.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSRect;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class NSGraphics {
    /** How many drawing lines an image or view keeps: the latest ones. */
    static final int KEPT = 8;
    private static final Deque<List<String>> focus = new ArrayDeque<>();

    static void lockFocus(List<String> drawn) {
        focus.push(drawn);
    }

    static void unlockFocus() {
        focus.pop();
    }

    static void record(String line) {
        List<String> drawn = focus.peek();
        if (drawn == null) throw new IllegalStateException("drawing with no focus: " + line);
        drawn.add(line);
        while (drawn.size() > KEPT) drawn.remove(0);
    }

    public static void fillRectListWithColors(NSRect[] rects, NSColor[] colors) {
        for (int i = 0; i < rects.length; i++) record("fill " + colors[i] + " " + rects[i]);
    }

    public static void drawAttributedString(NSAttributedString string, NSPoint point) {
        record("text \"" + string.string() + "\" at " + point);
    }

    /** A size from the text's length and its font's size (12 points when it has none). */
    public static NSSize sizeOfAttributedString(NSAttributedString string) {
        float points = 12;
        if (string.length() > 0) {
            Object font = string.attributesAtIndex(0, null).objectForKey("NSFont");
            if (font instanceof NSFont) points = ((NSFont) font).pointSize();
        }
        return new NSSize(string.length() * points * 0.6f, points * 1.2f);
    }
}
