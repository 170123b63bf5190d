// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSMenu: a titled list of items.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import java.util.ArrayList;
import java.util.List;

public class NSMenu {
    /** Every menu made, in order: the host's menu command lists them. */
    static final List<NSMenu> menus = new ArrayList<>();
    private final List<NSMenuItem> items = new ArrayList<>();
    private String title = "";

    public NSMenu() {
        menus.add(this);
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NSArray itemArray() {
        return new NSArray(items.toArray());
    }

    public int numberOfItems() {
        return items.size();
    }

    public void addItem(NSMenuItem item) {
        items.add(item);
    }

    public void removeItemAtIndex(int index) {
        items.remove(index);
    }
}
