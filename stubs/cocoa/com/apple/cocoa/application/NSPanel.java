// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSPanel and its panel return codes.
package com.apple.cocoa.application;

public class NSPanel extends NSWindow {
    public static final int OKButton = 1;
    public static final int CancelButton = 0;
}
