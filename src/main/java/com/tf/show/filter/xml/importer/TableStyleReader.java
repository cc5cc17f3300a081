/*
 * SAX handler that reads a table style list into TemporaryTableStyle data. Each recognised start
 * tag becomes a StyleElement chosen by its local name, with the current stack top as parent. That
 * element's readAttributes runs at once and the element is pushed; the matching end tag pops it
 * and calls finish. tblStyle and tblStyleLst are always recognised, and other names only while
 * inTableStyleBody is true. Elements write through this reader: tableStyle and styleElement select
 * the style context and font attribute set they change.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class TableStyleReader extends DefaultHandler {
    /**
     * Not assigned in this class; getStyleContext and getFontAttributes need it to be non-null.
     */
    public TemporaryTableStyle tableStyle;
    boolean inTableStyleBody = false;
    private ShowXmlHandler context;
    /**
     * Selects the table part whose context and font set the getters return; not assigned in this
     * class.
     */
    TableStyleElement styleElement;
    private Stack<StyleElement> elementStack;

    public TableStyleReader(ShowXmlHandler context) {
        this.context = context;
        elementStack = new Stack<StyleElement>();
    }

    public final TableStyleList getTableStyleList() {
        return context.getShowDoc().getTableStyles();
    }
    
    public final TableStyleContext getStyleContext() {
        return tableStyle.getTableStyleContext(styleElement);
    }

    /**
     * The part's font set is created from AttributeSetCache on first use and stored in the table
     * style. Later calls for the same part return that same set, so bold and italic from one
     * tcTxStyle end up together.
     */
    public final SimpleAttributeSet getFontAttributes() {
        if (!tableStyle.hasFontStyleContext(styleElement))
            tableStyle.putFontStyleContext(styleElement, AttributeSetCache.obtain());
        return tableStyle.getFontStyleContext(styleElement);
    }

    @Override
    public final void startDocument() {
        // Removes leftovers from an earlier document so the root element's parent is null.
        if (!elementStack.isEmpty()) {
            elementStack.clear();
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        StyleElement element = null;
        StyleElement parent = elementStack.isEmpty() ? null : elementStack.peek();
        if (localName.equals("tblStyle"))
            element = new TblStyleElement(localName, parent, this);
        else if (localName.equals("tblStyleLst")) {
            element = new TblStyleListElement(localName, parent, this);
        }

        // Outside the style body, any other name is ignored without a log entry.
        if (element == null && inTableStyleBody) {
            if (localName.equals("wholeTbl"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("band1H"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("band1V"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("band2H"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("band2V"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("firstCol"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("firstRow"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("lastCol"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("lastRow"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("neCell"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("nwCell"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("seCell"))
                element = new TablePartElement(localName, parent, this);
            else if (localName.equals("swCell"))
                element = new TablePartElement(localName, parent, this);

            else if (localName.equals("fillRef"))
                element = new TableStyleHandler2(localName, parent, this);
            else if (localName.equals("schemeClr"))
                element = new TableStyleColorHandler(localName, parent, this);
            else if (localName.equals("alpha"))
                element = new FillAlphaHandler(localName, parent, this);
            else if (localName.equals("tint"))
                element = new TintElement(localName, parent, this);
            else if (localName.equals("shade"))
                element = new PercentValueHandler(localName, parent, this);
            else if (localName.equals("lum"))
                element = new LuminanceHandler(localName, parent, this);
            else if (localName.equals("lumMod"))
                element = new LumModHandler(localName, parent, this);
            else if (localName.equals("satMod"))
                element = new SatModElement(localName, parent, this);
            else if (localName.equals("lnRef"))
                element = new TableBorderRefHandler(localName, parent, this);
            else if (localName.equals("font"))
                element = new StyleElement(localName, parent, this);
            else if (localName.equals("prstClr"))
                element = new PrstColorElement(localName, parent, this);
            else if (localName.equals("fontRef"))
                element = new StyleElement(localName, parent, this);
            else if (localName.equals("scrgbClr"))
                element = new RgbColorHandler(localName, parent, this);

            else if (localName.equals("tblBg"))
                element = new StyleElement(localName, parent, this);
            else if (localName.equals("ln"))
                element = new TableBorderLineHandler(localName, parent, this);
            else if (localName.equals("prstDash"))
                element = new PrstDashElement(localName, parent, this);
            else if (localName.equals("tcTxStyle"))
                element = new FontStyleElement(localName, parent, this);
            else if (localName.equals("tcBdr") || localName.equals("tcStyle")
                    || localName.equals("fill") || localName.equals("noFill")
                    || localName.equals("solidFill")
            ) {
                // Containers without attributes of their own get a plain StyleElement. This keeps
                // them on the stack as parents for name checks such as those in TintElement.
                element = new StyleElement(localName, parent, this);
            } else if (localName.equals("top") || localName.equals("bottom") || localName.equals("left") || localName.equals("right")
                    || localName.equals("tl2br") || localName.equals("tr2bl") || localName.equals("insideH")
                    || localName.equals("insideV")) {
                element = new StyleElement(localName, parent, this);
            } else if (localName.equals("bevel") || localName.equals("effect") || localName.equals("effectRef")) {
                element = new StyleElement(localName, parent, this);
            }

            else {
                // Unknown names are logged and not pushed, so their children see the last known
                // element as parent.
                TFLog.verbose(Category.SHOW, "Grrrrrrrrrr..");
                TFLog.verbose(Category.SHOW, " -> " + localName);
                TFLog.verbose(Category.SHOW, "Grrrrrrrrrr..");
            }
        }

        if (element != null) {
            element.readAttributes(attributes);
            elementStack.push(element);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Only an end tag matching the top's name pops it; end tags of elements that were never
        // pushed leave the stack as it is.
        StyleElement element = elementStack.peek();
        if (element.localName.equals(localName)) {
            elementStack.pop().finish();
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Element text is never used; non-blank text only produces an info log.
        if (length > 0) {
            String str = new String(ch, start, length).trim();
            if (str.length() > 0)
                TFLog.info(Category.SHOW, "TableStyleReader found unknown element..");
        }
    }
}
