// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSComboBox: a text field with a list
// of items; choosing an item sets the text, typing changes only the text.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import java.util.ArrayList;
import java.util.List;

public class NSComboBox extends NSTextField {
    final List<Object> items = new ArrayList<>();
    private int selected = -1;

    public void removeAllItems() {
        items.clear();
        selected = -1;
    }

    public void addItemsWithObjectValues(NSArray values) {
        for (int i = 0; i < values.count(); i++) items.add(values.objectAtIndex(i));
    }

    public void selectItemAtIndex(int index) {
        if (index < 0 || index >= items.size()) {
            selected = -1;
            return;
        }
        selected = index;
        setStringValue(String.valueOf(items.get(index)));
    }

    public int indexOfSelectedItem() {
        return selected;
    }

    String details() {
        return "selected " + selected + " items " + items;
    }
}
