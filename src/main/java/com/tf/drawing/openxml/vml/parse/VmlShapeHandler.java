/*
 * Converts VML markup, delivered as SAX-style start, end and character events, into drawing shapes
 * built through the VmlCallback. start and end look each tag name up in actionMap and pass the
 * event to the ElementHandler registered for it. Every handler gets this object when it is built,
 * so the handlers share the state held here: curShape, the groups and shapes stacks, the paths
 * stack, fArray and focusBounds. The protected and package helpers read VML attributes and
 * CSS-like style maps onto curShape. Each helper returns at once when curShape is null, so a shape
 * must be made current before its attributes are applied. Elements named in IGNORE_SUBTREE are
 * skipped, along with everything inside them, until their matching end tag.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.ElementHandler;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;
import com.tf.drawing.openxml.vml.im.types.ST_ColorType;
import com.tf.drawing.openxml.vml.im.types.ST_Double;
import com.tf.drawing.openxml.vml.im.types.ST_InsetMode;
import com.tf.drawing.openxml.vml.im.types.ST_TrueFalse;
import com.tf.drawing.util.ImageAdjustUtil;
import com.tf.drawing.vml.VmlPath;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Color;
import com.tf.awt.Dimension;
import com.tf.awt.Insets;
import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A simple SAX parser handler for parsing VML.
 * 
 */
public class VmlShapeHandler implements OpenXmlContentHandler {
	
    /**
     * Vml 내부의 VML 태그 핸들러를 검색하지 않을 태그들을 정의한다.
     */
    private static final ArrayList<String> IGNORE_SUBTREE = new ArrayList<String>(10);
    static {
        // The list position of each name matters, because start stores the index of the tag that
        // began a skip and end compares against that index.
        IGNORE_SUBTREE.add("shapetype");
        IGNORE_SUBTREE.add("background");
        IGNORE_SUBTREE.add("handles");
    }
    
	/**
	 * Light gray constant (RGB 203, 203, 203), visible to the other handlers in this package.
	 */
	final static MSOColor DEFAULT_SHADOW_COLOR2 = new MSOColor(new Color(203, 203, 203));	
	
	/**
	 * Built once in the constructor. Tag names from start and end must equal a key exactly to
	 * reach a handler; any other tag is dropped silently.
	 */
	private HashMap<String, ElementHandler> actionMap;
	
	Stack<IShape> shapes = new Stack<IShape>();
	
	/**
	 * setClientBounds peeks this stack for group children. A group must therefore be pushed before
	 * its children's bounds are set, or peek throws EmptyStackException.
	 */
	protected Stack<GroupShape> groups = new Stack<GroupShape>();
	
	protected VmlCallback callback = null;
	/**
	 * The shape that all set* helpers write to. Every helper except setCommonShapeAttrs checks it
	 * for null and does nothing when it is null.
	 */
	protected IShape curShape = null;
	
	/**
	 * Each entry maps path flags (arrowok, strokeok, fillok, shadowok, textpathok) to booleans.
	 * overridePathAttrs reads only the top entry.
	 */
	Stack<HashMap<String, Boolean>> paths = new Stack<HashMap<String, Boolean>>();
	
	ArrayList<Formula> fArray = null;
	
	RatioBounds focusBounds;
	
    /**
     * -1 means no skip is active. Any other value is the IGNORE_SUBTREE index of the tag that
     * opened the skipped subtree.
     */
    private int ignoringSubtreeIdx = -1;
    
	/**
	 * Stores the callback and the shared tag-context stack, then registers the handlers. actionMap
	 * is filled here, so isVMLTagAction and start work on a new instance right away.
	 */
	public VmlShapeHandler(VmlCallback callback, Stack<String> tagContext) {
		this.tagContext = tagContext;
		this.callback = callback;
		this.initActionMap();
	}
	
	Stack<String> tagContext;
    
    /**
     * True exactly for tags that start and end would pass to a handler, leaving aside any active
     * skip.
     */
    public boolean isVMLTagAction(String tagName) {
        return actionMap.containsKey(tagName);
    }
	
	public IShape getCurrentShape() {
		return curShape;
	}
	
	/**
	 * Always returns an AutoShape of the given type. Because the method is public and not final, a
	 * subclass can override it to supply another shape kind.
	 */
	public IShape newShape(int shapeType) {
		return new AutoShape(shapeType);
	}	
	
