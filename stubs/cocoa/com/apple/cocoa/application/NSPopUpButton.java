// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSPopUpButton: item titles and the
// selected one.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import java.util.ArrayList;
import java.util.List;

public class NSPopUpButton extends NSButton {
    final List<String> items = new ArrayList<>();
    private int selected = -1;

    public void removeAllItems() {
        items.clear();
        selected = -1;
    }

    /** The first item added to an empty pop-up is selected, as on the screen. */
    public void addItem(String title) {
        items.add(title);
        if (selected < 0) selected = 0;
    }

    public void addItemsWithTitles(NSArray titles) {
        for (int i = 0; i < titles.count(); i++) addItem((String) titles.objectAtIndex(i));
    }

    public void selectItemAtIndex(int index) {
        selected = index >= 0 && index < items.size() ? index : -1;
    }

    /** No item of that title selects none. */
    public void selectItemWithTitle(String title) {
        selected = items.indexOf(title);
    }

    public int indexOfSelectedItem() {
        return selected;
    }

    public String titleOfSelectedItem() {
        return selected < 0 ? null : items.get(selected);
    }

    String shownValue() {
        return titleOfSelectedItem();
    }

    String details() {
        return "items " + items;
    }
}
