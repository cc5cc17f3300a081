/*
 * Maps numeric record type codes to readable record names for display in messages and toString
 * output. The static initializer fills the table once, and nameOf reads it, falling back to the
 * decimal code when a code has no entry. Because the map is public and mutable, other code can add
 * or replace entries and so change what nameOf returns.
 */
package com.tf.common.imageutil.mf.wmr;

import java.util.Hashtable;

public final class WmrRecordNames {
    /**
     * Hashtable synchronizes each get and put, and it rejects null keys and null values.
     */
    public static final Hashtable<Integer, String> recordNames = new Hashtable<Integer, String>();
    
    static {
        // This is the only negative key; nameOf finds it only when passed exactly this int.
        recordNames.put(new Integer(-1698247209), "PMWR_HEADER"); 
        // Keys are put in no particular order. No key repeats, so each put adds a new entry, and
        // the order has no effect on lookups.
        recordNames.put(new Integer(0x102), "WMR_SETBKMODE"); 
        recordNames.put(new Integer(0x12D), "WMR_SELECTOBJECT "); 
        recordNames.put(new Integer(0x12E), "WMR_SETTEXTALIGN"); 
        recordNames.put(new Integer(0x209), "WMR_SETTEXTCOLOR"); 
        recordNames.put(new Integer(0x1f0), "WMR_DELETEOBJECT"); 
        recordNames.put(new Integer(0x201), "WMR_SETBKCOLOR "); 
        recordNames.put(new Integer(0x20B), "WMR_SETWINDOWORG"); 
        recordNames.put(new Integer(0x20C), "WMR_SETWINDOWEXT"); 
        // Several names, such as this one, end in a space, and nameOf returns that space as part
        // of the name.
        recordNames.put(new Integer(0x213), "WMR_LINETO "); 
        recordNames.put(new Integer(0x214), "WMR_MOVETO "); 
        recordNames.put(new Integer(0x418), "WMR_ELLIPSE"); 
        recordNames.put(new Integer(0x41B), "WMR_RECTANGLE"); 
        recordNames.put(new Integer(0x41F), "WMR_SETPIXEL"); 
        recordNames.put(new Integer(0x61c), "WMR_ROUNDRECT "); 
        recordNames.put(new Integer(0x61d), "WMR_PATBLT "); 
        recordNames.put(new Integer(0x817), "WMR_ARC"); 
        recordNames.put(new Integer(0x81a), "WMR_PIE"); 
        // Hexadecimal literals with and without leading zeros denote the same keys, so 0x001e and
        // 0x1e are equal.
        recordNames.put(new Integer(0x001e), "WMR_SAVEDC "); 
        recordNames.put(new Integer(0x0035), "WMR_REALIZEPALETTE "); 
        recordNames.put(new Integer(0x0037), "WMR_SETPALENTRIES"); 
        recordNames.put(new Integer(0x0103), "WMR_SETMAPMODE "); 
        recordNames.put(new Integer(0x0104), "WMR_SETROP2 "); 
        recordNames.put(new Integer(0x0105), "WMR_SETRELABS"); 
        recordNames.put(new Integer(0x0106), "WMR_SETPOLYFILLMODE"); 
        recordNames.put(new Integer(0x0107), "WMR_SETSTRECHBLTMODE "); 
        recordNames.put(new Integer(0x0108), "WMR_SETTEXTCHARACTEREXTRA "); 
        recordNames.put(new Integer(0x0127), "WMR_RESTOREDC"); 
        recordNames.put(new Integer(0x012c), "WMR_SELECTCLIPREGION"); 
        recordNames.put(new Integer(0x0139), "WMR_RESIZEPALETTE"); 
        recordNames.put(new Integer(0x020a), "WMR_SETTEXTJUSTICATION "); 
        recordNames.put(new Integer(0x020d), "WMR_SETVIEWPORTORG"); 
        recordNames.put(new Integer(0x020e), "WMR_SETVIEWPORTEXT "); 
        recordNames.put(new Integer(0x020f), "WMR_OFFSETWINDOWORG"); 
        recordNames.put(new Integer(0x0211), "WMR_OFFSETVIEWPORTORG "); 
        recordNames.put(new Integer(0x0220), "WMR_OFFSETCLIPRGN"); 
        recordNames.put(new Integer(0x0231), "WMR_SETMAPPERFLAGS "); 
        recordNames.put(new Integer(0x0234), "WMR_SELECTPALETTE "); 
        recordNames.put(new Integer(0x0410), "WMR_SCALEWINDOWEXT"); 
        recordNames.put(new Integer(0x0415), "WMR_EXCLUDECLIPRECT"); 
        recordNames.put(new Integer(0x0416), "WMR_INTERSECTCLIPRECT "); 
        recordNames.put(new Integer(0x0419), "WMR_FLOODFILL"); 
        recordNames.put(new Integer(0x0830), "WMR_CHORD"); 
        recordNames.put(new Integer(0x0d33), "WMR_SETDIBTODEV"); 
        recordNames.put(new Integer(0x0052), "WMR_ABORTDOC"); 
        recordNames.put(new Integer(0x005e), "WMR_ENDDOC"); 
        recordNames.put(new Integer(0x0050), "WMR_ENDPAGE"); 
        recordNames.put(new Integer(0x0548), "WMR_EXTFLOODFILL"); 
        recordNames.put(new Integer(0x0028), "WMR_FILLRGN"); 
        recordNames.put(new Integer(0x0429), "WMR_FRAMEREGION"); 
        recordNames.put(new Integer(0x012a), "WMR_INVERTREGION"); 
        recordNames.put(new Integer(0x012b), "WMR_PAINTREGION"); 
        recordNames.put(new Integer(0x014c), "WMR_RESETDC"); 
        recordNames.put(new Integer(0x014d), "WMR_STARTDOC"); 
        recordNames.put(new Integer(0x004f), "WMR_STARTPAGE"); 
        recordNames.put(new Integer(0x00f7), "WMR_CREATEPALETTE"); 
        recordNames.put(new Integer(0x01f9), "WMR_CREATEPATTERNBRUSH"); 
        recordNames.put(new Integer(0x0142), "WMR_DIBCREATEPATTERNBRUSH"); 
        recordNames.put(new Integer(0x02fa), "WMR_CREATEPENINDIRECT"); 
        recordNames.put(new Integer(0x02fb), "WMR_CREATEFONTINDIRECT"); 
        recordNames.put(new Integer(0x02fc), "WMR_CREATEBRUSHINDIRECT"); 
        recordNames.put(new Integer(0x0324), "WMR_POLYGON"); 
        recordNames.put(new Integer(0x0325), "WMR_POLYLINE"); 
        recordNames.put(new Integer(0x0521), "WMR_TEXTOUT"); 
        recordNames.put(new Integer(0x0a32), "WMR_EXTTEXTOUT"); 
        recordNames.put(new Integer(0x0538), "WMR_POLYPOLYGON"); 
        recordNames.put(new Integer(0x0f43), "WMR_STRETCHDIB");
        recordNames.put(new Integer(0x0436), "WMR_ANIMATEPALETTE");
        recordNames.put(new Integer(0x0626), "WMR_ESCAPE");
        recordNames.put(new Integer(0x062f), "WMR_DRAWTEXT");
        recordNames.put(new Integer(0x06ff), "WMR_CREATEREGION");
        recordNames.put(new Integer(0x0922), "WMR_BITBLT");
        recordNames.put(new Integer(0x0940), "WMR_DIBBITBLT");
        recordNames.put(new Integer(0x0b23), "WMR_STRETCHBLT");
        recordNames.put(new Integer(0x0b41), "WMR_DIBSTRECHBLT");
    }
    
    /**
     * Boxes the key and looks it up. For 0x213 it returns the name with its trailing space; for an
     * absent code such as 5 it returns "5".
     */
    public static final String nameOf(int key) {
        String name = recordNames.get(new Integer(key));
        // A null from the map means there is no entry, because a Hashtable cannot store null
        // values.
        return (name != null) ? name : String.valueOf(key);
    }
}
