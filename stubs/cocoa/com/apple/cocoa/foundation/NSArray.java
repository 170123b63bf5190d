// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSArray: an immutable list.
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.List;

public class NSArray extends NSObject {
    protected final List<Object> list = new ArrayList<>();

    public NSArray() {
    }

    public NSArray(Object object) {
        list.add(object);
    }

    public NSArray(Object[] objects) {
        for (Object o : objects) list.add(o);
    }

    public NSArray(NSArray array) {
        list.addAll(array.list);
    }

    public int count() {
        return list.size();
    }

    public Object objectAtIndex(int index) {
        return list.get(index);
    }

    /**
     * Gives Java's bracketed list text; Cocoa's description uses parentheses instead.
     */
    public String toString() {
        return list.toString();
    }
}
