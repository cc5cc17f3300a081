/*
 * Gathers a shape's properties element: transform, geometry, fill, line, effects, 3D scene and 3D
 * shape settings, and an extension list. getNewHandler accepts each of these at most once. For
 * geometry, fill and effects it asks a group handler whether the element name belongs to its
 * group; if so, it starts that group under an _EG_ name and returns the handler the group gave. In
 * picture mode notifyElementEnd pours each finished child into an AutoShapeContext. The geometry
 * guides become adjustment values once the transform bounds are known, whichever of xfrm and the
 * geometry ends first.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantValue;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShapeGuides;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * CT_ShapeProperties (spPr)
 */
public final class ShapePropertiesHandler extends TagHandler<DrawingMLCTShapeProperties> {
    /**
     * Built only in picture mode; notifyElementEnd fills it from each child, and applyGuideValues
     * writes its adjustment values.
     */
    public AutoShapeContext pictureContext = null;
    /**
     * Geometry guides held when the geometry ends before any transform, so they can be applied
     * again after the transform ends; stays null otherwise.
     */
    private Collection<GeomGuide> geometryFormulas = null;

    /**
     * Each flag is set as its child handler is created and allows one element of that kind; for
     * the groups one flag covers every name in the group, so a second geometry or fill element of
     * any kind gets null.
     */
    private boolean hasXfrm = false;
    private boolean hasGeometry = false;
    private boolean hasFillProperties = false;
    private boolean hasLine = false;
    private boolean hasEffectProperties = false;
    private boolean hasScene3d = false;
    private boolean hasSp3d = false;
    private boolean hasExtLst = false;

    public ShapePropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTShapeProperties();

