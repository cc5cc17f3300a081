/*
 * Routes readers to a document's DocumentContext and session, keyed by the document's
 * ActionSource. A static map gives each document one Holder, created on demand and dropped by
 * detach, so every attach should be paired with a detach. getOriginalStorage walks the parent
 * chain to reach the root context beneath any attached children.
 */
package com.tf.common.framework.context;

import com.seltatec.io.BinarySource;
import com.tf.common.api.ActionSource;

import java.util.HashMap;

/**
 * Access to a document's context from the readers: its context and session, and the child
 * contexts a reader attaches while it reads a part (attach puts a child in place of the
 * document's context, detach puts the parent back).
 */
public final class ContextUtils {

    /** A reference cell a reader keeps for the document while a child context is attached. */
    public static final class Holder {
        private Object value;

        public Object get() {
            return value;
        }

        public void set(Object value) {
            this.value = value;
        }
    }

    /**
     * Shared by all documents and threads, so every access to it is made under the map's own lock;
     * an entry lives from the first getHolder or attach until detach.
     */
    private static final HashMap<ActionSource, Holder> holders = new HashMap<ActionSource, Holder>();

    private final DocumentContext context;

    private ContextUtils(DocumentContext context) {
        this.context = context;
    }

    /** The helper over a workbook's context, or null when it has none. */
    public static ContextUtils forBook(ActionSource book) {
        DocumentContext dc = DocumentContext.get(book);
        // Null when the book has no context, so callers must check the result before calling
        // getPassword.
        return dc == null ? null : new ContextUtils(dc);
    }

    public String getPassword() {
        return context.getPassword();
    }

    public static DocumentContext getContext(ActionSource doc) {
        return DocumentContext.get(doc);
    }

    /** The store (session) the document is read from and written through. */
    public static BinarySource getBinarySource(ActionSource doc) {
        // Returns the session of whichever context is currently in place, which is the child's
        // while a child is attached; getStorage returns the same.
        return DocumentContext.getSessionOf(doc);
    }

    public static BinarySource getStorage(ActionSource doc) {
        return getBinarySource(doc);
    }

    /** The session of the document's own context, under any attached child contexts. */
    public static BinarySource getOriginalStorage(ActionSource doc) {
        DocumentContext dc = DocumentContext.get(doc);
        // Climbs getParent to the root. For example, with child B attached over root A, the loop
        // moves from B to A and returns A's session; it returns null when the document has no
        // context.
        while (dc != null && dc.getParent() != null) {
            dc = dc.getParent();
        }
        return dc == null ? null : dc.getDocumentSession();
    }

    public static void attach(ActionSource doc, DocumentContext child) {
        // The context is replaced before the holder is updated; a second attach overwrites the
        // holder's value with the newer child.
        DocumentContext.replace(doc, child);
        getHolder(doc).set(child);
    }

    public static void detach(ActionSource doc) {
        DocumentContext current = DocumentContext.get(doc);
        // Only a context that has a parent is swapped out, so detach on a document with no child
        // leaves its context as it is; each call moves back one level.
        if (current != null && current.getParent() != null) {
            DocumentContext.replace(doc, current.getParent());
        }
        // The holder is dropped even when nothing was attached, so a Holder fetched earlier is no
        // longer the one getHolder returns next.
        synchronized (holders) {
            holders.remove(doc);
        }
    }

    public static Holder getHolder(ActionSource doc) {
        // Lookup and creation happen under one lock, so two threads asking for the same document
        // get the same Holder.
        synchronized (holders) {
            Holder h = holders.get(doc);
            if (h == null) {
                h = new Holder();
                holders.put(doc, h);
            }
            return h;
        }
    }
}
