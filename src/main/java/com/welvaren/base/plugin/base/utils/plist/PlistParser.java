/*
 * Pull-parses the XML and turns dict, array, key and scalar tags into builder calls, in document
 * order. The handler must be set before parse, and its tree is read from it afterwards.
 */
package com.welvaren.base.plugin.base.utils.plist;

import android.util.Xml;

import com.welvaren.base.plugin.base.utils.plist.model.PlistType;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML property list and hands its events to the builder.
 */
public class PlistParser {
    /**
     * Receives all events; a null handler throws on the first one.
     */
    private PlistBuilder handler;

    public void setHandler(PlistBuilder handler) {
        this.handler = handler;
    }

    public PlistBuilder getHandler() {
        return handler;
    }

    /** @throws IllegalStateException when the XML is malformed */
    public void parse(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The input is read as UTF-8.
            parser.setInput(in, "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Null for text and other non-tag events; the equals checks below handle that.
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("dict".equals(name)) {
                        handler.startContainer(PlistType.DICT);
                    } else if ("array".equals(name)) {
                        handler.startContainer(PlistType.ARRAY);
                    } else if ("key".equals(name)) {
                        // nextText reads the text and stops on the closing tag, so the loop never
                        // sees that tag.
                        handler.key(parser.nextText());
                    } else if ("true".equals(name) || "false".equals(name)) {
                        // The empty true/false element passes its own tag name as the text.
                        handler.value(PlistType.BOOLEAN, name);
                    } else if (!"plist".equals(name)) {
                        // The plist wrapper is skipped. Any other tag, unknown ones included,
                        // becomes a scalar through typeOf.
                        handler.value(typeOf(name), parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && ("dict".equals(name) || "array".equals(name))) {
                    handler.endContainer();
                }
            }
        } catch (XmlPullParserException e) {
            // Wrapped as unchecked; stream IOExceptions still pass through as they are.
            throw new IllegalStateException(e);
        }
    }

    /**
     * "string", and any tag not listed here, maps to STRING.
     */
    private static PlistType typeOf(String tag) {
        switch (tag) {
            case "integer":
                return PlistType.INTEGER;
            case "real":
                return PlistType.REAL;
            case "date":
                return PlistType.DATE;
            case "data":
                return PlistType.DATA;
            default:
                return PlistType.STRING;
        }
    }
}
