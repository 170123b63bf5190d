// Part of the Cocoa stand-in host: loads a nib, kept here as plain text on the class path
// (/<name>.nib), instead of Interface Builder's archive. One line an object:
//     CLASS NAME | key=value | key=value ...
// with the keys window, frame (x y w h), tag, title, value, kind (switch), items (a,b,c), menu,
// min and max (w h), target and action; then the connections:
//     outlet OBJECT.FIELD = OBJECT
//     delegate OBJECT = OBJECT
// The names "owner" (File's Owner) and "application" are given. Blank lines and # lines are skipped.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes each object of a text nib with its constructor, then wires targets, actions, outlets and
 * delegates by name. Cocoa sends awakeFromNib once a nib's connections are made, but load itself
 * sends none.
 */
final class NibLoader {
    private NibLoader() {
    }

    static Object instantiate(String className, NSRect frame) {
        try {
            Class<?> type = classNamed(className);
            if (frame != null && NSView.class.isAssignableFrom(type)) {
                try {
                    Constructor<?> withFrame = type.getDeclaredConstructor(NSRect.class);
                    withFrame.setAccessible(true);
                    return withFrame.newInstance(frame);
                } catch (NoSuchMethodException e) {
                    // made plain, and given its frame below
                }
            }
            Constructor<?> plain = type.getDeclaredConstructor();
            plain.setAccessible(true);
            return plain.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + className + ": " + e, e);
        }
    }

    private static Class<?> classNamed(String name) throws ClassNotFoundException {
        for (String prefix : new String[] {"com.apple.cocoa.application.", "com.apple.cocoa.foundation.", ""}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static float[] numbers(String text) {
        String[] parts = text.trim().split("\\s+");
        float[] f = new float[parts.length];
        for (int i = 0; i < parts.length; i++) f[i] = Float.parseFloat(parts[i]);
        return f;
    }

    /** Loads the nib and returns its objects by name, "owner" and "application" among them. */
    static Map<String, Object> load(String nibName, Object owner) {
        Map<String, Object> objects = new LinkedHashMap<>();
        objects.put("owner", owner);
        objects.put("application", NSApplication.sharedApplication());
        List<String[]> actions = new ArrayList<>();
        List<String> connections = new ArrayList<>();
        try (InputStream in = NibLoader.class.getResourceAsStream("/" + nibName + ".nib")) {
            if (in == null) throw new IllegalArgumentException("no nib named " + nibName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("outlet ") || line.startsWith("delegate ")) {
                    connections.add(line);
                    continue;
                }
                String[] parts = line.split("\\s*\\|\\s*");
                String[] head = parts[0].split("\\s+");
                Map<String, String> keys = new LinkedHashMap<>();
                for (String part : Arrays.asList(parts).subList(1, parts.length))
                    keys.put(part.substring(0, part.indexOf('=')).trim(), part.substring(part.indexOf('=') + 1).trim());
                // A window or menu key must name an object from an earlier line, because find runs
                // while this line is read. A target may come later, since actions are wired only
                // after the whole file is read.
                Object object = make(head[0], head[1], keys, objects, owner);
                objects.put(head[1], object);
                if (keys.containsKey("action"))
                    actions.add(new String[] {head[1], keys.get("target"), keys.get("action")});
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String[] a : actions) {
            Object object = objects.get(a[0]);
            Object target = find(objects, a[1]);
            NSSelector action = new NSSelector(a[2], new Class[] {Object.class});
            if (object instanceof NSControl) {
                ((NSControl) object).setTarget(target);
                ((NSControl) object).setAction(action);
            } else {
                ((NSMenuItem) object).setTarget(target);
                ((NSMenuItem) object).setAction(action);
            }
        }
        for (String line : connections) {
            String[] sides = line.substring(line.indexOf(' ') + 1).split("\\s*=\\s*");
            Object value = find(objects, sides[1].trim());
            if (line.startsWith("delegate ")) {
                Object window = find(objects, sides[0].trim());
                if (window instanceof NSApplication) ((NSApplication) window).setDelegate(value);
                else ((NSWindow) window).setDelegate(value);
            } else {
                String[] path = sides[0].trim().split("\\.");
                setField(find(objects, path[0]), path[1], value);
            }
        }
        return objects;
    }

    private static Object find(Map<String, Object> objects, String name) {
        if (!objects.containsKey(name)) throw new IllegalArgumentException("the nib has no object " + name);
        return objects.get(name);
    }

    private static void setField(Object object, String fieldName, Object value) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no outlet " + fieldName);
    }

    private static Object make(String className, String name, Map<String, String> keys, Map<String, Object> objects, Object owner) {
        float[] f = keys.containsKey("frame") ? numbers(keys.get("frame")) : null;
        NSRect frame = f == null ? null : new NSRect(f[0], f[1], f[2], f[3]);
        Object object = instantiate(className, frame);
        String title = keys.get("title");
        if (object instanceof NSView) {
            NSView view = (NSView) object;
            view.name = name;
            if (frame != null) view.setFrame(frame);
            if (keys.containsKey("window")) {
                view.window = (NSWindow) find(objects, keys.get("window"));
                view.window.views.add(view);
            }
        }
        if (object instanceof NSWindow) {
            NSWindow window = (NSWindow) object;
            window.name = name;
            if (frame != null) window.setFrame(frame, false);
            if (title != null) window.setTitle(title);
            if (keys.containsKey("min")) window.setMinSize(size(keys.get("min")));
            if (keys.containsKey("max")) window.setMaxSize(size(keys.get("max")));
            if (object instanceof NSDrawer && frame != null) ((NSDrawer) object).setContentSize(frame.size());
            if (owner instanceof NSDocument) window.document = (NSDocument) owner;
        }
        if (object instanceof NSControl) {
            NSControl control = (NSControl) object;
            if (keys.containsKey("tag")) control.setTag(Integer.parseInt(keys.get("tag")));
            if (keys.containsKey("value")) control.setStringValue(keys.get("value"));
            String[] items = keys.containsKey("items") ? keys.get("items").split(",") : new String[0];
            if (object instanceof NSPopUpButton) {
                for (String item : items) ((NSPopUpButton) object).addItem(item);
            } else if (object instanceof NSButton) {
                if (title != null) ((NSButton) object).setTitle(title);
                ((NSButton) object).isSwitch = "switch".equals(keys.get("kind"));
            } else if (object instanceof NSComboBox) {
                ((NSComboBox) object).items.addAll(Arrays.asList(items));
            } else if (object instanceof NSMatrix) {
                ((NSMatrix) object).rows.addAll(Arrays.asList(items));
                ((NSMatrix) object).selectCellAtLocation(0, 0);
            }
        }
        if (object instanceof NSMenu && title != null) ((NSMenu) object).setTitle(title);
        if (object instanceof NSMenuItem) {
            NSMenuItem item = (NSMenuItem) object;
            item.name = name;
            if (title != null) item.setTitle(title);
            if (keys.containsKey("tag")) item.setTag(Integer.parseInt(keys.get("tag")));
            if (keys.containsKey("menu")) ((NSMenu) find(objects, keys.get("menu"))).addItem(item);
        }
        return object;
    }

    private static NSSize size(String text) {
        float[] f = numbers(text);
        return new NSSize(f[0], f[1]);
    }
}
