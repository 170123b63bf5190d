// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSSlider.
package com.apple.cocoa.application;

public class NSSlider extends NSControl {
}
