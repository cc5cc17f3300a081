/*
 * A document session whose output streams write into fresh in-memory buffers. Its start and close
 * still create and remove a working directory. That directory is derived from the session URI by
 * DefaultDocumentSession.createBinary, and getBaseDir returns the same path.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;

import java.io.ByteArrayOutputStream;

public final class ByteArrayDocumentSession extends DocumentSession {
    
    public ByteArrayDocumentSession(String uri) {
        super(uri);
    }

    @Override
    public final BinaryOutputStream createOutputStream() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();        
        // Each call gets its own buffer, and nothing ties that buffer to the session directory.
        return new BinaryOutputStream(baos, null);
    }

    @Override
    public final void start() {
        if(DebugLog.getDebugEnabled()) {
            DebugLog.printTagged("ByteArrayDocumentSession", "starting for [" + this.getAttribute("session.uri").toString() + "]");
        }
        try {
            // A failure is only logged with its message, so start returns normally even when the
            // directory was not recreated.
            recreateDir(DefaultDocumentSession.createBinary(getUri()));
        } catch (Exception e) {
            DebugLog.printTagged("ByteArrayDocumentSession", e.getMessage());
        }
    }

    @Override
    public final String getBaseDir() {
        return DefaultDocumentSession.createBinary(getUri());
    }
    
    @Override
    public final void close() {
        removeDir(DefaultDocumentSession.createBinary(getUri()));
        
        if(DebugLog.getDebugEnabled()) {
            DebugLog.printTagged("ByteArrayDocumentSession", "[ByteArrayDocumentSession] closed for [" + this.getUri() + "]");
        }
    }

}
