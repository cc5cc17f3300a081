/*
 * A document session whose base directory under the user's home is derived from its URI by
 * createBinary. start recreates that directory and logs a failure rather than throwing it.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;

import java.net.URI;

final class DefaultDocumentSession extends DocumentSession {
    
    DefaultDocumentSession(String uri) {
        super(uri);
    }

    private static String userHome = System.getProperty("user.home");
    
    @Override
    public final String getBaseDir() {
        return DefaultDocumentSession.createBinary(getUri());
    }
    
    /**
     * Maps a URI string to a directory under userHome + "/.docviewer/<scheme>/". For example,
     * "file:/C:/docs/a.txt" first becomes "file:/C_/docs/a.txt". Its scheme-specific part
     * "/C_/docs/a.txt" then turns into "/C_/docs/a_txt", giving userHome +
     * "/.docviewer/file//C_/docs/a_txt/".
     */
    static final String createBinary(String path) {
        if(path.startsWith("file:/")) {
            path = "file:/" + path.substring("file:/".length()).replace(':', '_');
        } else if(path.startsWith("jar:")) {
            path = "jar:" + path.substring("jar:".length()).replace(':', '_').replace('.', '_');
        }
        // URI.create throws IllegalArgumentException for a string that is not a valid URI, such as
        // one containing a space.
        URI uri =  URI.create(path);
        StringBuilder buff = new StringBuilder(userHome + "/.docviewer").append('/');

        String scheme = uri.getScheme();
        // A string with no scheme, such as a plain relative path, is rejected.
        if(scheme == null) {
            throw new IllegalArgumentException("scheme can not be null");
        }
        
        buff.append(scheme).append('/');
        
        buff.append ( uri.getSchemeSpecificPart()
                .replace("\\", "/")
                .replace(":", "_")
                .replace(".", "_")
                .replace("*", "_")
                .replace("?", "_")
                .replace("\"", "_")
                .replace("<", "_")
                .replace(">", "_")
                .replace("|", "_")
                .replace(" ", "_") );
        
        buff.append('/');
        
        return buff.toString();
    }
    
    @Override
    public final void start() {
        if(DebugLog.getDebugEnabled()) {
            DebugLog.printTagged("DefaultDocumentSession", "starting for [" + this.getAttribute("session.uri").toString() + "]");
        }
        try {
            recreateDir(getBaseDir());
        } catch (Exception e) {
            DebugLog.printTagged("DefaultDocumentSession", e.getMessage());
        }
    }
}
