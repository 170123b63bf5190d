// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSUserDefaults: typed settings kept
// in ~/Library/Preferences/<process name>.plist, read at the first use and written by synchronize.
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NSUserDefaults extends NSObject {
    private static NSUserDefaults standard;
    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private NSUserDefaults(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) PropertyList.read(in)).entrySet())
                    values.put((String) e.getKey(), e.getValue());
            } catch (Exception e) {
                System.err.println("NSUserDefaults: cannot read " + file + ": " + e);
            }
        }
    }

    public static synchronized NSUserDefaults standardUserDefaults() {
        if (standard == null) {
            File folder = new File(NSPathUtilities.stringByExpandingTildeInPath("~/Library/Preferences"));
            folder.mkdirs();
            // Only this one file is kept: no global or registration domain is searched, unlike
            // Cocoa's user defaults.
            standard = new NSUserDefaults(new File(folder, NSSystem.processName() + ".plist"));
        }
        return standard;
    }

    public void setObjectForKey(Object value, String key) {
        values.put(key, toPlain(value));
    }

    /**
     * A stored number gives null here, whereas Cocoa's stringForKey returns a number's string
     * value.
     */
    public String stringForKey(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public NSArray arrayForKey(String key) {
        Object v = values.get(key);
        return v instanceof List ? (NSArray) fromPlain(v) : null;
    }

    public int integerForKey(String key) {
        return (int) doubleForKey(key);
    }

    public double doubleForKey(String key) {
        Object v = values.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean booleanForKey(String key) {
        Object v = values.get(key);
        if (v instanceof String) return ((String) v).equalsIgnoreCase("YES") || ((String) v).equalsIgnoreCase("true");
        return doubleForKey(key) != 0;
    }

    public void setIntegerForKey(int value, String key) {
        values.put(key, value);
    }

    public void setDoubleForKey(double value, String key) {
        values.put(key, value);
    }

    public void setBooleanForKey(boolean value, String key) {
        values.put(key, value);
    }

    /**
     * Writes only; unlike Cocoa's synchronize, it does not reread values another process changed
     * on disk.
     */
    public boolean synchronize() {
        try {
            PropertyList.write(values, file);
            return true;
        } catch (Exception e) {
            System.err.println("NSUserDefaults: cannot write " + file + ": " + e);
            return false;
        }
    }

    // Arrays are kept as plain lists, so later changes to a stored NSMutableArray do not show here.
    private static Object toPlain(Object v) {
        if (!(v instanceof NSArray)) return v;
        List<Object> list = new ArrayList<>();
        NSArray array = (NSArray) v;
        for (int i = 0; i < array.count(); i++) list.add(toPlain(array.objectAtIndex(i)));
        return list;
    }

    private static Object fromPlain(Object v) {
        if (!(v instanceof List)) return v;
        List<?> list = (List<?>) v;
        Object[] objects = new Object[list.size()];
        for (int i = 0; i < objects.length; i++) objects[i] = fromPlain(list.get(i));
        return new NSArray(objects);
    }
}
