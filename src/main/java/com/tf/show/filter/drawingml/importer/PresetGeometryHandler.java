/*
 * Applies a preset geometry to the context shape. startElement maps the prst attribute to a shape
 * type. Types that need custom geometry become 999, with the original preset id recorded. Types
 * 999, 333 and 334 also receive the state's coordinate space. endElement turns the constant val
 * guides in the state's adjustCollection into adjust values scaled to the shape's bounds, then
 * clears the collection.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.AdjustValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantArgument;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaArgument;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShapeTypes;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeGuide;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

final class PresetGeometryHandler extends ParseContextDrawingHandler {
  public PresetGeometryHandler(HandlerContext context) {
    super(context, new String[0]);
  }
  
  @Override
  public final void endElement(String name) {
    Collection collection = getState().adjustCollection;
    if (collection != null) {
      IShape iShape = getShape();
      Rectangle rectangle = ShapeUtils.getBounds(iShape);
      // Without bounds, a 1 by 1 rectangle supplies the width and height the converter needs.
      if (rectangle == null) {
        rectangle = new Rectangle(0, 0, 1, 1);
      } 
      Map adjustValues = new HashMap<>();
      for (ShapeGuide guide : (Collection<ShapeGuide>) collection) {
        // Only guides whose formula is a val with a constant first argument are kept, keyed by
        // guide name, with the value truncated to int.
        if (guide.formula.type == DrawingMLFormula.Type.VAL) {
          FormulaArgument argument = (FormulaArgument) guide.formula.arguments.iterator().next();
          if (argument instanceof ConstantArgument) {
            ConstantArgument constant = (ConstantArgument) argument;
            adjustValues.put(guide.name, Integer.valueOf((int) constant.value));
          } 
        } 
      } 
      Integer[] arrayOfInteger = AdjustValueConverter.convert(adjustValues, iShape.getShapeType(), rectangle.width, rectangle.height);
      // Position i in the converted array becomes the shape's adjust value i.
      if (arrayOfInteger != null)
        for (int i = 0; i < arrayOfInteger.length; i++)
          iShape.setAdjustValue(i, arrayOfInteger[i].intValue());  
    } 
    getState().adjustCollection = null;
  }
  
  @Override
  public final void startElement(String name, Attributes attributes) {
    // With no prst attribute, the shape type stays 0.
    int shapeType = 0;
    IShape iShape = getShape();
    if (attributes.getValue("prst") != null)
      shapeType = PresetShapeTypes.toShapeType(attributes.getValue("prst")); 
    iShape.setShapeType(shapeType);
    if (PresetShapeTypes.needsCustomGeometry(shapeType)) {
      int presetId = PresetShapeTypes.getPresetId(shapeType);
      if (presetId != -1)
        iShape.putAdditionalProperty(IShape.ORIGINAL_PRESET, Integer.valueOf(presetId)); 
      iShape.put(IShape.SHAPE_TYPE, Integer.valueOf(999));
      shapeType = 999;
    } 
    if (shapeType == 999 || shapeType == 333 || shapeType == 334)
      iShape.setCoordinateSpace(getState().coordinateSpace); 
    // Clearing coordinateSpace here means it is applied to this shape at most.
    getState().coordinateSpace = null;
  }
}
