package com.tf.common.framework.context;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** 
 * Base of context.
 * Contexts are separated by user, module, document.
 *
 */
public abstract class BaseContext {
    
    private PropertyChangeSupport changeSupport;

    /**
     * Each key maps to one ContextData; setting a key again replaces it.
     */
    protected HashMap<String, ContextData> values = new HashMap<String, ContextData>();
    
    BaseContext() {
        changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * removes property change listener
     * @param listener
     */
    public void removeListener(PropertyChangeListener listener) {
        // Null or an unregistered listener is ignored. Nothing here adds a listener.
        changeSupport.removePropertyChangeListener(listener);
    }
            
    /**
     * Sets a value to the context.
     * @param key key of parameter
     * @param value value of parameter
     */
    public void setValue(String key, ContextData value) {
        // The old value is read before the put so the event carries both.
        ContextData oldVlaue = values.get(key);
        values.put(key, value);
        PropertyChangeEvent event = new PropertyChangeEvent(this, key, oldVlaue, value);
        // PropertyChangeSupport fires nothing when old and new are equal and non-null; a fresh
        // ContextData is never equal to the old one, so every set fires.
        changeSupport.firePropertyChange(event);
    }
    
    /** Removes the value of the key, telling the listeners. */
    public void removeKey(String key) {
        ContextData oldValue = values.remove(key);
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, key, oldValue, null));
    }

    /**
     * Gets the stored data of the given key.
     * @param key ket of parameter
     * @return parameter itself from the context.
     */
    public ContextData getContextData(String key) {
        return values.get(key);
    }

    /**
     * Gets all keys stored in the context.
     * @return all keys
     */
    public Iterator<String> keys() {
        // Iterates the live key set; setting a new key during iteration makes the iterator throw.
        return values.keySet().iterator();
    }
    
    /**
     * Gets int parameter from context.
     * @param key key of parameter
     * @return integer value, if there is no key, return -1
     */
    public int getInt(String key) {
        ContextData data = getContextData(key);
        if(data != null) {
            Object value = data.value;
            // A String value is parsed and throws on text that is not a number; any other type
            // that is not Integer throws ClassCastException.
            Integer i = value instanceof String ? Integer.valueOf((String)value) : (Integer)data.value;
            // A stored null value gives -1, the same as a missing key.
            return i != null ? i.intValue() : -1;
        }
        return -1;
    }

    /**
     * Gets boolean parameter from context.
     * @param key key of parameter
     * @return boolean value, if there is no key, return false
     */
    public boolean getBoolean(String key) {
            ContextData data = getContextData(key);
            if(data != null) {
                Object value = data.value;
                // Any String other than "true", case ignored, reads as false.
                Boolean b = value instanceof String ? Boolean.valueOf((String)value) : (Boolean)data.value;  
                return b != null ? b.booleanValue() : false;
            }
            return false;
    }
    
    /**
     * Gets boolean parameter from context. If key or value doesn't exists, it returns a given defalutValue instead of false.  
     * @param key
     * @param defaultValue
     * @return boolean value
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
            ContextData data = getContextData(key);
            if(data != null) {
                Object value = data.value;
                Boolean b = value instanceof String ? Boolean.valueOf((String)value) : (Boolean) data.value;   
                return b != null ? b.booleanValue() : defaultValue;
            }
            return defaultValue;
    }
    
    /**
     * Gets string parameter from context.
     * @param key
     * @return string value, if there is no key, return null
     */
    public String getString(String key) { 
            ContextData data = getContextData(key);
            if(data != null) {
                // Throws ClassCastException when the stored value is not a String.
                return (String)data.value;
            }
            return null;
    }
    
    /**
     * Gets string parameter from context. If key or value doesn't exist, it returns a given defalutValue instead of null.
     * @param key
     * @param defaultValue
     * @return string value
     */
    public String getStringOrDefault(String key, String defaultValue) {
        ContextData data = getContextData(key);
        if(data != null) {
            String value = (String)data.value;
            return value != null ? value : defaultValue;
        }
        return defaultValue;

    }
    /** 
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The 2048 is only a starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(2048);
        
        String key;
        ContextData data;
        final Set<String> keys = values.keySet();
        final Iterator<String> iter = keys.iterator();
        while(iter.hasNext()) {
            key = iter.next();
            data = values.get(key);
            // Entries whose ContextData is null are skipped.
            if(data != null)
                sb.append(key + " : " + data.toString() + "\r\n");
        }

        return sb.toString();
    }
}
