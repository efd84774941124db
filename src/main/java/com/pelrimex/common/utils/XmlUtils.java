/*
 * Converts between XML strings and either a single string or a list of string maps, using the
 * XmlPull serializer for output and Android's pull parser for input. A single value is wrapped in
 * a Value element. A list becomes a List element whose Value children each hold one element per
 * map key. Parsing is lenient: the single-value parser returns the first text it finds, and the
 * list parser collects the text of every leaf element whatever its name, so maps written by
 * serialize come back as a flat array of their values.
 */
package com.pelrimex.common.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * @description XML utility class, supports simple types and object types
 * 
 */
public class XmlUtils {

    /**
     * Tag names used by both serialize methods; the parsers never check tag names.
     */
    private static final String Element_Name_List = "List";
    private static final String Element_Name_Value = "Value";

    /**
     * The XmlUtils class should not be instantiated.
     */
    private XmlUtils() {
    }

    /**
     * Serialize an object list into an XML string
     * 
     * @param list
     * @return the XML string
     */
    public static String serialize(List<java.util.HashMap<String, String>> list) {
        // A null list yields an empty string rather than an empty List document.
        if (list == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        try {
            XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
            XmlSerializer serializer = fac.newSerializer();
            serializer.setOutput(writer);
            // Writes an XML declaration with utf-8 encoding and standalone set to true before the
            // root element.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, Element_Name_List);
            for (HashMap<String, String> obj : list) {
                serializer.startTag(null, Element_Name_Value);
                // Each map key becomes an element name, so keys must be valid XML names, and child
                // order follows HashMap iteration. For {"id":"7"} the output contains
                // <Value><id>7</id></Value>.
                for (Map.Entry<String, String> entry : obj.entrySet()) {
                    serializer.startTag(null, entry.getKey());
                    // Null values are written as empty text, so null and "" serialize alike and
                    // both read back as "".
                    serializer.text(entry.getValue()==null?"":entry.getValue());
                    serializer.endTag(null, entry.getKey());
                }
                serializer.endTag(null, Element_Name_Value);
            }
            serializer.endTag(null, Element_Name_List);
            serializer.endDocument();
        } catch (XmlPullParserException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        // Any serializer or I/O exception is caught silently, and whatever was written to the
        // buffer up to that point is returned.
        return writer.toString();
    }

    /**
     * Serialize a single value into an XML string
     * 
     * @param value
     * @return the XML string
     */
    public static String serialize(String value) {
        StringWriter writer = new StringWriter();
        try {
            XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
            XmlSerializer serializer = fac.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, Element_Name_Value);
            // Unlike the list overload, a null argument still produces a full document, with an
            // empty Value element.
            serializer.text(value == null ? "" : value);
            serializer.endTag(null, Element_Name_Value);
            serializer.endDocument();
        } catch (XmlPullParserException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        return writer.toString();
    }

    /**
     * Parse an Xml of simple type
     * 
     * @param xmlStr
     *            the input String
     * @return the parsed value, if there is no value returns an empty string
     */
    public static String parseSingleValue(String xmlStr) {
        if (xmlStr == null || xmlStr.length() == 0) {
            return "";
        }
        String content = "";
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // Namespace processing is off, so prefixed tag names are kept as plain names.
            pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false);
            pullParser.setInput(new StringReader(xmlStr));
            int event = pullParser.getEventType();
            // Walks events until the first TEXT event and returns its text at once, ignoring tag
            // names. "<Value>abc</Value>" gives "abc", and a document with no text, such as
            // "<Value/>", falls through to "".
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.TEXT:
                    content = pullParser.getText();
                    return content;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse error content is still "", because any text found earlier has already
            // been returned.
            String message = "Xml解析异常: " + e;
        } catch (IOException e) {
            String message = "Xml解析异常: " + e;
        }
        return content;
    }

    /**
     * Parse simple Xml to a Java array.
     * 
     * @param xmlStr
     *            the input String
     * @return the container of parsed values, or null if the input is null
     *         or empty.
     */
    public static String[] parseListValues(String xmlStr) {
        // Null or empty input gives null, whereas input without leaf elements gives an empty
        // array.
        if (xmlStr == null || xmlStr.length() == 0) {
            return null;
        }

        String content = null;
        List<String> valuesContainer = new ArrayList<String>();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false);
            pullParser.setInput(new StringReader(xmlStr));
            int event = pullParser.getEventType();
            // Remembers the previous event so the END_TAG case can tell a leaf element from a
            // parent closing after its last child.
            int lastEvent = -1;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    // Resetting on each start tag makes an empty leaf such as <Value/> add ""
                    // instead of the previous element's text.
                    content = "";
                    break;
                case XmlPullParser.TEXT:
                    content = pullParser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // Only an END_TAG right after a START_TAG or TEXT event adds a value. For
                    // "<List><Value>a</Value><Value>b</Value></List>" the two </Value> tags add
                    // "a" and "b", while </List> follows an END_TAG and is skipped.
                    if (lastEvent != XmlPullParser.END_TAG) {
                        if (content != null) {
                            valuesContainer.add(content);
                        }
                    }
                    break;
                }
                lastEvent = event;
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            String message = "Xml解析异常: " + e;
        } catch (IOException e) {
            String message = "Xml解析异常: " + e;
        }
        // After a parse error, the values gathered before it are still returned.
        return valuesContainer.toArray(new String[0]);
    }

}
