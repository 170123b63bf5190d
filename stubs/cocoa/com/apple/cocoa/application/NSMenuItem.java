// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSMenuItem: title, target, action and
// tag; before use its target's validateMenuItem, when it has one, decides whether it is enabled.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public class NSMenuItem {
    String name;
    private String title = "";
    private Object target;
    private NSSelector action;
    private int tag;
    private boolean enabled = true;
    private boolean separator;

    public static NSMenuItem separatorItem() {
        NSMenuItem item = new NSMenuItem();
        item.separator = true;
        return item;
    }

    public boolean isSeparatorItem() {
        return separator;
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setAction(NSSelector action) {
        this.action = action;
    }

    public int tag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Asks the target's validateMenuItem, as the menu does before it is shown. */
    public boolean validate() {
        NSSelector validate = new NSSelector("validateMenuItem", new Class[] {NSMenuItem.class});
        if (!separator && validate.implementedByObject(target)) enabled = (Boolean) validate.invoke(target, this);
        return enabled && !separator;
    }

    /** Choosing the item: a disabled one does nothing. */
    public boolean perform() {
        if (!validate() || action == null || target == null) return false;
        action.invoke(target, this);
        return true;
    }
}
