package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.IndexedRecord;

/**
 * Row record whose flags pack the outline level, a hidden bit and a type override.
 */
public final class RowInfo extends CellFormatRun implements IndexedRecord
{
    public RowInfo(short index, short formatIndex, boolean tag)
    {
        super(index, formatIndex, tag);
    }

    public RowInfo(short index, short formatIndex, boolean tag, int first, int last)
    {
        // The formatIndex argument is ignored, and 0 is always passed on.
        super(index, (short)0, tag, first, last);
    }

    private RowInfo(RowInfo row)
    {
    	
    }
    
    @Override
    public final Object clone()
    {
        RowInfo clone = new RowInfo(this);
        // copyTo fills in the state, because the private constructor sets nothing.
        copyTo(clone);

        return clone;
    }
    
    // the low four bits of the flags hold the level
    @Override
    public final void setLevelValue(byte level)
    {
        // The level must fit in four bits (0..15). Higher bits are not masked, so they would
        // overwrite the hidden and other flags.
        flags = (short) ((flags & ~0xf) | level);
    }
    
    @Override
    public final void setHiddenFlag(boolean hidden)
    {
        if (hidden)
        {
            // Bit 0x20 holds the hidden state.
            flags |= 0x20;
        }
        else
        {
            flags &= ~0x20;
        }
    }
    
    /** The row ends a collapsed outline group (flag 16). */
    public final void setCollapsed(boolean collapsed)
    {
        flags = (short) (collapsed ? flags | 16 : flags & ~16);
    }

    // rows flagged with 0x20 report type 0
    @Override
    public final short getTypeValue()
    {
    	if ((flags & 0x20) == 0x20)
    	{
    		return 0;
    	}
    	else
    	{
    		return getType();
    	}
    }
}
