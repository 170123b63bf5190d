// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSSavePanel: prints its title and
// takes a path from the host's next input line; an empty line, or the end of input, cancels.
package com.apple.cocoa.application;

import java.io.File;

public class NSSavePanel extends NSPanel {
    private String prompt = "", requiredFileType;
    private String filename;

    /** A panel runs modally while it is asked; it is not kept among the windows. */
    public NSSavePanel() {
        windows.remove(this);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setRequiredFileType(String type) {
        requiredFileType = type;
    }

    public String filename() {
        return filename;
    }

    public String directory() {
        return filename == null ? null : new File(filename).getParent();
    }

    /** Asks for a path; OKButton with the path taken, or CancelButton. */
    int askForPath() {
        System.out.println("PANEL " + title() + " [" + prompt + "]: a path, or an empty line to cancel");
        String answer = NSApplication.nextInputLine();
        if (answer == null || answer.trim().isEmpty()) return NSPanel.CancelButton;
        filename = new File(answer.trim()).getAbsolutePath();
        if (requiredFileType != null && !filename.endsWith("." + requiredFileType)) filename += "." + requiredFileType;
        return NSPanel.OKButton;
    }

    public int runModal() {
        return askForPath();
    }
}
