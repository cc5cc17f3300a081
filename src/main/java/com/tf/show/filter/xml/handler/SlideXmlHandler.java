/*
 * Routes the SAX events of a presentation part to the handler that owns each element. parseStream
 * chooses the handler for the whole part from the part URI: table styles, notes slides and
 * comments have their own handlers, slides go to a SlideSaxParser, and every other part is parsed
 * by this class. For those parts, startElement pushes the local name on elementStack unless
 * isIgnorable rejects it. selectHandler then picks the DrawingML handler, the shared ParseContext,
 * a lazily created VML handler or a chart handler by namespace, name and open elements. endElement
 * pops each pushed start, and pptxHandler.elementStack is kept in step with each dispatched
 * element.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.openxml.NsHandler;
import com.tf.common.openxml.SaxParserPool;
import com.tf.common.util.FeatureFlags;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xlsx.chart.DrawingMLChartHandler;
import com.tf.cvcalc.filter.xlsx.chart.DrawingMLChartImageHandler;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.VmlHandler;
import com.tf.show.doc.Slide;
import com.tf.show.filter.drawingml.importer.HandlerContext;
import com.tf.show.filter.xml.im.saxparser.SlideSaxParser;
import com.seltatec.io.BinarySource;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler for the parts of the PowerPoint XML importer.
 */
public class SlideXmlHandler extends DefaultHandler {
    
    /**
     * The handler chosen by the latest start tag. Only startElement changes it, so character data
     * still goes to it after a nested element has ended.
     */
    NsHandler currentHandler;

    // vml stuff handler
    private VmlHandler vmlHandler;
    
    /**
     * Created on first use by getChartHandler. Its type depends on whether native charts are
     * enabled at that moment, and it is kept from then on.
     */
    private NsHandler chartHandler;

    // saxparser slide xml handler
    private SlideSaxParser slideParser = new SlideSaxParser(this);
    
    // parse context shared by the element handlers.
    public ParseContext context;
    
    // handler for tableStyles.xml
    private TableStyleReader tableStylesHandler;

    /**
     * Created for the first comment part and reused for later ones.
     */
    private CommentHandler commentHandler;
    
    public HandlerContext drawingmlHandler;
    
    /**
     * PPTX handler.
     */
    protected PptxHandler pptxHandler;
    
    /**
     * Local names of the open elements this class accepted, with the innermost on top. The VML
     * handler is given the same stack.
     */
    Stack elementStack = new Stack();
    
    /**
     * Requires attribute of the last mc:Choice, kept until its end tag.
     */
    private String pendingRequires = null;

