/*
 * Holds the mutable state the DrawingML import handlers share while a shape is parsed: geometry,
 * fill, line, colour, effect, 3D, text and style values. Handlers set a field when an element
 * starts or ends, and several of the handlers that consume a field reset it to null afterwards, so
 * the fields act as a hand-off between nested elements. applyGroupColor and alphaValue resolve
 * pending group colour operations.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TabStop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class ShapeProperties {
    public FloatRectangularBounds bounds = null;
    public CoordinateSpace coordinateSpace = null;
    /**
     * Both guide collections start null, and GuideHandler adds to them, so they must be created
     * before any guide is read.
     */
    public Collection<GeomGuide> adjustValues = null;
    public Collection<GeomGuide> guides = null;
    public Collection<ConnectionSite> connectionSites = null;
    public Collection<DrawingMLValueConverter> connectionAngles = null;
    public DrawingMLCTPath2DList pathList = null;
    public DrawingMLCTGeomRect geomRect = null;
    public BlipFormat blipFormat = null;
    public FillFormat fillFormat = null;
    public LineFormat lineFormat = null;
    /**
     * Holds the most recent colour element's value until a consumer such as a gradient stop takes
     * it and clears it.
     */
    public DrawingMLMSOColor color = null;
    public DrawingMLMSOColor duotoneColor = null;
    public GradientProperty gradientProperty = null;
    public OuterShadowFormat outerShadow = null;
    public InnerShadowFormat innerShadow = null;
    public GlowFormat glow = null;
    public SoftEdgesFormat softEdges = null;
    public ReflectionFormat reflection = null;
    public Scene3DFormat scene3D = null;
    public Shape3DFormat shape3D = null;
    public TextFormat textFormat = null;
    public SimpleAttributeSet paragraphAttributes = null;
    public SimpleAttributeSet runAttributes = null;
    /** Bullet colour read from buClr, applied and cleared when the bullet element ends. */
    public com.tf.drawing.MSOColor bulletColor = null;
    public DrawingMLCTHyperlink hyperlink = null;
    public HashMap<StyleType, StyleRef> styleRefs = null;
    public ArrayList<TabStop> tabStops = null;
    /**
     * Colour operations waiting to be applied. applyGroupColor reads them, and alphaValue and the
     * gradient-stop handler clear them after use.
     */
    public GroupColorOperation groupColorOperation = null;
    public DrawingMLEGOfficeArtExtensionList extensionList = null;
    /**
     * Created together with each ShapeProperties. The builder keeps a reference back to this
     * object so it can use spaceCount.
     */
    public TextBuilder textBuilder = new TextBuilder(this);
    
    /**
     * Returns a new colour whose operation list is a deep copy of the source colour's operations,
     * followed by a copy of each group operation in order. A null colour gives null. A null group
     * operation adds nothing.
     */
    public static DrawingMLMSOColor applyGroupColor(DrawingMLMSOColor color, GroupColorOperation groupColorOperation) {
        DrawingMLMSOColor copy;
        if (color != null) {
            copy = new DrawingMLMSOColor(color);
            GroupColorOperation ops = color.colorOperation.deepCopy().deepCopy();
            if (groupColorOperation != null) {
                Iterator<IColorOperation> iterator = groupColorOperation.operations.iterator();
                while (iterator.hasNext()) {
                    ops.add(iterator.next().copy());
                }
            }
            copy.colorOperation = ops;
        } else {
            copy = null;
        }
        return copy;
    }
    
    /**
     * Applies the pending group operations to opaque black and returns the resulting alpha scaled
     * to 0 to 255. For example, an alpha of 0.5 gives (int)127.5, which is 127. With no pending
     * operations the result is 255. The pending operations are cleared either way.
     */
    public final int alphaValue() {
        RgbColor cl = new RgbColor(0.0F, 0.0F, 0.0F, 1.0F);
        if(groupColorOperation != null) {
            groupColorOperation.apply(cl);
        }
        groupColorOperation = null;
        return (int)(cl.alpha * 255.0F);
    }
    
    // counter that gives each space or tab its own character class
    int spaceCount = 0;
}