	/**
	 * One handler instance is created per tag and reused for every occurrence of that tag in the
	 * document.
	 */
	private void initActionMap() {
		actionMap = new HashMap<String, ElementHandler>();
		actionMap.put("shape", new ShapeAction(this));
		actionMap.put("group", new GroupAction(this));
		actionMap.put("textbox", new ShapeHandler(this));
		actionMap.put("rect", new RectAction(this));
		actionMap.put("arc", new ArcAction(this));
		actionMap.put("curve", new CurveAction(this));
		actionMap.put("line", new LineHandler(this));
		actionMap.put("oval", new OvalAction(this));
		actionMap.put("polyline", new PolylineHandler(this));
		actionMap.put("roundrect", new RoundRectAction(this));
		actionMap.put("image", new ImageAction(this));
		actionMap.put("stroke", new LineHandler2(this));
		actionMap.put("fill", new FillHandler(this));
		actionMap.put("imagedata", new ImageDataHandler(this));
		actionMap.put("shadow", new OuterShadowHandler(this));
		actionMap.put("textpath", new TextboxHandler(this));
		actionMap.put("formulas", new FormulasAction(this));
		actionMap.put("f", new FormulaAction(this));
		actionMap.put("path", new PathAction(this));
		actionMap.put("iscomment", new IsCommentAction(this));
	}
	
	@Override
    public void start(String uri, String tagName, Attributes attributes) throws SAXException {
	    // The -1 check makes nested ignored tags leave the stored index alone. For example, inside
	    // shapetype (index 0), a nested handles tag (index 2) does not replace index 0. The
	    // opening ignored tag itself is not dispatched either.
	    if (ignoringSubtreeIdx == -1 && IGNORE_SUBTREE.contains(tagName)) {
            ignoringSubtreeIdx = IGNORE_SUBTREE.indexOf(tagName);
        }
        if (ignoringSubtreeIdx != -1) {
            return;
        }
        
        ElementHandler th = actionMap.get(tagName);
        if (th != null) {
            th.startElement(tagName, attributes);
        }
	}

    @Override
    public void end(String uri, String tagName) {
        // The skip ends only when the closing tag has the same index as the tag that opened it.
        // That closing tag is consumed and not passed to any handler. Every other end event inside
        // the skip is dropped.
        if (ignoringSubtreeIdx != -1 && IGNORE_SUBTREE.contains(tagName) &&
                ignoringSubtreeIdx == IGNORE_SUBTREE.indexOf(tagName)) {
            ignoringSubtreeIdx = -1;
            return;
        } else if (ignoringSubtreeIdx != -1) {
            return;
        }
        
        ElementHandler th = actionMap.get(tagName);
        if (th != null) {
            th.endElement(tagName);
        }
    }
    
    @Override
    public void charactersForNsHandler(char[] ch, int start, int length) throws SAXException {
        if (ignoringSubtreeIdx != -1) {
            return;
        }
        
        ElementHandler th = actionMap.get("seltatec:t");
        if (th != null) {
            th.startElement(new String(ch, start, length), null);
        }
    }

	/**
	 * Parses the adj attribute into per-index adjust values. A null entry keeps an adjust value
	 * the shape already defines, or else sets it to 0. For example, {100, null, 300} sets index 0
	 * to 100 and index 2 to 300, and index 1 keeps its defined value or becomes 0. A null entry
	 * casts curShape to DefaultShape, so the shape must be one in that case.
	 */
	private void setAdj(Attributes attributes) {
		if (curShape == null) return;
		
		if (ComplexType.hasAttribute(null, "adj", attributes)) {			
			Integer[] adj = CT_Shape.getAdjustments(attributes);
			if (adj != null && adj.length > 0) {
				for (int i = 0; i < adj.length; ++i) {					
					if (adj[i] != null) 
						curShape.setAdjustValue(i, adj[i]);
					else if (((DefaultShape)curShape).isDefined_AdjustValue(i) == false) 						
						curShape.setAdjustValue(i, 0);
				}
			}			
		}		
	}
	
