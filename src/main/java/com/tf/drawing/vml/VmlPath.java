package com.tf.drawing.vml;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.GeometryUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.VmlPathUtil;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * VML path string으로 만든 path.
 * VmlPathParser으로 파싱하여 얻은 segment들을 이용하여 렌더링한다. 
 */
public class VmlPath extends ShapePath {
    
	// 파서는 path 자체를 생성하지 않고, path 정보의 객체를 생성한다.  
    public VmlPathDecoder parser;

    public VmlPath(VmlPathDecoder parser) {
        this.parser = parser;
    }

    public VmlPath(String strPath) {
        this.parser = new VmlPathParser(strPath);
    }

    /**
     * 실질적 path의 build entry.
     * @param aShape 연관 shape
     * @param paintRect 연관 shape의 주어진 영역 rect
     * @param fillMode bit mask selecting the subpaths to include
     * */
    private GeneralPath buildPath(IShape aShape, Rectangle paintRect, int fillMode) {

        try {
            if (aShape instanceof AutoShape) {
                
                final AutoShape shape = (AutoShape) aShape;
                
                final CoordinateSpace aSpace = aShape.getCoordinateSpace();

                // The path is built in the shape's coordinate space and then mapped to paintRect.
                // The unmapped path is released once it has been mapped.
                GeneralPath pathUnDemanded = buildPathMasked(shape, fillMode, paintRect);

                GeneralPath fit2Bounds = aSpace.toPath(pathUnDemanded, paintRect);

                GeometryUtils.releasePath(pathUnDemanded);

                return fit2Bounds;
               
            }
        } catch (Exception e) {
            // fall back to the plain rectangle
            TFLog.warnWithThrowable(Category.DRAWING, e.getMessage(), e);
        }

        // This fallback is used for shapes that are not AutoShapes and for any failure while
        // building the path.
        return GeometryUtils.toPath(paintRect);
    }

    @Override
    public final GeneralPath fillPath(final IShape aShape, Rectangle paintRect) {
        
        // Mask 3 takes subpaths flagged 1 or 2. The geometry path takes only flag 1, and the
        // stroke path takes only flag 4.
        return buildPath(aShape, paintRect, 3);
    }

    @Override
    public final GeneralPath geometryPath(final IShape aShape, Rectangle paintRect) {
       
        return buildPath(aShape, paintRect, 1);
    }

    @Override
    public final GeneralPath strokePath(final IShape aShape, Rectangle paintRect) {
        
        return buildPath(aShape, paintRect, 4);
    }

    private static final void applyToSegments(PathSegment[] paths, GeneralPath p, AutoShape aShape, Rectangle bounds) {
        
        // One map per subpath means formula values are shared among that subpath's segments but
        // not across subpaths.
        HashMap<Integer, Double> map = new HashMap<>();
        
        /*
         * Renders each segment on the given path p; all VmlPathSegments share
         * one map of formula values.
         */        
        for(int j=0; j<paths.length; j++) {
            
            if(paths[j] instanceof VmlPathSegment) {
                ((VmlPathSegment)paths[j]).formulaValues = map;
            }
            
            paths[j].render(p, aShape, bounds);
        }
    }

    /**
     * Builds a path from the subpaths whose flags match the given mask.
     */
    public final GeneralPath buildPathMasked(AutoShape aShape, int fillMode, Rectangle bounds) {
        
        final PathSegment[] paths = parser.parse();

        final GeneralPath workPath = GeometryUtils.newPath();

        int segmentFlags = 1;
        
        ArrayList buffer = new ArrayList();
        for (int j=0; j<paths.length; j++) {

            PathSegment p = paths[j];

            // prepend a type 0 segment when the subpath does not start with one
            if(buffer.isEmpty() && p.getType() != 0) {
                VmlPathSegment firstPart = new VmlPathSegment();
                firstPart.type = 0;
                firstPart.params = VmlPathUtil.getSegmentArguments(p);
                buffer.add(firstPart);
            }            
            buffer.add(p);
            
            // Types 8 and 9 change the flag for the rest of the current subpath. Type 4 renders
            // the subpath if the flag matches, then resets the flag to 1.
            switch (p.getType()) {
            case 4: // end of subpath
            	if ((segmentFlags & fillMode) != 0) {
                    applyToSegments((PathSegment[])buffer.toArray(new VmlPathSegment[buffer.size()]), workPath, aShape, bounds);
                }
                buffer.clear();
                segmentFlags = 1;
                break;
            case 8:
                segmentFlags = 4;
                break;
            case 9:
                segmentFlags = 2;
                break;
            default:
                break;
            }
        }
        
        // A trailing subpath without an ending type 4 segment is still rendered if its flag
        // matches.
        if(!buffer.isEmpty() && (fillMode & segmentFlags) != 0) {
            applyToSegments((PathSegment[])buffer.toArray(new VmlPathSegment[buffer.size()]), workPath, aShape, bounds);
        }
        return workPath;
    }
    
    /**
     * Splits the path into one path per subpath.
     */
    public final GeneralPath[] buildSubpaths(AutoShape aShape, Rectangle bounds) {
        
        PathSegment[] paths = parser.parse();
                
        // count the maximum number of sub paths
        int max = 0;
        int lastSubIdx = -1;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].getType() == 4) {
                max++;
                lastSubIdx = i;
            }
        }
        // Segments after the last type 4 form one more subpath.
        if (lastSubIdx < (paths.length - 1)) {
            max++;
        }

        GeneralPath[] pathArray = new GeneralPath[max];
        int subIdx = 0;

        if (max > 0) {
            pathArray[subIdx] = GeometryUtils.newPath();
        }
        for (int i = 0; i < paths.length; i++) {
            paths[i].render(pathArray[subIdx], aShape, bounds);
            // When the path ends with a type 4 segment, no empty extra path is created.
            if (paths[i].getType() == 4 && ++subIdx < pathArray.length) {
                pathArray[subIdx] = GeometryUtils.newPath();
            }
        }

        return pathArray;
    }

    @Override
    public String toString() {
        return parser.toString();
    }
}
