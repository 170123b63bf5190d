// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSDocument: a document with the
// window its nib gave it.
package com.apple.cocoa.application;

import java.util.ArrayList;
import java.util.List;

public class NSDocument {
    NSDocumentController controller;
    private final List<NSWindowController> windowControllers = new ArrayList<>();

    public NSDocument() {
    }

    public NSDocument(String fileName, String type) {
    }

    public String windowNibName() {
        return null;
    }

    public void windowControllerDidLoadNib(NSWindowController controller) {
    }

    void addWindowController(NSWindowController controller) {
        windowControllers.add(controller);
    }

    public void showWindows() {
        for (NSWindowController c : windowControllers) c.showWindow(this);
    }

    /** Hides its windows and leaves the document controller's list. */
    public void close() {
        for (NSWindowController c : windowControllers) {
            c.close();
            NSWindow.windows.remove(c.window());
        }
        if (controller != null) controller.documents.remove(this);
    }
}