	/**
	 * Copy-on-write: a missing or constant TextFormat is swapped for a new non-constant one. That
	 * format is stored on the shape only when some recognised key set changed. A SAXException is
	 * thrown for a bad mso-rotate value.
	 */
	protected void setTextFormat(Attributes attributes, HashMap<String, String> styleMap) throws SAXException {
		if (curShape == null) return;
		
		TextFormat textFormat = curShape.getTextFormat();
		if (textFormat == null || textFormat.isConstant()) {
			textFormat = new TextFormat(false);			
		}
		
		boolean changed = false;
		
		// "rtl" gives column count 1 and any other value gives 0. A later mso-direction-alt key
		// overwrites this with 2.
		if (styleMap.containsKey("direction")) {
			String dirStr = styleMap.get("direction").toLowerCase();
			if (dirStr.equals("rtl")) {
				textFormat.setColumnCount(1);
			} else {
				textFormat.setColumnCount(0);
			}
			changed = true;
		}
		if (styleMap.containsKey("layout-flow")) {
			String flowStr = styleMap.get("layout-flow").toLowerCase();
			// Unrecognised layout-flow values fall back to wrap mode 0, and the format still
			// counts as changed.
			if (flowStr.equals("vertical")) {
				textFormat.setWrapMode(5);
			} else if (flowStr.equals("vertical-ideographic")) {					
				textFormat.setWrapMode(1);
			} else if (flowStr.equals("horizontal-ideographic")) {
				textFormat.setWrapMode(4);
			} else {
				textFormat.setWrapMode(0);
			}
			changed = true;
		}
		// Only two values are recognised, and neither sets changed. This anchor mode is kept on
		// the shape only if another key in the same call also marked the format as changed.
		if (styleMap.containsKey("mso-layout-flow-alt")) {
			String msoFlowAltStr = styleMap.get("mso-layout-flow-alt").toLowerCase();
			if (msoFlowAltStr.equals("top-to-bottom")) {
				textFormat.setAnchorMode(0);
			} else if (msoFlowAltStr.equals("bottom-to-top")) {
				textFormat.setAnchorMode(1);
			}
		}
		if (styleMap.containsKey("mso-direction-alt")) {			
			textFormat.setColumnCount(2);
			changed = true;
		}
		if (styleMap.containsKey("mso-fit-shape-to-text")) {
			String fit = styleMap.get("mso-fit-shape-to-text").toLowerCase();
			// A true value gives orientation 2 and false gives 0. A later mso-fit-text-to-shape
			// key forces 2 whatever this produced.
			boolean b = ST_TrueFalse.parseTrueFalse(fit).toBoolean();			
			textFormat.setOrientation(b ? 2 : 0);			
			changed = true;			
		}
		if (styleMap.containsKey("mso-fit-text-to-shape")) {
			// force-shape-to-text
			textFormat.setOrientation(2);
			changed = true;			
		}
		if (styleMap.containsKey("mso-next-textbox")) {
		}	
		if (styleMap.containsKey("mso-rotate")) {
			String rotateString = styleMap.get("mso-rotate").toLowerCase();
			try {
				int rotate = Integer.parseInt(rotateString);
				// Only 0, 90, 180 and -90 are accepted. A value such as "270", or non-numeric
				// text, stops parsing with a SAXException.
				if (rotate != 0 && rotate != 90 && rotate != 180 && rotate != -90) {
					throw new SAXException("invalid text rotation value : " + 
							rotateString);
				}
				textFormat.setRotation(rotate);
				changed = true;				
			} catch (NumberFormatException e) {
				throw new SAXException("invalid text rotation value : " + 
						rotateString);				
			}
		}
		if (styleMap.containsKey("mso-text-scale")) {
		}		
		// Ten anchor names map in order to 0 through 9. An unrecognised name leaves the value as
		// it was, but still marks the format as changed.
		if (styleMap.containsKey("v-text-anchor")) {
			String vtAnchor = styleMap.get("v-text-anchor").toLowerCase();
			
			if (vtAnchor.equals("top")) {
				textFormat.setTextDirection(0);
			} else if (vtAnchor.equals("middle")) {
				textFormat.setTextDirection(1);				
			} else if (vtAnchor.equals("bottom")) {
				textFormat.setTextDirection(2);
			} else if (vtAnchor.equals("top-center")) {
				textFormat.setTextDirection(3);
			} else if (vtAnchor.equals("middle-center")) {
				textFormat.setTextDirection(4);
			} else if (vtAnchor.equals("bottom-center")) {
				textFormat.setTextDirection(5);				
			} else if (vtAnchor.equals("top-baseline")) {
				textFormat.setTextDirection(6);
			} else if (vtAnchor.equals("bottom-baseline")) {
				textFormat.setTextDirection(7);				
			} else if (vtAnchor.equals("top-center-baseline")) {
				textFormat.setTextDirection(8);
			} else if (vtAnchor.equals("bottom-center-baseline")) {
				textFormat.setTextDirection(9);				
			}			
			changed = true;
		}
		if (styleMap.containsKey("mso-wrap-style")) {		
			String wrapStyle = styleMap.get("mso-wrap-style").toLowerCase();			
			// "none" gives spacing 2, and every other wrap style gives 0.
			if (wrapStyle.equals("none")) {
				textFormat.setSpacing(2);
			} else {
				textFormat.setSpacing(0); 			
			}
			changed = true;
		}
		// In custom inset mode, an inset attribute copies the four parsed inset values onto the
		// format. With no inset attribute, nothing changes. Any other inset mode turns text
		// wrapping on.
		if (CT_Shape.getInsetMode(attributes) == ST_InsetMode.custom) {
			if (ComplexType.hasAttribute(null, "inset", attributes)) {
					textFormat.setTopInset(CT_Shape.getInset(attributes).left);
					textFormat.setLeftInset(CT_Shape.getInset(attributes).top);
					textFormat.setBottomInset(CT_Shape.getInset(attributes).right);
					textFormat.setRightInset(CT_Shape.getInset(attributes).bottom);
					changed = true;
			}					
		} else {
			textFormat.setWrapText(true);
			changed = true;
		}
		
		if (changed) {
			curShape.setTextFormat(textFormat);
		}
		
	}	
	
