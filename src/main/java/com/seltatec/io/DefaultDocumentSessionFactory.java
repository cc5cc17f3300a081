/*
 * Factory that creates a new DefaultDocumentSession for every document URI it is asked for.
 */
package com.seltatec.io;

/**
 * Sessions whose binaries are kept in files under user.home/.docviewer.
 */
public class DefaultDocumentSessionFactory implements DocumentSessionFactory {
    public DocumentSession createSession(String docUri) {
        return new DefaultDocumentSession(docUri);
    }
}
