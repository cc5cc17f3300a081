/*
 * Factory that creates a new ByteArrayDocumentSession on every call, one for each document URI it
 * receives.
 */
package com.seltatec.io;

/**
 * Sessions whose binaries are kept in memory.
 */
public class ByteArrayDocumentSessionFactory implements DocumentSessionFactory {
    public DocumentSession createSession(String docUri) {
        return new ByteArrayDocumentSession(docUri);
    }
}
