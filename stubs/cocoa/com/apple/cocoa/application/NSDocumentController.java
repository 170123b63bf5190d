// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSDocumentController: makes the
// document class that Info.plist names for a type and loads its nib with it as File's Owner.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes the document class that Info.plist names for the type (the first listed type when the type
 * is null), loads its nib with the document as owner, then keeps the document in its list.
 */
public class NSDocumentController {
    final List<NSDocument> documents = new ArrayList<>();

    public NSArray documents() {
        return new NSArray(documents.toArray());
    }

    /** The class name Info.plist's CFBundleDocumentTypes gives the type, or null. */
    static String documentClassForType(String type) {
        Object types = NSBundle.mainBundle().objectForInfoDictionaryKey("CFBundleDocumentTypes");
        if (types instanceof List)
            for (Object t : (List<?>) types)
                if (type == null || type.equals(((Map<?, ?>) t).get("CFBundleTypeName")))
                    return (String) ((Map<?, ?>) t).get("NSDocumentClass");
        return null;
    }

    public Object openUntitledDocumentOfType(String type, boolean display) {
        String className = documentClassForType(type);
        if (className == null) throw new IllegalArgumentException("no document class for type " + type);
        NSDocument document = (NSDocument) NibLoader.instantiate(className, null);
        document.controller = this;
        NSWindow window = null;
        for (Object o : NibLoader.load(document.windowNibName(), document).values())
            if (o instanceof NSWindow && window == null) window = (NSWindow) o;
        NSWindowController windowController = new NSWindowController(window);
        document.addWindowController(windowController);
        documents.add(document);
        document.windowControllerDidLoadNib(windowController);
        if (display) document.showWindows();
        return document;
    }
}
