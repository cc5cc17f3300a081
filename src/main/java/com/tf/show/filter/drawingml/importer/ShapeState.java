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
import com.tf.drawing.TextFormat;
import com.tf.drawing.color.operations.ColorComponents;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ShapeState keeps the data collected for a shape while parsing.
 */
public final class ShapeState {

    // bounds value 
    public FloatRectangularBounds bounds = null;
    // coordinate system
    public CoordinateSpace coordinateSpace = null;

    // Adjustment values
    public Collection adjustCollection = null;
    // Guide list
    public Collection guideCollection = null;
    // connection point
    public Collection connectionCollection = null;
    // text rectangle
    public Collection textRectCollection = null;
    // Path list
    public DrawingMLCTPath2DList pathList = null;
    // bounding rectangle
    public DrawingMLCTGeomRect geomRect = null;

    // BlipFormat
    public BlipFormat blipFormat = null;
    // FillFormat
    public FillFormat fillFormat = null;
    // LineFormat
    public LineFormat lineFormat = null;
    // FillColor
    public DrawingMLMSOColor fillColor = null;
    // LineColor
    public DrawingMLMSOColor lineColor = null;
    // GradientProperty
    public GradientProperty gradient = null;
    // OuterShadowFormat
    public OuterShadowFormat outerShadow = null;
    // InnerShadowFormat
    public InnerShadowFormat innerShadow = null;
    // GlowFormat
    public GlowFormat glow = null;
    // SoftEdgesFormat
    public SoftEdgesFormat softEdges = null;
    // ReflectionFormat
    public ReflectionFormat reflection = null;
    // Scene3DFormat
    public Scene3DFormat scene3D = null;
    // Shape3DFormat
    public Shape3DFormat shape3D = null;


    // Font specifications
    public TextFormat textFormat = null;
    // Paragraphs specifications
    public SimpleAttributeSet paragraphAttrs = null;
    // Run's specifications
    public SimpleAttributeSet runAttrs = null;

    // Hyperlink
    public DrawingMLCTHyperlink hyperlink = null;

    //temporary map for attribute
    public HashMap attributeMap = null;

    // temporary area for arraylist
    public ArrayList extraList = null;

    //pending color operation used for computing alpha
    public GroupColorOperation pendingColorOperation = null;
    
    //OfficeArtExtensionList
    public DrawingMLEGOfficeArtExtensionList extensionList = null;

    // data stored while building text in a text stream. 
    public TextBuilder textBuilder = new TextBuilder(this);

    //counter for space characters
    int spaceCounter = 0;

    /**
     * All collections start null; handlers fill them while parsing one shape.
     */
    public ShapeState() {
    }
    
    /**
     * Computes alpha from the pending color operation and clears it.
     */
    public final int computeAlpha() {

        // Starts from opaque black, so with no pending operation the result is fully opaque.
        ColorComponents rgbColor = new ColorComponents(0.0f, 0.0f, 0.0f, 1.0f);

        GroupColorOperation colorOperation = pendingColorOperation;
        if (colorOperation != null) {
            // Only the alpha of the result is used; the colour channels are ignored.
            colorOperation.apply(rgbColor);
        }
        // reset for using next time.
        pendingColorOperation = null;

        // Scales alpha in [0,1] to [0,255] by truncation, e.g. 0.5 gives 127.
        return (int) (rgbColor.alpha * 255.0f);
    }
    
    /**
     * Returns a copy of the color whose color operation is the color's own
     * operation followed by the given operations.
     * @param color
     * @param cos
     * @return
     */
    public static DrawingMLMSOColor mergeColor(DrawingMLMSOColor color, GroupColorOperation cos){
        
        // A null colour gives null and cos is ignored.
        DrawingMLMSOColor   newColor = null;
        
        if(color != null){
            // copies the color object.
            newColor = new DrawingMLMSOColor(color);
         
            // Stores the existing operation to this operation.
            GroupColorOperation operation = color.colorOperation.copy().copy();
            
            // Adds new operations to the existing operation
            if (cos != null) {
                // Each operation is duplicated so the new colour never shares operation objects
                // with cos.
                for (Iterator it = cos.operations.iterator(); it.hasNext();) {
                    IColorOperation colOpe = (IColorOperation)it.next();
                    operation.add(colOpe.duplicate());
                }
            }
            // sets the MergedOperation
            newColor.colorOperation = operation;
        }
        
        // The input colour is left unmodified; only the copy carries the merged operations.
        return newColor;
    }
}
