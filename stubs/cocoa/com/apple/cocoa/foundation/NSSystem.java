// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSSystem: facts about the process.
package com.apple.cocoa.foundation;

public class NSSystem extends NSObject {
    /** The bundle name from Info.plist; without one, the system property NSProcessName. */
    public static String processName() {
        Object name = NSBundle.mainBundle().objectForInfoDictionaryKey("CFBundleName");
        return name != null ? (String) name : System.getProperty("NSProcessName", "java");
    }
}
