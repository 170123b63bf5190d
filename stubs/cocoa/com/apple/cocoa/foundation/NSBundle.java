// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSBundle: the program's Info.plist and
// resources, found on the class path.
package com.apple.cocoa.foundation;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class NSBundle extends NSObject {
    private static NSBundle mainBundle;
    private final Map<?, ?> info;

    private NSBundle(Map<?, ?> info) {
        this.info = info;
    }

    public static synchronized NSBundle mainBundle() {
        if (mainBundle == null) {
            Map<?, ?> info = Collections.emptyMap();
            try (InputStream in = NSBundle.class.getResourceAsStream("/Info.plist")) {
                if (in != null) info = (Map<?, ?>) PropertyList.read(in);
            } catch (Exception e) {
                throw new IllegalStateException("Info.plist: " + e, e);
            }
            mainBundle = new NSBundle(info);
        }
        return mainBundle;
    }

    /** A value of Info.plist: a String, or a java.util List or Map for arrays and dictionaries. */
    public Object objectForInfoDictionaryKey(String key) {
        return info.get(key);
    }
}
