/*
 * Builds a DrawingMLCTTextBodyProperties model from a bodyPr element. start creates the model and
 * copies each attribute that is present, parsing the typed ones through simple-type parsers.
 * getNewHandler picks the handler for each child element, and notifyElementEnd stores the finished
 * child objects into the matching fields. The autofit and 3D choice groups go through wrapper
 * handlers started under synthetic names, which notifyElementEnd matches as "_EG_TextAutofit" and
 * "_EG_Text3D". Per-handler flags let each child kind be taken at most once.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetTextShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGText3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextColumnCount;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

import org.xml.sax.Attributes;

/**
 * CT_TextBodyProperties
 * 
 */
public final class TextBodyPropertiesHandler extends TagHandler<DrawingMLCTTextBodyProperties> {
    /**
     * There is one flag per child kind; each is set when its handler is first issued and blocks
     * any later element of the same kind for the rest of this bodyPr.
     */
    private boolean hasPrstTxWarp = false;
    private boolean hasTextAutofit = false;
    private boolean hasScene3d = false;
    private boolean hasText3d = false;
    private boolean hasExtLst = false;

    public TextBodyPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        object = new DrawingMLCTTextBodyProperties();
        // Every attribute is optional: an absent one leaves the field at whatever the new model
        // holds by default, and present ones are parsed independently of each other.
        if (atts.getValue("rot") != null)
            object.rot = DrawingMLSTAngle.parse(atts.getValue("rot"));
        if (atts.getValue("spcFirstLastPara") != null)
            object.spcFirstLastPara = stringToBoolean(atts.getValue("spcFirstLastPara"));
        // vertOverflow, horzOverflow, wrap and anchor are stored as raw strings without parsing or
        // checking.
        if (atts.getValue("vertOverflow") != null)
            object.vertOverflow = (atts.getValue("vertOverflow"));
        if (atts.getValue("horzOverflow") != null)
            object.horzOverflow = (atts.getValue("horzOverflow"));
        if (atts.getValue("vert") != null)
            object.vert = DrawingMLSTTextVerticalType.parse(atts.getValue("vert"));
        if (atts.getValue("wrap") != null)
            object.wrap = (atts.getValue("wrap"));
        if (atts.getValue("lIns") != null)
            object.lIns = DrawingMLSTCoordinate32.parse(atts.getValue("lIns"));
        if (atts.getValue("tIns") != null)
            object.tIns = DrawingMLSTCoordinate32.parse(atts.getValue("tIns"));
        if (atts.getValue("rIns") != null)
            object.rIns = DrawingMLSTCoordinate32.parse(atts.getValue("rIns"));
        if (atts.getValue("bIns") != null)
            object.bIns = DrawingMLSTCoordinate32.parse(atts.getValue("bIns"));
        if (atts.getValue("numCol") != null)
            object.numCol = DrawingMLSTTextColumnCount.parse(atts.getValue("numCol"));
        if (atts.getValue("spcCol") != null)
            object.spcCol = DrawingMLSTPositiveCoordinate32.parse(atts.getValue("spcCol"));
        if (atts.getValue("rtlCol") != null)
            object.rtlCol = stringToBoolean(atts.getValue("rtlCol"));
        if (atts.getValue("fromWordArt") != null)
            object.fromWordArt = stringToBoolean(atts.getValue("fromWordArt"));
        if (atts.getValue("anchor") != null)
            object.anchor = (atts.getValue("anchor"));
        if (atts.getValue("anchorCtr") != null)
            object.anchorCtr = stringToBoolean(atts.getValue("anchorCtr"));
        if (atts.getValue("forceAA") != null)
            object.forceAA = stringToBoolean(atts.getValue("forceAA"));
        if (atts.getValue("upright") != null)
            object.upright = stringToBoolean(atts.getValue("upright"));
        if (atts.getValue("compatLnSpc") != null)
            object.compatLnSpc = stringToBoolean(atts.getValue("compatLnSpc"));
    }

    @Override
    public final TagHandler getNewHandler(String qname) {
        TagHandler handler = null;

        // Each block below either returns a handler or falls through, so a name that one block
        // does not match, or whose flag is already set, is tried against the next block.
        if (qname.equals("prstTxWarp")) {
            // element prstTxWarp
            if (!hasPrstTxWarp) {
                handler = new PresetTextShapeHandler(getContext());
                handler.setParent(this);
                hasPrstTxWarp = true;
                return handler;
            }
        } else if (!hasTextAutofit) {
            handler = new TextAutofitHandler(getContext());

            TagHandler tmp = ((TextAutofitHandler) handler).getHandler(qname);
            if (tmp != null) {
                handler.setParent(this);
                // On a match the wrapper gets this handler as parent and is started under the
                // synthetic name with null attributes, and the parser receives the inner handler
                // the wrapper produced.
                handler.start("_EG_TextAutofit", null);
                hasTextAutofit = true;

                return tmp;
            }
        }

        // Reached by a second prstTxWarp, by any name the autofit probe rejected, and by every
        // name once hasTextAutofit is set.
        if (qname.equals("scene3d")) {
            // element scene3d
            if (!hasScene3d) {
                handler = new Scene3DHandler(getContext());
                handler.setParent(this);
                hasScene3d = true;
                return handler;
            }
        } else if (!hasText3d) {
            // Same probe as for autofit, started as _EG_Text3D on a match; a repeated scene3d
            // takes the first branch by name, so it skips this probe and ends at null.
            handler = new Text3DHandler(getContext());

            TagHandler tmp = ((Text3DHandler) handler).getHandler(qname);
            if (tmp != null) {
                handler.setParent(this);
                handler.start("_EG_Text3D", null);
                hasText3d = true;

                return tmp;
            }
        }

        // extLst needs both its name and an unset flag, so a second extLst returns null.
        if (qname.equals("extLst") && !hasExtLst) {
            // element extLst
            handler = new OfficeArtExtensionListHandler(getContext());
            handler.setParent(this);
            hasExtLst = true;
            return handler;
        }

        return null;
    }

    @Override
    public final void notifyElementEnd(String qname, TagHandler handler) {
        // Each cast assumes the handler passed in is the one issued for this name: a group wrapper
        // for the synthetic names, a single-element handler otherwise.
        if (qname.equals("prstTxWarp")) {
            // element prstTxWarp
            object.prstTxWarp = (DrawingMLCTPresetTextShape) handler.getObject();
        } else if (qname.equals("_EG_TextAutofit")) {
            // choice _EG_TextAutofit
            object._EG_TextAutofit = (DrawingMLEGTextAutofit) handler.getObject();
        } else if (qname.equals("scene3d")) {
            // element scene3d
            object.scene3d = (DrawingMLCTScene3D) handler.getObject();
        } else if (qname.equals("_EG_Text3D")) {
            // choice _EG_Text3D
            object._EG_Text3D = (DrawingMLEGText3D) handler.getObject();
        } else if (qname.equals("extLst")) {
            // element extLst
            object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
        }
    }
}
