/*
 * Handles a VML imagedata element: it registers its picture as a blip of the open shape and stores
 * the blip index in the shape's blip format. The remaining attributes are then applied through the
 * shared VmlShapeHandler.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.BlipFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ImageDataHandler extends VmlElementHandler {
  final VmlShapeHandler context;

  ImageDataHandler(VmlShapeHandler context) {
    super(context);
    this.context = context;
  }

  @Override
  public final void startElement(String uri, Attributes attrs) throws SAXException {
    // shape 없는 형식이 있을까?
    if (context.curShape == null)
      return;

    BlipFormat format = context.curShape.getBlipFormat();
    // A missing or constant format is replaced by a new one and attached to the shape before the
    // index is written.
    if (format == null || format.isConstant()) {
      format = new BlipFormat(false);
      context.curShape.setBlipFormat(format);
    }

    // add blip
    int blipIndex = context.addBlip(attrs);
    if (blipIndex >= 0) {
      format.setBlipIndex(blipIndex);
    }

    // blip 추가 외의 blip format 속성 지정
    context.fillBlipFormat(attrs);
  }
}
