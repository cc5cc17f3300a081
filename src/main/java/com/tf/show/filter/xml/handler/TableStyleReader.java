/*
 * Maps table style list XML onto StyleElementState objects: startElement picks a state class by
 * local name, lets it read its attributes and pushes it, and endElement pops it and calls finish.
 * The states reach shared data through this reader, where style and styleElement name the style
 * and the part being filled, and the accessors find contexts from them. While styleListActive is
 * false, only tblStyle and tblStyleLst produce states.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Table style list SAX handler.
 * 
 * Each recognized element is represented by a StyleElementState that is kept on a stack
 * while the element is open, and finished when its end tag is reached.
 * Style part elements are only handled while styleListActive is set.
 */
public final class TableStyleReader extends DefaultHandler {
	private Stack elementStack;
    /**
     * Gives access to the document whose table style list getTableStyleList returns.
     */
    private ParseContext context;

    /**
     * Creates a handler for the given parse context.
     */
    public  TableStyleReader(ParseContext p_kContext)
    {
    	context = p_kContext;
    	elementStack = new Stack();
    }

	/**
	 * The style being filled; it must be non-null before getTableStyleContext or
	 * getFontStyleAttributes is called, since both dereference it.
	 */
	public TemporaryTableStyle style;
	/**
	 * The key that selects which part of style the context accessors work on.
	 */
	TableStyleElement styleElement;
	boolean styleListActive = false;
	
	/**
	 * The list is looked up through the context on every call instead of being cached.
	 */
	public final TableStyleList getTableStyleList() {
    	return context.getShowDoc().getTableStyleList();
	}

	public final TableStyleContext getTableStyleContext() {
		return style.getTableStyleContext(styleElement);
	}
	
	/**
	 * A new attribute set is created and stored with putFontStyleContext only when
	 * hasFontStyleContext reports none for the current part; the stored value is then returned.
	 */
	public final SimpleAttributeSet getFontStyleAttributes() {
		if(!style.hasFontStyleContext(styleElement)){
			style.putFontStyleContext(styleElement, AttributeSetCache.createAttributeSet());
		}
		return style.getFontStyleContext(styleElement);
	}

	@Override
	public final void characters(char[] p_kBuf, int p_nOffset, int p_nLen)
    {
        // Whitespace-only text such as "  \n" trims to length 0 and is ignored, while any other
        // text only causes a warning and is dropped.
        if (p_nLen > 0 && new String(p_kBuf, p_nOffset, p_nLen).trim().length() > 0) {
        	TFLog.warn(TFLog.Category.SHOW, "TableStyleReader found unknown element..");
        }
    }

	@Override
	public final void endElement(String p_kUri, String p_kLocalName, String p_kQName)
    {
		// The stack is read with peek and no empty check, and a state is popped only when its name
		// matches the end tag. finish therefore runs after all its children have ended, and an
		// ignored element, such as an unknown extLst inside wholeTbl, pops nothing.
		if(((StyleElementState)elementStack.peek()).name.equals(p_kLocalName)) {
			((StyleElementState)elementStack.pop()).finish();
		}
    }

