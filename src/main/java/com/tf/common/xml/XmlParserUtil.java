/*
 * Builds XmlPullParser instances through XmlPullParserFactory. newParser is only another name for
 * newPullParser.
 */
package com.tf.common.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Makes XML pull parsers.
 */
public class XmlParserUtil {
    protected XmlParserUtil() {
    }

    public static XmlPullParser newParser(boolean validating, boolean namespaceAware) throws XmlPullParserException {
        return newPullParser(validating, namespaceAware);
    }

    public static XmlPullParser newPullParser(boolean validating, boolean namespaceAware) throws XmlPullParserException {
        // A fresh factory is made on every call, so one call's validating and namespace settings
        // never carry over to the next.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setValidating(validating);
        factory.setNamespaceAware(namespaceAware);
        return factory.newPullParser();
    }
}
