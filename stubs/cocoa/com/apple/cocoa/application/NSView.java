// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSView: keeps its frame and the
// window it is in; display() calls drawRect, whose drawing is recorded rather than rendered.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import java.util.ArrayList;
import java.util.List;

public class NSView {
    String name;
    NSWindow window;
    private NSRect frame = new NSRect(0, 0, 0, 0);
    private boolean hidden;
    final List<String> drawn = new ArrayList<>();

    public NSView() {
    }

    public NSView(NSRect frame) {
        this.frame = frame;
    }

    public NSRect frame() {
        return frame;
    }

    public void setFrame(NSRect frame) {
        this.frame = frame;
    }

    public NSRect bounds() {
        return new NSRect(new NSPoint(0, 0), frame.size());
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void lockFocus() {
        NSGraphics.lockFocus(drawn);
    }

    public void unlockFocus() {
        NSGraphics.unlockFocus();
    }

    /** Draws afresh: what was recorded before is dropped. */
    public void display() {
        drawn.clear();
        drawRect(bounds());
    }

    public void drawRect(NSRect rect) {
    }

    /** One line for the host's show command. */
    String describe() {
        return getClass().getSimpleName() + (hidden ? " hidden" : "") + (drawn.isEmpty() ? "" : " drawn " + drawn);
    }
}
