// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSObject: the common root class.
package com.apple.cocoa.foundation;

public class NSObject implements Cloneable {
    public NSObject() {
    }
}