	/**
	 * Starts from the default region, origin (0,0) and size 21600 x 21600, and replaces only the
	 * parts that are given. For example, coordsize "1000,500" alone gives (0, 0, 1000, 500).
	 * Nothing is set when neither attribute parses.
	 */
	private void setCoordinateSpace(Attributes attributes) {
		if (curShape == null) return;
		
		boolean changed = false;
		Rectangle coordinateRegion = new Rectangle(0, 0, 21600, 21600);  // default value
		
		if (CT_Shape.hasAttribute(null, "coordorigin", attributes)) {			
			Point origin = CT_Shape.getCoordOrigin(attributes);
			
			if (origin != null) {
				coordinateRegion.setLocation(origin.x, origin.y);
				changed = true;
			}
		}
		
		if (CT_Shape.hasAttribute(null, "coordsize", attributes)) {			
			Dimension size = CT_Shape.getCoordSize(attributes);
					
			if (size != null) {
				coordinateRegion.setSize(size.width, size.height);
				changed = true;
			}			
		}
		
		if (changed) {
			curShape.setCoordinateSpace(new CoordinateSpace(coordinateRegion));
		}		
	}
	
	private void setConnector(Attributes attributes) {
		if (curShape == null) return;
		
		if (CT_Shape.hasAttribute("urn:schemas-microsoft-com:office:office", "connectortype", attributes)) {
		}		
	}
	
	/**
	 * Only AutoShape instances receive a path. If parsing yields null, the shape keeps its
	 * existing path.
	 */
	private void setPath(Attributes attributes) {
		if (curShape == null) return;
		
		if (ComplexType.hasAttribute(null, "path", attributes)) {
			if (curShape instanceof AutoShape) {
			    VmlPath path = CT_Shape.getPath(attributes);
			    if (path != null) {
			        ((AutoShape)curShape).setPath(path);
			    }
			}
		}		
	}
	
	/**
	 * Uses the same copy-on-write rule as setTextFormat. A constant or missing FillFormat is
	 * replaced, and it is stored only when filled, a non-null fillcolor or opacity was applied.
	 */
	protected void setFillFormat(Attributes attributes) throws SAXException {
		if (curShape == null) return;
		
		FillFormat fillFormat = curShape.getFillFormat();
		boolean changed = false;
		if (fillFormat == null || fillFormat.isConstant()) {
			fillFormat = new FillFormat(false);			
		}
		
		if (ComplexType.hasAttribute(null, "filled", attributes)) {
			fillFormat.setFilled(CT_Shape.isFilled(attributes));
			changed = true;
		}
		
		if (ComplexType.hasAttribute(null, "fillcolor", attributes)) { 
			MSOColor fillColor = CT_Shape.getFillColor(attributes);
			if (fillColor != null) {
				fillFormat.setColor(fillColor);
				changed = true;				
			}				
		}
		// fill opacity	
		if (ComplexType.hasAttribute(null, "opacity", attributes)) {
			// The opacity value is kept in the fill format's first double key.
			fillFormat.setDoubleKey1(CT_Shape.getOpacity(attributes));
			changed = true;
		}
		if (changed) {
			curShape.setFillFormat(fillFormat);
		}
	}
	
	/**
	 * Mirrors setFillFormat for the stroked, strokecolor and strokeweight attributes. A
	 * strokecolor that parses to null does not count as a change.
	 */
	protected void setLineFormat(Attributes attributes) throws SAXException {
		if (curShape == null) return;
		
		LineFormat lineFormat = curShape.getLineFormat();
		boolean set = false;
		if (lineFormat == null || lineFormat.isConstant()) {
			lineFormat = new LineFormat(false);			
		}
		
		if (ComplexType.hasAttribute(null, "stroked", attributes)) {
			lineFormat.setVisible(CT_Shape.isStroked(attributes));
            set = true;
		}		
		
		if (ComplexType.hasAttribute(null, "strokecolor", attributes)) { 		
			MSOColor strokeColor = CT_Shape.getStrokeColor(attributes);			
			if (strokeColor != null) {
				lineFormat.setLineColor(strokeColor);				
			    set = true;
			}
		}
		if (ComplexType.hasAttribute(null, "strokeweight", attributes)) {			
			lineFormat.setLineWidth(CT_Shape.getStrokeWeight(attributes));
            set = true;
		}
		if (set) {
			curShape.setLineFormat(lineFormat);
		}			
	}
	
