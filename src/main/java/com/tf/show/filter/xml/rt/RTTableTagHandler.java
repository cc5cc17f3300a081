/*
 * Reads table XML with SAX and writes it onto an existing table shape. Element starts update the
 * table flags, the text of tableStyleId, row and cell counters, and a pending fill kind. At the
 * end of a cell's tcPr, that fill kind is applied to the cell located by the counters. Only
 * gradient fills get a DrawingML handler on handlerStack, and their nested elements are delegated
 * to the handler on top; the parsed gradient becomes the table's fill format.
 */
package com.tf.show.filter.xml.rt;

import com.tf.common.openxml.SAXParserProvider;
import com.tf.drawing.FillFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.filter.ContentParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RTTableTagHandler extends DefaultHandler
  implements com.tf.show.filter.TableTagHandler
{
  /**
   * Names of border elements, kept in the order seen. The shown code only ever adds to this list.
   */
  private ArrayList<String> borderTags;
  private boolean inTableStyleId = false;

  /**
   * The counters start at -1, so the first tr or tc gives index 0.
   */
  private int rowIndex = -1;
  private int cellIndex = -1;
  /**
   * Fill kind of the most recent fill element. It is read and cleared when tcPr ends.
   */
  private TableFillContext.FillType fillType;
  private Stack<TagHandler<?>> handlerStack = new Stack();
  private ShowTableShape table;
  private InputStream input;

  public RTTableTagHandler(ShowTableShape t, InputStream i)
  {
    this.table = t;
    this.input = i;
    this.borderTags = new ArrayList();
  }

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
    TagHandler handler = null;

    if (localName.equals("tblPr")) {
      TableProperties tablePr = this.table.getTableProperties();

      // Only attributes whose value is exactly "1" set a flag. Values such as "0" or "true" change
      // nothing, and no flag is ever set false here.
      for (int i = 0; i < attrs.getLength(); i++) {
        if (attrs.getValue(i).equals("1")) {
          String name = attrs.getLocalName(i);

          if (name.equals("firstRow"))
            tablePr.setFirstRow(true);
          else if (name.equals("firstCol"))
            tablePr.setFirstColumn(true);
          else if (name.equals("lastRow"))
            tablePr.setLastRow(true);
          else if (name.equals("lastCol"))
            tablePr.setLastColumn(true);
          else if (name.equals("bandRow"))
            tablePr.setBandedRows(true);
          else if (name.equals("bandCol"))
            tablePr.setBandedColumns(true);
        }
      }
    }
    else if (localName.equals("tableStyleId")) {
      this.inTableStyleId = true;
    } else if (localName.equals("tr")) {
      // A new row resets the cell counter, so its first tc becomes cell 0.
      this.rowIndex += 1;
      this.cellIndex = -1;
    } else if (localName.equals("tc")) {
      this.cellIndex += 1;
    } else if (!localName.equals("tcPr"))
    {
      // Every fill element records its kind, but only gradFill gets a handler that parses its
      // content.
      if (localName.equals("blipFill")) {
        this.fillType = TableFillContext.FillType.PictureFill;
      } else if (localName.equals("gradFill")) {
        this.fillType = TableFillContext.FillType.GradientFill;

        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);
        handler = new GradientFillHandler(context);
      } else if (localName.equals("noFill")) {
        this.fillType = TableFillContext.FillType.NoFill;
      } else if (localName.equals("pattFill")) {
        this.fillType = TableFillContext.FillType.PatternFill;
      } else if (localName.equals("solidFill")) {
        this.fillType = TableFillContext.FillType.SolidFill;
      } else {
        boolean isBorder = false;

        // Border elements are only recorded by name and get no handler.
        if ((localName.equals("lnR")) || (localName.equals("lnB")) || (localName.equals("lnL")) || (localName.equals("lnT")) || 
          (localName.equals("lnBlToTr")) || (localName.equals("lnTlToBr"))) {
          isBorder = true;
        }

        if (isBorder)
          this.borderTags.add(localName);
        else if ((this.handlerStack.size() > 0) && (this.handlerStack.lastElement() != null)) {
          handler = ((TagHandler)this.handlerStack.lastElement()).getHandler(localName);
        }
      }
    }

    // Nothing is pushed for elements without a handler, so their ends fall through to the name
    // checks in endElement.
    if (handler != null) {
      handler.start(localName, attrs);
      this.handlerStack.push(handler);
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) {
    // Ends of elements nested inside a gradient go to their handlers and are popped.
    if (this.handlerStack.size() > 1) {
      ((TagHandler)this.handlerStack.lastElement()).end(localName);
      this.handlerStack.pop();
      return;
    }

    if (localName.equals("tblPr"))
      return;
    if (localName.equals("tableStyleId"))
    {
      this.inTableStyleId = false;
    }
    else if ((localName.equals("tr")) || (localName.equals("tc"))) {
      return;
    }
    // The cell is found by the counters; for example, the second tc of the first tr is row 0, cell
    // 1. The table must already hold rows and cells at these indices. Only NoFill and GradientFill
    // are copied into the cell's fill context, and other kinds leave it as it was.
    if (localName.equals("tcPr")) {
      TableRow tr = this.table.getTableRowList().get(this.rowIndex);
      TableCell tc = tr.getTableCellList().get(this.cellIndex);
      TableFillContext tableFillContext = tc.getTableCellProperties().getFillContext();

      if (this.fillType == TableFillContext.FillType.NoFill)
        tableFillContext.fillType = TableFillContext.FillType.NoFill;
      else if (this.fillType == TableFillContext.FillType.GradientFill) {
        tableFillContext.fillType = TableFillContext.FillType.GradientFill;
      }

      this.fillType = null;
      return;
    }

    // Only the root gradient handler remains. Its parsed gradient becomes the table shape's own
    // fill format, replacing the old one, and the handler is popped.
    if (localName.equals("gradFill")) {
      TagHandler tagHandler = (TagHandler)this.handlerStack.lastElement();
      Object object = tagHandler.getObject();

      if ((object instanceof DrawingMLCTGradientFillProperties)) {
        this.table.setFillFormat(null);

        ((TagHandler)this.handlerStack.lastElement()).end(localName);

        GradientFillHandler gf = (GradientFillHandler)this.handlerStack.lastElement();

        FillFormat fillFormat = gf.fillContext.getFormat();
        this.table.setFillFormat(fillFormat);
        this.handlerStack.pop();
        return;
      }
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    // Text inside tableStyleId is stored as the style id with one leading brace and one trailing
    // brace removed. For example, "{abc}" becomes "abc".
    if (this.inTableStyleId) {
      String tableStyleId = new String(ch, start, length);

      if (tableStyleId.startsWith("{")) {
        tableStyleId = tableStyleId.substring(1);
      }

      if (tableStyleId.endsWith("}")) {
        tableStyleId = tableStyleId.substring(0, tableStyleId.length() - 1);
      }

      TableProperties tProp = this.table.getTableProperties();
      tProp.setTableStyleId(tableStyleId);
    }
  }

  /**
   * No per-document work is needed; all state lives in fields set by the constructor and the
   * element callbacks.
   */
  @Override
  public void endDocument()
  {
  }

  @Override
  public void startDocument()
  {
  }
}
