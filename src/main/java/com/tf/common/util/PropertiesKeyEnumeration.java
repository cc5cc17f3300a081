package com.tf.common.util;

import java.util.Enumeration;

/**
 * Enumerates the keys of a properties bundle followed by the parent's keys
 * that the bundle does not define itself.
 */
final class PropertiesKeyEnumeration
    implements Enumeration<Object>
{

    @Override
    public final boolean hasMoreElements()
    {
        // next holds the element the following nextElement call will return; the first call here
        // only fills it.
        if(next == null)
            nextElement();
        return next != null;
    }

    @Override
    public final Object nextElement()
    {
        // Returns the buffered element and advances; all own keys come before any parent key.
        Object obj = next;
        if(!keys.hasMoreElements())
        {
            next = null;
            // A null next means nothing is buffered, so this runs until a parent key not defined
            // here appears or the parent runs out.
            while(next == null && parentKeys.hasMoreElements())
            {
                next = parentKeys.nextElement();
                // skip parent keys that this bundle already provides
                if(resources.properties.containsKey(next))
                    next = null;
            }
        } else
        {
            next = keys.nextElement();
        }
        return obj;
    }

    final PropertiesResources resources;
    final Enumeration keys;
    final Enumeration parentKeys;
    Object next;

    PropertiesKeyEnumeration(final PropertiesResources resources, Enumeration keys, Enumeration parentKeys)
    {
        super();
        this.resources = resources;
        this.keys = keys;
        this.parentKeys = parentKeys;
        next = null;
    }
}