	/**
	 * "x" sets only the horizontal flip and "y" only the vertical flip. The combined spellings set
	 * both. Other values are ignored, and existing flips are never cleared here.
	 */
	private void setFlip(HashMap<String, String> styleMap) {
		if (curShape == null) return;
		
		if (styleMap.containsKey("flip")) {
			String flipString = styleMap.get("flip").toLowerCase();
			
			if (flipString.equals("x")) {
                curShape.setFlipH(true);
			} else if (flipString.equals("y")) {
                curShape.setFlipV(true);
			} else {
				if (flipString.equals("x y") || flipString.equals("xy") || flipString.equals("y x") || flipString.equals("y x")) {
					curShape.setFlipH(true);  					
					curShape.setFlipV(true);
				}
			}
		}		
	}
	
	/**
	 * A value with the "fd" suffix is divided by 65536; for example, "5898240fd" gives 5898240 /
	 * 65536 = 90.0. A plain value such as "45" gives 45.0. A NumberFormatException from
	 * Double.parseDouble is not caught here.
	 */
	private void setRotation(HashMap<String, String> styleMap) {
		if (curShape == null) return;
		
		if (styleMap.containsKey("rotation")) {
			String rotationString = styleMap.get("rotation").toLowerCase();
			double rotation;
			
			int unitIndex = rotationString.indexOf("fd");
			if (unitIndex != -1) {
				String valueString = rotationString.substring(0, unitIndex);
				rotation = Double.parseDouble(valueString) / (double)0x10000;				
			} else {
				rotation = Double.parseDouble(rotationString);			
			}
			
			curShape.setRotation(rotation);
		}		
	}
	
	private void setVisibility(HashMap<String, String> styleMap) {
		if (curShape == null) return;
		
		if (styleMap.containsKey("visibility")) {
			String visibilityString = styleMap.get("visibility").toLowerCase();
			// Any value other than "hidden" explicitly clears the hidden flag.
			if (visibilityString != null && visibilityString.equals("hidden")) {
				curShape.setHidden(true);
			} else {
				curShape.setHidden(false);
			}
		}
	}
	
	/**
	 * Writes rounded twip values straight into the Insets object returned by getWrapDistance and
	 * never calls a setter. Sides that are absent from the style keep their current values.
	 */
	private void setWrapDistance(HashMap<String, String> styleMap) {
		if (curShape == null) return;
		
		Insets wrapDistance = curShape.getWrapDistance();
		
		if (styleMap.containsKey("mso-wrap-distance-left")) {
			wrapDistance.left = Math.round(
					CSS2UnitValue.toTwips(styleMap.get("mso-wrap-distance-left"), CSS2UnitValue.Unit.twip)
			);
		}
		if (styleMap.containsKey("mso-wrap-distance-top")) {
			wrapDistance.top = Math.round(
					CSS2UnitValue.toTwips(styleMap.get("mso-wrap-distance-top"), CSS2UnitValue.Unit.twip)
			);
		}
		if (styleMap.containsKey("mso-wrap-distance-right")) {
			wrapDistance.right = Math.round(
					CSS2UnitValue.toTwips(styleMap.get("mso-wrap-distance-right"), CSS2UnitValue.Unit.twip)
			);
		}
		if (styleMap.containsKey("mso-wrap-distance-bottom")) {
			wrapDistance.bottom = Math.round(
					CSS2UnitValue.toTwips(styleMap.get("mso-wrap-distance-bottom"), CSS2UnitValue.Unit.twip)
			);
		}		
	}
	
	/**
	 * Wrap polygon vertices are applied only when mso-wrap-edited parses as true and a wrapcoords
	 * attribute is present.
	 */
	private void setWrapCoords(HashMap<String, String> styleMap, Attributes attributes) throws SAXException {
		if (curShape == null) return;
		
		if (styleMap.containsKey("mso-wrap-edited")) {
			String msoWrapEdited = styleMap.get("mso-wrap-edited").toLowerCase();
			boolean b = ST_TrueFalse.parseTrueFalse(msoWrapEdited).toBoolean();
			
			if (b) {
				if (ComplexType.hasAttribute(null, "wrapcoords", attributes)) {
					
					Point wrapCoords[] = CT_Shape.parseWrapCoords(attributes);					
					curShape.setWrapPolygonVertices(wrapCoords);
				}
			}
		}		
	}
	