    /**
     * An element is skipped when its parent on elementStack is oleObj, section or Choice, unless
     * the pending mc:Choice Requires value is v, p14 or hp. For example, a Choice requiring p14
     * stores p14, so its children are handled. A Choice requiring any other value leaves ret true,
     * and because skipped children are never pushed, Choice stays on top and its whole subtree is
     * dropped.
     */
    private boolean isIgnorable(String localName, Attributes attributes) {
        boolean ret = false;
        // Callers check that the stack is non-empty first, because peek on an empty Stack throws
        // EmptyStackException.
        String peekName = (String)elementStack.peek();

        String requires = null;

        /*
         * We don't handle EVERY MS-specific tags.
         */
        if (peekName.equals("oleObj") ||
            peekName.equals("section") ||
            peekName.equals("Choice")) {
            ret = true;
        }

        // mc:Choice/@Requires decides whether the choice is handled.
        if (localName.equals("Choice"))  {
            if (attributes != null) {
                requires = attributes.getValue("Requires");
                // The value is saved because endElement calls this with null attributes and the
                // Choice's children need it.
                pendingRequires = requires;
            } else {
                // endElement passes no attributes,
                // so the saved value is used and cleared.
                requires = pendingRequires;
                // It is cleared at the Choice end tag so the next Choice does not inherit a stale
                // value.
                pendingRequires = null;
            }
        } else if (peekName.equals("Choice")) {
            requires = pendingRequires;
        }

        if (requires != null) {
            // Only these three Requires values let the content of a Choice through; any other
            // value, or none, keeps the skip decision.
            if (requires.equals("v") || requires.equals("p14") ||
                requires.equals("hp")) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Select a handler to process the element correspondingly.
     * 
     * @param uri
     *            namespace of the current handling element.
     * @param localName
     *            local name of the current handling element.
     * @param start
     *            whether the element is starting.
     * @return the handler, or null
     */
    private NsHandler selectHandler(final String uri, final String localName, final boolean start) {
        NsHandler handler = null;

        // Without a namespace URI, the DrawingML handler wins when it has an action for the name.
        // Next come chart, then VML tags, and finally the parse context.
        if (uri == null) {
            if (drawingmlHandler.getTagAction(localName) != null) {
                handler = drawingmlHandler;
            } else if (localName.equals("chart")) {
                // only a chart inside graphicData goes to the chart handler
                int elemStackSize = elementStack.size();
                // On a start, chart is already pushed, so its parent is at size minus 2. On an end
                // it has been popped, so the parent is on top at size minus 1. Both checks
                // therefore test the graphicData parent.
                if ((start && "graphicData".equals(elementStack.elementAt(elemStackSize - 2)))
                    || (!start && "graphicData".equals(elementStack.elementAt(elemStackSize - 1)))) {
                    handler = getChartHandler();
                } else {
                    handler = context;
                }
            } else if (getVmlHandler().isVMLTagAction(localName)) {
                handler = getVmlHandler();
            } else {
                handler = context;
            }

        } else {
            boolean diagram = uri.equals("http://schemas.openxmlformats.org/drawingml/2006/diagram")
                || uri.equals("http://schemas.microsoft.com/office/drawing/2008/diagram");
            
            // while a diagram part is read, only its own elements are handled
            if (diagram || uri.equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {

                // While diagram data, layout or colors are being read, elements in the diagram or
                // main DrawingML namespaces are limited to three names per part. All others get
                // null and are not dispatched.
                if (context.inDiagramData) {

                    if (localName.equals("prSet") || localName.equals("pt")) {

                        return context;
                    }
                    return null;
                } else if (context.inDiagramLayout) {

                    if (localName.equals("layoutNode") || localName.equals("shape") || localName.equals("layoutDef")) {

                        return context;
                    }
                    return null;

                } else if (context.inDiagramColors) {

                    if (localName.equals("styleLbl") || localName.equals("txFillClrLst") || localName.equals("schemeClr")) {

                        return context;
                    }
                    return null;
                }
            }

            // PresentationML, diagram, markup-compatibility and two further presentation
            // namespaces go to the context, except the listed text style and shape property names,
            // which the DrawingML handler takes.
            if (uri.equals("http://schemas.openxmlformats.org/presentationml/2006/main") 
                || diagram 
                || uri.equals("http://schemas.openxmlformats.org/markup-compatibility/2006")
                || uri.equals("http://schemas.haansoft.com/office/presentation/8.0")
                || uri.equals("http://schemas.microsoft.com/office/powerpoint/2010/main")) {
                // style and shape property elements go to the DrawingML handler
                if (localName.equals("defaultTextStyle") || localName.equals("titleStyle")
                    || localName.equals("otherStyle") || localName.equals("bodyStyle")
                    || localName.equals("spPr") || localName.equals("style")
                    || localName.equals("blipFill") || localName.equals("xfrm")
                    || localName.equals("bgRef") || localName.equals("txXfrm")) {
                    handler = drawingmlHandler;
                } else {
                    handler = context;
                }
            } else if (uri.equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
                // Main DrawingML elements that the context always handles itself: graphic frames,
                // tables, color mapping overrides, text bodies and media references.
                boolean dgmHandler = localName.equals("graphic") 
                                  || localName.equals("graphicData")
                                  || localName.equals("tbl") 
                                  || localName.equals("tblGrid")
                                  || localName.equals("gridCol")
                                  || localName.equals("tblCol")
                                  || localName.equals("tblPr")
                                  || localName.equals("tableStyleId")
                                  || localName.equals("tr") 
                                  || localName.equals("tc")
                                  || localName.equals("tcPr")
                                  || localName.equals("masterClrMapping")
                                  || localName.equals("overrideClrMapping")
                                  || localName.equals("txBody")
                                  || localName.equals("grpFill")
                                  || localName.equals("videoFile")
                                  || localName.equals("audioFile")
                                  || localName.equals("wavAudioFile")
                                  || localName.equals("relIds")
                                  || localName.equals("layoutDef");
                // Inside a graphic frame but outside a shape, other DrawingML elements also go to
                // the context, unless a tcPr or tblPr is open; then the DrawingML handler takes
                // them, as with a fill inside a table cell's properties. Everywhere else the
                // DrawingML handler gets them.
                if (dgmHandler
                        || (context.inGraphicFrame
                            && !context.isInShape())) {
                    if (!dgmHandler 
                       && (context.pptxHandler.getOpenElements().contains("tcPr") 
                        || context.pptxHandler.getOpenElements().contains("tblPr"))) {
                        handler = drawingmlHandler;
                    } else {
                        handler = context;
                    }
                } else {
                    handler = drawingmlHandler;
                }
            } else if (uri.equals("urn:schemas-microsoft-com:vml")
                    || uri.equals("urn:schemas-microsoft-com:office:powerpoint")) {
                
                handler = getVmlHandler();
            } else if (uri.equals("http://schemas.openxmlformats.org/drawingml/2006/chart")) {
                handler = getChartHandler();
            }
        }

        // Null for an unrecognised namespace, so the element is tracked on elementStack but not
        // dispatched.
        return handler;
    }
    
    /**
     * Create a vml handler for processing of vml document.
     * 
     * @return The VML handler.
     */
    private VmlHandler getVmlHandler() {
        if (vmlHandler == null) {
            // The VML handler shares this class's elementStack, so it sees the same open elements.
            vmlHandler = new VmlHandler(context, elementStack);
        }
        
        return vmlHandler;
    }

    /**
     * Each call refreshes the chart handler's stream relations and drawing container for the
     * current part and slide. selectHandler may call this for both the start and the end of a
     * chart element.
     */
    private NsHandler getChartHandler() {
        NsHandler handler;
        if(FeatureFlags.isNativeChartEnabled()) {
            if (chartHandler == null) {
                BinarySource source = ContextUtils.getBinarySource(pptxHandler.showDoc);
                chartHandler = new DrawingMLChartHandler(pptxHandler.storage, source);
            }
            
            ParseContext parseContext = context;
            IShape groupAnchor = parseContext.shapeWrapper.shape;
            // With native charts, the wrapper's shape is swapped for a CVHostControlShape, built
            // from the context's shape format, which becomes the chart's target. On a later call
            // the shape is already of that type, so no second swap happens.
            if (!(groupAnchor instanceof CVHostControlShape)) {
            CVHostControlShape cvHostControlShape = new CVHostControlShape();
            cvHostControlShape.putAllFrom((Format) context.getShapeFormat());
            
            parseContext.shapeWrapper.shape = cvHostControlShape;
            
            // set container
            ShapeContainer container = parseContext.getShapeContainer();
            cvHostControlShape.setContainer(container);
            // Only a group or slide container gets the new shape added and the old one removed.
            // Any other container is still set on the new shape but keeps the old shape.
            if(container instanceof GroupShape){
                // replace the parsed shape in the group
                GroupShape group = (GroupShape) container;
                group.addShape(cvHostControlShape);
                group.removeShape(groupAnchor);
            } else if (container instanceof Slide) {
                // replace the parsed shape on the slide
                Slide slide = (Slide) container;
                slide.addShape(cvHostControlShape);
                slide.removeShape(groupAnchor);
            }
            ((DrawingMLChartHandler) chartHandler).setCurrentChartShape(cvHostControlShape);
            }
            
            ((DrawingMLChartHandler)chartHandler).setCurrentStreamRels(pptxHandler.getCurrentPart());
            ((DrawingMLChartHandler)chartHandler).setCurrentDrawingContainer(context.currentSlide);
            
            handler = chartHandler;
        } else {
            if (chartHandler == null) {
                BinarySource source = ContextUtils.getBinarySource(pptxHandler.showDoc);
                // Without native charts, the image-based chart handler is given the parse context
                // as well.
                chartHandler = new DrawingMLChartImageHandler(pptxHandler.storage, context, source);
            }
            
            ((DrawingMLChartImageHandler)chartHandler).setCurrentStreamRels(pptxHandler.getCurrentPart());
            ((DrawingMLChartImageHandler)chartHandler).setCurrentDrawingContainer(context.currentSlide);
            
            handler = chartHandler;
        }
        return handler;
    }

    public SlideXmlHandler(PptxHandler pptxHandler) {
        // pptxHandler must be set before createContext, which passes it to the new ParseContext.
        // The table style reader and DrawingML handler are both bound to that context.
        this.pptxHandler = pptxHandler;        
        context = createContext();
        tableStylesHandler = new TableStyleReader(context);
        drawingmlHandler = new HandlerContext(context);
    }
    
    /**
     * Subclasses may override this to supply another ParseContext. It runs during construction,
     * before any subclass fields are initialised.
     */
    protected ParseContext createContext()
    {
        return new ParseContext(pptxHandler);
    }

    /**
     * Parses the stream.
     * 
     * @param is
     *            Input stream to parse
     * @param uri
     *            Uri of the input stream.
     */
    public synchronized final void parseStream(InputStream is, URI uri) {
        // Every failure, including a parse error, is only logged; the parser is still released
        // and the stream closed.
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            SAXParser parser = SaxParserPool.acquire();
            try {

            // Routing is by substring of the URI, and the first match wins in the order
            // tableStyles.xml, notesSlide, comment, ppt/slides. For example,
            // /ppt/notesSlides/notesSlide1.xml goes to a new NotesHandler and
            // /ppt/comments/comment1.xml goes to the comment handler.
            if (uri.toString().indexOf("tableStyles.xml") >= 0) {
                parser.parse(bis, tableStylesHandler);
            } else if (uri.toString().contains("notesSlide")) {
                // A new NotesHandler is made for each notes part, so no handler state carries over
                // between parts.
                parser.parse(bis, new NotesHandler(context));
            } else if (uri.toString().contains("comment")) {
                if(commentHandler == null)
                    commentHandler = new CommentHandler(context);
                parser.parse(bis, commentHandler);
            } else {
                if (uri.toString().contains("ppt/slides")) {
                    // Parse 'slide' with saxparser based handler.
                    pptxHandler.uriStack.push(uri);
                    // The slide URI stays on pptxHandler.uriStack while the slide is parsed and is
                    // popped in finally, even if parsing throws.
                    try {
                        this.slideParser.parse(bis);
                    } finally {
                        if (!pptxHandler.uriStack.isEmpty()) {
                            pptxHandler.uriStack.pop();
                        }
                        // The slide parser is reset after every slide, whether or not parsing
                        // succeeded, before it is reused for the next one.
                        this.slideParser.reset();
                    }
                } else {
                    pptxHandler.uriStack.push(uri);
                    // Parse other parts with this handler.
                    try {
                        parser.parse(bis, this);
                    } finally {
                        if (!pptxHandler.uriStack.isEmpty()) {
                            pptxHandler.uriStack.pop();
                        }
                    }

                }
            }
            } finally {
                SaxParserPool.release(parser);
                bis.close();
            }
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }


    /**
     * Tell if handlers are currently looking for that element.
     * 
     * @param currentElement
     *            Element to look for.
     * @return True if the element is being processed, false if not.
     */
    public final boolean hasElement(String currentElement) {
        // Searches every open element, not just the innermost.
        return elementStack.contains(currentElement);
    }

    /**
     * Releases the handler's state.
     */
    public void reset() {
        // After this call the handler must not parse again, because pptxHandler and context are
        // null.
        pptxHandler = null;
        if(context != null) {
            context.dispose();
            context = null;
        }
        if(drawingmlHandler != null) {
            drawingmlHandler.parseContext = null;
            drawingmlHandler.actionStack.clear();
            drawingmlHandler = null;
        }
    }

    @Override
    public void characters(char buf[], int offset, int len) {
        if (currentHandler != null) {
            // a:t is pushed only around the call, so handlers that read pptxHandler.elementStack
            // see it on top while they handle the characters.
            pptxHandler.elementStack.add("a:t");       
            currentHandler.charactersForNsHandler(buf, offset, len);
            pptxHandler.elementStack.pop();
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(String, String,
     *      String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // An element on top of the stack was pushed by startElement and is ended normally;
        // skipped elements were never pushed, so nothing is popped for them.
        if (elementStack.size() > 0 && isIgnorable(localName, null)
                && !localName.equals(elementStack.peek())) {
            // nothing was pushed for this element
        } else {
            // This pop matches the push in startElement. The handler is then selected with start
            // set to false, so the chart test reads the parent from the new top.
            elementStack.pop();
            NsHandler handler = selectHandler(uri, localName, false);
            if (handler != null) {
                try {
                    handler.end(uri, localName);
                    // pptxHandler.elementStack is popped only after end returns normally; if end
                    // throws, the stack trace is printed and that entry stays.
                    pptxHandler.elementStack.pop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String,
     *      String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The first element is never tested, because isIgnorable peeks at the stack. Skipped
        // elements are not pushed, so their children are tested against the same parent.
        if (elementStack.size() <= 0 || !isIgnorable(localName, attributes)) {
            elementStack.push(localName);
            NsHandler handler = selectHandler(uri, localName, true);
            // currentHandler is set even when it is null, so character data inside an element that
            // was not dispatched is dropped.
            currentHandler = handler;
            if (handler != null) {
                // The name goes on pptxHandler.elementStack only when a handler exists, matching
                // endElement, which pops it only when it dispatches the end.
                pptxHandler.elementStack.add(localName);
                handler.start(uri, localName, attributes);
            }
        }
    }
    

}
