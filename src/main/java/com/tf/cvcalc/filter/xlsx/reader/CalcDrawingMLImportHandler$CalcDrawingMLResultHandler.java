/*
 * Turns the results of finished DrawingML tag handlers into properties of the shape that the
 * owning import handler's precedingImporter is currently building. The owner's SAX dispatch makes
 * this object the parent of each top-level handler, so notifyElementEnd receives each such element
 * as it closes and routes it by local name to a fill, line, 3D, bounds, connector, style or text
 * conversion. Most paths read and write shared state on precedingImporter: the current shape, the
 * sheet, the group stack and the shapeCoordinate stack of child coordinate spaces. Elements are
 * applied as they end, so a later element overwrites what an earlier one set on the same shape,
 * and srcRect relies on a blip format being present already.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualConnectorProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.RootTagHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EffectListTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GroupTransform2DTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LinePropertiesTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.NonVisualConnectorPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PatternFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.RelativeRectHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeStyleHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.SolidColorFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.TextBodyHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Transform2DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipFillPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipHandler;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.text.TextRun;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the handler of each top-level element when that element closes; apart from the owner
 * reference it keeps no state of its own.
 */
public class CalcDrawingMLImportHandler$CalcDrawingMLResultHandler extends RootTagHandler {

    /**
     * The enclosing import handler; every conversion reaches the current shape, the sheet, the
     * coordinate stacks and the scheme color lookup through it.
     */
    private CalcDrawingMLImportHandler owner = null;
    
