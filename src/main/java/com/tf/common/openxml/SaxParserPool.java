/*
 * Lends namespace-aware SAX parsers from one shared stack of at most four. obtain pops the most
 * recently released parser, or builds a new one from a factory created once. release resets a
 * parser and pushes it back. Pool and factory are touched only under the pool lock, so concurrent
 * first calls still set the factory up once. acquire, getParser and releaseParser just forward to
 * obtain and release.
 */
package com.tf.common.openxml;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * A pool of namespace-aware SAX parsers: take one (obtain), parse, give it back (release). The
 * readers of each version use other names for the same operations.
 */
public class SaxParserPool {
    private static final int MAX_POOLED = 4;
    private static final ArrayList<SAXParser> pool = new ArrayList<SAXParser>();
    private static SAXParserFactory factory;

    protected SaxParserPool() {
    }

    public static SAXParser obtain() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.remove(pool.size() - 1);
            }
            // Built on first need, when the pool is empty; loading of external general entities,
            // external parameter entities and external DTDs is turned off on it.
            if (factory == null) {
                factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                disableFeature("http://xml.org/sax/features/external-general-entities");
                disableFeature("http://xml.org/sax/features/external-parameter-entities");
                disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
            }
            try {
                return factory.newSAXParser();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            } catch (SAXException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A feature the implementation rejects is skipped, so the factory still builds parsers.
     */
    private static void disableFeature(String name) {
        try {
            factory.setFeature(name, false);
        } catch (Exception e) {
            // feature not available on this parser implementation
        }
    }

    public static void release(SAXParser parser) {
        if (parser == null) {
            return;
        }
        parser.reset();
        synchronized (pool) {
            // A parser returned while four are already pooled is dropped, and a parser released
            // twice is pooled only once.
            if (pool.size() < MAX_POOLED && !pool.contains(parser)) {
                pool.add(parser);
            }
        }
    }

    public static SAXParser acquire() {
        return obtain();
    }

    public static SAXParser getParser() {
        return obtain();
    }

    public static void releaseParser(SAXParser parser) {
        release(parser);
    }
}
