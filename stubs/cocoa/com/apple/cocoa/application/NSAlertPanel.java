// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSAlertPanel: prints the alert and
// takes the answer (1, 0, -1 or a button's title) from the host's next input line; at the end of
// input the default button answers.
package com.apple.cocoa.application;

public class NSAlertPanel {
    public static final int DefaultReturn = 1;
    public static final int AlternateReturn = 0;
    public static final int OtherReturn = -1;

    public static int runAlert(String title, String message, String defaultButton, String alternateButton, String otherButton) {
        System.out.println("ALERT " + title + "\n" + message);
        System.out.println("  1: " + defaultButton + (alternateButton != null ? "  0: " + alternateButton : "")
                           + (otherButton != null ? "  -1: " + otherButton : ""));
        while (true) {
            String answer = NSApplication.nextInputLine();
            if (answer == null) return DefaultReturn;
            answer = answer.trim();
            if (answer.equals("1") || answer.equals(defaultButton)) return DefaultReturn;
            if (alternateButton != null && (answer.equals("0") || answer.equals(alternateButton))) return AlternateReturn;
            if (otherButton != null && (answer.equals("-1") || answer.equals(otherButton))) return OtherReturn;
            System.out.println("  answer with one of the buttons");
        }
    }
}
