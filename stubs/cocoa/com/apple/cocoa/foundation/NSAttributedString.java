// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSAttributedString: a string whose
// characters all share one set of attributes.
package com.apple.cocoa.foundation;

public class NSAttributedString extends NSObject {
    private final String string;
    private final NSDictionary attributes;

    public NSAttributedString(String string, NSDictionary attributes) {
        this.string = string;
        this.attributes = new NSDictionary(attributes);
    }

    public String string() {
        return string;
    }

    public int length() {
        return string.length();
    }

    /** The attributes at the index; the range, when given, is set to the whole string. */
    public NSDictionary attributesAtIndex(int index, NSMutableRange range) {
        if (index < 0 || index >= string.length())
            throw new IndexOutOfBoundsException("index " + index + " of a string of length " + string.length());
        if (range != null) {
            range.setLocation(0);
            range.setLength(string.length());
        }
        return attributes;
    }
}
