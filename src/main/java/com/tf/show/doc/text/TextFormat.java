/*
 * Declares three getters through which a holder reports its text frame's anchor, flow and wrap
 * codes.
 */
package com.tf.show.doc.text;

/**
 * Frame layout settings as integer codes.
 */
public interface TextFormat {
    
    public int getAnchor();
    
    public int getTextFlow();
    
    public int getWrapMode();
    
}