        attrs.getValue("bwMode");
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            this.pictureContext = new AutoShapeContext();
        }

    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // xfrm is checked first; every other name then passes through the lookups in order:
        // geometry group, fill group, then ln or the effect group, then the 3D and extension
        // names.
        if (name.equals("xfrm") && !hasXfrm) {
            Transform2DHandler newHandler = new Transform2DHandler(getContext());
            newHandler.setParent(this);
            hasXfrm = true;
            return newHandler;
        }
        if (!hasGeometry) {
            // A group handler is created on every call while its flag is clear, and is discarded
            // when getHandler gives null for a name outside the group.
            GeometryHandler handler = new GeometryHandler(getContext());

            TagHandler returnHandler = handler.getHandler(name);
            if (returnHandler != null) {
                handler.setParent(this);
                // The group is started under _EG_Geometry with no attributes, the same name
                // notifyElementEnd matches, while the returned inner handler parses the actual
                // element.
                handler.start("_EG_Geometry", null);
                hasGeometry = true;
                return returnHandler;
            }
        }
        if (!hasFillProperties) {
            FillPropertiesTagHandler handler = new FillPropertiesTagHandler(getContext());

            TagHandler returnHandler = handler.getHandler(name);
            if (returnHandler != null) {
                handler.setParent(this);
                // Same pattern for the fill group under _EG_FillProperties; once a fill is
                // accepted, later fill elements are no longer offered to a group.
                handler.start("_EG_FillProperties", null);
                hasFillProperties = true;
                return returnHandler;
            }
        }
        if (name.equals("ln")) {
            if (!hasLine) {
                LinePropertiesTagHandler newHandler = new LinePropertiesTagHandler(getContext());
                newHandler.setParent(this);
                hasLine = true;
                return newHandler;
            }
        } else {
            // The effect group is tried only when the name is not ln, so a line element never
            // reaches it.
            if (!hasEffectProperties) {
                EffectPropertiesTagHandler handler = new EffectPropertiesTagHandler(getContext());

                TagHandler returnHandler = handler.getHandler(name);
                if (returnHandler != null) {
                    handler.setParent(this);
                    handler.start("_EG_EffectProperties", null);
                    hasEffectProperties = true;
                    return returnHandler;
                }
            }
            // scene3d and sp3d are looked up only after the effect group has declined the name.
            if (name.equals("scene3d")) {
                if (!hasScene3d) {
                    Scene3DHandler newHandler = new Scene3DHandler(getContext());
                    newHandler.setParent(this);
                    hasScene3d = true;
                    return newHandler;
                }
            } else if (name.equals("sp3d")) {
                if (!hasSp3d) {
                    Shape3DHandler newHandler = new Shape3DHandler(getContext());
                    newHandler.setParent(this);
                    hasSp3d = true;
                    return newHandler;
                }
            } else {
                if (name.equals("extLst")) {
                    if (!hasExtLst) {
                        OfficeArtExtensionListHandler newHandler = new OfficeArtExtensionListHandler(getContext());
                        newHandler.setParent(this);
                        hasExtLst = true;
                        return newHandler;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler handler) {
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (name.equals("xfrm")) {
                Transform2DHandler transformHandler = (Transform2DHandler)handler;
                // The transform's context is merged first, so whatever bounds it leaves in
                // extraObject are seen when the held guides are applied again.
                this.pictureContext.merge(transformHandler.buildPictureContext());

                // If geometry came first and its guides were held, they are applied again now that
                // the transform bounds are known.
                if (this.geometryFormulas != null) {
                    applyGuideValues(this.geometryFormulas);
                }
            } else {
                if (name.equals("_EG_Geometry")) {
                    GeometryHandler geometryHandler = (GeometryHandler)handler;
                    this.pictureContext.merge(geometryHandler.pictureContext);
                    // pathCollection holds the GeomGuide entries that applyGuideValues turns into
                    // adjustment values.
                    Collection<GeomGuide> pathCollection = geometryHandler.pathCollection;

                    // Guides are kept until the transform has set the shape bounds
                    if (!hasXfrm) {
                        this.geometryFormulas = pathCollection;
                    }
                    // Guides are applied at once with whatever bounds exist. If xfrm ends later,
                    // they are applied again and that call replaces adjustValues, so the order
                    // geometry then xfrm gives two computations, and xfrm then geometry gives one.
                    applyGuideValues(pathCollection);
                } else {
                    if (name.equals("_EG_FillProperties")) {
                        FillPropertiesTagHandler fillHandler = (FillPropertiesTagHandler)handler;
                        // Both the fill and blip formats are copied, replacing any values set
                        // earlier.
                        this.pictureContext.fillFormat = fillHandler.fillFormat;
                        this.pictureContext.blipFormat = fillHandler.blipFormat;
                    } else {
                        if (name.equals("ln")) {
                            LinePropertiesTagHandler lineHandler = (LinePropertiesTagHandler)handler;
                            this.pictureContext.lineFormat = lineHandler.lineFormat;
                        } else {
                            if (name.equals("_EG_EffectProperties")) {
                                EffectPropertiesTagHandler effectHandler = (EffectPropertiesTagHandler)handler;
                                // Only the shadow format of the effect group is merged into the
                                // context.
                                this.pictureContext.merge(effectHandler.shadowFormat);
                            } else {
                                if (name.equals("scene3d")) {
                                    // The 3D scene and 3D shape are kept as parsed models rather
                                    // than converted into context fields.
                                    DrawingMLCTScene3D scene3d = ((Scene3DHandler)handler).getObject();
                                    this.pictureContext.scene3d = scene3d;
                                } else {
                                    if (name.equals("sp3d")) {
                                        DrawingMLCTShape3D shape3d = ((Shape3DHandler)handler).getObject();
                                        this.pictureContext.shape3d = shape3d;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (name.equals("xfrm")) {
                // Outside picture mode the transform model is set on the shape properties model.
                DrawingMLCTTransform2D xfrm = (DrawingMLCTTransform2D)handler.getObject();
                this.object.xfrm = xfrm;
            } else if (name.equals("_EG_Geometry")) {
                handler.getObject();

            } else if (name.equals("_EG_FillProperties")) {
                handler.getObject();

            } else if (name.equals("ln")) {
                handler.getObject();

            } else if (name.equals("_EG_EffectProperties")) {
                handler.getObject();

            } else if (name.equals("scene3d")) {
                handler.getObject();

            } else if (name.equals("sp3d")) {
                handler.getObject();

            } else if (name.equals("extLst")) {
                handler.getObject();

            }
        }
    }

    /**
     * Turns geometry guides into the context's adjustment values using the current shape bounds.
     * Only guides whose formula is a VAL with a constant first operand are used. For example, a
     * guide named adj with formula val 25000 gives the entry adj→25000, while a guide computed
     * from other guides is skipped. The map, the context's shape type, height and width go to
     * PresetShapeGuides.computeAdjustments, and a null result leaves adjustValues as it was. Null
     * input does nothing.
     */
    private void applyGuideValues(Collection<GeomGuide> geomGuides) {
        if (geomGuides == null) {
            return;
        }

        // extraObject may be null before any transform has been merged; a new RectangularBounds is
        // then used so the computation still runs.
        RectangularBounds bounds = (RectangularBounds)this.pictureContext.extraObject;
        if (bounds == null) {
            bounds = new RectangularBounds();
        }

        Map<String, Integer> AdjValues = new HashMap<String, Integer>();
        for (GeomGuide geomGuide : geomGuides) {
            DrawingMLFormula formula = geomGuide.formula;
            if (formula.type == DrawingMLFormula.Type.VAL) {
                DrawingMLValueConverter obj = formula.operands.iterator().next();

                if (obj instanceof ConstantValue) {
                    ConstantValue value = (ConstantValue)obj;

                    String name = geomGuide.name;
                    // The constant is cast to int, dropping any fraction; a repeated guide name
                    // keeps the last value seen.
                    AdjValues.put(name, (int)value.value);
                }
            }
        }

        // Height is passed before width.
        Integer[] ret = PresetShapeGuides.computeAdjustments(AdjValues, this.pictureContext.shapeType, bounds.getHeight(), bounds.getWidth());
        if (ret != null) {
            // The boxed result is copied into a primitive array of the same length, which replaces
            // any earlier adjustValues.
            int adjList[] = new int[ret.length];
            for (int i = 0; i < ret.length; ++i) {
                adjList[i] = ret[i];
            }
            this.pictureContext.adjustValues = adjList;
        }
    }
}