	/**
	 * Group children take x and y from left and top. Other shapes with static position take only
	 * width and height. Any other position reads margin-left and margin-top first and lets left
	 * and top override them. For example, with both margin-left and left present, x comes from
	 * left. An unparseable value leaves that coordinate at 0 but still marks the bounds as
	 * changed.
	 */
	private void setClientBounds(HashMap<String, String> styleMap, boolean bGroup) {
		if (curShape == null) return;
		
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;

		// set bounds
		boolean changed = false;		
		String position = "static";
		if (styleMap.containsKey("position")) {
			position = styleMap.get("position").toLowerCase();
		}

		if (bGroup) {
			if (styleMap.containsKey("left")) {
				try {
					x = Math.round(
							CSS2UnitValue.toTwips(styleMap.get("left"), CSS2UnitValue.Unit.twip));
				} catch (NumberFormatException e) {
				}
				changed = true;
			}
			if (styleMap.containsKey("top")) {
				try {
					y = Math.round(
							CSS2UnitValue.toTwips(styleMap.get("top"), CSS2UnitValue.Unit.twip));
				} catch (NumberFormatException e) {
				}
				changed = true;
			}			
		} else {	
			if (position.equals("static")) {
				// static 인경우는 문서에서 위치가 결정되며 width와 height만 유효함.
			} else {
				if (styleMap.containsKey("margin-left")) {
					try {
						x = Math.round(
								CSS2UnitValue.toTwips(styleMap.get("margin-left"), CSS2UnitValue.Unit.twip));
					} catch (NumberFormatException e) {
					}
					changed = true;
				}
				if (styleMap.containsKey("margin-top")) {
					try {
						y = Math.round(
								CSS2UnitValue.toTwips(styleMap.get("margin-top"), CSS2UnitValue.Unit.twip));
					} catch (NumberFormatException e) {
					}
					changed = true;
				}				
				if (styleMap.containsKey("left")) {
					try {
						x = Math.round(
								CSS2UnitValue.toTwips(styleMap.get("left"), CSS2UnitValue.Unit.twip));
					} catch (NumberFormatException e) {
					}
					changed = true;
				}
				if (styleMap.containsKey("top")) {
					try {
						y = Math.round(
								CSS2UnitValue.toTwips(styleMap.get("top"), CSS2UnitValue.Unit.twip));
					} catch (NumberFormatException e) {
					}
					changed = true;
				}
			}
		}
		
		if (styleMap.containsKey("width")) {
			try {
				width = Math.round(
						CSS2UnitValue.toTwips(styleMap.get("width"), CSS2UnitValue.Unit.twip));
			} catch (NumberFormatException e) {
			}
			changed = true;
		}
		if (styleMap.containsKey("height")) {
			try {
				height = Math.round(
						CSS2UnitValue.toTwips(styleMap.get("height"), CSS2UnitValue.Unit.twip));
			} catch (NumberFormatException e) {
			}
			changed = true;
		}		
		
		if (changed) {
			// The callback turns the twip rectangle into shape bounds. For group children it is
			// also given the innermost open group.
			curShape.setBounds(callback.createBounds(new Rectangle(x, y, width, height), (bGroup ? groups.peek() : null)));
		}
	}
	
	
	/**
	 * Unlike the other format setters, a new BlipFormat is attached to the shape at once and then
	 * changed in place. Every attribute below therefore lands on the shape without a final store.
	 */
	protected void fillBlipFormat(Attributes attributes) throws SAXException {
		if (curShape == null) return;
		
		BlipFormat blipFormat= curShape.getBlipFormat();
		if (blipFormat == null || blipFormat.isConstant()) {
			blipFormat = new BlipFormat(false);						
			curShape.setBlipFormat(blipFormat);
		}
			
		if (ComplexType.hasAttribute(null, "bilevel", attributes)) {
			boolean b = ST_TrueFalse.parseTrueFalse(attributes.getValue("bilevel")).toBoolean();
			if (b) {				
				blipFormat.setOffsetX(0.5);
			}
		}
		if (ComplexType.hasAttribute(null, "blacklevel", attributes)) {
			double brightness = convertBlacklevelToBrightness(attributes.getValue("blacklevel"));
			// Example: blacklevel "0.1" gives brightness 0.6, which is rounded to 60 and passed to
			// brightnessOffset.
			blipFormat.setScaleY(ImageAdjustUtil.brightnessOffset((int)Math.round(brightness*100)));
		}
		if (ComplexType.hasAttribute(null, "chromakey", attributes)) {
			MSOColor colorKey = ST_ColorType.parseColor(attributes.getValue("chromakey"));
			// Only colors of type 0 become the transparent color. Null and every other color type
			// leave the blip unchanged.
			if (colorKey == null) { // treat as if "none" is specified.
			} else if (colorKey.type == 0) {
				blipFormat.setTransparentColor(new Color(colorKey.value));
			} else {
			}
		}		
		RatioBounds ratioBounds = null;
		// Crop values become ratio bounds that start at the full image (0, 0, 1, 1). Bottom and
		// right are stored as 1 minus the crop, so cropright 0.25 gives right 0.75. An unparseable
		// crop sets that side to 0.0.
		if (ComplexType.hasAttribute(null, "cropbottom", attributes)) {
			ratioBounds = new RatioBounds(0.0, 0.0, 1.0, 1.0);
			try {
				ratioBounds.bottom = 1.0 - ST_Double.parseNumber(attributes.getValue("cropbottom"));
			} catch (SAXException e) {
				ratioBounds.bottom = 0.0;
			}
		}
		if (ComplexType.hasAttribute(null, "cropleft", attributes)) {
			if (ratioBounds == null) ratioBounds = new RatioBounds(0.0, 0.0, 1.0, 1.0);
			try {
				ratioBounds.left = ST_Double.parseNumber(attributes.getValue("cropleft"));
			} catch (SAXException e) {
				ratioBounds.left = 0.0;
			}
		}
		if (ComplexType.hasAttribute(null, "cropright", attributes)) {
			if (ratioBounds == null) ratioBounds = new RatioBounds(0.0, 0.0, 1.0, 1.0);
			try {
				ratioBounds.right = 1.0 - ST_Double.parseNumber(attributes.getValue("cropright"));
			} catch (SAXException e) {
				ratioBounds.right = 0.0;
			}
		}
		if (ComplexType.hasAttribute(null, "croptop", attributes)) {
			if (ratioBounds == null) ratioBounds = new RatioBounds(0.0, 0.0, 1.0, 1.0);
			try {
				ratioBounds.top = ST_Double.parseNumber(attributes.getValue("croptop"));
			} catch (SAXException e) {
				ratioBounds.top = 0.0;
			}
		}
		if (ratioBounds != null) {
			blipFormat.setRatioBounds(ratioBounds);
		}
		
		if (ComplexType.hasAttribute(null, "gain", attributes)) {
			double contrast = convertGainToContrast(attributes.getValue("gain"));
			// Example: gain 2 gives contrast 0.75, which is rounded to 75 and passed to
			// contrastRatio.
			blipFormat.setScaleX(ImageAdjustUtil.contrastRatio((int)Math.round(contrast*100)));
		}
		if (ComplexType.hasAttribute(null, "gamma", attributes)) {
		}
		if (ComplexType.hasAttribute(null, "grayscale", attributes)) {
			boolean b = ST_TrueFalse.parseTrueFalse(attributes.getValue("grayscale")).toBoolean();
			blipFormat.setHidden(b);
		}
	}
	
