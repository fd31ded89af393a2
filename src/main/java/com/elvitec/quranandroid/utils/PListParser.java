/*
 * Parses property-list XML into nested Java collections: dicts become HashMaps, arrays become
 * ArrayLists, and leaf elements become String, Integer, Float, Boolean, Date or byte-array values.
 * Each constructor calls parse right away, so callers read the result from the public root field
 * afterwards. parse walks pull-parser events and keeps the open containers on a shared stack. Each
 * new value is attached to the container on top of that stack, keyed by the most recent key text
 * when that container is a dict. Exceptions are printed and swallowed, so root keeps whatever was
 * built before the failure.
 */
package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings({"rawtypes"})
public class PListParser {

    public class PListConstants {
        public static final String TAG_PLIST = "plist";
        public static final String TAG_DICT = "dict";
        public static final String TAG_KEY = "key";
        public static final String TAG_STRING = "string";
        public static final String TAG_PLIST_ARRAY = "array";
        public static final String TAG_INTEGER = "integer";
        public static final String TAG_REAL = "real";
        public static final String TAG_BOOL_TRUE = "true";
        public static final String TAG_BOOL_FALSE = "false";
        public static final String TAG_DATE = "date";
        public static final String TAG_DATA = "data";
    }

    public class PListInvalidException extends Exception {
        private static final long serialVersionUID = 1L;

        public PListInvalidException(String e) {
            super(e);
        }
    }

    // Holds the containers still open, innermost on top; each call to parse replaces it with a
    // new, empty stack.
    public Stack<Object> stack = null;
    // Only assigned while null, so a second parse on the same instance leaves it pointing at the
    // first document's root.
    public Object root = null;
    // Set when the plist tag is seen; any other start tag before that makes parse throw.
    public Boolean isValidPList = false;

    // Adds a value to the innermost open array or dict (using key for dicts).
    private void pushObjectToTopContainer(String key, Object val) {
        // With nothing on the stack the value is not attached anywhere, which is how the outermost
        // dict or array enters only the stack.
        if (!stack.empty()) {
            Object topContainer = stack.peek();
            if (topContainer != null) {
                // Compares exact classes, so only ArrayList and HashMap instances, which parse
                // creates, are treated as containers.
                if (topContainer.getClass() == ArrayList.class)
                    ((ArrayList) topContainer).add(val);
                else if (topContainer.getClass() == HashMap.class) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> map = (HashMap<String, Object>) topContainer;
                    // The key is never cleared after use, so a dict value without its own key
                    // element reuses the previous key and overwrites that entry.
                    map.put(key, val);
                }
            }
        }
    }

    public PListParser(InputStream is) {
        parse(is);
    }

    // parse catches its own exceptions, so the stream is closed whenever open succeeds.
    public PListParser(Context context, String fileName) {
        InputStream stream;
        try {
            stream = context.getAssets().open(fileName);
            parse(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PListParser(Context context, File filePath) {
        InputStream stream;
        try {
            stream = new FileInputStream(filePath);
            parse(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parse(InputStream stream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(stream, null);
            int event = parser.getEventType();
            boolean done = false;
            String key = null;
            stack = new Stack<Object>();
            // done becomes true at the closing plist tag, so any content after it is ignored.
            while (event != XmlPullParser.END_DOCUMENT && !done) {
                String name;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase(PListConstants.TAG_PLIST)) {
                            isValidPList = true;
                        } else {
                            if (!isValidPList) {
                                throw new PListInvalidException("File not valid PList.");
                            }
                            if (name.equalsIgnoreCase(PListConstants.TAG_DICT)) {
                                HashMap<String, Object> newMap = new HashMap<String, Object>();
                                pushObjectToTopContainer(key, newMap);
                                stack.push(newMap);
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_PLIST_ARRAY)) {
                                ArrayList<Object> newList = new ArrayList<Object>();
                                pushObjectToTopContainer(key, newList);
                                stack.push(newList);
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_KEY)) {
                                // nextText consumes the text and the closing tag, so the END_TAG
                                // case never sees key, string or other leaf elements.
                                key = parser.nextText();
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_INTEGER)) {
                                // The text is not trimmed here, unlike real, so surrounding
                                // whitespace causes a NumberFormatException that ends the parse.
                                pushObjectToTopContainer(key, new Integer(parser.nextText()));
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_STRING)) {
                                pushObjectToTopContainer(key, parser.nextText());
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_BOOL_FALSE)) {
                                pushObjectToTopContainer(key, false);
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_BOOL_TRUE)) {
                                pushObjectToTopContainer(key, true);
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_DATA)) {
                                // Stores the bytes decoded from the element's base64 text.
                                pushObjectToTopContainer(key,
                                        Base64.decode(parser.nextText(), Base64.DEFAULT));
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_DATE)) {
                                String nextText = parser.nextText();
                                // Dates are in ISO 8601 form, expressed in UTC.
                                SimpleDateFormat dateFormat =
                                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                                // Without this, the Z would be read as a literal character and the
                                // time would be interpreted in the device's default zone.
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = dateFormat.parse(nextText.trim());
                                pushObjectToTopContainer(key, date);
                            } else if (name.equalsIgnoreCase(PListConstants.TAG_REAL)) {
                                pushObjectToTopContainer(key,
                                        new Float(Float.parseFloat(parser.nextText().trim())));
                            }

                            // At this point the stack top is the first dict or array just pushed;
                            // a leaf value before any container leaves the stack empty and the
                            // peek throws.
                            if (root == null) {
                                root = stack.peek();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Only container end tags pop the stack, because leaf elements were
                        // already fully consumed by nextText.
                        if (name.equalsIgnoreCase(PListConstants.TAG_DICT)
                                || name.equalsIgnoreCase(PListConstants.TAG_PLIST_ARRAY)) {
                            if (!stack.empty())
                                stack.pop();
                        } else if (name.equalsIgnoreCase(PListConstants.TAG_PLIST))
                            done = true;
                        break;
                }
                event = parser.next();
            }
        } catch (Exception ex) {
            // Any exception leaves the loop, so later elements are never read and isValidPList
            // keeps its last value.
            ex.printStackTrace();
        }
    }
}
