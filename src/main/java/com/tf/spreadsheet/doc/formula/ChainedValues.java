package com.tf.spreadsheet.doc.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * An array made of several sub-arrays, read one after another.
 */
public final class ChainedValues implements RangeArg
{
    List<RangeArg> items = new ArrayList<>(2);
    private int cachedLength = -1;
    
    public final void add(RangeArg item)
    {
        items.add(item);
    }
    
    @Override
    public final Object valueAt(int pos)
    {
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            
            // A position is found by skipping whole sub-arrays, e.g. with sizes 3 and 4, position
            // 5 maps to index 2 of the second.
            if (pos < arr.totalSize())
            {
                return arr.valueAt(pos);
            }
            
            pos -= arr.totalSize();
        }
        
        // A position past the end gives null here, but throws in numberAt.
        return null;
    }
    
    @Override
    public final int totalSize()
    {
        int total = 0;
        
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            total += arr.totalSize();
        }
        
        return total;
    }
    
    @Override
    public final int length()
    {
        // A length set through setLength overrides the summed size; a negative value falls back to
        // totalSize.
        return (cachedLength >= 0 ? cachedLength : totalSize());
    }
    
    @Override
    public final void setLength(int size)
    {
        cachedLength = size;
    }
    
    @Override
    public final double numberAt(int pos)
    {
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            
            if (pos < arr.totalSize())
            {
                return arr.numberAt(pos);
            }
            
            pos -= arr.totalSize();
        }
        
        throw new IllegalStateException();
    }
    
    @Override
    public final void visit(ValueEvaluator event)
    {
        for (int i = 0; i < items.size(); ++i)
        {
            RangeArg arr = items.get(i);
            arr.visit(event);
        }
    }
    
    @Override
    public final void propagateFlag(boolean flag)
    {
        for (RangeArg arr : items)
        {
            arr.propagateFlag(flag);
        }
    }
    
    @Override
    public final ValueIterator createCursor()
    {
        return new CompositeIterator(this);
    }
}
