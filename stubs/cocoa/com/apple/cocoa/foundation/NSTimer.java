// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSTimer: calls its target's selector
// with itself when the run loop finds it due; a repeating timer is then scheduled again.
package com.apple.cocoa.foundation;

public class NSTimer extends NSObject {
    private final double interval;
    private final Object target;
    private final NSSelector selector;
    private final boolean repeats;
    private boolean valid = true;
    NSDate fireDate;

    public NSTimer(double seconds, Object target, NSSelector selector, Object userInfo, boolean repeats) {
        this.interval = seconds;
        this.target = target;
        this.selector = selector;
        this.repeats = repeats;
        this.fireDate = new NSDate(seconds);
    }

    public void invalidate() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public void fire() {
        if (!valid) return;
        if (repeats) fireDate = new NSDate(interval);
        else valid = false;
        selector.invoke(target, this);
    }
}
