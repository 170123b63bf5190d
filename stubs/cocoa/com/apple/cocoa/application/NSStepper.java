// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSStepper.
package com.apple.cocoa.application;

public class NSStepper extends NSControl {
}