    /**
     * Shifts the parsed black level by +0.5. For example, "-0.2" gives 0.3 and "0" gives 0.5. Text
     * that cannot be parsed also gives 0.5.
     */
    public static double convertBlacklevelToBrightness(String blacklevelValue) {
        double brightnessValue;
        try {
        	brightnessValue = ST_Double.parseNumber(blacklevelValue);
        	
            // 0.5 is the neutral brightness
            brightnessValue += 0.5; 
  
        } catch (SAXException e) {
            brightnessValue = 0.5; 
        }
        return brightnessValue;
    }

    /**
     * Maps gain to a contrast value. A gain of 1 or less is halved (0.5 gives 0.25). A larger gain
     * g gives 1 - 1/(2g) (2 gives 0.75), so both branches meet at 0.5 when g is 1. Text that
     * cannot be parsed gives 0.5.
     */
    public static double convertGainToContrast(String gainValue) {
        double contrastValue;
        try {
        	contrastValue = ST_Double.parseNumber(gainValue);
        	
            long intValue = Math.round(contrastValue);
            
            // A gain that rounds to 32768 returns 1 before any scaling, which later becomes 100 in
            // fillBlipFormat.
            if(intValue == 0x8000)
            {
            	contrastValue = 1;				// 0x8000 일 경우 gain 값 컨트롤하지 않음. 		
            	return contrastValue;
            }
            
            if (contrastValue <= 1.0) {
                contrastValue = contrastValue / 2.0;
            } else {
                contrastValue = 1.0 - 1.0 / (2.0 * contrastValue);
            }

        } catch (SAXException e) {
            contrastValue = 0.5; 
        }
        return contrastValue;
    }	
	
