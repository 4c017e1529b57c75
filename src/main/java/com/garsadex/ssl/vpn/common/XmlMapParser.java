/*
 * Parses an XML string with the platform DOM parser, then walks down from the root element
 * recursively through value. A parse or parser-configuration failure is caught and reported as
 * null, the same as a null input.
 */
package com.garsadex.ssl.vpn.common;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML document as nested maps: an element with child elements is a map of them by name, any
 * other is its text; the result maps the root element's name to it. Null for no or bad XML.
 */
public class XmlMapParser {

    public static Map parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Map<String, Object> map = new HashMap<>();
            map.put(root.getTagName(), value(root));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object value(Element element) {
        Map<String, Object> children = new HashMap<>();
        // Only element children count. When siblings share a tag name, the later one overwrites
        // the earlier, so <a><b>1</b><b>2</b></a> gives {a={b=2}}.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.put(((Element) n).getTagName(), value((Element) n));
            }
        }
        // A leaf's text is trimmed, so an empty element gives "". Text that sits between child
        // elements is dropped.
        return children.isEmpty() ? element.getTextContent().trim() : children;
    }
}
