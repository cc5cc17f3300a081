/*
 * Contract for building one session per document URI; each implementation decides the storage.
 */
package com.seltatec.io;

/**
 * Makes the DocumentSession of a document URI.
 */
public interface DocumentSessionFactory {
    DocumentSession createSession(String docUri);
}
