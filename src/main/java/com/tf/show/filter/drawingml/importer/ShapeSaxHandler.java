/*
 * Routes SAX events for DrawingML markup during a presentation import. Tags registered in
 * handlersByTag are started and ended directly while no handler stack is open, and those handlers
 * share the ShapeProperties that is also given to the importer. A root theme or themeOverride
 * instead opens a stack of TagHandler objects, each child chosen by its parent's getHandler and
 * popped on its end event. When the root closes, the parsed style sheet or override is registered
 * with the importer as a relation part. Character data is first recorded into the text builder,
 * split into runs by character class, and then passed to the top stack handler if any.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.Theme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStylesOverride;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BaseStylesOverrideHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OfficeStyleSheetHandler;
import com.tf.show.ShowConfig;
import com.tf.show.filter.xml.importer.ShowXmlHandler;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ShapeSaxHandler implements OpenXmlContentHandler {

    /**
     * Open handlers of a theme or theme override, root at the bottom; while it is non-empty, every
     * start pushes one handler and every end pops one, so the stack follows the XML nesting.
     */
    protected Stack<TagHandler> handlerStack = new Stack<>();
    private TagHandler parentHandler = null;
    /**
     * Value of the theme element's name attribute, held from start until the matching end applies
     * it to the built Theme and clears it.
     */
    private String themeName = null;

    /**
     * Shared text and shape state; the constructor also hands this object to the importer as its
     * textContext, and charactersForNsHandler records text into its textBuilder.
     */
    public ShapeProperties styles = null;
    
    /**
     * Local tag name to flat handler; one instance may be registered under several names, in which
     * case those tags share its state.
     */
    public HashMap<String, BaseDrawingHandler> handlersByTag = new HashMap<>();
    
    /**
     * Set while inside an extLst taken by the flat path; it suppresses start and end of all flat
     * handlers until that extLst closes.
     */
    private boolean inExtLst = false;

    ShowXmlHandler importer;

    public ShapeSaxHandler(ShowXmlHandler importer) {
        styles = new ShapeProperties();
        
        this.importer = importer;
        
        // The importer reads the same object this handler's flat handlers write to, so both sides
        // see each other's text state.
        importer.textContext = styles;
        
        handlersByTag.put("bgRef", new BackgroundRefHandler(this));
        
        // One transform handler serves both xfrm and txXfrm.
        ShapeTransformHandler shapeTransformHandler = new ShapeTransformHandler(this);
        
        // transform
        handlersByTag.put("txXfrm", shapeTransformHandler);
        handlersByTag.put("xfrm", shapeTransformHandler);
        
        handlersByTag.put("off",new XfrmOffsetHandler(this));
        handlersByTag.put("ext",new TransformHandler(this));
        handlersByTag.put("chOff",new ShapeOffsetHandler(this));
        handlersByTag.put("chExt",new ChildExtentHandler(this));
        
        // geom
        handlersByTag.put("prstGeom",new ShapeGeometryHandler(this));
        handlersByTag.put("custGeom",new GeometryEndHandler(this));
        handlersByTag.put("cxnLst",new ConnectionListHandler(this));
        handlersByTag.put("cxn",new ConnectionSiteHandler(this));
        handlersByTag.put("pos",new AdjPointHandler(this));
        handlersByTag.put("rect",new TextRectHandler(this));
        // - path
        handlersByTag.put("pathLst",new PathCollectionHandler(this));
        handlersByTag.put("close",new PathCloseHandler(this));
        handlersByTag.put("lnTo",new LineToHandler(this));
        handlersByTag.put("arcTo",new ArcToPathHandler(this));
        handlersByTag.put("quadBezTo",new PathQuadBezierHandler(this));
        handlersByTag.put("cubicBezTo",new CubicBezierHandler(this));
        handlersByTag.put("moveTo",new MoveToHandler(this));
        handlersByTag.put("pt",new PathPointHandler(this));
        
        handlersByTag.put("gdLst",new GuideListHandler(this));
        handlersByTag.put("avLst",new AdjustValueListHandler(this));
        handlersByTag.put("gd",new GuideHandler(this));
        
        // fill
        handlersByTag.put("noFill",new NoFillHandler(this));
        handlersByTag.put("solidFill",new SolidFillHandler(this));
        
        // One LineHandler instance serves the shape outline and all six table cell border tags,
        // the same parent names NoFillHandler checks.
        LineHandler lineNHandler = new LineHandler(this);
        handlersByTag.put("ln",lineNHandler);
        handlersByTag.put("lnL",lineNHandler);
        handlersByTag.put("lnR",lineNHandler);
        handlersByTag.put("lnT",lineNHandler);
        handlersByTag.put("lnB",lineNHandler);
        handlersByTag.put("lnBlToTr",lineNHandler);
        handlersByTag.put("lnTlToBr",lineNHandler);
        handlersByTag.put("prstDash",new DashStyleHandler(this));
        handlersByTag.put("round",new RoundJoinHandler(this));
        handlersByTag.put("bevel",new BevelJoinHandler(this));
        handlersByTag.put("miter",new MiterJoinHandler(this));
        // headEnd and tailEnd get separate LineEndHandler instances, unlike the shared handlers
        // registered elsewhere in this table.
        handlersByTag.put("headEnd",new LineEndHandler(this));
        handlersByTag.put("tailEnd",new LineEndHandler(this));
        handlersByTag.put("pattFill",new FillHandler(this));
        handlersByTag.put("fgClr",new ForegroundColorHandler(this));
        handlersByTag.put("bgClr",new BackgroundColorHandler(this));
        handlersByTag.put("gradFill",new GradientFillHandler(this));
        handlersByTag.put("gsLst",new GradientStopListHandler(this));
        handlersByTag.put("gs",new GradientStopHandler(this));
        handlersByTag.put("lin",new LinearGradientHandler(this));
        handlersByTag.put("path",new PathListHandler(this));
        handlersByTag.put("fillToRect",new FillToRectHandler(this));
        handlersByTag.put("tileRect",new TileRectHandler(this));
        handlersByTag.put("blipFill",new BlipFillHandler(this));
        handlersByTag.put("blip",new BlipEmbedHandler(this));
        handlersByTag.put("clrChange",new ColorChangeHandler(this));
        handlersByTag.put("duotone",new DuotoneHandler(this));
        handlersByTag.put("srcRect",new SourceRectHandler(this));
        handlersByTag.put("tile",new TileHandler(this));
        handlersByTag.put("stretch",new StretchHandler(this));
        handlersByTag.put("fillRect",new FillRectHandler(this));
        handlersByTag.put("biLevel",new BiLevelHandler(this));
        handlersByTag.put("alphaModFix",new AlphaModFixHandler(this));
        handlersByTag.put("grayscl",new GrayscaleHandler(this));

        // effect
        handlersByTag.put("effectLst",new EffectPropertiesHandler(this));
        handlersByTag.put("outerShdw",new OuterShadowHandler(this));
        handlersByTag.put("prstShdw",new PresetShadowHandler(this));
        handlersByTag.put("innerShdw",new InnerShadowEffectHandler(this));
        handlersByTag.put("glow",new GlowHandler(this));
        handlersByTag.put("reflection",new ReflectionHandler(this));
        handlersByTag.put("softEdge",new SoftEdgeHandler(this));
        handlersByTag.put("scene3d",new Scene3DHandler(this));
        handlersByTag.put("camera",new CameraHandler(this));
        handlersByTag.put("lightRig",new LightRigHandler(this));
        handlersByTag.put("rot",new RotationHandler(this));
        handlersByTag.put("anchor",new AnchorHandler(this));
        handlersByTag.put("norm",new NormalHandler(this));
        handlersByTag.put("up",new UpVectorHandler(this));
        handlersByTag.put("extLst",new ExtensionListHandler(this));
        handlersByTag.put("sp3d",new Shape3DHandler(this));
        handlersByTag.put("bevelT",new BevelTopHandler(this));
        handlersByTag.put("bevelB",new BevelBottomHandler(this));
        handlersByTag.put("extrusionClr",new ExtrusionColorHandler(this));
        handlersByTag.put("contourClr",new ContourColorHandler(this));
        ShapeHyperlinkHandler hyperlinkHandler = new ShapeHyperlinkHandler(this);
        handlersByTag.put("hlinkClick",hyperlinkHandler);
        handlersByTag.put("hlinkHover",hyperlinkHandler);
        ConnectionRefHandler refHandler = new ConnectionRefHandler(this);
        handlersByTag.put("stCxn", refHandler);
        handlersByTag.put("endCxn", refHandler);
        handlersByTag.put("style",new ShapeStyleRefHandler(this));
        // A single StyleRefHandler covers the line, fill, effect and font references of a shape
        // style.
        StyleRefHandler styleRefHandler = new StyleRefHandler(this);
        handlersByTag.put("lnRef",styleRefHandler);
        handlersByTag.put("fillRef",styleRefHandler);
        handlersByTag.put("effectRef",styleRefHandler);
        handlersByTag.put("fontRef",styleRefHandler);
        
        handlersByTag.put("bodyPr",new BodyPropertiesHandler(this));
        handlersByTag.put("prstTxWarp",new TextBodyHandler(this));
        handlersByTag.put("noAutofit",new NoAutofitHandler(this));
        handlersByTag.put("normAutofit",new NormalAutofitHandler(this));
        handlersByTag.put("spAutoFit",new ShapeAutofitHandler(this));
        handlersByTag.put("p",new ParagraphHandler(this));
        handlersByTag.put("r",new TextRunHandler(this));
        handlersByTag.put("t",new RunHandler(this));
        handlersByTag.put("br",new LineBreakHandler(this));
        handlersByTag.put("spcPct",new SpacingPercentHandler(this));
        handlersByTag.put("spcPts",new SpacingPointHandler(this));
        handlersByTag.put("buClrTx",new BulletColorFollowTextHandler(this));
        handlersByTag.put("buClr",new BulletColorHandler(this));
        handlersByTag.put("buSzTx",new BulletSizeFollowTextHandler(this));
        handlersByTag.put("buSzPct",new BulletSizeHandler(this));
        handlersByTag.put("buFontTx",new FlagOffHandler(this));
        handlersByTag.put("buFont",new TypefaceHandler(this));
        handlersByTag.put("buNone",new EffectOffHandler(this));
        handlersByTag.put("buAutoNum",new AutoNumberBulletHandler(this));
        handlersByTag.put("buChar",new BulletCharHandler(this));
        handlersByTag.put("buBlip",new BulletBlipHandler(this));
        handlersByTag.put("tabLst",new TabListHandler(this));
        handlersByTag.put("tab",new TabStopHandler(this));
        handlersByTag.put("latin",new FontHandler(this));
        handlersByTag.put("ea",new FontHandler(this));
        handlersByTag.put("cs",new FontHandler(this));
        handlersByTag.put("sym",new FontHandler(this));
        handlersByTag.put("snd",new SoundHandler(this));
        RunPropertiesHandler runPropertiesHandler = new RunPropertiesHandler(this);
        handlersByTag.put("defRPr",runPropertiesHandler);
        handlersByTag.put("rPr",runPropertiesHandler);
        handlersByTag.put("endParaRPr",runPropertiesHandler);
        TextStyleHandler textStyleHandler = new TextStyleHandler(this);
        handlersByTag.put("pPr",textStyleHandler);
        handlersByTag.put("defPPr",textStyleHandler);
        handlersByTag.put("lvl1pPr",textStyleHandler);
        handlersByTag.put("lvl2pPr",textStyleHandler);
        handlersByTag.put("lvl3pPr",textStyleHandler);
        handlersByTag.put("lvl4pPr",textStyleHandler);
        handlersByTag.put("lvl5pPr",textStyleHandler);
        handlersByTag.put("lvl6pPr",textStyleHandler);
        handlersByTag.put("lvl7pPr",textStyleHandler);
        handlersByTag.put("lvl8pPr",textStyleHandler);
        handlersByTag.put("lvl9pPr",textStyleHandler);
        TextDefaultsHandler textDefaultsHandler = new TextDefaultsHandler(this);
        handlersByTag.put("defaultTextStyle",textDefaultsHandler);
        handlersByTag.put("otherStyle",textDefaultsHandler);
        handlersByTag.put("fld",new FieldHandler(this));
        handlersByTag.put("schemeClr",new ColorSchemeHandler(this));
        handlersByTag.put("scrgbClr",new ScRgbColorHandler(this));
        handlersByTag.put("srgbClr",new SrgbColorHandler(this));
        handlersByTag.put("prstClr",new ColorHandler(this));
        handlersByTag.put("sysClr",new ColorNameHandler(this));
        handlersByTag.put("hslClr",new HslColorHandler(this));

        handlersByTag.put("tint",new TintHandler(this));
        handlersByTag.put("shade",new ShadeHandler(this));
        handlersByTag.put("inv",new InverseHandler(this));
        handlersByTag.put("gray",new GrayHandler(this));
        handlersByTag.put("comp",new ComplementHandler(this));
        handlersByTag.put("alpha",new AlphaHandler(this));
        handlersByTag.put("alphaOff",new AlphaOffsetHandler(this));
        handlersByTag.put("alphaMod",new AlphaModulationHandler(this));
        handlersByTag.put("hue",new HueHandler(this));
        handlersByTag.put("hueOff",new HueOffsetHandler(this));
        handlersByTag.put("hueMod",new HueModulationHandler(this));
        handlersByTag.put("sat",new SaturationHandler(this));
        handlersByTag.put("satOff",new SaturationOffsetHandler(this));
        handlersByTag.put("satMod",new SaturationModulationHandler(this));
        handlersByTag.put("lum",new LuminanceHandler(this));
        handlersByTag.put("lumOff",new LuminanceOffsetHandler(this));
        handlersByTag.put("lumMod",new LuminanceModulationHandler(this));
        handlersByTag.put("red",new RedHandler(this));
        handlersByTag.put("redOff",new RedOffsetHandler(this));
        handlersByTag.put("redMod",new RedModulationHandler(this));
        handlersByTag.put("green",new GreenHandler(this));
        handlersByTag.put("greenOff",new GreenOffsetHandler(this));
        handlersByTag.put("greenMod",new GreenModulationHandler(this));
        handlersByTag.put("blue",new BlueHandler(this));
        handlersByTag.put("blueOff",new BlueOffsetHandler(this));
        handlersByTag.put("blueMod",new BlueModulationHandler(this));
        handlersByTag.put("gamma",new GammaHandler(this));
        handlersByTag.put("invGamma",new InverseGammaHandler(this));
    }

    /**
     * Returns null for names not in the table, which sends start and end to the stack path.
     */
    public final BaseDrawingHandler findHandler(String tagLocalName) {
    	return handlersByTag.get(tagLocalName);
    }
    
    @Override
    public final void start(String uri, String localName, Attributes attributes) throws SAXException {
    	// Flat handlers are used only while no theme stack is open; inside a theme every tag, even
    	// a registered one, goes through the stack.
    	if(handlerStack.size() == 0) {
    		BaseDrawingHandler tagHandler = findHandler(localName); 
    		
    		if (tagHandler != null) {
    			// The flag is raised before the call, so the extLst handler's own start is skipped
    			// along with everything inside the list.
    			if (localName.equals("extLst")) {
    				inExtLst = true;
    			}
    			try {
    				if (!inExtLst) {
    					tagHandler.start(localName, attributes);
    				}
    			} catch (RuntimeException e) {
    				// A runtime failure in one handler is logged and swallowed, so parsing of the
    				// rest of the part continues.
    				TFLog.error(TFLog.Category.SHOW, "localName is : "+localName+" Action - Start : ");
    				e.printStackTrace();
    			}
    			// Nothing is pushed here, so the stack stays empty and the matching end also takes
    			// the flat path.
    			return;
    		}
    	}

    	TagHandler newHandler = null;
        // With an empty stack, only theme and themeOverride start a stack; any other unregistered
        // root leaves newHandler null and is ignored, and its end later finds an empty stack.
        if (handlerStack.size() == 0) {
            // should be some theme tag
            if (localName.equals("theme")) {
            	// The theme import context is bound to the importer, and the style sheet handler
            	// becomes the stack root.
            	DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, importer);          	
                newHandler = new OfficeStyleSheetHandler(context);
                String name = attributes.getValue("name");
                if(name != null){
                    themeName = name;
                }
            } else if (localName.equals("themeOverride")) {
            	DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, importer);
                newHandler = new BaseStylesOverrideHandler(context);
                newHandler.setParent(parentHandler);
            }
        } else if (handlerStack.lastElement() != null) {
            // The top handler chooses the child handler by local name.
            newHandler = handlerStack.lastElement().getHandler(localName);

            // unknown child tags get a handler that ignores them
            if (newHandler == null){
            	// Unknown children get a handler that does nothing, so each start still has an
            	// entry for its end to pop.
            	newHandler = new TagHandler(null) {
					
					@Override
					public void start(String localPart, Attributes atts) {}
					
					@Override
					public void end(String localPart) {}
					
					@Override
					public void characters(char[] chars, int offset, int length) {}
				};
            }
        }
        if (newHandler != null) {
            // start is called before the push, so the new handler becomes the parent for its
            // children only after its own start has run.
            newHandler.start(localName, attributes);
            handlerStack.push(newHandler);
        }
    }

    @Override
    public final void end(String uri, String localName) {

    	if(handlerStack.size() == 0) {
    		BaseDrawingHandler tagHandler = findHandler(localName); 
    		if (tagHandler != null) {
    			// Cleared before the call, so the extLst handler's end runs even though its start
    			// was skipped.
    			if (localName.equals("extLst")) {
    				inExtLst = false;
    			}
    			try {
    				if (!inExtLst) {
    					tagHandler.end(localName);
    				}
    			} catch (RuntimeException e) {
    				// Unlike start, only the exception text is logged here, without a stack trace.
    				TFLog.error(TFLog.Category.SHOW, "localName is : "+localName+" Action - End : \n"+e);
				}
    			return;
    		}
    	}
    	
        if (handlerStack.size() == 0) {
            // nothing to do
        } else if (handlerStack.size() > 1) {
            // more handlers, have to end taghandler
            handlerStack.lastElement().end(localName);
            // Inner elements end and pop, which makes their parent the top handler again for the
            // next sibling.
            handlerStack.pop();
        } else {
            // handlerStack one
            if (localName.equals("theme")) {
                // The root's parsed object must be an office style sheet; end runs before it is
                // wrapped in a DrawingMLTheme and registered with the importer.
                Object content = handlerStack.lastElement().getObject();
                if (content instanceof DrawingMLCTOfficeStyleSheet) {
                    handlerStack.lastElement().end(localName);
                    Theme theme = new DrawingMLTheme((DrawingMLCTOfficeStyleSheet)content);
                    // The saved name is cleared after use so a later theme without a name
                    // attribute does not inherit it.
                    if(themeName != null){
                        theme.setName(themeName);
                    	themeName = null;
                    }
                    importer.addRelationPart(theme);
                    handlerStack.pop();
                    // Returning after the pop keeps the generic end below from running a second
                    // time for this root.
                    return;
                }
            } else if (localName.equals("themeOverride")) {
                Object content = handlerStack.lastElement().getObject();
                if (content instanceof DrawingMLCTBaseStylesOverride) {
                    handlerStack.lastElement().end(localName);
                    BaseStylesOverrideHandler handler = (BaseStylesOverrideHandler)handlerStack.lastElement();
                    // createThemeCore is called only after the handler's end, and its result is
                    // registered like a theme.
                    DrawingMLImpl themeOverride = handler.createThemeCore();
                    importer.addRelationPart(themeOverride);
                    handlerStack.pop();
                    return;
                }
            } else {
                TagHandler tagHandler = handlerStack.lastElement();
                // Any other root handler is handed to the importer as drawingMLHandler before it
                // is ended.
                importer.drawingMLHandler = tagHandler;
            }
            
            // Remaining cases end and pop the root here; a theme or override whose content is not
            // of the expected type is therefore dropped without registration.
            if(handlerStack.lastElement() == null) {
            	if(ShowConfig.debug) {TFLog.info(TFLog.Category.SHOW, "localName is : "+localName+" - workingHandlers.lastElement() is null ");}
            }
        
            handlerStack.lastElement().end(localName);
            handlerStack.pop();
        }
    }

    @Override
    public final void charactersForNsHandler(char[] chars, int offset, int length) {
        // Record runs of character types so that spacing between words can be detected in the text.
        this.styles.textBuilder.position = styles.textBuilder.length();
        // position is set to the builder's length before this chunk is appended, so the run keys
        // are absolute offsets into the accumulated text.
        TextBuilder textBuilder = styles.textBuilder;
        // When not recording, the chunk is neither stored nor classified, but it is still passed
        // to the stack handler below.
        if (textBuilder.recording) {
            String text = new String(chars, offset, length);
            // lastCharClass is reset for each chunk, so every chunk opens a new run at its own
            // start even if it continues the previous class.
            textBuilder.lastCharClass = -1;
            int runStart = textBuilder.position;
            // With keepSpaces the whole chunk is one run of class 0, put at its start, and no
            // boundaries are searched.
            if (textBuilder.keepSpaces) {
                textBuilder.positionKeys.put(runStart, Integer.valueOf(0));
                textBuilder.lastCharClass = 0;
            } else {
                for (int i = offset; i < offset + length; i++) {
                    char ch = chars[i];
                    int type = textBuilder.charClass(ch);
                    // punctuation is kept apart from the letters of the same type
                    if (ch == '\\' || ch == ':' || ch == ')' || ch == '(' || ch == '%' || ch == '-' || ch == '.') {
                        type += 1000;
                    }
                    // Trace for "ab:c" at position 10, letters of class L and colon of class
                    // C+1000: a sets L, b matches, ":" differs so 10→L is stored and the run
                    // restarts at 12, c differs so 12→C+1000 is stored and the run restarts at 13,
                    // and the final put below adds 13→L.
                    if (textBuilder.lastCharClass == -1) {
                        textBuilder.lastCharClass = type;
                    } else if (textBuilder.lastCharClass != type) {
                        textBuilder.positionKeys.put(runStart, Integer.valueOf(textBuilder.lastCharClass));
                        textBuilder.lastCharClass = type;
                        // The new run begins at the absolute offset of character i, which is the
                        // builder position plus its index within this chunk.
                        runStart = textBuilder.position + (i - offset);
                    }
                }
            }
            // The final open run is always stored. For an empty chunk outside uniform mode, this
            // puts -1 at the current position.
            textBuilder.positionKeys.put(runStart, Integer.valueOf(textBuilder.lastCharClass));
            // The text is appended after its keys are stored, so each key points to where its
            // character now sits in the builder.
            textBuilder.text.append(text);
        }
        
        // Flat handlers receive no character data through this method; only the top stack handler
        // does, and only when a stack is open.
        if (handlerStack.empty()) {
            return;
        }
        handlerStack.lastElement().characters(chars, offset, length);
    }
}
