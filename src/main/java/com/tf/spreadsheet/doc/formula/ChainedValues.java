/*
 * Presents several RangeArg parts as one flat sequence. A position is mapped to a part by walking
 * the parts in insertion order and subtracting each part's size until the position falls inside
 * one. Converter and flag settings are pushed down to every part, and an explicitly set count
 * overrides the computed total.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * An array made of several sub-arrays, read one after another.
 */
public final class ChainedValues implements RangeArg
{
    List<RangeArg> items = new ArrayList<>(2);
    /**
     * -1 means no count was set, so count falls back to the summed size.
     */
    private int cachedLength = -1;
    
    public final void add(RangeArg item)
    {
        items.add(item);
    }
    
    @Override
    public final Object getValue(int pos)
    {
        // Example: with parts of size 3 and 4, position 5 is not below 3, so it becomes 2 and
        // reads element 2 of the second part; a position past the total returns null.
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            
            if (pos < arr.size())
            {
                return arr.getValue(pos);
            }
            
            pos -= arr.size();
        }
        
        return null;
    }
    
    @Override
    public final int size()
    {
        // Recomputed on every call by summing the parts, so a part that grows after add is
        // reflected.
        int total = 0;
        
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            total += arr.size();
        }
        
        return total;
    }
    
    @Override
    public final int count()
    {
        // Any value set through setCachedCount, including 0, takes precedence over the summed
        // size.
        return (cachedLength >= 0 ? cachedLength : size());
    }
    
    @Override
    public final void setCachedCount(int size)
    {
        cachedLength = size;
    }
    
    @Override
    public final double getNumber(int pos)
    {
        // Same position walk as getValue, but a position past the total throws
        // IllegalStateException instead of returning null.
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            
            if (pos < arr.size())
            {
                return arr.getNumber(pos);
            }
            
            pos -= arr.size();
        }
        
        throw new IllegalStateException();
    }
    
    @Override
    public final void setConverter(ValueEvaluator event)
    {
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            arr.setConverter(event);
        }
    }
    
    @Override
    public final void setFlag(boolean flag)
    {
        for (RangeArg arr : items)
        {
            arr.setFlag(flag);
        }
    }
    
    @Override
    public final ValueIterator iterator()
    {
        return new CompositeIterator(this);
    }
}
