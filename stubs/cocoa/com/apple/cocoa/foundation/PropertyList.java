// Part of the Cocoa stand-in: reads and writes Apple's XML property lists (Info.plist and the user
// defaults file) as String, Integer, Double, Boolean, List and Map values.
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class PropertyList {
    private PropertyList() {
    }

    /**
     * Only the XML form is read; binary and old-style text property lists, which Cocoa also reads,
     * fail to parse.
     */
    static Object read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element plist = factory.newDocumentBuilder().parse(in).getDocumentElement();
        return value(children(plist).get(0));
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) list.add((Element) n);
        return list;
    }

    private static Object value(Element e) {
        String text = e.getTextContent();
        switch (e.getTagName()) {
        case "string": return text;
        // Apple's plist integers are 64-bit; a value beyond int range throws here.
        case "integer": return Integer.valueOf(text.trim());
        case "real": return Double.valueOf(text.trim());
        case "true": return Boolean.TRUE;
        case "false": return Boolean.FALSE;
        case "array": {
            List<Object> list = new ArrayList<>();
            for (Element c : children(e)) list.add(value(c));
            return list;
        }
        case "dict": {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Element> c = children(e);
            for (int i = 0; i + 1 < c.size(); i += 2) map.put(c.get(i).getTextContent(), value(c.get(i + 1)));
            return map;
        }
        // Apple's XML format also has data and date elements; here they, like any unknown tag,
        // throw.
        default: throw new IllegalArgumentException("plist element " + e.getTagName());
        }
    }

    static void write(Object root, File file) throws Exception {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<plist version=\"1.0\">");
            write(out, root, "");
            out.println("</plist>");
        }
    }

    private static void write(PrintWriter out, Object v, String indent) {
        if (v instanceof Map) {
            out.println(indent + "<dict>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) v).entrySet()) {
                out.println(indent + "\t<key>" + escape(entry.getKey().toString()) + "</key>");
                write(out, entry.getValue(), indent + "\t");
            }
            out.println(indent + "</dict>");
        } else if (v instanceof List) {
            out.println(indent + "<array>");
            for (Object o : (List<?>) v) write(out, o, indent + "\t");
            out.println(indent + "</array>");
        } else if (v instanceof Boolean) {
            out.println(indent + ((Boolean) v ? "<true/>" : "<false/>"));
        } else if (v instanceof Integer) {
            out.println(indent + "<integer>" + v + "</integer>");
        } else if (v instanceof Number) {
            out.println(indent + "<real>" + ((Number) v).doubleValue() + "</real>");
        } else {
            out.println(indent + "<string>" + escape(String.valueOf(v)) + "</string>");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
