// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSDrawer: its state (0 closed,
// 2 open) and content size. It is listed with the windows so its buttons can be shown and pressed.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSize;

public class NSDrawer extends NSWindow {
    public static final int ClosedState = 0;
    public static final int OpenState = 2;
    private int state = ClosedState;
    private NSSize contentSize = new NSSize(0, 0);

    public int state() {
        return state;
    }

    public void open() {
        state = OpenState;
    }

    public void close() {
        state = ClosedState;
    }

    public NSSize contentSize() {
        return contentSize;
    }

    public void setContentSize(NSSize size) {
        contentSize = size;
    }

    public boolean isVisible() {
        return state == OpenState;
    }
}
