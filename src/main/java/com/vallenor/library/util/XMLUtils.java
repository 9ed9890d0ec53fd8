package com.vallenor.library.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML text helpers.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * Returns the text as the app shows it: trimmed, never null.
     */
    public static String getFromXML(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Returns the text of the first direct child element with the name, or null.
     */
    public static String getFirstChildrenValue(Element element, String name) {
        if (element == null) {
            return null;
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(((Element) n).getTagName())) {
                return n.getTextContent();
            }
        }
        return null;
    }
}
