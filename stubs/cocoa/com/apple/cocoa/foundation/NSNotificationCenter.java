// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSNotificationCenter: delivers each
// posted notification at once to the observers registered for its name, in registration order.
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.List;

public class NSNotificationCenter extends NSObject {
    private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

    private static class Entry {
        Object observer;
        NSSelector selector;
        String name;
        Object object;
    }

    private final List<Entry> entries = new ArrayList<>();

    public static NSNotificationCenter defaultCenter() {
        return defaultCenter;
    }

    public void addObserver(Object observer, NSSelector selector, String name, Object object) {
        Entry entry = new Entry();
        entry.observer = observer;
        entry.selector = selector;
        entry.name = name;
        entry.object = object;
        entries.add(entry);
    }

    public void removeObserver(Object observer) {
        entries.removeIf(entry -> entry.observer == observer);
    }

    public void postNotification(String name, Object object) {
        NSNotification notification = new NSNotification(name, object);
        // A handler may add or remove observers; the delivery list is fixed when posting starts.
        for (Entry entry : new ArrayList<>(entries)) {
            if (!entries.contains(entry)) continue;
            if (entry.name != null && !entry.name.equals(name)) continue;
            if (entry.object != null && entry.object != object) continue;
            entry.selector.invoke(entry.observer, notification);
        }
    }
}
