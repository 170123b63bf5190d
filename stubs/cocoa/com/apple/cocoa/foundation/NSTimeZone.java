// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSTimeZone: the JVM's time zones.
package com.apple.cocoa.foundation;

import java.time.ZoneId;

public class NSTimeZone extends NSObject {
    final ZoneId zone;

    NSTimeZone(ZoneId zone) {
        this.zone = zone;
    }

    public static NSTimeZone defaultTimeZone() {
        return new NSTimeZone(ZoneId.systemDefault());
    }
}