    @Override
    public final void startDocument() {
		// Clears states left over from an earlier parse, so a reused reader starts with an empty
		// stack.
		if(!elementStack.isEmpty()) {
			elementStack.clear();
		}
    }

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		StyleElementState currentStateData = null;
		// The parent is the innermost open state, or null at the document root.
		StyleElementState parentStateData = (elementStack.isEmpty()) ? null : (StyleElementState)elementStack.peek();
		// The do/while(false) lets each match break out to the shared push below; the first name
		// that matches wins.
		do {
			// tblStyle and tblStyleLst are recognized whatever the value of styleListActive.
			if(localName.equals("tblStyle")) {
				TemporaryStyleHandler h = new TemporaryStyleHandler(localName, parentStateData, this);
				currentStateData = h;
				break;
			}
			if(localName.equals("tblStyleLst")) {
				TableStyleListNode h = new TableStyleListNode(localName, parentStateData, this);
				currentStateData = h;
				break;
			}
			if(styleListActive) {
				// Style list handlers.
				if(localName.equals("wholeTbl")) {
					WholeTableStyleNode h = new WholeTableStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("band1H")) {
					Band1HStyleNode h = new Band1HStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("band1V")) {
					Band1VStyleNode h = new Band1VStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("band2H")) {
					Band2HStyleNode h = new Band2HStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("band2V")) {
					Band2VStyleNode h = new Band2VStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("firstCol")) {
					FirstColStyleNode h = new FirstColStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("firstRow")) {
					FirstRowStyleNode h = new FirstRowStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("lastCol")) {
					LastColStyleNode h = new LastColStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("lastRow")) {
					LastRowStyleNode h = new LastRowStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("neCell")) {
					NeCellStyleNode h = new NeCellStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("nwCell")) {
					NwCellStyleNode h = new NwCellStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("seCell")) {
					SeCellStyleNode h = new SeCellStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("swCell")) {
					SwCellStyleNode h = new SwCellStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				// Fill style.
				if(localName.equals("fillRef")) {
					FillRefStyleNode h = new FillRefStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("schemeClr")) {
					SchemeColorStyleNode h = new SchemeColorStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("alpha")) {
					AlphaStyleNode h = new AlphaStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("tint")) {
					TintStyleNode h = new TintStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("shade")) {
					ShadeStyleNode h = new ShadeStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("lum")) {
					LumStyleNode h = new LumStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("lumMod")) {
					LumModStyleNode h = new LumModStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("satMod")) {
					SatModStyleNode h = new SatModStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				// Line style.
				if(localName.equals("lnRef")) {
					BorderLineRefHandler h = new BorderLineRefHandler(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("font")) {
					FontStyleNode h = new FontStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("prstClr")) {
					PresetColorStyleNode h = new PresetColorStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("fontRef")) {
					FontRefStyleNode h = new FontRefStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("scrgbClr")) {
					ScrgbColorStyleNode h = new ScrgbColorStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("tblBg")) {
					// A plain StyleElementState has no-op readAttributes and finish; it is pushed
					// only so that its end tag matches and its children see it as their parent.
					StyleElementState h = new StyleElementState(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("ln")) {
					BorderLineHandler h = new BorderLineHandler(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("prstDash")) {
					PresetDashStyleNode h = new PresetDashStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				// Cell text style.
				if(localName.equals("tcTxStyle")) {
					TcTextStyleNode h = new TcTextStyleNode(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				// Cell style.
				if(localName.equals("tcBdr") || localName.equals("tcStyle")) {
					StyleElementState h = new StyleElementState(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("fill") || localName.equals("noFill") || localName.equals("solidFill")) {
					StyleElementState h = new StyleElementState(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				// Line style.
				if(localName.equals("top") || localName.equals("bottom") || localName.equals("left") || localName.equals("right") ||
						localName.equals("tl2br") || localName.equals("tr2bl") ||
						localName.equals("insideH") || localName.equals("insideV")) {
					StyleElementState h = new StyleElementState(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				if(localName.equals("bevel") || localName.equals("effect") || localName.equals("effectRef")) {
					StyleElementState h = new StyleElementState(localName, parentStateData, this);
					currentStateData = h;
					break;
				}
				// Unknown region!!
				TFLog.debug(TFLog.Category.SHOW, "Grrrrrrrrrr..");
				TFLog.debug(TFLog.Category.SHOW, " -> "+localName);
				TFLog.debug(TFLog.Category.SHOW, "Grrrrrrrrrr..");
			}
		}while(false);
		if(currentStateData != null) {
			// Attributes are read before the push, so a state reads them while its parent is still
			// on top.
			currentStateData.readAttributes(attributes);
			elementStack.push(currentStateData);
		}
		//ignore unsupported tags.
	}

}
