// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSButton: a title (with its font and
// colour), a state, an image; a switch button toggles its state when pressed.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableDictionary;

public class NSButton extends NSControl {
    private String title = "";
    private int state;
    private NSImage image;
    private NSFont font = NSFont.fontWithNameAndSize("LucidaGrande", 13);
    boolean isSwitch;

    public String title() {
        return title;
    }

    /** A plain title: the colour of an attributed title is dropped. */
    public void setTitle(String title) {
        this.title = title;
        setTextColor(null);
    }

    public NSAttributedString attributedTitle() {
        NSMutableDictionary attributes = new NSMutableDictionary();
        attributes.setObjectForKey(font, "NSFont");
        if (textColor() != null) attributes.setObjectForKey(textColor(), "NSColor");
        return new NSAttributedString(title, attributes);
    }

    public void setAttributedTitle(NSAttributedString title) {
        this.title = title.string();
        NSDictionary attributes = title.length() > 0 ? title.attributesAtIndex(0, null) : new NSDictionary();
        Object color = attributes.objectForKey("NSColor");
        Object newFont = attributes.objectForKey("NSFont");
        setTextColor(color instanceof NSColor ? (NSColor) color : null);
        if (newFont instanceof NSFont) font = (NSFont) newFont;
    }

    public int state() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public NSImage image() {
        return image;
    }

    public void setImage(NSImage image) {
        this.image = image;
    }

    /** What a mouse click does: a switch toggles, then the action goes out. */
    public void performClick(Object sender) {
        if (!isEnabled()) return;
        if (isSwitch) state = state == 0 ? 1 : 0;
        sendAction();
    }

    String shownValue() {
        return title;
    }

    String details() {
        String s = isSwitch ? "state " + state : "";
        if (image != null) s += (s.isEmpty() ? "" : " ") + "image " + image;
        return s;
    }
}
