// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSPathUtilities: path string helpers.
package com.apple.cocoa.foundation;

public class NSPathUtilities extends NSObject {
    /** "dir/a.jpg" gives "jpg"; a last component without a dot gives "". */
    public static String pathExtension(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot + 1);
    }

    public static String stringByDeletingPathExtension(String path) {
        String extension = pathExtension(path);
        return extension.isEmpty() && !path.endsWith(".") ? path : path.substring(0, path.length() - extension.length() - 1);
    }

    /** A leading "~" becomes the user's home folder; a trailing slash is dropped. */
    public static String stringByExpandingTildeInPath(String path) {
        if (path.startsWith("~")) path = System.getProperty("user.home") + path.substring(1);
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }
}
