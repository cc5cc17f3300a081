/*
 * Reads a slide background fragment with SAX and writes the result onto the shape. A new handler
 * is chosen only when no element is open: a style reference, a solid fill, a gradient fill or a
 * picture fill. Nested elements are delegated through the handler on top of handlerStack. When the
 * top-level element closes, its handler's parsed result is turned into a StyleRef, FillFormat or
 * BlipFormat and set on the shape.
 */
package com.tf.show.filter.xml.rt;

import com.tf.common.openxml.SAXParserProvider;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrixReference;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.SolidColorFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.StyleMatrixReferenceHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipFillPropertiesHandler;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.filter.ContentParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RTBackgroundTagHandler extends DefaultHandler
  implements ContentParser
{
  private IShape shape;
  private InputStream input;
  private TagHandler<?> currentHandler = null;

  /**
   * The bottom entry is the handler of the open top-level element, and nested handlers sit above
   * it. An empty stack means no recognised fragment is open.
   */
  private Stack<TagHandler<?>> handlerStack = new Stack();
  /**
   * Passed only into the context of the picture-fill handler.
   */
  private BlipStore pictureContext;

  @Override
  public final void parse()
    throws IOException, SAXException
  {
    // The parser is borrowed from the shared provider and handed back once parse returns.
    SAXParser parser = SAXParserProvider.getParser();
    parser.parse(this.input, this);
    SAXParserProvider.releaseParser(parser);
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
    // An unrecognised element leaves currentHandler null, so nothing is pushed. Its children still
    // come through this branch, so a wrapper around bgRef or a fill does not hide it.
    if (this.handlerStack.size() == 0) {
      TagHandler handler = null;

      if (localName.equals("bgRef")) {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.ELEMENT_HOLDER, null);

        handler = new StyleMatrixReferenceHandler(context);
      } else if (localName.equals("solidFill")) {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);

        handler = new SolidColorFillHandler(context);
      } else if (localName.equals("gradFill")) {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);

        handler = new GradientFillHandler(context);
      } else if (localName.equals("blipFill")) {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, this.pictureContext);

        handler = new BlipFillPropertiesHandler(context);
      }

      this.currentHandler = handler;
    }

    if (this.currentHandler != null) {
      // Inside a fragment, the handler on top of the stack supplies the handler for the child
      // element.
      if ((this.handlerStack.size() > 0) && (this.handlerStack.lastElement() != null)) {
        this.currentHandler = ((TagHandler)this.handlerStack.lastElement()).getHandler(localName);
      }

      this.currentHandler.start(localName, attrs);
      this.handlerStack.push(this.currentHandler);
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName)
  {
    // Ends of elements outside any recognised fragment are ignored.
    if (this.handlerStack.size() == 0) {
      return;
    }

    // A nested end goes to that element's own handler and is popped, so the root handler stays
    // until its own element closes.
    if (this.handlerStack.size() > 1) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);
      this.handlerStack.pop();
      return;
    }

    // Only the root handler remains here, and the closing name tells which kind of fragment it
    // parsed.
    if (localName.equals("bgRef")) {
      Object ctObject = ((TagHandler)this.handlerStack.lastElement()).getObject();
      ((TagHandler)this.handlerStack.lastElement()).end(localName);

      DrawingMLCTStyleMatrixReference ctStyleMatrixRef = (DrawingMLCTStyleMatrixReference)ctObject;

      // The reference index becomes refIdx, and the colour choice is converted into a drawing
      // colour plus alpha. The shape then gets this ref under bgRef, and its fill format is
      // cleared.
      StyleRef styleRef = new StyleRef();
      styleRef.refIdx = ctStyleMatrixRef.idx.value;

      ColorContext cContext = ColorChoiceConverter.toColorContext(ctStyleMatrixRef._EG_ColorChoice);

      styleRef.color = cContext.toDrawingColor();
      styleRef.alpha = cContext.alphaValue();

      ((ShowAutoShape)this.shape).addStyleRef(StyleType.bgRef, styleRef);
      ((ShowAutoShape)this.shape).setFillFormat(null);
      this.handlerStack.pop();
    } else if (localName.equals("solidFill")) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);

      SolidColorFillHandler solidColorFillHandler = (SolidColorFillHandler)this.handlerStack.lastElement();
      ColorContext cContext = solidColorFillHandler.pictureContext;

      DrawingMLMSOColor foreColor = cContext.toDrawingColor();
      int alpha = cContext.alphaValue();

      ((ShowAutoShape)this.shape).setFillFormat(null);

      // Alpha is divided by 255 into a fraction, so 255 gives 1.0 and 128 gives about 0.502,
      // stored under doubleKey1.
      FillFormat fillFormat = new FillFormat();
      fillFormat.setColor(foreColor);
      fillFormat.setDoubleKey1(alpha / 255.0D);
      this.shape.setFillFormat(fillFormat);
      this.handlerStack.pop();
    } else if (localName.equals("gradFill")) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);

      ((ShowAutoShape)this.shape).setFillFormat(null);

      // The gradient handler's fill context holds the finished FillFormat. It is set after the
      // shape's old fill has been cleared.
      GradientFillHandler gf = (GradientFillHandler)this.handlerStack.lastElement();

      FillFormat fillFormat = gf.fillContext.getFormat();
      this.shape.setFillFormat(fillFormat);
      this.handlerStack.pop();
    } else if (localName.equals("blipFill")) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);

      BlipFillPropertiesHandler blipFillPropertiesHandler = (BlipFillPropertiesHandler)this.handlerStack.lastElement();

      FillFormat fillFormat = blipFillPropertiesHandler.fillFormatContext.getFormat();

      // The picture fill replaces the shape's fill only when intKey2 is positive. Otherwise the
      // existing fill is kept.
      if (fillFormat.getIntProperty(FillFormat.intKey2) > 0) {
        ((ShowAutoShape)this.shape).setFillFormat(null);
        this.shape.setFillFormat(fillFormat);
      }

      BlipFormat bFormat = blipFillPropertiesHandler.blipFormatContext.getFormat();
      // blipIndex is removed before the emptiness check, so a format holding nothing but an index
      // is not applied.
      bFormat.remove(BlipFormat.blipIndex);

      if (!bFormat.isEmpty()) {
        this.shape.setBlipFormat(bFormat);
      }

      this.handlerStack.pop();
    }

    // Cleared so the next top-level element chooses its handler afresh.
    this.currentHandler = null;
  }
}
