/*
 * Keeps drawing-model listeners in a tree. Each node has its own list of listeners and, created on
 * demand, a table of child nodes keyed by IShape.Key. Registering under a key puts the listener in
 * that key's child node. dispatchEvent therefore reaches a keyed listener only for events whose
 * key matches, and only after the parent's unkeyed listeners have run. Both collections stay null
 * until first used, and clearListeners sets them back to null.
 */
package com.tf.drawing;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * ListenerNode is a tree of listeners on the DrawingModel.
 * Listeners registered under a key are only notified of events for that key.
 * 
 */

public final class ListenerNode
{
    protected java.util.List<DrawingModelListener> listeners;
    /**
     * Hashtable rejects null keys, so a null key throws NullPointerException both when registering
     * and when dispatching.
     */
    protected Hashtable<IShape.Key, ListenerNode> keyedListeners;

    public final void addListener(DrawingModelListener listener)
    {
        if (listeners == null)
        {
            listeners = new ArrayList<DrawingModelListener>();
        }

        listeners.add(listener);
    }
    
    public final void addKeyedListener(IShape.Key key, 
    	DrawingModelListener listener)
    {
        if (keyedListeners == null)
        {
            keyedListeners = new Hashtable<IShape.Key, ListenerNode>();
        }

        // Reuses the key's existing child so that repeated registrations share one list; adding
        // the same listener twice stores it twice.
        ListenerNode node = keyedListeners.get(key);

        if (node == null)
        {
            node = new ListenerNode();
            keyedListeners.put(key, node);
        }
        node.addListener(listener);
    }

    public final void removeListener(DrawingModelListener listener)
    {
        if (listeners == null)
        {
            return;
        }
        // List.remove drops only the first equal entry, so a listener that was added twice stays
        // registered once.
        listeners.remove(listener);
    }

    public final void removeKeyedListener(IShape.Key key, 
    	DrawingModelListener listener)
    {
        if (keyedListeners == null)
        {
            return;
        }

        ListenerNode node = keyedListeners.get(key);

        if (node == null)
        {
            return;
        }

        node.removeListener(listener);
        // Removes the emptied child so dispatch stops visiting it; the child's own keyed table is
        // not checked first.
        if (node.listeners.size() == 0)
        {
            keyedListeners.remove(key);
        }
    }

    public final void clearListeners()
    {
        if (listeners == null)
        {
            listeners = new ArrayList<DrawingModelListener>();
        }
        
        listeners.clear();
        
        if (keyedListeners != null)
        {
            Iterator<IShape.Key> keys = 
              keyedListeners.keySet().iterator();
              
            IShape.Key key;
    
            while (keys.hasNext())
            {
                key = keys.next();
                keyedListeners.get(key).clearListeners();
            }
        }
        
        // The children were cleared above; nulling both fields returns this node to its freshly
        // constructed state.
        listeners = null;
        keyedListeners = null;
    }

    public final void dispatchEvent(DrawingModelEvent evt)
    {
        ListenerNode listener = this;
        do
        {
            if (listener.listeners != null)
            {           
                Iterator<DrawingModelListener> listenerItr = listener.listeners.iterator();
                DrawingModelListener l = null;
                while (listenerItr.hasNext())
                {   
                    l = listenerItr.next();
                    l.onModelChanged(evt);
                }
            }
            
            if (listener.keyedListeners == null)
                return;
            
            // Descends by the same evt.key at every level, stopping at a node that has no table or
            // no entry for that key.
            listener = listener.keyedListeners.get(evt.key);
        }
        while (listener != null);
    }
}
