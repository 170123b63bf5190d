// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSTextView: its text as runs, each
// with the colour (typing attribute "NSColor") it was inserted with.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableDictionary;
import java.util.ArrayList;
import java.util.List;

/**
 * The editable flag is kept but never read, so insertText changes the text even when it is false,
 * unlike Cocoa, where a non-editable text view takes no typed text.
 */
public class NSTextView extends NSView {
    private final List<String> runTexts = new ArrayList<>();
    private final List<NSColor> runColors = new ArrayList<>();
    private NSDictionary typingAttributes = new NSDictionary();
    private boolean editable = true;

    public String string() {
        return String.join("", runTexts);
    }

    public void setString(String text) {
        runTexts.clear();
        runColors.clear();
        insertText(text);
    }

    /** Appends the text in the current typing colour. */
    public void insertText(String text) {
        if (text.isEmpty()) return;
        Object color = typingAttributes.objectForKey("NSColor");
        NSColor c = color instanceof NSColor ? (NSColor) color : null;
        int last = runTexts.size() - 1;
        if (last >= 0 && java.util.Objects.equals(runColors.get(last), c)) {
            runTexts.set(last, runTexts.get(last) + text);
        } else {
            runTexts.add(text);
            runColors.add(c);
        }
    }

    public NSDictionary typingAttributes() {
        return new NSMutableDictionary(typingAttributes);
    }

    public void setTypingAttributes(NSDictionary attributes) {
        typingAttributes = new NSDictionary(attributes);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The colour of each run of the text, in order. */
    public List<NSColor> runColors() {
        return new ArrayList<>(runColors);
    }

    String describe() {
        StringBuilder s = new StringBuilder("NSTextView");
        for (int i = 0; i < runTexts.size(); i++)
            s.append("\n    [").append(runColors.get(i) == null ? "default" : runColors.get(i)).append("] ")
             .append(runTexts.get(i).replace("\n", "\\n").replace("\t", "\\t"));
        return s.toString();
    }
}
