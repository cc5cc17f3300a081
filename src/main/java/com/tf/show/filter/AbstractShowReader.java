/*
 * Base for show readers: it keeps the DocumentSession to read from and a list of
 * FilterEventListener objects that subclasses can notify.
 */
package com.tf.show.filter;

import com.tf.show.filter.event.FilterEventListener;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractShowReader implements ShowReader
{
    /**
     * Duplicate listeners are kept, and removeListener drops only the first equal entry.
     */
    protected List<FilterEventListener> listeners = new ArrayList<FilterEventListener>(4);
    protected DocumentSession source;

    public AbstractShowReader(DocumentSession source)
    {
        this.source = source;
    }

    @Override
    public final void addListener(FilterEventListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(FilterEventListener listener)
    {
        listeners.remove(listener);
    }
}
