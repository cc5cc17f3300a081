package com.tf.common.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Makes XML pull parsers.
 */
public final class XmlParserUtil {
    private XmlParserUtil() {
    }

    public static XmlPullParser newPullParser(boolean validating, boolean namespaceAware) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setValidating(validating);
        factory.setNamespaceAware(namespaceAware);
        return factory.newPullParser();
    }
}
