// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSSound: playing prints a line naming
// the sound instead of making one.
package com.apple.cocoa.application;

public class NSSound {
    private final String name;

    private NSSound(String name) {
        this.name = name;
    }

    public static NSSound soundNamed(String name) {
        return new NSSound(name);
    }

    public boolean play() {
        System.out.println("NSSound: " + name);
        return true;
    }
}
