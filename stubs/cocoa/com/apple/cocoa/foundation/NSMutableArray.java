// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSMutableArray: a list that changes.
package com.apple.cocoa.foundation;

public class NSMutableArray extends NSArray {
    public NSMutableArray() {
    }

    public NSMutableArray(NSArray array) {
        super(array);
    }

    public void addObject(Object object) {
        list.add(object);
    }

    public void replaceObjectAtIndex(int index, Object object) {
        list.set(index, object);
    }
}
