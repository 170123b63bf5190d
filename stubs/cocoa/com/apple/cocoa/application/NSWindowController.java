// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSWindowController.
package com.apple.cocoa.application;

public class NSWindowController {
    private final NSWindow window;

    public NSWindowController(NSWindow window) {
        this.window = window;
    }

    public NSWindow window() {
        return window;
    }

    public void showWindow(Object sender) {
        window.makeKeyAndOrderFront(sender);
    }

    /**
     * Only hides the window, which stays in the window list, where Cocoa's close closes it.
     */
    public void close() {
        window.orderOut(this);
    }
}
