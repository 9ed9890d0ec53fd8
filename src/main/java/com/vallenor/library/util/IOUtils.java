/*
 * Static stream helpers: readAll drains an InputStream into a byte array, and getXMLFromStream
 * parses a stream into a DOM Document.
 */
package com.vallenor.library.util;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stream helpers.
 */
public class IOUtils {

    private IOUtils() {
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The loop ends when read returns -1 at end of stream. The stream is not closed here, so
        // the caller owns it.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Parses XML without namespace processing, so prefixed names such as c:id stay plain names.
     */
    public static Document getXMLFromStream(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        return factory.newDocumentBuilder().parse(in);
    }
}
