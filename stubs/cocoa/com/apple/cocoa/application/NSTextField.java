// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSTextField.
package com.apple.cocoa.application;

public class NSTextField extends NSControl {
}
