// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSWindow: no real window; it keeps
// its frame, title, alpha, visibility, key status and the views a nib put in it.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;
import java.util.ArrayList;
import java.util.List;

public class NSWindow {
    /** Every open window, in the order they were made: the host numbers them so. */
    static final List<NSWindow> windows = new ArrayList<>();
    private static NSWindow keyWindow;

    String name;
    NSDocument document;
    final List<NSView> views = new ArrayList<>();
    private String title = "";
    private NSRect frame = new NSRect(0, 0, 0, 0);
    private float alpha = 1;
    private boolean visible;
    boolean hidesOnDeactivate;
    private NSSize minSize = new NSSize(0, 0), maxSize = new NSSize(10000, 10000);
    private Object delegate;

    public NSWindow() {
        windows.add(this);
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NSRect frame() {
        return frame;
    }

    public void setFrame(NSRect frame, boolean display) {
        this.frame = frame;
    }

    public float alphaValue() {
        return alpha;
    }

    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isKeyWindow() {
        return keyWindow == this;
    }

    public void setHidesOnDeactivate(boolean flag) {
        hidesOnDeactivate = flag;
    }

    public NSSize minSize() {
        return minSize;
    }

    public void setMinSize(NSSize size) {
        minSize = size;
    }

    public NSSize maxSize() {
        return maxSize;
    }

    public void setMaxSize(NSSize size) {
        maxSize = size;
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public void orderFront(Object sender) {
        visible = true;
    }

    public void orderOut(Object sender) {
        visible = false;
        if (keyWindow == this) keyWindow = null;
    }

    /** Shows the window and makes it key; the delegate hears windowDidBecomeKey when it was not. */
    public void makeKeyAndOrderFront(Object sender) {
        orderFront(sender);
        if (keyWindow == this) return;
        keyWindow = this;
        tellDelegate("windowDidBecomeKey", NSNotification.class, new NSNotification("NSWindowDidBecomeKeyNotification", this));
    }

    /** Calls the delegate's method if it has one; the answer, or null when it has none. */
    Object tellDelegate(String method, Class type, Object argument) {
        return tellDelegate(delegate, method, type, argument);
    }

    /** The same for any delegate, the application's too. */
    static Object tellDelegate(Object delegate, String method, Class type, Object argument) {
        NSSelector selector = new NSSelector(method, new Class[] {type});
        return selector.implementedByObject(delegate) ? selector.invoke(delegate, argument) : null;
    }

    /** Restores the frame saved under the name; false when none was saved. */
    public boolean setFrameUsingName(String frameName) {
        String saved = NSUserDefaults.standardUserDefaults().stringForKey("NSWindow Frame " + frameName);
        if (saved == null) return false;
        String[] f = saved.trim().split("\\s+");
        setFrame(new NSRect(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3])), true);
        return true;
    }

    public void saveFrameUsingName(String frameName) {
        NSRect f = frame();
        NSUserDefaults.standardUserDefaults().setObjectForKey(
            f.origin().x() + " " + f.origin().y() + " " + f.size().width() + " " + f.size().height(),
            "NSWindow Frame " + frameName);
    }

    /** The window's first line for the host's windows and show commands. */
    String describe() {
        return (name != null ? name + " " : "") + "\"" + title + "\"" + (isVisible() ? " visible" : " hidden")
            + (isKeyWindow() ? " key" : "");
    }
}
