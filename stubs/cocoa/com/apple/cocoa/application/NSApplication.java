// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSApplication, and the host that
// runs the program in place of the Mac: main reads Info.plist, loads the main nib, starts the
// delegate, then runs the run loop on this thread, firing due timers and taking each line of
// standard input as a user event (see event). There are no real windows: the events list, show and
// press what the windows hold.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDate;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSRunLoop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NSApplication {
    private static NSApplication shared;
    private static final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private static final String END = new String("end of input");
    /** Whether main reads standard input; until it does, panels take only lines typed ahead. */
    private static volatile boolean reading;
    private static volatile boolean endOfInput;

    private Object delegate;
    private NSImage iconImage;
    private boolean terminated;

    public static synchronized NSApplication sharedApplication() {
        if (shared == null) shared = new NSApplication();
        return shared;
    }

    public Object delegate() {
        return delegate;
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public void setApplicationIconImage(NSImage image) {
        iconImage = image;
    }

    public boolean isTerminated() {
        return terminated;
    }

    /** The delegate's applicationShouldTerminate decides; then the process hosted by main ends at once, as on the Mac. */
    public void terminate(Object sender) {
        Object should = NSWindow.tellDelegate(delegate, "applicationShouldTerminate", NSNotification.class,
                                              new NSNotification("NSApplicationWillTerminateNotification", this));
        if (Boolean.FALSE.equals(should)) return;
        terminated = true;
        if (reading) System.exit(0);
    }

    public static boolean loadNibNamed(String nibName, Object owner) {
        NibLoader.load(nibName, owner);
        return true;
    }

    /** Loads the main nib named by Info.plist and starts its delegate, as the Mac does at launch. */
    public void finishLaunching() {
        loadNibNamed((String) NSBundle.mainBundle().objectForInfoDictionaryKey("NSMainNibFile"), this);
        NSWindow.tellDelegate(delegate, "applicationDidFinishLaunching", NSNotification.class,
                              new NSNotification("NSApplicationDidFinishLaunchingNotification", this));
        if (!Boolean.FALSE.equals(NSWindow.tellDelegate(delegate, "applicationShouldOpenUntitledFile", NSApplication.class, this)))
            new NSDocumentController().openUntitledDocumentOfType(null, true);
    }

    public static void main(String[] args) {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.put(line);
            } catch (Exception e) {
                // the end of input, as below
            }
            input.add(END);
        }, "standard input");
        reader.setDaemon(true);
        reading = true;
        reader.start();
        NSApplication app = sharedApplication();
        app.finishLaunching();
        NSRunLoop loop = NSRunLoop.currentRunLoop();
        while (true) {
            NSDate next = loop.limitDateForMode("NSDefaultRunLoopMode");
            long wait = next == null ? 1000 : Math.max(0, (long) (next.timeIntervalSinceNow() * 1000));
            try {
                String line = endOfInput ? null : input.poll(wait, TimeUnit.MILLISECONDS);
                if (line == END) endOfInput = true;
                else if (line != null) app.event(line);
                else if (endOfInput) Thread.sleep(wait);
                loop.runUntilDate(new NSDate());
            } catch (InterruptedException e) {
                break;
            } catch (RuntimeException e) {
                // as the Mac logs an exception that reaches the run loop, and goes on
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    /** Queues a line of input, as if typed, for the next modal panel to read. */
    public void typeAhead(String line) {
        input.add(line);
    }

    /** The next line of input for a modal panel, or null at the end of input. */
    static String nextInputLine() {
        if (!reading) return input.poll();
        if (endOfInput) return null;
        try {
            String line = input.take();
            if (line != END) return line;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        endOfInput = true;
        return null;
    }

    /**
     * Performs one typed user event and prints what it shows:
     * windows, show W, menu, click [W.]NAME, type [W.]NAME TEXT, choose [W.]NAME ITEM, key W,
     * close W, resize W WIDTH HEIGHT, wait SECONDS, quit. W is a window's number, name or title.
     */
    public void event(String line) {
        String[] words = line.trim().split("\\s+", 3);
        String command = words[0];
        String rest = words.length > 1 ? line.trim().substring(command.length()).trim() : "";
        try {
            switch (command) {
            case "": break;
            case "windows":
                for (int i = 0; i < NSWindow.windows.size(); i++)
                    System.out.println(i + " " + NSWindow.windows.get(i).describe());
                break;
            case "show": show(window(rest)); break;
            case "menu": showMenus(); break;
            case "click": click(rest); break;
            case "type": edit(words, false); break;
            case "choose": edit(words, true); break;
            case "key": window(rest).makeKeyAndOrderFront(this); break;
            case "close": close(window(rest)); break;
            case "resize": resize(rest); break;
            case "wait": NSRunLoop.currentRunLoop().runUntilDate(new NSDate(Double.parseDouble(rest))); break;
            case "quit": terminate(this); break;
            default: System.out.println("unknown event: " + command);
            }
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        }
    }

    private static NSWindow window(String w) {
        NSWindow window = windowOrNull(w);
        if (window == null) throw new IllegalArgumentException("no window " + w);
        return window;
    }

    private static NSWindow windowOrNull(String w) {
        for (int i = 0; i < NSWindow.windows.size(); i++) {
            NSWindow window = NSWindow.windows.get(i);
            if (w.equals(Integer.toString(i)) || w.equals(window.name) || w.equals(window.title())) return window;
        }
        return null;
    }

    private static void show(NSWindow window) {
        NSRect f = window.frame();
        System.out.println(window.describe() + " frame " + f + " alpha " + window.alphaValue()
                           + (window.hidesOnDeactivate ? " hides-on-deactivate" : ""));
        for (NSView view : window.views) System.out.println("  " + view.name + ": " + view.describe());
    }

    private static void showMenus() {
        for (NSMenu menu : NSMenu.menus) {
            System.out.println(menu.title());
            for (int i = 0; i < menu.numberOfItems(); i++) {
                NSMenuItem item = (NSMenuItem) menu.itemArray().objectAtIndex(i);
                // validation comes first: it may retitle the item
                boolean enabled = item.validate();
                System.out.println(item.isSeparatorItem() ? "  ----" : "  " + item.title() + (enabled ? "" : " (disabled)"));
            }
        }
    }

    /** A control by [W.]NAME: in W, else in the key window, the visible ones, then all. */
    private static NSView control(String path) {
        List<NSWindow> order = new ArrayList<>();
        int dot = path.lastIndexOf('.');
        NSWindow named = dot > 0 ? windowOrNull(path.substring(0, dot)) : null;
        if (named != null) {
            order.add(named);
            path = path.substring(dot + 1);
        } else {
            for (NSWindow w : NSWindow.windows) if (w.isKeyWindow()) order.add(w);
            for (NSWindow w : NSWindow.windows) if (w.isVisible()) order.add(w);
            order.addAll(NSWindow.windows);
        }
        for (NSWindow w : order)
            for (NSView view : w.views)
                if (path.equals(view.name)) return view;
        return null;
    }

    private static NSMenuItem menuItem(String name) {
        for (NSMenu menu : NSMenu.menus)
            for (int i = 0; i < menu.numberOfItems(); i++) {
                NSMenuItem item = (NSMenuItem) menu.itemArray().objectAtIndex(i);
                if (name.equals(item.name) || name.equals(item.title())) return item;
            }
        return null;
    }

    private static void click(String name) {
        NSView view = control(name);
        if (view instanceof NSButton) {
            ((NSButton) view).performClick(view);
            return;
        }
        if (view instanceof NSControl) {
            if (((NSControl) view).isEnabled()) ((NSControl) view).sendAction();
            return;
        }
        NSMenuItem item = menuItem(name);
        if (item == null) throw new IllegalArgumentException("no button or menu item " + name);
        item.perform();
    }

    private static void edit(String[] words, boolean choose) {
        if (words.length < 3) throw new IllegalArgumentException("usage: " + words[0] + " [W.]NAME VALUE");
        NSView view = control(words[1]);
        if (!(view instanceof NSControl)) throw new IllegalArgumentException("no control " + words[1]);
        NSControl control = (NSControl) view;
        if (!control.isEnabled()) return;
        String value = words[2];
        if (!choose) {
            control.setStringValue(value);
        } else if (control instanceof NSPopUpButton) {
            NSPopUpButton popup = (NSPopUpButton) control;
            popup.selectItemAtIndex(indexOf(popup.items, value));
        } else if (control instanceof NSComboBox) {
            NSComboBox combo = (NSComboBox) control;
            combo.selectItemAtIndex(indexOf(combo.items, value));
        } else if (control instanceof NSMatrix) {
            NSMatrix matrix = (NSMatrix) control;
            matrix.selectCellAtLocation(indexOf(matrix.rows, value), 0);
        } else {
            throw new IllegalArgumentException(words[1] + " has nothing to choose");
        }
        control.sendAction();
    }

    /** The item with that title, else the number given. */
    private static int indexOf(List<?> items, String value) {
        for (int i = 0; i < items.size(); i++) if (String.valueOf(items.get(i)).equals(value)) return i;
        try {
            int index = Integer.parseInt(value);
            if (index >= 0 && index < items.size()) return index;
        } catch (NumberFormatException e) {
            // not a number either
        }
        throw new IllegalArgumentException("no item " + value);
    }

    private static void close(NSWindow window) {
        Object should = window.tellDelegate("windowShouldClose", Object.class, window);
        if (Boolean.FALSE.equals(should)) return;
        if (window.document != null) window.document.close();
        else window.orderOut(null);
    }

    private void resize(String rest) {
        String[] p = rest.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("usage: resize W WIDTH HEIGHT");
        NSWindow window = window(String.join(" ", java.util.Arrays.copyOf(p, p.length - 2)));
        NSRect f = window.frame();
        window.setFrame(new NSRect(f.origin().x(), f.origin().y(), Float.parseFloat(p[p.length - 2]), Float.parseFloat(p[p.length - 1])), true);
        window.tellDelegate("windowDidResize", NSNotification.class, new NSNotification("NSWindowDidResizeNotification", window));
    }
}
