/*
 * A resource bundle whose table is loaded once from a properties stream in the constructor.
 * Lookups read that table, and getKeys chains in the parent's keys through
 * PropertiesKeyEnumeration when a parent is set.
 */
package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class PropertiesResources extends ResourceBundleLoader
{

    public PropertiesResources(InputStream in) throws IOException
    {
        properties = new TFProperties();
        properties.load(in);
    }

    @Override
    public final Object getObject(String key)
    {
        return properties.get(key);
    }

    @Override
    public final Enumeration<?> getKeys()
    {
        Enumeration<Object> enumeration;
        if (parent != null)
        {
            Enumeration ownKeys = properties.keys();
            Enumeration parentKeys = parent.getKeys();
            enumeration = new PropertiesKeyEnumeration(this, ownKeys, parentKeys);
        } else
        {
            // With no parent, only the bundle's own keys are enumerated.
            enumeration = properties.keys();
        }
        return enumeration;
    }

    TFProperties properties;
}
