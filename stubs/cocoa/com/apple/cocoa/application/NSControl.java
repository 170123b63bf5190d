// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSControl: keeps the value, state
// and looks the code sets, and its target and action.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

/**
 * Holds every value as a string: the numeric getters parse it, giving 0 when it is not a number,
 * and whole doubles are stored without a fraction.
 */
public class NSControl extends NSView {
    private String value = "";
    private boolean enabled = true;
    private int tag;
    private Object target;
    private NSSelector action;
    private NSColor textColor, backgroundColor;
    private String toolTip = "";

    public NSControl() {
    }

    public NSControl(NSRect frame) {
        super(frame);
    }

    public String stringValue() {
        return value;
    }

    public void setStringValue(String value) {
        this.value = value == null ? "" : value;
    }

    public int intValue() {
        return (int) doubleValue();
    }

    public void setIntValue(int value) {
        this.value = Integer.toString(value);
    }

    public double doubleValue() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setDoubleValue(double value) {
        this.value = value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int tag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setAction(NSSelector action) {
        this.action = action;
    }

    public NSColor textColor() {
        return textColor;
    }

    public void setTextColor(NSColor color) {
        textColor = color;
    }

    public NSColor backgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(NSColor color) {
        backgroundColor = color;
    }

    public String toolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    /** Sends the action to the target with this control as the sender, as a click or an edit does. */
    public boolean sendAction() {
        // A null target sends nothing in this stub, while Cocoa sends a nil-targeted action along
        // the responder chain.
        if (action == null || target == null) return false;
        action.invoke(target, this);
        return true;
    }

    String describe() {
        StringBuilder s = new StringBuilder(getClass().getSimpleName());
        String shown = shownValue();
        if (shown != null) s.append(" \"").append(shown).append('"');
        if (!enabled) s.append(" disabled");
        if (textColor != null) s.append(" text ").append(textColor);
        if (backgroundColor != null) s.append(" background ").append(backgroundColor);
        if (!toolTip.isEmpty()) s.append(" tip \"").append(toolTip).append('"');
        String more = details();
        if (!more.isEmpty()) s.append(' ').append(more);
        if (isHidden()) s.append(" hidden");
        return s.toString();
    }

    String shownValue() {
        return value;
    }

    String details() {
        return "";
    }
}
