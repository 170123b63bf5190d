// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSProgressIndicator: whether it spins.
package com.apple.cocoa.application;

public class NSProgressIndicator extends NSView {
    private boolean animating;

    public void startAnimation(Object sender) {
        animating = true;
    }

    public void stopAnimation(Object sender) {
        animating = false;
    }

    String describe() {
        return super.describe() + (animating ? " animating" : "");
    }
}
