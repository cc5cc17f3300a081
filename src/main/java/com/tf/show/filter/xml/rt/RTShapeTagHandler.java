/*
 * Reads a shape fragment with SAX and applies its shape properties, style references and
 * placeholder data to the shape. Top-level spPr and style elements get a handler on handlerStack,
 * and deeper elements are delegated to the handler on top. When the top-level element ends, its
 * parsed context is merged into the shape. A ph element pushes no handler; its attributes are
 * turned into a placeholder property at once.
 */
package com.tf.show.filter.xml.rt;

import com.tf.common.openxml.SAXParserProvider;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeStyleHandler;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.filter.ContentParser;
import com.tf.show.filter.xml.importer.PlaceholderTypeMapper;
import com.tf.show.util.PlaceholderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RTShapeTagHandler extends DefaultHandler
  implements ContentParser
{
  private IShape shape;
  private InputStream input;
  private TagHandler<?> currentHandler = null;

  private Stack<TagHandler<?>> handlerStack = new Stack();

  @Override
  public final void parse()
    throws IOException, SAXException
  {
    SAXParser parser = SAXParserProvider.getParser();
    parser.parse(this.input, this);
    SAXParserProvider.releaseParser(parser);
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
    if (this.handlerStack.size() == 0) {
      TagHandler handler = null;

      if (localName.equals("spPr")) {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);

        handler = new ShapePropertiesHandler(context);
      } else if (localName.equals("style")) {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);

        handler = new ShapeStyleHandler(context);
      } else if (localName.equals("ph")) {
        String strType = attrs.getValue("type");
        String strSize = attrs.getValue("sz");
        String strIdx = attrs.getValue("idx");
        String strOrient = attrs.getValue("orient");

        // A missing type, sz or orient attribute is passed on as null, or treated as not vertical.
        int type = PlaceholderTypeMapper.toType(strType);
        int size = PlaceholderTypeMapper.toSize(strSize);
        int idx = 0;

        int orientation = (strOrient != null) && (strOrient.equals("vert")) ? 1 : 0;

        // With no idx attribute, idx stays 0. With one, -3 is set first, so a value that fails to
        // parse leaves -3.
        if (strIdx != null) {
          // -3 marks an index that could not be parsed
          idx = -3;
          try {
            idx = Integer.valueOf(strIdx).intValue();
          } catch (Throwable e) {
          }
        }
        // Unless idx is -3, types 3, 5 and 4 replace it with 10, 11 and 12. For example, type 3
        // with idx="7" ends with 10, while type 3 with idx="x" keeps -3.
        if (idx != -3) {
          switch (type) {
          case 3:
            idx = 10;
            break;
          case 5:
            idx = 11;
            break;
          case 4:
            idx = 12;
            break;
          }
        }
        // The placeholder is attached as the shape's client data. Because handler is still null,
        // the ph element's children are checked as top-level elements.
        PlaceholderProperty cClientData = new PlaceholderProperty(type, size, idx, orientation);
        this.shape.setClientData(new ShowClientData(cClientData));
      }

      this.currentHandler = handler;
    }

    if (this.currentHandler != null) {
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
    if (this.handlerStack.size() == 0) {
      return;
    }

    if (this.handlerStack.size() > 1) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);
      this.handlerStack.pop();
      return;
    }

    if (localName.equals("spPr")) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);

      // The parsed shape properties are read from the root spPr handler.
      AutoShapeContext aa = ((ShapePropertiesHandler)this.handlerStack.lastElement()).pictureContext;

      // A parsed extraObject is dropped when the shape already defines BOUNDS.
      if ((aa.extraObject != null) && (this.shape.isDefined(IShape.BOUNDS))) {
        aa.extraObject = null;
      }

      // A user-defined parsed type is cleared, with its adjust values, when the shape already has
      // a type. When no type was parsed, or it is not user-defined, the shape's PATH is removed
      // instead before applyTo.
      if ((aa.shapeType != null) && (ShapeTypeUtil.isUserDefinedType(aa.shapeType))) {
        if (this.shape.isDefined(IShape.SHAPE_TYPE)) {
          aa.shapeType = null;
          aa.adjustValues = null;
        }
      }
      else {
        this.shape.remove(IShape.PATH);
      }

      ShowAutoShape autoShape = (ShowAutoShape)this.shape;
      aa.applyTo(autoShape);

      LineFormatContext lc = aa.lineFormat;

      // A line element with no colour hides the line. Placeholders lose the visible property
      // altogether, while other shapes get visible=false. The line format is then reset to null
      // and set again.
      if ((lc != null) && (lc.color == null)) {
        LineFormat lf = this.shape.getLineFormat();
        if (PlaceholderUtil.isPlaceholder(autoShape))
          lf.removeBooleanProperty(LineFormat.visible);
        else {
          lf.setVisible(false);
        }
        this.shape.setLineFormat(null);
        this.shape.setLineFormat(lf);
      }

      this.handlerStack.pop();
    } else if (localName.equals("style")) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);

      Map map = ((ShapeStyleHandler)this.handlerStack.lastElement()).styleRefs;

      // Every style reference except fontRef is added to the shape.
      for (StyleType styleType : (Set<StyleType>) map.keySet()) {
        if (styleType != StyleType.fontRef) {
          ((ShowAutoShape)this.shape).addStyleRef(styleType, (StyleRef)map.get(styleType));
        }
      }

      this.handlerStack.pop();
    }

    // Cleared so the next top-level element chooses its handler afresh.
    this.currentHandler = null;
  }
}