	/**
	 * Unlike the helpers it calls, this method uses curShape directly when id or spid is present,
	 * so curShape must be non-null then. An ID with no trailing digits throws
	 * NumberFormatException, which is caught here, leaving that key unset. The plain spid
	 * attribute wins over the office-namespace spid. Bounds are applied last, after geometry and
	 * formats.
	 */
	public void setCommonShapeAttrs(Attributes attr, HashMap<String, String> styleMap, boolean bGroup) throws SAXException {
			if (ComplexType.hasAttribute(null, "id", attr)) {
				try {
					curShape.setIdKey(getLongID(attr.getValue("id")));
				} catch (NumberFormatException e) {
				}
			}
			if (ComplexType.hasAttribute(null, "spid", attr)) {
				try {
					curShape.setSpIdKey(getLongID(attr.getValue("spid")));
				} catch (NumberFormatException e) {
				}
			} else if (ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "spid", attr)) {
				try {
					curShape.setSpIdKey(getLongID(attr.getValue("urn:schemas-microsoft-com:office:office", "spid")));
				} catch (NumberFormatException e) {
				}
			}			
			setAdj(attr);
			setPath(attr);
			setFlip(styleMap);
			setRotation(styleMap);
			setVisibility(styleMap);
			setWrapDistance(styleMap);
			setWrapCoords(styleMap, attr);					
			setCoordinateSpace(attr);
			setConnector(attr);			
			setFillFormat(attr);
			setLineFormat(attr);
			setClientBounds(styleMap, bGroup);
	}
	
	/**
	 * Applies the top paths entry as overrides on the current shape. arrowok false resets the
	 * arrow types, cap, segments and arrow size to fixed values. strokeok sets line visibility.
	 * The line and fill formats are passed back to the shape even when they were null or constant
	 * and left untouched.
	 */
	final void overridePathAttrs() {
		if (paths.isEmpty() || curShape == null) return;
		
		HashMap<String, Boolean> shapePath = paths.peek();
		
		if (shapePath.containsKey("arrowok") || shapePath.containsKey("strokeok")) {
			LineFormat lineFormat = curShape.getLineFormat();
			if (lineFormat != null && lineFormat.isConstant() == false) {
				if (shapePath.containsKey("arrowok")) {
					if (shapePath.get("arrowok").booleanValue() == false) {
						lineFormat.setEndArrowType(0);
						lineFormat.setCapType(1);
						lineFormat.setMaxSegments(1);
						lineFormat.setStartArrowType(0);
						lineFormat.setEndArrowWidth(1);
						lineFormat.setEndArrowLength(1);
					}
				}
			}
 			if (lineFormat != null && lineFormat.isConstant() == false) {
 				if (shapePath.containsKey("strokeok")) {
 					lineFormat.setVisible(shapePath.get("strokeok").booleanValue());
 				}
	  			
 			}			
 			curShape.setLineFormat(lineFormat);
		}		

		if (shapePath.containsKey("fillok")) {
			FillFormat fillFormat = curShape.getFillFormat();
			if (fillFormat != null && fillFormat.isConstant() == false) {
				fillFormat.setFilled(shapePath.get("fillok").booleanValue());
			}
			curShape.setFillFormat(fillFormat);
		}
		// shadowok maps to the shadow's rotate-with-shape flag, and only on a non-constant shadow.
		if (shapePath.containsKey("shadowok")) {
			OuterShadowFormat shadow = curShape.getOuterShadowFormat();
			if (shadow != null && shadow.isConstant() == false) {
				shadow.setRotateWithShape(shapePath.get("shadowok").booleanValue());
			}
		}
		// textpathok false removes the shape's geometric text format. A true value changes
		// nothing.
		if (shapePath.containsKey("textpathok")) {
			if (shapePath.get("textpathok").booleanValue() == false) {
				curShape.setGeoTextFormat(null);
			}
		}
	}
	
	
	public RatioBounds getFocusBounds() {
		return focusBounds;
	}
	
	/**
	 * Tries the sources in order: relationship pict, relationship id, office relid, then a src
	 * file path. The index from the first callback that succeeds is returned. Any Throwable from a
	 * callback falls through to the next source.
	 */
	protected int addBlip(Attributes attributes) {
		if (ComplexType.hasAttribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "pict", attributes)) {
				String blibId = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "pict");
				try {		    
					return callback.addBlip(blibId);
				} catch (Throwable e) {
				}
		}
		
		if (ComplexType.hasAttribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", attributes)) {
			String blibId = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
			try {		    
				return callback.addBlip(blibId);
			} catch (Throwable e) {
			}
		}
		if (ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "relid", attributes)) {
			String relationID = attributes.getValue("urn:schemas-microsoft-com:office:office", "relid");
			try {		    
				return callback.addBlip(relationID);
			} catch (Throwable e) {
			}
		}
		
		if (ComplexType.hasAttribute(null, "src", attributes)) {
			String srcUrl = attributes.getValue("src");
			XFile file = new XFile(srcUrl);
            InputStream is = null;
            try {
                is = XFileUtil.openInputStream(file);
                // Reads as many bytes as the stream reports available and wraps them as a picture
                // for the callback. An IOException anywhere in opening or reading gives -1.
                ByteArrayRoBinary ro = RoBinary.fromBytes(XFileUtil.readBytes(is, is.available()));
                TFPicture picture = new TFPicture(ro);
                return callback.addBlip(picture);
            } catch (IOException e) {
                return -1;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
		}
		
		// -1 means no usable image source was found.
		return -1;
	}
	
	/**
	 * Walks back from the end while characters are digits and parses that trailing run. For
	 * example, "_x0000_s1025" gives 1025. With no trailing digits, Long.parseLong("") throws
	 * NumberFormatException, and a run too long for a long throws the same.
	 */
	public static long getLongID(String str) {
		// get start position of sequential digits.
		int index;
		for (index = str.length() - 1; index >= 0; index--) {
			if (Character.isDigit(str.charAt(index)) == false) {
				break;
			}
		}
		
		return Long.parseLong(str.substring(index + 1));
	}
}
