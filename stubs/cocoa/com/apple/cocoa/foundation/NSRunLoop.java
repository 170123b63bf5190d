// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSRunLoop: keeps the scheduled timers
// and fires each due one on the thread that runs the loop.
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.List;

public class NSRunLoop extends NSObject {
    private static final NSRunLoop currentRunLoop = new NSRunLoop();
    private final List<NSTimer> timers = new ArrayList<>();

    public static NSRunLoop currentRunLoop() {
        return currentRunLoop;
    }

    public synchronized void addTimerForMode(NSTimer timer, String mode) {
        timers.add(timer);
    }

    /** The fire date of the earliest valid timer, or null when none is scheduled. */
    public synchronized NSDate limitDateForMode(String mode) {
        timers.removeIf(timer -> !timer.isValid());
        NSDate first = null;
        for (NSTimer timer : timers)
            if (first == null || timer.fireDate.timeIntervalSinceDate(first) < 0) first = timer.fireDate;
        return first;
    }

    /** Fires the timers in the order they fall due, waiting for each, until the given date. */
    public void runUntilDate(NSDate limit) {
        while (true) {
            NSDate next = limitDateForMode("NSDefaultRunLoopMode");
            NSDate until = (next == null || next.timeIntervalSinceDate(limit) > 0) ? limit : next;
            double wait = until.timeIntervalSinceNow();
            if (wait > 0) {
                try {
                    Thread.sleep((long) Math.ceil(wait * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (until == limit) return;
            NSTimer due = null;
            synchronized (this) {
                for (NSTimer timer : timers)
                    if (timer.isValid() && timer.fireDate == next) due = timer;
            }
            if (due != null) due.fire();
        }
    }
}
