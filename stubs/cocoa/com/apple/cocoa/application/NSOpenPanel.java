// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSOpenPanel: as the save panel, and a
// sheet that hands its result to the delegate's selector.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSSelector;

public class NSOpenPanel extends NSSavePanel {
    private boolean canChooseDirectories, canChooseFiles = true;

    public void setCanChooseDirectories(boolean flag) {
        canChooseDirectories = flag;
    }

    public void setCanChooseFiles(boolean flag) {
        canChooseFiles = flag;
    }

    /** The chosen folder itself when folders are chosen, else the chosen file's folder. */
    public String directory() {
        String name = filename();
        return canChooseDirectories && !canChooseFiles ? name : super.directory();
    }

    public int runModalForTypes(NSArray types) {
        return askForPath();
    }

    public void beginSheetForDirectory(String directory, String file, NSArray types, NSWindow window,
                                       Object delegate, NSSelector selector, Object context) {
        int result = askForPath();
        selector.invoke(delegate, new Object[] {this, result, context});
    }
}