    public CalcDrawingMLImportHandler$CalcDrawingMLResultHandler(CalcDrawingMLImportHandler owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Gets the local element name and the handler that parsed it; names without a branch here have
     * no effect. Each handler is cast to the class the owner creates for that name, so the two
     * dispatch tables must stay in step or the cast fails.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void notifyElementEnd(String name, TagHandler handler) {
        // Names are split at the letter m, the same split the owner's start method uses, so each
        // lookup compares against only part of the names.
        if (name.charAt(0) < 'm') {
            // A bare blip makes the shape show only the image: the fill is switched off and the
            // outline hidden, so neither draws over or around the picture.
            if (name.equals("blip")) {
                BlipHandler h = (BlipHandler)handler;
                BlipFormat blipFormat = h.blipFormatContext.getFormat();
                owner.precedingImporter.shape.setBlipFormat(blipFormat);
                FillFormat fill = new FillFormat(false);
                fill.setFilled(false);
                owner.precedingImporter.shape.setFillFormat(fill);
                LineFormat line = new LineFormat(false);
                line.setVisible(false);
                owner.precedingImporter.shape.setLineFormat(line);
            } else if (name.equals("blipFill")) {
                IShape shape = owner.precedingImporter.shape;

                BlipFillPropertiesHandler h = (BlipFillPropertiesHandler) handler;
                BlipFormat blipFormat = h.blipFormatContext.getFormat();
                shape.setBlipFormat(blipFormat);
                FillFormat fillFormat = h.fillFormatContext.getFormat();
                shape.setFillFormat(fillFormat);
                LineFormat line = new LineFormat(false);
                line.setVisible(false);
                shape.setLineFormat(line);

            } else if (name.equals("cNvCxnSpPr")) {
                // Builds the connector rule from the start and end connection references of a
                // connector shape.
                processCNvCxnSpPr(handler);
                
            } else if (name.equals("effectLst")) {
                // Effects go through the shared context path, which also walks into group children
                // and converts stored 3D properties.
                EffectListTagHandler h = (EffectListTagHandler) handler;
                AutoShapeContext shapeContext = h.pictureContext;
                applyShapeContext(owner.precedingImporter.shape, shapeContext);
            } else if (name.equals("gradFill")) {
                IShape shape = owner.precedingImporter.shape;
                GradientFillHandler h = (GradientFillHandler) handler;
                FillFormat fillFormat = h.fillContext.getFormat();
                shape.setFillFormat(fillFormat);
            } else if (name.equals("ln")) {
                // The parsed line settings are merged into the shape's existing line format
                // instead of replacing it, so the shape must be an AutoShape or the cast fails.
                LinePropertiesTagHandler h = (LinePropertiesTagHandler) handler;
                h.lineFormat.applyTo(((AutoShape) owner.precedingImporter.shape)
                            .getLineFormat());
            }
        } else {
            if (name.equals("pattFill")) {
                IShape shape = owner.precedingImporter.shape;
                PatternFillHandler h = (PatternFillHandler) handler;
                FillFormat fillFormat = h.fillFormat.getFormat();
                shape.setFillFormat(fillFormat);
            } else if (name.equals("picLocks")) {
                // The aspect-ratio lock changes only when the attribute was present; otherwise the
                // shape keeps its current setting.
                DrawingMLCTPictureLocking obj = (DrawingMLCTPictureLocking) handler
                            .getObject();
                if (obj.noChangeAspect != null)
                    owner.precedingImporter.shape
                                .setLockAspectRatio(obj.noChangeAspect);

            } else if (name.equals("solidFill")) {
                // A solid fill replaces any earlier fill with a new filled format that carries the
                // resolved color.
                IShape shape = owner.precedingImporter.shape;
                SolidColorFillHandler h = (SolidColorFillHandler) handler;
                ColorContext colorContext = h.pictureContext;
                FillFormat fillFormat = new FillFormat();
                fillFormat.setFilled(true);
                MSOColor color = colorContext.toDrawingColor();
                fillFormat.setColor(color);
                shape.setFillFormat(fillFormat);
            } else if (name.equals("spPr")) {
                processSpPr(handler);

            } else if (name.equals("srcRect")) {
                // The source rectangle becomes crop ratios on the blip format already attached to
                // the shape, so a blip or blipFill element must have ended earlier for the same
                // shape.
                RelativeRectHandler h = (RelativeRectHandler) handler;
                IShape shape = owner.precedingImporter.shape;
                RatioBounds ratioBounds = FillPropertyUtils
                            .toInsetBounds(h.getObject());
                BlipFormat blipFormat = shape.getBlipFormat();
                blipFormat.setRatioBounds(ratioBounds);

            } else if (name.equals("style")) {
                // The style references are only stored on the importer here; nothing in this class
                // resolves them.
                ShapeStyleHandler h = (ShapeStyleHandler) handler;
                HashMap<StyleType, StyleRef> styleRefs = h.styleRefs;
                owner.precedingImporter.setStyleMap(styleRefs);

            } else if (name.equals("txBody")) {
                // The text body becomes either WordArt or a rich-text text box, depending on
                // whether any run carries an effect.
                processTxBody(handler);

            } else if (name.equals("xfrm")) {
                // Serves both a shape's xfrm and a group's xfrm; the handler class chosen by the
                // owner decides which branch runs.
                processXfrm(handler);
            }
        }
    }

    /**
     * Applies a parsed context to an AutoShape and then converts its stored 3D properties; for a
     * group it recurses into every child, so shapes in nested groups are reached at any depth. Any
     * other kind of shape is left unchanged.
     */
    private void applyShapeContext(IShape shape, AutoShapeContext shapeContext) {
        if (shape instanceof AutoShape) {
            shapeContext.applyTo((AutoShape) shape);
            convertSp3dToShape3DFormat(shape);
            convertScene3dToShape3DFormat(shape);
        } else if (shape instanceof GroupShape) {
            GroupShape group = (GroupShape) shape;
            int size = group.getChildContainer().size();
            for (int i = 0; i < size; i++) {
                applyShapeContext(group.getChild(i), shapeContext);
            }
        }
    }

    /**
     * Builds a Shape3DFormat from the sp3d object stored on the shape, filling in bevel defaults
     * where the source leaves them out, and sets it on the shape.
     */
    private void convertSp3dToShape3DFormat(IShape shape) {
        SpreadsheetSheet sheet = owner.precedingImporter.sheet;

        DrawingMLCTShape3D ctsp3d = (DrawingMLCTShape3D) shape
                    .getObjectProperty(IShape.SP3D);
        // Returns without change when the shape has no sp3d property; some combinations of empty
        // fields also end here before any format is built.
        if (ctsp3d == null
                    || (ctsp3d.bevelT == null && ctsp3d.bevelB == null
                                && ctsp3d.contourW == null
                                && ctsp3d.extrusionH == null
                                && ctsp3d.z == null
                                && ctsp3d.extrusionClr == null && ctsp3d.contourClr != null)) {
            return;
        }
        Shape3DFormat shape3DFormat = new Shape3DFormat();
        // A top bevel without a preset falls back to circle, and a missing height or width falls
        // back to 76200.
        if (ctsp3d.bevelT != null) {
            DrawingMLCTBevel bevel = ctsp3d.bevelT;
            shape3DFormat
                        .setShape3dObjectKeyTwo(bevel.prst == null ? "circle"
                                    : bevel.prst);
            shape3DFormat
                        .setShape3dLongKeyThree(bevel.h == null ? 76200L : bevel.h.value
                                    .longValue());
            shape3DFormat
                        .setShape3dLongKeyFour(bevel.w == null ? 76200L : bevel.w.value
                                    .longValue());
        }
        // A bottom bevel takes its preset as given, which may be null, and a missing height or
        // width becomes 0.
        if (ctsp3d.bevelB != null) {
            DrawingMLCTBevel bevel = ctsp3d.bevelB;
            shape3DFormat.setShape3dObjectKeyOne(bevel.prst);
            shape3DFormat.setShape3dLongKeyOne(bevel.h == null ? 0L
                        : bevel.h.value.longValue());
            shape3DFormat.setShape3dLongKeyTwo(bevel.w == null ? 0L
                        : bevel.w.value.longValue());
        }

        // The contour color is resolved through the scheme colors, its RGB is computed against the
        // sheet with full alpha and masked to 24 bits, and when that value is not 0 the sp3d
        // object's contourClr is replaced by a direct color with that value. The format keeps the
        // resolved color either way.
        if (ctsp3d.contourClr != null) {
            ColorContext context = ColorChoiceConverter.toColorContext(
                        ctsp3d.contourClr._EG_ColorChoice,
                        owner.schemeColorGetter);
            DrawingMLMSOColor color = context.toDrawingColor();

            int red = XlsxReadUtil.getMSORGBColor(color, sheet).toColorWithAlpha(sheet, 255)
                        .getRGB() & 0xFFFFFF;
            if (red != 0) {
                ctsp3d.contourClr = XlsxReadUtil.getDrawingMLCTColor(red);
            }
            shape3DFormat.setShape3dObjectKeyFive(color);

        }
        // The extrusion color goes through the same resolve, mask and replace steps as the contour
        // color.
        if (ctsp3d.extrusionClr != null) {
            ColorContext context = ColorChoiceConverter.toColorContext(
                        ctsp3d.extrusionClr._EG_ColorChoice,
                        owner.schemeColorGetter);
            DrawingMLMSOColor color = context.toDrawingColor();
            int red = XlsxReadUtil.getMSORGBColor(color, sheet).toColorWithAlpha(sheet, 255)
                        .getRGB() & 0xFFFFFF;
            if (red != 0) {
                ctsp3d.extrusionClr = XlsxReadUtil.getDrawingMLCTColor(red);
            }
            shape3DFormat.setShape3dObjectKeySix(color);
        }
        // Contour width, extrusion height and z are copied as raw values, each only when present.
        if (ctsp3d.contourW != null) {
            shape3DFormat.setShape3dLongKeyFive(ctsp3d.contourW.value);
        }
        if (ctsp3d.extrusionH != null) {
            shape3DFormat.setShape3dLongKeySix(ctsp3d.extrusionH.value);
        }
        if (ctsp3d.z != null) {
            shape3DFormat.setShape3dLongKeySeven(ctsp3d.z.value);
        }
        if (ctsp3d.prstMaterial != null)
            shape3DFormat.setShape3dObjectKeyThree(ctsp3d.prstMaterial);

        // The new format replaces any 3D format on the shape, even when only some of its keys were
        // set.
        shape.setShape3DFormat(shape3DFormat);
    }

    /*
     * <camera prst="perspectiveHeroicExtremeLeftFacing"> <rot lat="3580517"
     * lon="20341236" rev="20128695" /> </camera> <lightRig rig="threePt"
     * dir="t"> <rot lat="0" lon="0" rev="14220000" /> </lightRig>
     */
    private void convertScene3dToShape3DFormat(IShape shape) {
        // Copies the camera preset and rotation from the shape's scene3d property into a new
        // Scene3DFormat; the light rig shown above is not read.
        DrawingMLCTScene3D ctscene3d = (DrawingMLCTScene3D) shape
                    .getObjectProperty(IShape.SCENE3D);
        if (ctscene3d == null || ctscene3d.camera == null) {
            return;
        }

        DrawingMLCTCamera camera = ctscene3d.camera;
        // Without a camera, or with a camera that has neither preset nor rotation, the shape's
        // scene format is left as it is.
        if (camera.prst == null && camera.rot == null) {
            return;
        }

        Scene3DFormat scene3DFormat = new Scene3DFormat();
        if (camera.prst != null)
            scene3DFormat.setSceneObjectKeyOne(camera.prst);
        // When a rotation is present, lat, lon and rev are all read, so each of them must be set.
        if (camera.rot != null) {
            scene3DFormat.setSceneIntKeyTwo(camera.rot.lat.value.value
                        .intValue());
            scene3DFormat.setSceneIntKeyThree(camera.rot.lon.value.value
                        .intValue());
            scene3DFormat.setSceneIntKeyFour(camera.rot.rev.value.value
                        .intValue());
        }

        shape.setScene3DFormat(scene3DFormat);
    }

    /**
     * Handles spPr for a shape: hands fill, line and shadow contexts over to the importer, sets
     * rotation, computes child bounds inside a group, applies the rest of the context, substitutes
     * a plain white fill, and sets the picture type when an image is referenced.
     */
    private void processSpPr(TagHandler tagHandler) {

        IShape shape = owner.precedingImporter.shape;
        ShapePropertiesHandler handler = (ShapePropertiesHandler) tagHandler;
        // The picture type is noted before anything is applied, so it can be restored at the end
        // if applying the context changes the type.
        boolean isPicture = false;
        // 75 is the picture shape type
        if (shape.getShapeType() == 75) {
            isPicture = true;
        }

        AutoShapeContext shapeContext = handler.pictureContext;
        // The fill, line and shadow contexts are stored on the importer and then cleared on the
        // context, so the applyShapeContext call below works on a context without them.
        owner.precedingImporter.setFillContext(shapeContext.fillFormat);
        owner.precedingImporter.setLineContext(shapeContext.lineFormat);
        owner.precedingImporter.setShadowContext(shapeContext.shadowContext);

        shapeContext.fillFormat = null;
        shapeContext.lineFormat = null;
        shapeContext.shadowContext = null;

        // A missing rotation resets the shape to 0 degrees rather than keeping an earlier value.
        double rotation = 0;
        if (shapeContext.rotation != null)
            rotation = shapeContext.rotation;
        shape.setRotation(rotation);

        // Inside a group the bounds become ratios of the enclosing group's child coordinate space,
        // taken from the top of shapeCoordinate, whose EMU values are converted to twips first.
        if (owner.precedingImporter.getGroupShape() != null) {

            FloatRectangularBounds bounds = (FloatRectangularBounds) shapeContext.extraObject;

            RatioBounds pct = new RatioBounds();

            double startX = CSS2UnitValue.toTwips(Long
                        .toString(owner.precedingImporter.shapeCoordinate.peek().x),
                        CSS2UnitValue.Unit.emu);
            double startY = CSS2UnitValue.toTwips(Long
                        .toString(owner.precedingImporter.shapeCoordinate.peek().y),
                        CSS2UnitValue.Unit.emu);
            double endX = CSS2UnitValue.toTwips(Long
                        .toString(owner.precedingImporter.shapeCoordinate.peek().cx),
                        CSS2UnitValue.Unit.emu);
            double endY = CSS2UnitValue.toTwips(Long
                        .toString(owner.precedingImporter.shapeCoordinate.peek().cy),
                        CSS2UnitValue.Unit.emu);

            // Example: a child space starting at 0 and 1440 twips wide, with a shape at x 360 and
            // width 720, gives left 0.25 and right 0.75; top and bottom are found the same way.
            if (!ShapeTransforms.isDiagonalAngle(rotation)) {
                double top = (bounds.getY2() - startY) / endY;
                double bottom = (bounds.getY2() + bounds.getHeight2() - startY)
                            / endY;
                double left = (bounds.getX2() - startX) / endX;
                double right = (bounds.getX2() + bounds.getWidth2() - startX)
                            / endX;
                pct.top = top;
                pct.bottom = bottom;
                pct.left = left;
                pct.right = right;
                shape.setBounds(new ChildBounds(pct));
            } else {

                // If the angle between anchor and y axis is diagonal,
                // the bounds are recalculated from a rectangle rotated by 90 degrees.
                Rectangle rectangle = new Rectangle(bounds.getX(),
                            bounds.getY(), bounds.getWidth(), bounds.getHeight());
                // For a diagonal rotation the rectangle is turned by 90 degrees before the ratios
                // are taken, and it is built from the integer bounds rather than the float ones.
                ShapeTransforms.rotateRectangle90(rectangle);

                double top = (rectangle.y - startY) / endY;
                double bottom = ((double) rectangle.y + rectangle.height - startY) / endY;
                double left = (rectangle.x - startX) / endX;
                double right = ((double) rectangle.x + rectangle.width - startX) / endX;

                pct.top = top;
                pct.bottom = bottom;
                pct.left = left;
                pct.right = right;

                shape.setBounds(new ChildBounds(pct));
            }
        }
        // The extra bounds object is dropped so applying the context below does not carry it over.
        shapeContext.extraObject = null;
        // The shape is cast to AutoShape here, so spPr is expected only on shapes of that kind.
        applyShapeContext((AutoShape) shape, shapeContext);
        // The fill color is read after the context has been applied, so it reflects what
        // applyShapeContext left on the shape.
        MSOColor fillColor = null;

        if (shape.getFillFormat() != null) {
            fillColor = shape.getFillFormat().getColor();
        }

        // A plain white fill color is replaced by another color.
        if (fillColor != null) {
            // Only a color of type 0 with RGB value 16777215 is replaced; the replacement has type
            // 8 and value 65.
            if (fillColor.type == 0
                        && fillColor.value == 16777215) {
                fillColor = new MSOColor(Color.white);
                fillColor.type = 8;
                fillColor.value = 65;
                // A constant fill format is not changed in place: a fresh non-constant format that
                // carries only the new color replaces it, while a non-constant one just has its
                // color set.
                if (shape.getFillFormat().isConstant()) {

                    FillFormat fillFormat = new FillFormat(false);
                    fillFormat.setColor(fillColor);
                    shape.setFillFormat(fillFormat);
                } else {
                    shape.getFillFormat().setColor(fillColor);
                }
            }
        }

        // An image index of 0 or more registers the relationship id formed as rId plus the index
        // with the importer and sets type 75; for example index 3 registers rId3.
        if (shapeContext.blipFormat != null
                    && shapeContext.blipFormat.imageIndex != null
                    && shapeContext.blipFormat.imageIndex.intValue() >= 0) {
            owner.precedingImporter.registerImage("rId"
                        + shapeContext.blipFormat.imageIndex);
            shape.setShapeType(75);
        }
        // The type must be overridden to picture if it was a picture before.
        if (isPicture) {
            shape.setShapeType(75);
        }
    }

    /**
     * Builds a connector rule for the current shape from its start and end connection references
     * and stores it on the importer's drawing property, replacing any earlier rule there.
     */
    private void processCNvCxnSpPr(TagHandler<?> tagHandler) {
        NonVisualConnectorPropertiesHandler handler = (NonVisualConnectorPropertiesHandler) tagHandler;
        DrawingMLCTNonVisualConnectorProperties ctNonVisualConnectorProperties = handler
                    .getObject();
        IShape shape = owner.precedingImporter.shape;
        // The rule is keyed by this connector's own shape id, narrowed to int.
        Rule.ConnectorRule rule = new Rule.ConnectorRule((int) shape.getShapeID());

        DrawingMLCTConnection stCxn = ctNonVisualConnectorProperties.stCxn;
        if (stCxn != null) {
            int stId = stCxn.id.value.intValue();
            // A target already in idMap is translated to its mapped id; otherwise the raw XML id
            // is kept on the rule and the rule is recorded in ruleXmlIdMap under that id.
            if (owner.precedingImporter.idMap.containsKey(stId)) {
                stId = owner.precedingImporter.idMap.get(stId).intValue();
            } else {
                owner.precedingImporter.ruleXmlIdMap.put(stId, rule);
            }
            rule.shapeIDA = stId;
            rule.connectionSiteIDA = stCxn.idx;
        }

        // The end side follows the same steps; if both ends name the same unmapped id, the map
        // entry holds this same rule.
        DrawingMLCTConnection endCxn = ctNonVisualConnectorProperties.endCxn;
        if (endCxn != null) {
            int endId = endCxn.id.value.intValue();
            if (owner.precedingImporter.idMap.containsKey(endId)) {
                endId = owner.precedingImporter.idMap.get(endId).intValue();
            } else {
                owner.precedingImporter.ruleXmlIdMap.put(endId, rule);
            }
            rule.shapeIDB = endId;
            rule.connectionSiteIDB = endCxn.idx;
        }
        // Only the last connector rule built for the importer's drawing property is kept.
        owner.precedingImporter.getDrawingProperty().rule = rule;

    }

    /**
     * Applies an xfrm element. A group transform defines the group's child coordinate space and
     * its own bounds; a plain transform sets the shape's flips, rotation and bounds, either as
     * ratios of the enclosing group or as absolute sheet bounds.
     */
    private void processXfrm(TagHandler tagHandler) {
        IShape shape = owner.precedingImporter.shape;
        // With no current shape the transform belongs to the group being built.
        if (shape == null) {
            shape = owner.precedingImporter.getGroupShape();
        }

        if (tagHandler instanceof GroupTransform2DTagHandler) {
            GroupTransform2DTagHandler h = (GroupTransform2DTagHandler) tagHandler;

            DrawingMLCTGroupTransform2D ctchildGroupTransform = h
                        .getObject();

            // The child offset and extent overwrite the top entry of shapeCoordinate, which the
            // group's children then use as the reference space for their ratios.
            owner.precedingImporter.shapeCoordinate.peek().x = ctchildGroupTransform.chOff.x.value;
            owner.precedingImporter.shapeCoordinate.peek().y = ctchildGroupTransform.chOff.y.value;
            owner.precedingImporter.shapeCoordinate.peek().cx = ctchildGroupTransform.chExt.cx.value;
            owner.precedingImporter.shapeCoordinate.peek().cy = ctchildGroupTransform.chExt.cy.value;

            // Flips and rotation change only when given; the group rotation is converted to
            // degrees.
            if (ctchildGroupTransform.flipH != null)
                shape.setFlipH(ctchildGroupTransform.flipH);
            if (ctchildGroupTransform.flipV != null)
                shape.setFlipV(ctchildGroupTransform.flipV);
            if (ctchildGroupTransform.rot != null)
                shape.setRotation(ctchildGroupTransform.rot.toDegrees());

            // With at most one group on the stack this is the outer group: its EMU offset and
            // extent are converted to pixels and scaled by the sheet zoom, and this happens only
            // when it has no bounds yet and both off and ext are present.
            if (owner.precedingImporter.groupShape.size() <= 1) {
                if (shape.getBounds() == null) {
                    if (ctchildGroupTransform.ext != null
                                && ctchildGroupTransform.off != null) {
                        float zoom = owner.precedingImporter.sheet.getZoomRatio();
                        int left = (int) (CSS2UnitValue.toPixels(
                                    Integer.toString(ctchildGroupTransform.off.x.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu) * zoom);
                        int top = (int) (CSS2UnitValue.toPixels(
                                    Integer.toString(ctchildGroupTransform.off.y.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu) * zoom);
                        int width = (int) (CSS2UnitValue.toPixels(
                                    Integer.toString(ctchildGroupTransform.ext.cx.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu) * zoom);
                        int height = (int) (CSS2UnitValue.toPixels(
                                    Integer.toString(ctchildGroupTransform.ext.cy.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu) * zoom);
                        Rectangle bounds = new Rectangle(left, top, width, height);
                        shape.setBounds(owner.precedingImporter.sheet
                                    .toShapeBounds(bounds));
                    }
                }
            } else {
                // A nested group is placed as ratios of its parent's child space. Example: parent
                // x 0 and width 1000 with off.x 250 and ext.cx 500 give left 0.25 and right 0.75.
                // off and ext must be present on this path.
                double parentX = owner.precedingImporter.getParentCoordinate().x;
                double parentY = owner.precedingImporter.getParentCoordinate().y;
                double parentCx = owner.precedingImporter.getParentCoordinate().cx;
                double parentCy = owner.precedingImporter.getParentCoordinate().cy;

                double top = (ctchildGroupTransform.off.y.value - parentY)
                            / parentCy;
                double bottom = (ctchildGroupTransform.off.y.value
                            + ctchildGroupTransform.ext.cy.value - parentY)
                            / parentCy;
                double left = (ctchildGroupTransform.off.x.value - parentX)
                            / parentCx;
                double right = (ctchildGroupTransform.off.x.value
                            + ctchildGroupTransform.ext.cx.value - parentX)
                            / parentCx;

                RatioBounds r = new RatioBounds();
                r.top = top;
                r.bottom = bottom;
                r.left = left;
                r.right = right;
                shape.setBounds(new ChildBounds(r));
            }
        } else {
            // A plain shape transform, as opposed to a group transform.
            Transform2DHandler h = (Transform2DHandler) tagHandler;
            DrawingMLCTTransform2D transform = h
                        .getObject();

            if (transform.flipH != null)
                shape.setFlipH(transform.flipH);
            if (transform.flipV != null)
                shape.setFlipV(transform.flipV);
            if (transform.rot != null)
                shape.setRotation(transform.rot.getAngle());

            // Inside any group the bounds are ratios of the top shapeCoordinate entry, the
            // enclosing group's child space, and the EMU extent is also stored as childCx and
            // childCy on the importer's property. Example: space x 1000 and cx 2000 with off.x
            // 1500 and ext.cx 1000 give left 0.25 and right 0.75.
            if (owner.precedingImporter.groupShape.size() > 0) {
                RatioBounds r = new RatioBounds();
                double parentX = owner.precedingImporter.shapeCoordinate.peek().x;
                double parentY = owner.precedingImporter.shapeCoordinate.peek().y;
                double parentCx = owner.precedingImporter.shapeCoordinate.peek().cx;
                double parentCy = owner.precedingImporter.shapeCoordinate.peek().cy;

                double top = (transform.off.y.value - parentY) / parentCy;
                double bottom = (transform.off.y.value + transform.ext.cy.value - parentY)
                            / parentCy;
                double left = (transform.off.x.value - parentX) / parentCx;
                double right = (transform.off.x.value + transform.ext.cx.value - parentX)
                            / parentCx;

                owner.precedingImporter.property.childCx = transform.ext.cx.value
                            .intValue();
                owner.precedingImporter.property.childCy = transform.ext.cy.value
                            .intValue();

                r.top = top;
                r.bottom = bottom;
                r.left = left;
                r.right = right;
                shape.setBounds(new ChildBounds(r));
            } else {
                // Outside a group, absolute pixel bounds are set only when the shape has none yet
                // and both off and ext exist; unlike the outer group case, no zoom factor is
                // applied, and each value passes through intValue first.
                if (shape.getBounds() == null) {
                    if (transform.ext != null && transform.off != null) {
                        int left = (int) CSS2UnitValue.toPixels(
                                    Integer.toString(transform.off.x.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu);
                        int top = (int) CSS2UnitValue.toPixels(
                                    Integer.toString(transform.off.y.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu);
                        int width = (int) CSS2UnitValue.toPixels(
                                    Integer.toString(transform.ext.cx.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu);
                        int height = (int) CSS2UnitValue.toPixels(
                                    Integer.toString(transform.ext.cy.value
                                                .intValue()),
                                    CSS2UnitValue.Unit.emu);
                        Rectangle bounds = new Rectangle(left, top, width, height);
                        shape.setBounds(owner.precedingImporter.sheet
                                    .toShapeBounds(bounds));
                    }
                }
            }
        }
    }

    /**
     * Searches paragraphs in order for the first regular run that has text and character
     * properties with an effect: either an effect list holding at least one of the eight listed
     * effects, or an effect container holding any non-null effect. Returns null when no run
     * qualifies, which selects the text-box path.
     */
    private DrawingMLCTRegularTextRun findWordArtTextRun(
                DrawingMLCTTextBody textBody) {
        // Returns the first text run that carries an effect.
        Iterator<DrawingMLCTTextParagraph> iter = textBody.ps.iterator();
        while ((iter.hasNext())) {
            DrawingMLCTTextParagraph tp = iter.next();
            for (DrawingMLEGTextRun r : tp._EG_TextRuns) {
                if (r.object instanceof DrawingMLCTRegularTextRun) {
                    DrawingMLCTRegularTextRun rtr = (DrawingMLCTRegularTextRun) r.object;
                    // Runs without text, without properties or without effect properties cannot
                    // make the body WordArt and are skipped.
                    if (rtr.t == null || rtr.rPr == null
                                || rtr.rPr._EG_EffectProperties == null)
                        continue;
                    if (rtr.rPr._EG_EffectProperties.object == null)
                        continue;

                    if (rtr.rPr._EG_EffectProperties.object instanceof DrawingMLCTEffectList) {
                        DrawingMLCTEffectList el = (DrawingMLCTEffectList) rtr.rPr._EG_EffectProperties.object;
                        if (el.blur != null || el.fillOverlay != null
                                    || el.glow != null || el.innerShdw != null
                                    || el.outerShdw != null
                                    || el.prstShdw != null
                                    || el.reflection != null
                                    || el.softEdge != null)
                            return rtr;
                    } else if (rtr.rPr._EG_EffectProperties.object instanceof DrawingMLCTEffectContainer) {
                        DrawingMLCTEffectContainer ec = (DrawingMLCTEffectContainer) rtr.rPr._EG_EffectProperties.object;
                        for (DrawingMLEGEffect e : ec._EG_Effects) {
                            if (e.object != null)
                                return rtr;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both paths receive the importer's default font, which they use where a run gives no size or
     * face of its own.
     */
    private void processTxBody(TagHandler tagHandler) {
        TextBodyHandler h = (TextBodyHandler) tagHandler;

        DrawingMLCTTextBody textBody = h.getObject();
        DrawingMLCTRegularTextRun wordArtTextRun = findWordArtTextRun(textBody);
        FontDescriptor defaultFont = owner.precedingImporter.getDefaultFont();
        if (wordArtTextRun != null)
            processWordArt(textBody, wordArtTextRun, defaultFont);
        else
            processTextBox(textBody, defaultFont);

    }

    /**
     * Builds or extends the shape's RichText: applies body properties to the text format, appends
     * paragraph text after any existing text, records one TextRun with a font index per regular
     * run, and stores alignment and anchor in the color and spacing fields.
     */
    private void processTextBox(DrawingMLCTTextBody textBody,
                FontDescriptor defaultFont) {
        Iterator<DrawingMLCTTextParagraph> iter = (textBody.ps.iterator());
        DrawingMLCTTextParagraph tp;
        IShape shape = owner.precedingImporter.shape;
        StringBuilder text = new StringBuilder();
        List<TextRun> textRuns = new ArrayList<TextRun>(4);
        FontTable fontTable = owner.precedingImporter.sheet.getWorkbook().fontTable;
        // Alignment starts at the value used for l, and it is a single value for the whole text:
        // paragraphs without algn keep the previous choice, so the last paragraph that sets it
        // wins.
        int algn = 8388608;
        // Anchor 0 is the same value used for t, so it also applies when bodyPr or its anchor is
        // missing.
        int anchor = 0;
        if (textBody.bodyPr != null) {
            if (textBody.bodyPr.anchor != null) {
                if (textBody.bodyPr.anchor.equals("b"))
                    anchor = 0x0100000;
                else if (textBody.bodyPr.anchor.equals("ctr"))
                    anchor = 0x0080000;
                else if (textBody.bodyPr.anchor.equals("dist"))
                    anchor = 0x0400000;
                else if (textBody.bodyPr.anchor.equals("just"))
                    anchor = 0x0200000;
                else if (textBody.bodyPr.anchor.equals("t"))
                    anchor = 0x00000;
            }
            TextFormat textFormat;
            // A missing or constant text format is replaced by a new one; otherwise the shape's
            // own format is changed in place.
            if (shape.getTextFormat() == null
                        || shape.getTextFormat().isConstant())
                textFormat = new TextFormat(false);
            else
                textFormat = shape.getTextFormat();
            // The autofit kind sets orientation: shape autofit 2, normal autofit 1, no autofit 0;
            // without an autofit element the orientation is left alone.
            if (textBody.bodyPr._EG_TextAutofit != null) {
                if (textBody.bodyPr._EG_TextAutofit.object instanceof DrawingMLCTTextShapeAutofit)
                    textFormat.setOrientation(2);
                else if (textBody.bodyPr._EG_TextAutofit.object instanceof DrawingMLCTTextNormalAutofit)
                    textFormat.setOrientation(1);
                else if (textBody.bodyPr._EG_TextAutofit.object instanceof DrawingMLCTTextNoAutofit)
                    textFormat.setOrientation(0);
            }
            // Wrapping starts on and is turned off as soon as any of the four insets is present;
            // each inset value is divided by 639 with integer division before it is set.
            textFormat.setWrapText(true);
            if (textBody.bodyPr.bIns != null) {
                textFormat.setRightInset(textBody.bodyPr.bIns.value.intValue() / 639);
                textFormat.setWrapText(false);
            }
            if (textBody.bodyPr.tIns != null) {
                textFormat.setLeftInset(textBody.bodyPr.tIns.value.intValue() / 639);
                textFormat.setWrapText(false);
            }
            if (textBody.bodyPr.rIns != null) {
                textFormat.setBottomInset(textBody.bodyPr.rIns.value.intValue() / 639);
                textFormat.setWrapText(false);
            }
            if (textBody.bodyPr.lIns != null) {
                textFormat.setTopInset(textBody.bodyPr.lIns.value.intValue() / 639);
                textFormat.setWrapText(false);
            }
            shape.setTextFormat(textFormat);
        }

        // Existing client text is kept, followed by a newline, and the new text is appended after
        // it.
        RichText richText = (RichText) owner.precedingImporter.shape.getClientTextbox();
        if (richText != null && richText.text != null
                    && richText.text.length() > 0)
            text.append(richText.text + "\n");
        while ((iter.hasNext())) {
            tp = iter.next();

            // Paragraphs are separated by a newline once any text exists, so paragraphs A and B
            // with nothing before them give A, a newline, then B.
            if (text.length() > 0)
                text.append('\n');

            if (tp.pPr != null && tp.pPr.algn != null) {

                if (tp.pPr.algn.compareTo("ctr") == 0) {
                    algn = 16777216;
                } else if (tp.pPr.algn.compareTo("dist") == 0) {
                    algn = 536870912;
                } else if (tp.pPr.algn.compareTo("just") == 0
                            || tp.pPr.algn.compareTo("justLow") == 0) {
                    algn = 134217728;
                } else if (tp.pPr.algn.compareTo("l") == 0) {
                    algn = 8388608;
                } else if (tp.pPr.algn.compareTo("r") == 0) {
                    algn = 33554432;
                } else if (tp.pPr.algn.compareTo("thaiDist") == 0) {
                    algn = 536870912;
                }
            }

            // Fields and line breaks add characters but no TextRun, so they take the font of the
            // run before them.
            for (DrawingMLEGTextRun r : tp._EG_TextRuns) {
                if (r.object instanceof DrawingMLCTTextField) {
                    DrawingMLCTTextField tf = (DrawingMLCTTextField) r.object;
                    text.append(tf.t);

                } else if (r.object instanceof DrawingMLCTTextLineBreak) {
                    text.append("\n");
                } else if (r.object instanceof DrawingMLCTRegularTextRun) {
                    DrawingMLCTRegularTextRun tr = (DrawingMLCTRegularTextRun) r.object;
                    FontDescriptor textFont;
                    // With character properties, XlsxReadUtil resolves the font against the chart
                    // drawing container when the importer is a chart importer, otherwise against
                    // the sheet; without them the default font's name, size, color and family are
                    // copied with the other flags off.
                    if (tr.rPr != null) {
                        ShapeContainer container = (owner.precedingImporter instanceof DrawingMLChartDrawingImporter) ? ((DrawingMLChartDrawingImporter) owner.precedingImporter)
                                    .getDrawingContainer()
                                    : owner.precedingImporter.sheet;
                        textFont = XlsxReadUtil.getFontFromTextProperties(
                                    owner.precedingImporter.sheet.getWorkbook(), container,
                                    tr.rPr, owner.schemeColorGetter, defaultFont,
                                    false, false);
                    } else {
                        textFont = new FontDescriptor(defaultFont.fontName,
                                    defaultFont.size, defaultFont.color, false,
                                    false, (byte) 0, false,
                                    (byte) 0,
                                    defaultFont.family);
                    }
                    // Each run's font is looked up in or added to the workbook font table, and the
                    // run starts at the current text length narrowed to short.
                    int fontIndex = fontTable.indexOrAdd(textFont);
                    TextRun textRun = new TextRun((short) text.length(),
                                (short) fontIndex);
                    textRuns.add(textRun);
                    text.append(tr.t);
                }
            }
        }
        // Without any text no RichText is created or changed, though the text format above has
        // already been set.
        if (text.length() == 0)
            return;

        if (richText == null) {
            richText = new RichText();
            owner.precedingImporter.shape.setClientTextbox(richText);
        }

        richText.text = text.toString();
        richText.color = algn; // algn and color are same
        richText.spacing = anchor; // anchor information is saved in
        // spacing

        if (textRuns.size() > 0) {
            TextRun[] runs = null;

            // New runs are appended after any runs the existing RichText already had, matching the
            // new text appended after its old text.
            if (richText.runs == null || richText.runs.length == 0) {
                runs = new TextRun[textRuns.size()];
                for (int i = 0; i < textRuns.size(); i++) {
                    runs[i] = textRuns.get(i);
                }
            } else {
                runs = new TextRun[textRuns.size() + richText.runs.length];
                int index = 0;
                for (int i = 0; i < richText.runs.length; i++) {
                    runs[index++] = richText.runs[i];
                }
                for (int i = 0; i < textRuns.size(); i++) {
                    runs[index++] = textRuns.get(i);
                }
            }
            richText.runs = runs;
        }

    }

    /**
     * Sets the line color from a line fill: a solid fill gives the color and an opacity of alpha
     * divided by 255, so 128 gives about 0.502; a gradient uses only its first stop, and an empty
     * stop list leaves the line unchanged. Other fill kinds are ignored.
     */
    private void setLineColor(LineFormat line, DrawingMLEGLineFillProperties lineFill) {

        if (lineFill.object instanceof DrawingMLCTSolidColorFillProperties) {
            DrawingMLCTSolidColorFillProperties solidFill = (DrawingMLCTSolidColorFillProperties) lineFill.object;
            ColorContext context = ColorChoiceConverter.toColorContext(
                        solidFill._EG_ColorChoice, owner.schemeColorGetter);
            line.setLineColor(context.toDrawingColor());
            double alpha = context.alphaValue();
            line.setOpacity(alpha / 255.0);

        } else if (lineFill.object instanceof DrawingMLCTGradientFillProperties) {
            DrawingMLCTGradientFillProperties gradientFill = (DrawingMLCTGradientFillProperties) lineFill.object;
            Iterator<DrawingMLCTGradientStop> iter = gradientFill.gsLst.gss
                        .iterator();
            while ((iter.hasNext())) {
                DrawingMLCTGradientStop stop = iter.next();
                ColorContext context = ColorChoiceConverter.toColorContext(
                            stop._EG_ColorChoice, owner.schemeColorGetter);
                line.setLineColor(context.toDrawingColor());
                double alpha = context.alphaValue();
                line.setOpacity(alpha / 255.0);
                break;
            }
        }

    }

    /**
     * Maps a preset dash name to a dash type number; a name without a branch leaves the dash type
     * unchanged.
     */
    private void setLineDash(LineFormat line, DrawingMLEGLineDashProperties lineDash) {

        if (lineDash.object instanceof DrawingMLCTPresetLineDashProperties) {
            DrawingMLCTPresetLineDashProperties pd = (DrawingMLCTPresetLineDashProperties) lineDash.object;

            String dash = pd.val;
            if (dash.compareTo("dash") == 0) {
                line.setDashType(6);
            } else if (dash.compareTo("dashDot") == 0) {
                line.setDashType(8);
            } else if (dash.compareTo("dot") == 0) {
                line.setDashType(5);
            } else if (dash.compareTo("sysDash") == 0) {
                line.setDashType(1);
            } else if (dash.compareTo("sysDot") == 0) {
                line.setDashType(2);
            } else if (dash.compareTo("sysDashDot") == 0) {
                line.setDashType(3);
            } else if (dash.compareTo("sysDashDotDot") == 0) {
                line.setDashType(4);
            } else if (dash.compareTo("lgDash") == 0) {
                line.setDashType(7);
            } else if (dash.compareTo("lgDashDot") == 0) {
                line.setDashType(9);
            } else if (dash.compareTo("lgDashDotDot") == 0) {
                line.setDashType(10);
            }

        } else if (lineDash.object instanceof DrawingMLCTDashStopList) {
            // custom dash stops are shown as a plain dash
            line.setDashType(6);
        }
    }

    /**
     * Sets a fill format from DrawingML fill properties: no fill switches filling off, a solid
     * fill sets an alpha color, and a gradient fill builds a GradientProperty. Any other fill kind
     * leaves the format as passed in.
     */
    private void setFillColor(FillFormat fill, DrawingMLEGFillProperties efp) {
        if (efp.object instanceof DrawingMLCTNoFillProperties) {
            fill.setFilled(false);

        } else if (efp.object instanceof DrawingMLCTSolidColorFillProperties) {
            DrawingMLCTSolidColorFillProperties solidFill = (DrawingMLCTSolidColorFillProperties) efp.object;
            ColorContext context = ColorChoiceConverter.toColorContext(
                        solidFill._EG_ColorChoice, owner.schemeColorGetter);
            fill.setColor(context.toAlphaColor());
            fill.setIntKey1(0); // setting the fill to be solid color
            fill.setFilled(true);

        } else if (efp.object instanceof DrawingMLCTGradientFillProperties) {

            fill.setFilled(true);
            fill.setIntKey1(10); // setting the fill to be gradient fill

            GradientProperty gradient = new GradientProperty();
            DrawingMLCTGradientFillProperties obj = (DrawingMLCTGradientFillProperties) efp.object;
            // rotWithShape is optional and is copied only when present.
            if (obj.rotWithShape != null)
                gradient.setRotWithShape(obj.rotWithShape.booleanValue());
            gradient.setFlipMode(obj.flip);
            if (obj.tileRect != null) {
                gradient.setTileRect(FillPropertyUtils.toBounds(obj.tileRect));
            }
            // Each stop becomes a color element with its position as a ratio, in document order;
            // without gsLst no color list is set.
            if (obj.gsLst != null) {
                Iterator<DrawingMLCTGradientStop> iter = obj.gsLst.gss.iterator();
                ArrayList<GradientColorElement> colorList = new ArrayList<GradientColorElement>();
                while ((iter.hasNext())) {
                    DrawingMLCTGradientStop stop = iter.next();
                    GradientColorElement element = new GradientColorElement(
                                FillPropertyUtils.toColorValue(stop._EG_ColorChoice)
                                            .toAlphaColor(),
                                stop.pos.value.getRatio());
                    colorList.add(element);
                }
                gradient.setColorList(colorList);
            }

            // Linear shading supplies an angle in degrees and the scaled flag; path shading
            // supplies the path kind, where -1 means none was given, and the fill-to rectangle.
            // Each is copied only when present.
            if (obj._EG_ShadeProperties != null) {
                DrawingMLEGShadeProperties gs = obj._EG_ShadeProperties;
                if (gs.object instanceof DrawingMLCTLinearShadeProperties) {
                    DrawingMLCTLinearShadeProperties linear = (DrawingMLCTLinearShadeProperties) gs.object;
                    if (linear.ang != null) {
                        gradient.angle = linear.ang.value.toDegrees();
                    }
                    if (linear.scaled != null) {
                        gradient.scaled = linear.scaled.booleanValue();
                    }
                } else if (gs.object instanceof DrawingMLCTPathShadeProperties) {
                    DrawingMLCTPathShadeProperties path = (DrawingMLCTPathShadeProperties) gs.object;
                    if (path.path != -1) {
                        gradient.path = path.path;
                    }
                    if (path.fillToRect != null) {
                        gradient.fillToRect = FillPropertyUtils
                                    .toBounds(path.fillToRect);
                    }
                }
            }

            fill.setGradient(gradient);
        }

    }

    /**
     * Builds an outer shadow from a preset shadow effect: color, plus alpha on a 0 to 1 scale,
     * from the color choice, then direction in degrees, distance and preset when present.
     */
    private OuterShadowFormat getShadowFormat(DrawingMLCTPresetShadowEffect o) {
        ShadowFormatContext shadowContext = new ShadowFormatContext();
        ColorContext context = ColorChoiceConverter.toColorContext(o._EG_ColorChoice,
                    owner.schemeColorGetter);
        shadowContext.shadowColor = context.toAlphaColor();
        shadowContext.alpha = context.alphaValue() / 255.0;
        if (o.dir != null)
            shadowContext.dir = (double) o.dir.value.toDegrees();
        if (o.dist != null)
            shadowContext.dist = o.dist.value;
        if (o.prst != null)
            shadowContext.prst = o.prst;
        return shadowContext.getShadowFormat();

    }

    /**
     * Builds an outer shadow from an outer shadow effect, copying alignment, direction, distance,
     * skew angles in degrees and scale ratios when present; ShadowFormatContext produces the final
     * format.
     */
    private OuterShadowFormat getShadowFormat(DrawingMLCTOuterShadowEffect o) {
        ShadowFormatContext shadowContext = new ShadowFormatContext();
        ColorContext context = ColorChoiceConverter.toColorContext(o._EG_ColorChoice,
                    owner.schemeColorGetter);
        shadowContext.shadowColor = context.toAlphaColor();
        shadowContext.alpha = context.alphaValue() / 255.0;
        if (o.algn != null)
            shadowContext.align = o.algn.toString();
        if (o.dir != null)
            shadowContext.dir = (double) o.dir.value.toDegrees();
        if (o.dist != null)
            shadowContext.dist = o.dist.value;
        if (o.kx != null)
            shadowContext.skewX = (double) o.kx.value.toDegrees();
        if (o.ky != null)
            shadowContext.skewY = (double) o.ky.value.toDegrees();
        if (o.sx != null)
            shadowContext.scaleX = o.sx.getRatio();
        if (o.sy != null)
            shadowContext.scaleY = o.sy.getRatio();
        return shadowContext.getShadowFormat();
    }

    /*
     * <a:p> <a:pPr algn="ctr" rtl="0"/> <a:r> <a:rPr lang="ko-KR" u="sng"
     * strike="sngStrike"> <a:solidFill> <a:srgbClr val="00B050"/> </a:solidFill>
     * <a:latin typeface="Arial"/> </a:rPr> <a:t>Chart 3</a:t> </a:r> </a:p>
     * <a:bodyPr> <a:prstTxWarp prst="textArchDown" /> </a:bodyPr>
     */
    private void processWordArt(DrawingMLCTTextBody textBody,
                DrawingMLCTRegularTextRun wordArtTextRun,
                FontDescriptor defaultFont) {

        // Turns the text body into WordArt on the current shape: the text goes into a
        // GeoTextFormat, the effect run's properties set font, line, fill and shadow, and the warp
        // preset sets the shape type. Returns at once when the run has no effect properties.
        DrawingMLCTTextCharacterProperties rPr = wordArtTextRun.rPr;
        if (rPr._EG_EffectProperties == null)
            return;

        // Arrows are then disabled, which needs the shape to be a DefaultShape.
        IShape shape = owner.precedingImporter.shape;
        ((DefaultShape) shape).setArrowOK(false);
        GeoTextFormat geoTextFormat = new GeoTextFormat(false);
        Iterator<DrawingMLCTTextParagraph> iter = (textBody.ps.iterator());
        DrawingMLCTTextParagraph tp;
        StringBuilder text = new StringBuilder();
        // Runs from every paragraph are joined without paragraph separators; only explicit line
        // breaks add a newline, and the formatting of other runs is not read.
        while ((iter.hasNext())) {
            tp = iter.next();

            for (DrawingMLEGTextRun r : tp._EG_TextRuns) {
                if (r.object instanceof DrawingMLCTTextField) {
                    DrawingMLCTTextField tf = (DrawingMLCTTextField) r.object;
                    text.append(tf.t);

                } else if (r.object instanceof DrawingMLCTTextLineBreak) {
                    text.append("\n");
                } else if (r.object instanceof DrawingMLCTRegularTextRun) {
                    DrawingMLCTRegularTextRun tr = (DrawingMLCTRegularTextRun) r.object;
                    text.append(tr.t);
                }
            }
        }
        // The joined text is stored through setFontName.
        geoTextFormat.setFontName(text.toString());
        // Step 1. font size
        if (wordArtTextRun.rPr.sz != null) {
            // The size is in hundredths of a point and is stored through setLeftInset, so sz 3600
            // gives 36.0; without sz the default font size is used.
            geoTextFormat.setLeftInset(wordArtTextRun.rPr.sz.value
                        .intValue() / 100.0);
        } else {
            geoTextFormat.setLeftInset(defaultFont.size);
        }
        // Step 2. language
        if (rPr.lang != null && !rPr.lang.equals("en-US")) {
            // For a language other than en-US the face comes from the complex-script, then the
            // East Asian, then the Latin typeface, then the theme font for that language, then the
            // default font name, taking the first that is present.
            if (rPr.cs != null) {
                // Th
                geoTextFormat.setFontFamily(rPr.cs.typeface);
            } else if (rPr.ea != null) {
                // JP, TW, CN, KR
                geoTextFormat.setFontFamily(rPr.ea.typeface);
            } else if (rPr.latin != null) {
                // Western
                geoTextFormat.setFontFamily(rPr.latin.typeface);
            } else if (owner.precedingImporter.theme != null) {
                geoTextFormat.setFontFamily(XlsxReadUtil.getLangFontFace(
                            rPr.lang, owner.precedingImporter.theme));
            } else {
                geoTextFormat.setFontFamily(defaultFont.fontName);
            }
        } else {
            // For en-US or no language, the Latin typeface is used when set, then the theme font
            // for en-US, then the default font name.
            if (rPr.latin != null && rPr.latin.typeface != null) {
                geoTextFormat.setFontFamily(rPr.latin.typeface);
            } else if (owner.precedingImporter.theme != null) {
                geoTextFormat.setFontFamily(XlsxReadUtil.getLangFontFace(
                            "en-US", owner.precedingImporter.theme));
            } else {
                geoTextFormat.setFontFamily(defaultFont.fontName);
            }
        }
        if (rPr.b != null)
            geoTextFormat.setBold(rPr.b);
        if (rPr.i != null)
            geoTextFormat.setItalic(rPr.i);

        // Shadow is turned on and strikethrough off, whatever the run says.
        geoTextFormat.setShadow(true);
        geoTextFormat.setStrikethrough(false);

        if (rPr.ln != null) {

            // A line width of exactly 0 hides the shape's existing outline; any other ln builds a
            // new visible line with color, dash and width as given.
            if (rPr.ln.w != null
                        && rPr.ln.w.value.value.doubleValue() == 0.0) {
                shape.getLineFormat().setVisible(false);
            } else {
                LineFormat line = new LineFormat(false);
                if (rPr.ln._EG_LineFillProperties != null) {
                    setLineColor(line, rPr.ln._EG_LineFillProperties);
                }
                if (rPr.ln._EG_LineDashProperties != null) {
                    setLineDash(line, rPr.ln._EG_LineDashProperties);
                }
                if (rPr.ln.w != null) {
                    // Width converts EMU to points at 12700 per point, so 25400 gives 2.0.
                    line.setLineWidth(rPr.ln.w.value.value
                                .doubleValue() / 12700.0);
                }
                line.setVisible(true);
                shape.setLineFormat(line);
            }
        }
        // The shape's fill is replaced only when the run has fill properties.
        if (rPr._EG_FillProperties != null) {
            FillFormat fill = new FillFormat(false);
            setFillColor(fill, rPr._EG_FillProperties);
            shape.setFillFormat(fill);
        }
        // The warp preset sets the shape type, and the client text box is removed, so the text
        // lives only in the GeoTextFormat.
        setPresetTextWarp(textBody, shape);
        shape.setClientTextbox(null);
        shape.setGeoTextFormat(geoTextFormat);

        // In an effect list an outer shadow takes precedence over a preset shadow; in an effect
        // container every shadow effect is applied in order, so the last one stays.
        if (rPr._EG_EffectProperties.object instanceof DrawingMLCTEffectList) {
            DrawingMLCTEffectList o = (DrawingMLCTEffectList) rPr._EG_EffectProperties.object;
            if (o.outerShdw == null) {
                if (o.prstShdw != null)
                    shape.setOuterShadowFormat(getShadowFormat(o.prstShdw));
            } else {
                shape.setOuterShadowFormat(getShadowFormat(o.outerShdw));
            }

        } else if (rPr._EG_EffectProperties.object instanceof DrawingMLCTEffectContainer) {
            DrawingMLCTEffectContainer o = (DrawingMLCTEffectContainer) rPr._EG_EffectProperties.object;
            for (DrawingMLEGEffect e : o._EG_Effects) {
                if (e.object instanceof DrawingMLCTOuterShadowEffect) {
                    shape.setOuterShadowFormat(getShadowFormat((DrawingMLCTOuterShadowEffect) e.object));
                } else if (e.object instanceof DrawingMLCTPresetShadowEffect) {
                    shape.setOuterShadowFormat(getShadowFormat((DrawingMLCTPresetShadowEffect) e.object));
                }
            }
        }
    }

    /**
     * Maps the prstTxWarp preset name to a shape type number.
     */
    private void setPresetTextWarp(DrawingMLCTTextBody textBody, IShape shape) {
        if (textBody.bodyPr != null && textBody.bodyPr.prstTxWarp != null
                    && textBody.bodyPr.prstTxWarp.prst != null) {
            String prst = textBody.bodyPr.prstTxWarp.prst;
            if (prst.compareTo("textArchDown") == 0)
                shape.setShapeType(145);
            else if (prst.compareTo("textArchDownPour") == 0)
                shape.setShapeType(149);
            else if (prst.compareTo("textArchUp") == 0)
                shape.setShapeType(144);
            else if (prst.compareTo("textArchUpPour") == 0)
                shape.setShapeType(148);
            else if (prst.compareTo("textButton") == 0)
                shape.setShapeType(147);
            else if (prst.compareTo("textButtonPour") == 0)
                shape.setShapeType(151);
            else if (prst.compareTo("textCanDown") == 0)
                shape.setShapeType(175);
            else if (prst.compareTo("textCanUp") == 0)
                shape.setShapeType(174);
            else if (prst.compareTo("textCascadeDown") == 0)
                shape.setShapeType(155);
            else if (prst.compareTo("textCascadeUp") == 0)
                shape.setShapeType(154);
            else if (prst.compareTo("textChevron") == 0)
                shape.setShapeType(140);
            else if (prst.compareTo("textChevronInverted") == 0)
                shape.setShapeType(141);
            else if (prst.compareTo("textCircle") == 0)
                shape.setShapeType(146);
            else if (prst.compareTo("textCirclePour") == 0)
                shape.setShapeType(150);
            else if (prst.compareTo("textCurveDown") == 0)
                shape.setShapeType(153);
            else if (prst.compareTo("textCurveUp") == 0)
                shape.setShapeType(152);
            else if (prst.compareTo("textDeflate") == 0)
                shape.setShapeType(161);
            else if (prst.compareTo("textDeflateBottom") == 0)
                shape.setShapeType(163);
            else if (prst.compareTo("textDeflateInflate") == 0)
                shape.setShapeType(166);
            else if (prst.compareTo("textDeflateInflateDeflate") == 0)
                shape.setShapeType(167);
            else if (prst.compareTo("textDeflateTop") == 0)
                shape.setShapeType(165);
            else if (prst.compareTo("textFadeDown") == 0)
                shape.setShapeType(171);
            else if (prst.compareTo("textFadeLeft") == 0)
                shape.setShapeType(169);
            else if (prst.compareTo("textFadeRight") == 0)
                shape.setShapeType(168);
            else if (prst.compareTo("textFadeUp") == 0)
                shape.setShapeType(170);
            else if (prst.compareTo("textInflate") == 0)
                shape.setShapeType(160);
            else if (prst.compareTo("textInflateBottom") == 0)
                shape.setShapeType(162);
            else if (prst.compareTo("textInflateTop") == 0)
                shape.setShapeType(164);
            else if (prst.compareTo("textNoShape") == 0)
                shape.setShapeType(24);
            else if (prst.compareTo("textPlain") == 0)
                shape.setShapeType(136);
            else if (prst.compareTo("textRingInside") == 0)
                shape.setShapeType(142);
            else if (prst.compareTo("textRingOutside") == 0)
                shape.setShapeType(143);
            else if (prst.compareTo("textSlantDown") == 0)
                shape.setShapeType(173);
            else if (prst.compareTo("textStop") == 0)
                shape.setShapeType(137);
            else if (prst.compareTo("textTriangle") == 0)
                shape.setShapeType(138);
            else if (prst.compareTo("textTriangleInverted") == 0)
                shape.setShapeType(139);
            else if (prst.compareTo("textWave1") == 0)
                shape.setShapeType(156);
            else if (prst.compareTo("textWave2") == 0)
                shape.setShapeType(157);
            else if (prst.compareTo("textDoubleWave1") == 0)
                shape.setShapeType(158);
            else if (prst.compareTo("textWave4") == 0)
                shape.setShapeType(159);
            else
                // unknown presets fall back to plain text
                shape.setShapeType(136);
        } else {
            // A missing bodyPr, warp or preset name gives 136, the same value used for textPlain.
            shape.setShapeType(136);
        }
    }
    
}
