/*
 * Records a preset text warp in the text format's body properties. startElement keeps the prst
 * attribute. When a preset was given, endElement stores it on the existing or a new body
 * properties object and turns the state's guides into named adjust values.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.AdjustValue;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeGuide;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

final class TextWarpHandler extends ParseContextDrawingHandler {
  private String presetName = null;
  
  public TextWarpHandler(HandlerContext context) {
    super(context, new String[0]);
  }
  
  @Override
  public final void endElement(String name) {
    if (this.presetName != null) {
      TextFormat textFormat = getState().textFormat;
      TextBodyProperties textBodyProperties;
      // A new body-properties object is attached to the text format here.
      if (textFormat.isDefined(TextFormat.BODY_PROPERTIES)) {
        textBodyProperties = (TextBodyProperties)textFormat.getBodyProperties();
      } else {
        textBodyProperties = new TextBodyProperties();
        textFormat.setBodyProperties(textBodyProperties);
      } 
      textBodyProperties.setPresetTextWarp(this.presetName);
      Collection collection = getState().adjustCollection;
      if (collection != null) {
        ArrayList arrayList = new ArrayList();
        for (ShapeGuide guide : (Collection<ShapeGuide>) collection) {
          String guideName = guide.name;
          String formula = guide.formula.toString();
          // A formula such as "val 50" loses its "val " prefix, leaving "50" for parseInt; text
          // that is not an integer makes parseInt throw NumberFormatException.
          if (formula.contains("val"))
            formula = formula.replace("val ", ""); 
          AdjustValue adjustValue = TextBodyProperties.createAdjustValue();
          adjustValue.name = guideName;
          adjustValue.value = Integer.parseInt(formula);
          arrayList.add(adjustValue);
        } 
        textBodyProperties.setAdjustValues(arrayList);
        // With no preset, the collection is left in place.
        getState().adjustCollection = null;
      } 
    } 
  }
  
  @Override
  public final void startElement(String name, Attributes attributes) {
    // prst is null when absent, and endElement then does nothing.
    this.presetName = attributes.getValue("prst");
  }
}
