// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSImageView: keeps the image it shows.
package com.apple.cocoa.application;

public class NSImageView extends NSControl {
    private NSImage image;

    public NSImage image() {
        return image;
    }

    public void setImage(NSImage image) {
        this.image = image;
    }

    String shownValue() {
        return null;
    }

    String details() {
        return image == null ? "no image" : "image " + image;
    }
}
