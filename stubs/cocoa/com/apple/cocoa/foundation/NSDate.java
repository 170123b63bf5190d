// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSDate: a point in time.
package com.apple.cocoa.foundation;

import java.time.Duration;
import java.time.Instant;

public class NSDate extends NSObject {
    final Instant instant;

    public NSDate() {
        this(Instant.now());
    }

    /** A date the given number of seconds from now. */
    public NSDate(double secondsFromNow) {
        this(Instant.now().plusNanos((long) (secondsFromNow * 1e9)));
    }

    NSDate(Instant instant) {
        this.instant = instant;
    }

    /** Seconds from the other date to this one: negative when this one is earlier. */
    public double timeIntervalSinceDate(NSDate other) {
        return Duration.between(other.instant, instant).toNanos() / 1e9;
    }

    public double timeIntervalSinceNow() {
        return timeIntervalSinceDate(new NSDate());
    }
}
