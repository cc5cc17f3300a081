/*
 * Device context whose user data is an Android Region, supplying the factory methods its base
 * class calls to make child contexts, pens, brushes and fonts. Here createBrush builds a Pen from
 * a style, width and colour, and createPen builds a PatternBrush. copyUserData copies a region
 * only when it has content.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Region;
import com.tf.common.imageutil.mf.data.Color2;

public final class RegionObject extends DeviceContext<Region>{

    public RegionObject(){
        super();
    }
    
    public RegionObject(int resolvePos, boolean savedState) {
        super(resolvePos, savedState);
    }
    
    private RegionObject (int resolvePos){
        super(resolvePos);
    }

    @Override
    protected final DeviceContext<Region> createContext(int resolvePos){
        // Child contexts are built through the private one-argument constructor.
        return new RegionObject(resolvePos);
    }

    @Override
    protected final PenBase createBrush(int brushStyle, double hatch, Color2 color){
        return new Pen(brushStyle, hatch, color);
    }
        
    @Override
    protected final GdiObjectBase createPen(Color2 color){        
        // A null colour gives a hollow brush; otherwise the brush is solid in that colour.
        if(color != null){
            return new PatternBrush(color);
        }else{
            return new PatternBrush();
        }
    }
    
    @Override
    public final Region copyUserData(Region data){
        Region oldRgn = data;
        // A null or empty region both give null, so callers never receive an empty copy.
        if (oldRgn == null || oldRgn.isEmpty()) {
            return null;
        }
        Region newRgn = new Region(oldRgn);
        return newRgn;
    }
    
    @Override
    protected final GdiFont createFont(int height, int weight, int italic, int underline, boolean strikeOut, boolean angle, boolean lfWidth, int lfEscapement, byte lfOrientation, String lfFaceName){
        // Only the face name is passed through. Height, weight, italic and every other argument
        // are replaced by fixed values.
        return new LogicalFont(12, 0, 0, 400, false, false, false, 1, (byte) 0x20, lfFaceName);
    }
}
