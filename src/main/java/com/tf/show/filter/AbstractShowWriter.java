/*
 * Base for show writers: it holds the DocumentSession to write to and a final item list, sized for
 * one entry, that subclasses can fill.
 */
package com.tf.show.filter;

import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * @see ShowWriter
 */
public abstract class AbstractShowWriter implements ShowWriter
{
    protected final List<Object> items = new ArrayList<Object>(1);
    
    protected DocumentSession output;
    
    public AbstractShowWriter(DocumentSession output)
    {
    	this.output = output;
    }
}
