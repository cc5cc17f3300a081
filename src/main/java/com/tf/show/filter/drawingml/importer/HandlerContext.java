/*
 * Routes SAX events from a DrawingML part to element handlers, and builds theme and theme-override
 * objects for the shared parse context. When no theme is open, elements go to stateless per-name
 * handlers from the handlers map, which all work on the ShapeState shared with the ParseContext. A
 * top-level theme or themeOverride element instead pushes a DrawingML tag handler onto
 * handlerStack, and each nested element then pushes the child handler its parent supplies. The
 * matching end pops it. Character data is recorded into the shared text builder with per-span
 * character types before it is forwarded to the top stacked handler.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.base.TFLog;
import com.tf.common.openxml.NsHandler;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.Theme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ThemeOverride;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStylesOverride;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BaseStylesOverrideHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OfficeStyleSheetHandler;
import com.tf.show.ShowConfig;
import com.tf.show.filter.xml.handler.ParseContext;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;

public final class HandlerContext
        implements NsHandler
{

    /**
     * Holds one tag handler per open element inside a theme or themeOverride. It is empty whenever
     * no theme part is being parsed, and start and end use that emptiness to choose between stack
     * dispatch and map dispatch.
     */
    protected Stack handlerStack;
    /**
     * Used only as the parent given to a new themeOverride handler.
     */
    private DrawingMLTagHandler rootHandler;
    /**
     * The name attribute of the open theme element, kept from its start until its end, when it is
     * set on the built Theme and cleared.
     */
    private String themeName;
    /**
     * Shape state that every map handler works on. The constructor hands the same instance to the
     * ParseContext.
     */
    public ShapeState shapeState;
    /**
     * Maps an element local name to the handler that receives its start and end while no theme is
     * open. A name that is not a key is not handled by map dispatch.
     */
    public HashMap handlers;
    /**
     * Set while an extLst element is open at top level. While it is set, mapped elements get
     * neither their start nor their end calls.
     */
    private boolean skipExtLst;
    ParseContext parseContext;

    /**
     * Creates the shape state and registers the handlers. Several tag names share one handler
     * instance, so any state kept inside such an instance is seen by all of its tags.
     */
    public HandlerContext(ParseContext parsecontext)
    {
        handlerStack = new Stack();
        rootHandler = null;
        themeName = null;
        shapeState = null;
        handlers = new HashMap();
        skipExtLst = false;
        shapeState = new ShapeState();
        parseContext = parsecontext;
        // The ParseContext and every handler built below must see the same ShapeState object, so
        // it is assigned before any handler is created.
        parsecontext.shapeState = shapeState;
        handlers.put("bgRef", new ShapeStyleHandler(this));
        // One instance serves both txXfrm and xfrm.
        BaseDrawingHandler basedrawinghandler = new ShapeTransformHandler(this);
        handlers.put("txXfrm", basedrawinghandler);
        handlers.put("xfrm", basedrawinghandler);
        handlers.put("off", new ShapeOffsetHandler(this));
        handlers.put("ext", new ShapeXfrmHandler(this));
        handlers.put("chOff", new OffsetHandler(this));
        handlers.put("chExt", new ExtentHandler(this));
        handlers.put("prstGeom", new PresetGeometryHandler(this));
        handlers.put("custGeom", new CustomGeometryHandler(this));
        handlers.put("cxnLst", new ConnectionListHandler(this));
        handlers.put("cxn", new ConnectionSiteHandler(this));
        handlers.put("pos", new PositionHandler(this));
        handlers.put("rect", new RectHandler(this));
        handlers.put("pathLst", new PathListHandler(this));
        handlers.put("close", new CloseHandler(this));
        handlers.put("lnTo", new LineToHandler(this));
        handlers.put("arcTo", new ArcToHandler(this));
        handlers.put("quadBezTo", new QuadBezierHandler(this));
        handlers.put("cubicBezTo", new CubicBezierHandler(this));
        handlers.put("moveTo", new MoveToHandler(this));
        handlers.put("pt", new PointHandler(this));
        handlers.put("gdLst", new GuideListHandler(this));
        handlers.put("avLst", new AdjustListHandler(this));
        handlers.put("gd", new GuideHandler(this));
        handlers.put("noFill", new NoFillHandler(this));
        handlers.put("solidFill", new SolidFillHandler(this));
        // All seven line-format tags, from ln through the diagonal borders, reach this single
        // instance.
        BaseDrawingHandler lineFormatHandler = new LineFormatHandler(this);
        handlers.put("ln", lineFormatHandler);
        handlers.put("lnL", lineFormatHandler);
        handlers.put("lnR", lineFormatHandler);
        handlers.put("lnT", lineFormatHandler);
        handlers.put("lnB", lineFormatHandler);
        handlers.put("lnBlToTr", lineFormatHandler);
        handlers.put("lnTlToBr", lineFormatHandler);
        handlers.put("prstDash", new PrstDashHandler(this));
        handlers.put("round", new RoundJoinHandler(this));
        handlers.put("bevel", new BevelJoinHandler(this));
        handlers.put("miter", new MiterJoinHandler(this));
        handlers.put("headEnd", new LineEndHandler(this));
        // headEnd and tailEnd each get a separate LineEndHandler instance, unlike the shared
        // instances above.
        handlers.put("tailEnd", new LineEndHandler(this));
        handlers.put("pattFill", new FillHandler(this));
        handlers.put("fgClr", new FgColorHandler(this));
        handlers.put("bgClr", new BgColorHandler(this));
        handlers.put("gradFill", new GradientFillHandler(this));
        handlers.put("gsLst", new GradientStopListHandler(this));
        handlers.put("gs", new GradientStopHandler(this));
        handlers.put("lin", new LinearGradientHandler(this));
        handlers.put("path", new PathGradientHandler(this));
        handlers.put("fillToRect", new FillToRectHandler(this));
        handlers.put("tileRect", new TileRectHandler(this));
        handlers.put("blipFill", new FillPropertiesHandler(this));
        handlers.put("blip", new BlipEmbedHandler(this));
        handlers.put("clrChange", new ColorChangeHandler(this));
        handlers.put("duotone", new DuotoneHandler(this));
        handlers.put("srcRect", new SrcRectHandler(this));
        handlers.put("tile", new TileHandler(this));
        handlers.put("stretch", new StretchHandler(this));
        handlers.put("fillRect", new FillRectHandler(this));
        handlers.put("biLevel", new BiLevelHandler(this));
        handlers.put("alphaModFix", new AlphaModFixHandler(this));
        handlers.put("grayscl", new GrayscaleHandler(this));
        handlers.put("effectLst", new EffectsHandler(this));
        handlers.put("outerShdw", new OuterShadowEffectHandler(this));
        handlers.put("prstShdw", new OuterShadowHandler(this));
        handlers.put("innerShdw", new InnerShadowHandler(this));
        handlers.put("glow", new GlowEffectHandler(this));
        handlers.put("reflection", new ReflectionHandler(this));
        handlers.put("softEdge", new SoftEdgeHandler(this));
        handlers.put("scene3d", new Scene3DHandler(this));
        handlers.put("camera", new CameraHandler(this));
        handlers.put("lightRig", new LightRigHandler(this));
        handlers.put("rot", new RotationHandler(this));
        handlers.put("anchor", new AnchorHandler(this));
        handlers.put("norm", new NormalHandler(this));
        handlers.put("up", new UpHandler(this));
        handlers.put("extLst", new Sp3dExtHandler(this));
        handlers.put("sp3d", new Shape3DHandler(this));
        handlers.put("bevelT", new BevelTopHandler(this));
        handlers.put("bevelB", new BevelBottomHandler(this));
        handlers.put("extrusionClr", new ExtrusionColorHandler(this));
        handlers.put("contourClr", new ContourColorHandler(this));
        BaseDrawingHandler hyperlinkHandler = new HyperlinkHandler(this);
        handlers.put("hlinkClick", hyperlinkHandler);
        handlers.put("hlinkHover", hyperlinkHandler);
        BaseDrawingHandler connectionHandler = new ConnectionHandler(this);
        handlers.put("stCxn", connectionHandler);
        handlers.put("endCxn", connectionHandler);
        handlers.put("style", new StyleRefHandler(this));
        BaseDrawingHandler styleEntryRefHandler = new StyleEntryRefHandler(this);
        handlers.put("lnRef", styleEntryRefHandler);
        handlers.put("fillRef", styleEntryRefHandler);
        handlers.put("effectRef", styleEntryRefHandler);
        handlers.put("fontRef", styleEntryRefHandler);
        handlers.put("bodyPr", new BodyPropertiesHandler(this));
        handlers.put("prstTxWarp", new TextWarpHandler(this));
        handlers.put("noAutofit", new NoAutofitHandler(this));
        handlers.put("normAutofit", new NormAutofitHandler(this));
        handlers.put("spAutoFit", new SpAutoFitHandler(this));
        handlers.put("p", new ParagraphHandler(this));
        handlers.put("r", new EffectContainerHandler(this));
        handlers.put("t", new RunHandler(this));
        handlers.put("br", new LineBreakHandler(this));
        handlers.put("spcPct", new SpacePercentHandler(this));
        handlers.put("spcPts", new SpacePointsHandler(this));
        handlers.put("buClrTx", new BulletColorTxHandler(this));
        handlers.put("buClr", new BulletColorHandler(this));
        handlers.put("buSzTx", new BulletSizeTxHandler(this));
        handlers.put("buSzPct", new BulletSizePctHandler(this));
        handlers.put("buFontTx", new BulletFontTxHandler(this));
        handlers.put("buFont", new BulletFontHandler(this));
        handlers.put("buNone", new BulletNoneHandler(this));
        handlers.put("buAutoNum", new AutoNumHandler(this));
        handlers.put("buChar", new BulletCharHandler(this));
        handlers.put("buBlip", new BulletBlipHandler(this));
        handlers.put("tabLst", new TabListHandler(this));
        handlers.put("tab", new TabHandler(this));
        // latin, ea, cs and sym each get their own LatinFontHandler instance.
        handlers.put("latin", new LatinFontHandler(this));
        handlers.put("ea", new LatinFontHandler(this));
        handlers.put("cs", new LatinFontHandler(this));
        handlers.put("sym", new LatinFontHandler(this));
        handlers.put("snd", new SoundHandler(this));
        BaseDrawingHandler runPropertiesHandler = new RunPropertiesHandler(this);
        handlers.put("defRPr", runPropertiesHandler);
        handlers.put("rPr", runPropertiesHandler);
        handlers.put("endParaRPr", runPropertiesHandler);
        // The paragraph-property tags pPr, defPPr and lvl1pPr to lvl9pPr share one handler.
        BaseDrawingHandler textStyleHandler = new TextStyleHandler(this);
        handlers.put("pPr", textStyleHandler);
        handlers.put("defPPr", textStyleHandler);
        handlers.put("lvl1pPr", textStyleHandler);
        handlers.put("lvl2pPr", textStyleHandler);
        handlers.put("lvl3pPr", textStyleHandler);
        handlers.put("lvl4pPr", textStyleHandler);
        handlers.put("lvl5pPr", textStyleHandler);
        handlers.put("lvl6pPr", textStyleHandler);
        handlers.put("lvl7pPr", textStyleHandler);
        handlers.put("lvl8pPr", textStyleHandler);
        handlers.put("lvl9pPr", textStyleHandler);
        BaseDrawingHandler textStylesHandler = new TextStylesHandler(this);
        handlers.put("defaultTextStyle", textStylesHandler);
        handlers.put("otherStyle", textStylesHandler);
        handlers.put("fld", new TextFieldHandler(this));
        handlers.put("schemeClr", new SchemeColorHandler(this));
        handlers.put("scrgbClr", new ScrgbColorHandler(this));
        handlers.put("srgbClr", new SrgbColorHandler(this));
        handlers.put("prstClr", new PrstColorHandler(this));
        handlers.put("sysClr", new SysColorHandler(this));
        handlers.put("hslClr", new HslColorHandler(this));
        handlers.put("tint", new TintHandler(this));
        handlers.put("shade", new ShadeHandler(this));
        handlers.put("inv", new InvHandler(this));
        handlers.put("gray", new GrayHandler(this));
        handlers.put("comp", new CompHandler(this));
        handlers.put("alpha", new AlphaHandler(this));
        handlers.put("alphaOff", new AlphaOffHandler(this));
        handlers.put("alphaMod", new AlphaModHandler(this));
        handlers.put("hue", new HueHandler(this));
        handlers.put("hueOff", new HueOffHandler(this));
        handlers.put("hueMod", new HueModHandler(this));
        handlers.put("sat", new SatHandler(this));
        handlers.put("satOff", new SatOffHandler(this));
        handlers.put("satMod", new SatModHandler(this));
        handlers.put("lum", new LumHandler(this));
        handlers.put("lumOff", new LumOffHandler(this));
        handlers.put("lumMod", new LumModHandler(this));
        handlers.put("red", new RedHandler(this));
        handlers.put("redOff", new RedOffHandler(this));
        handlers.put("redMod", new RedModHandler(this));
        handlers.put("green", new GreenHandler(this));
        handlers.put("greenOff", new GreenOffHandler(this));
        handlers.put("greenMod", new GreenModHandler(this));
        handlers.put("blue", new BlueHandler(this));
        handlers.put("blueOff", new BlueOffHandler(this));
        handlers.put("blueMod", new BlueModHandler(this));
        handlers.put("gamma", new GammaHandler(this));
        handlers.put("invGamma", new InvGammaHandler(this));

    }

    /**
     * Returns null for any name that is not registered. For example, "theme" is not a key, so
     * start falls through to its theme branch.
     */
    public final BaseDrawingHandler findHandler(String s)
    {
        return (BaseDrawingHandler)handlers.get(s);
    }

    /**
     * Records character data into the shape text builder while the builder is collecting, then
     * forwards the same chars to the top stacked handler whenever a theme element is open.
     */
    @Override
    public final void charactersForNsHandler(char ac[], int i, int j)
    {
        // The position is reset to the current text length on every call, even when the builder is
        // not collecting, so spans recorded below start at the end of the existing text.
        shapeState.textBuilder.position = shapeState.textBuilder.length();
        TextBuilder textbuilder = shapeState.textBuilder;
        boolean flag = textbuilder.collecting;
        String s;
        if(flag){
        	s = new String(ac, i, j);
            TextBuilder textbuilder1 = shapeState.textBuilder;
            // lastCharType is reset to -1 for every call, so a span never continues across two
            // character callbacks.
            textbuilder1.lastCharType = -1;
            int k = textbuilder1.position;
            // With type tracking on, the whole chunk is recorded as type 0 at its start, with no
            // per-character scan.
            if(textbuilder1.typeTracking)
            {
            	textbuilder1.charTypes.put(k, 0);
            	textbuilder1.lastCharType = 0;
            } else
            {
            	 // record a new span whenever the character type changes
            	 for(int l = i; l < i + j; l++)
                 {
                     char c = ac[l];
                     int spanType;
                     int charType = textbuilder1.charType(c);
                     // These seven punctuation characters get their type plus 1000. A letter and a
                     // punctuation mark of the same base type therefore still begin separate
                     // spans.
                     if(c == '\\' || c == ':' || c == ')' || c == '(' || c == '%' || c == '-' || c == '.')
                     {
                         flag = true;
                     } else
                     {
                         flag = false;
                     }
                     spanType = charType;
                     // punctuation is kept in its own type range
                     if(flag)
                     {
                         spanType = charType + 1000;
                     }
                     // charTypes maps the start offset of each span to that span's type. Example:
                     // "ab-c" at position 10, with letters of type T, records 10→T, 12→T+1000, and
                     // then 13→T after the loop.
                     if(textbuilder1.lastCharType == -1)
                     {
                         textbuilder1.lastCharType = spanType;
                     } else
                     if(textbuilder1.lastCharType != spanType)
                     {
                         // The finished span is stored at its start k, and the new span starts at
                         // the offset of the current character.
                         int previousType = textbuilder1.lastCharType;
                         textbuilder1.charTypes.put(k, previousType);
                         textbuilder1.lastCharType = spanType;
                         k = textbuilder1.position + (l - i);
                     }
                 }
            }
           
            // Stores the last open span. For an empty chunk in the scanning branch, this stores -1
            // at the current position.
            textbuilder1.charTypes.put(k, textbuilder1.lastCharType);
            textbuilder1.text.append(s);
        }
       
        // Handlers on the stack receive the raw chars whether or not the text builder collected
        // them.
        if(!handlerStack.empty())
        {
            ((DrawingMLTagHandler)handlerStack.lastElement()).characters(ac, i, j);
        }
    }

    /**
     * Mirrors start. With an empty stack it calls the mapped handler's endElement. With more than
     * one open theme element it ends and pops the top handler. With exactly one, it closes the
     * root and publishes the theme or override it built.
     */
    @Override
    public final void end(String namespace, String tagName)
    {
        if(handlerStack.size() == 0)
        {
            BaseDrawingHandler basedrawinghandler = findHandler(tagName);
            if(basedrawinghandler != null)
            {
                // skipExtLst is cleared before the check, so extLst's own endElement is delivered
                // even though its startElement was suppressed.
                if(tagName.equals("extLst"))
                {
                    skipExtLst = false;
                }
                try
                {
                    if(!skipExtLst)
                    {
                        basedrawinghandler.endElement(tagName);
                    }
                }
                catch(RuntimeException e)
                {
                    TFLog.error(TFLog.Category.SHOW, (new StringBuilder("localName is : ")).append(tagName).append(" Action - End : \n").append(e).toString());
                }
            }
        } else
        {
            // Nested elements only finish their own handler. Building the result waits for the
            // root.
            if(handlerStack.size() > 1)
            {
                ((DrawingMLTagHandler)handlerStack.lastElement()).end(tagName);
                handlerStack.pop();
            } else
            {
                Object obj;
                // Closing the root theme wraps the parsed style sheet in a DrawingMLTheme, applies
                // any name captured at start, hands the theme to the ParseContext and pops the
                // handler.
                if(tagName.equals("theme"))
                {
                    obj = ((DrawingMLTagHandler)handlerStack.lastElement()).getObject();
                    if(obj instanceof DrawingMLCTOfficeStyleSheet)
                    {
                        ((DrawingMLTagHandler)handlerStack.lastElement()).end(tagName);
                        Theme theme = new DrawingMLTheme((DrawingMLCTOfficeStyleSheet)obj);
                        // The name is cleared after use so it cannot be applied to a later theme.
                        if(themeName != null)
                        {
                            theme.setName(themeName);
                            themeName = null;
                        }
                        parseContext.setTheme(theme);
                        handlerStack.pop();
                        return;
                    }

                } else
                {
                    DrawingMLTagHandler c1;
                    if(tagName.equals("themeOverride"))
                    {
                        // Likewise, the override built by the root BaseStylesOverrideHandler is
                        // passed to the ParseContext once its end has run.
                        if(((DrawingMLTagHandler)handlerStack.lastElement()).getObject() instanceof DrawingMLCTBaseStylesOverride)
                        {
                            ((DrawingMLTagHandler)handlerStack.lastElement()).end(tagName);
                            ThemeOverride themeoverride = ((BaseStylesOverrideHandler)handlerStack.lastElement()).getThemeOverride();
                            parseContext.setThemeOverride(themeoverride);
                            handlerStack.pop();
                            return;
                        }
                    } else
                    {
                        // Any other root tag leaves its handler as currentHandler in the
                        // ParseContext before it is ended and popped.
                        c1 = (DrawingMLTagHandler)handlerStack.lastElement();
                        parseContext.currentHandler = c1;
                    }
                }
                if(handlerStack.lastElement() == null && ShowConfig.debug)
                {
                    TFLog.debug(TFLog.Category.SHOW, (new StringBuilder("localName is : ")).append(tagName).append(" - workingHandlers.lastElement() is null ").toString());
                }
                ((DrawingMLTagHandler)handlerStack.lastElement()).end(tagName);
                handlerStack.pop();
            }
        }
    }

    /**
     * With an empty stack, a mapped name is passed to its handler and nothing is pushed. An
     * unmapped theme or themeOverride starts a new stacked root, and any other unmapped name is
     * ignored. With a non-empty stack, the map is not consulted at all.
     */
    @Override
    public final void start(String namespace, String tagName, Attributes attributes)
    {
        Object obj;
        obj = null;
        if(handlerStack.size() == 0)
        {
            BaseDrawingHandler basedrawinghandler = findHandler(tagName);
            if(basedrawinghandler != null)
            {
                // extLst turns skipping on before the check, so extLst's own startElement is never
                // called, and neither is that of any mapped element inside it.
                if(tagName.equals("extLst"))
                {
                    skipExtLst = true;
                }
                try
                {
                    if(!skipExtLst)
                    {
                        basedrawinghandler.startElement(tagName, attributes);
                    }
                }
                catch(RuntimeException e)
                {
                    TFLog.error(TFLog.Category.SHOW, (new StringBuilder("localName is : ")).append(tagName).append(" Action - Start : ").toString());
                    e.printStackTrace();
                }
            } else
            {
                // Both theme roots get a fresh DrawingMLImportContext of type SHOW built on the
                // ParseContext.
                OfficeStyleSheetHandler styleSheetHandler;
                String name;
                if(tagName.equals("theme"))
                {
                    obj = new DrawingMLImportContext(DrawingMLImportContext.Type.SHOW, parseContext);
                    styleSheetHandler = new OfficeStyleSheetHandler(((DrawingMLImportContext) (obj)));
                    // The name is stored here because the Theme object only exists once the theme
                    // element ends.
                    name = attributes.getValue("name");
                    if(name != null)
                    {
                        themeName = name;
                    }
                    obj = styleSheetHandler;
                } else
                if(tagName.equals("themeOverride"))
                {
                    obj = new DrawingMLImportContext(DrawingMLImportContext.Type.SHOW, parseContext);
                    obj = new BaseStylesOverrideHandler(((DrawingMLImportContext) (obj)));
                    ((DrawingMLTagHandler) (obj)).setParent(rootHandler);
                }
            }
        } else
        if(handlerStack.lastElement() != null)
        {
            // Pushing a handler for every nested start, including the empty fallback below, keeps
            // the stack depth equal to the element depth, so each end pops the handler of its own
            // element.
            obj = ((DrawingMLTagHandler)handlerStack.lastElement()).getHandler(tagName);
            if(obj == null)
            {
                // elements without a handler are consumed by an empty one
                obj = new DrawingMLTagHandler(null) {
                };
            }
        }
        // Nothing is pushed when no handler was chosen, which keeps top-level map elements off the
        // stack.
        if(obj != null)
        {
            ((DrawingMLTagHandler) (obj)).start(tagName, attributes);
            handlerStack.push(obj);
        }
    }
}
