/*
 * Routes the parsing of one presentation XML part at a time to specialised handlers. parseStream
 * picks the route from the part URI: table styles, notes slides and comment parts have their own
 * handlers, slides go through a caching parser built around this handler, and other parts go
 * through a pooled SAX parser with this handler. The SAX callbacks keep a stack of open local
 * names and drop unwanted alternate-content and embedded OLE subtrees. For every other element
 * they ask selectHandler which handler receives it, by namespace and name. The shared context, the
 * DrawingML handler and the lazily made VML and chart handlers all work on the same context and
 * pptxHandler state.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.common.openxml.SaxParserPool;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xlsx.chart.DrawingMLChartHandler;
import com.tf.cvcalc.filter.xlsx.chart.DrawingMLChartImageHandler;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.vml.parse.VmlShapeHandler;
import com.tf.show.doc.Slide;
import com.tf.show.filter.drawingml.importer.ShapeSaxHandler;
import com.tf.show.filter.xml.im.saxparser.CachingXmlParser;
import com.seltatec.io.DocumentSession;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SlideParseHandler extends DefaultHandler {
    
    /**
     * CachingXmlParser
     */
    private CachingXmlParser slideHandler = new CachingXmlParser(this);
    
    protected PptxHandler pptxHandler;
    
    /**
     * Parse state handed to every sub-handler built here; set once in the constructor and nulled
     * by dispose.
     */
    public ShowXmlHandler context;
    
    /**
     * Handler picked by the latest non-skipped start tag. characters always goes to it, and
     * endElement does not reset it, so text after an end tag still reaches the handler of the last
     * started element.
     */
    OpenXmlContentHandler currentHandler;
    
    /**
     * Local names of open elements that were not skipped, innermost on top; selectHandler reads a
     * chart's parent from it, and the VML handler is given this same stack.
     */
    Stack<String> elementStack = new Stack<String>();
    
	private OpenXmlContentHandler chartHandler;
	private VmlShapeHandler vmlHandler;
    
    /**
     * Requires value of the Choice now open, shared between that Choice's start, its children and
     * its end.
     */
    private String choiceRequires = null;
	private TableStyleReader tableStyleHandler;

	public ShapeSaxHandler drawingMLHandler;
	
    private CommentHandler commentHandler;

	/**
	 * Called from the constructor before the table style and DrawingML handlers are built, since
	 * both take the context it returns; a subclass can return its own context.
	 */
	protected ShowXmlHandler createContext() {
        return new ShowXmlHandler(pptxHandler);
    }
    
    /**
     * @param pptxHandler
     */
    public SlideParseHandler(PptxHandler pptxHandler){
        this.pptxHandler = pptxHandler;
        context = createContext();
        tableStyleHandler = new TableStyleReader(context);
        
        drawingMLHandler = new ShapeSaxHandler(context);
    }

    /**
     * dispose unnecessary resources to help GC.
     */
    public void dispose() {
		// After this, pptxHandler and context are null, so parseStream and the SAX callbacks must
		// not run again on this instance.
		pptxHandler = null;
		if (context != null) {
			context.release();
			context = null;
		}

		if (drawingMLHandler != null) {
			drawingMLHandler.styles = null;
			drawingMLHandler.handlersByTag.clear();
			drawingMLHandler = null;
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        // The first element never reaches shouldSkip, which needs a top element to peek at.
        if (elementStack.size() > 0 && shouldSkip(localName, attributes)) {
            return;
        }
        
        // Pushed even when no handler is found, so every end of a pushed element finds its own
        // entry.
        elementStack.push(localName);

        OpenXmlContentHandler currentHandler = selectHandler(namespaceURI, localName, true);
        this.currentHandler = currentHandler;
        
        // A null handler means the element is ignored: no start call and no partNames entry.
        if (currentHandler != null) {
            pptxHandler.partNames.add(localName);
            currentHandler.start(namespaceURI, localName, attributes);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (this.elementStack.size() > 0 && shouldSkip(localName, null)) {
            // A skipped element was never pushed; when the top matches the name that is ending, it is
            // the element's own end and is handled below.
            if (!localName.equals(this.elementStack.peek())) {
                return;
            }
        }
        
        // Only pushed elements get here; a skipped start either returned above or is the open
        // Choice whose own end matched the top.
        this.elementStack.pop();
        
        OpenXmlContentHandler currentHandler = selectHandler(namespaceURI, localName, false);
        if (currentHandler != null) {
            try {
                currentHandler.end(namespaceURI, localName);
                pptxHandler.partNames.pop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (this.currentHandler != null) {
            // While text is delivered, partNames carries "a:t" on top; it is removed right after.
            pptxHandler.partNames.add("a:t");
            currentHandler.charactersForNsHandler(ch, start, length);
            pptxHandler.partNames.pop();
        }
    }

    /**
     * If an element name is a alternate content, should be skipped.
     * 
     * @param localName
     * @param attributes
     * @return whether should be skipped or not
     */
    private boolean shouldSkip(String localName, Attributes attributes) {
        // Skips only when the top of the stack is oleObj, section or Choice and the applicable
        // Requires is not v, p14 or hp. A skipped element is never pushed, so the top stays the
        // same for its descendants and the whole subtree is dropped. For example, under a Choice
        // with Requires="p14" the children are parsed, while under any other Requires every child
        // and its descendants are skipped.
        boolean embeddedOLEPart = false;
        String prevTags = this.elementStack.peek();
        embeddedOLEPart = prevTags.equals("oleObj") || prevTags.equals("section") || prevTags.equals("Choice");

        String require = null;
        // A Choice start reads and remembers its Requires. A Choice end comes with null
        // attributes, so it uses the remembered value and clears it.
        if (localName.equals("Choice")) {
            if (attributes != null) {
                require = attributes.getValue("Requires");
                this.choiceRequires = require;
            } else {
                require = this.choiceRequires;
                this.choiceRequires = null;
            }
        } else if (prevTags.equals("Choice")) {
            require = this.choiceRequires;
        }

        // A child of oleObj or section has no require value, so it is always skipped unless it is
        // a Choice with a supported Requires.
        return embeddedOLEPart && !(require != null && (require.equals("v") || require.equals("p14") || require.equals("hp")));
    }

    /**
     * Synchronized because the element stack, current handler and Choice state are instance fields
     * used throughout a parse.
     */
    public final synchronized void parseStream(InputStream is, URI partUri) {
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            SAXParser sxParser = SaxParserPool.obtain();
            try {
                        
            // URI substrings are tested in this order, and the first match wins; for example, a
            // URI containing both "comment" and "ppt/slides" is parsed as comments.
            if (partUri.toString().indexOf("tableStyles.xml") >= 0) {
            	sxParser.parse(bis, tableStyleHandler);
            } else if (partUri.toString().contains("notesSlide")){
            	// A new notes handler is made for each notes part, while the comment handler below
            	// is made once and reused for later comment parts.
            	NotesTextHandler  handler = new NotesTextHandler( context);
            	sxParser.parse(bis, handler);
			} else if (partUri.toString().contains("comment")) {
                if (commentHandler == null) {
                    commentHandler = new CommentHandler(context);
                } 

                sxParser.parse(bis, commentHandler);
            } else if (partUri.toString().contains("ppt/slides")) {
                /*
                 * It is only for a slide.xml. not for slideMaster.xml,slideLayout.xml,theme.xml
                 */
                pptxHandler.partUriStack.push(partUri);
                // The part URI stays on partUriStack for the whole parse and is popped in finally
                // even when parsing throws.
                try {
                    this.slideHandler.parse(bis);
                } finally {
                    if (!pptxHandler.partUriStack.isEmpty()) {
                        pptxHandler.partUriStack.pop();
                    }

                    // Cleared after every slide part, on success or failure.
                    this.slideHandler.clear();
                }
            } else {
                pptxHandler.partUriStack.push(partUri);
                try {
                    sxParser.parse(bis, this);
                } finally {
                    if (!pptxHandler.partUriStack.isEmpty()) {
                        pptxHandler.partUriStack.pop();
                    }
                }
            }
            
            // The parser is released and the stream closed on success and on an exception; an
            // exception is then only logged.
            } finally {
                SaxParserPool.release(sxParser);
                bis.close();
            }
        } catch (Exception e) {
            TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * Only pushed elements count, so a name inside a skipped subtree is never found.
     */
    public final boolean hasOpenElement(String name) {
        return elementStack.contains(name);
    }

    /**
     * Returns null when the element should be ignored. isStart matters only for charts: the chart
     * handler is prepared on a start and the same handler is reused on the end.
     */
    private OpenXmlContentHandler selectHandler(String namespaceURI, String localName, boolean isStart) {
        if (namespaceURI == null) {
            // Without a namespace, the DrawingML handler's tag table is checked first, so any
            // local name it knows goes there even if it is chart or a VML tag.
            boolean dmlHandler = drawingMLHandler.findHandler(localName) != null;
            if (dmlHandler) {
                return drawingMLHandler;
            }

            // If meets a chart, switches to DrawingMLChartHandler.
            if (localName.equals("chart")) {
                // On a start the chart element is already pushed, so its parent is at size-2; on
                // an end it has been popped, so the parent is at size-1. A chart whose parent is
                // not graphicData goes to the context.
                if ((isStart && "graphicData".equals(this.elementStack.elementAt(elementStack.size() - 2))) || (!isStart && "graphicData".equals(this.elementStack.elementAt(elementStack.size() - 1)))) {
                    // getChartHandler puts a new chart shape in place of the context shape: only
                    // at the start; the end goes to the handler that start made
                    return isStart ? getChartHandler() : chartHandler;
                }
                return context;
            } else if (getVmlHandler().isVMLTagAction(localName)) {
                return getVmlHandler();
            }

            return context;
        }

        boolean isDiagramHandler = namespaceURI.equals("http://schemas.openxmlformats.org/drawingml/2006/diagram")
                || namespaceURI.equals("http://schemas.microsoft.com/office/drawing/2008/diagram");

        // While a diagram data, layout or colour part is read, only the listed tags in these
        // namespaces reach the context and all others are ignored; the flags are checked in this
        // order and the first set one decides.
        if (isDiagramHandler || namespaceURI.equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
            if (context.parsingDiagramData) {
                if (localName.equals("prSet") || localName.equals("pt")) {
                    return context;
                }

                return null;
            } else if (context.parsingDiagramLayout) {
                if (localName.equals("layoutNode") || localName.equals("shape") || localName.equals("layoutDef")) {
                    return context;
                }

                return null;
            } else if (context.parsingDiagramColors) {
                if (localName.equals("styleLbl") || localName.equals("txFillClrLst") || localName.equals("schemeClr")) {
                    return context;
                }

                return null;
            } 
            
        }

        if (namespaceURI.equals("http://schemas.openxmlformats.org/presentationml/2006/main") || isDiagramHandler
                || namespaceURI.equals("http://schemas.openxmlformats.org/markup-compatibility/2006")
                || namespaceURI.equals("http://schemas.office-vendor.example/office/presentation/8.0")
                || namespaceURI.equals("http://schemas.microsoft.com/office/powerpoint/2010/main")) {
            // In the PresentationML, diagram, markup-compatibility and related namespaces, these
            // style, fill and transform tags go to the DrawingML handler and every other tag goes
            // to the context.
            if (localName.equals("defaultTextStyle") || localName.equals("titleStyle")
                    || localName.equals("otherStyle") || localName.equals("bodyStyle") || localName.equals("spPr")
                    || localName.equals("style")
                    || localName.equals("blipFill") || localName.equals("xfrm") || localName.equals("bgRef")
                    || localName.equals("txXfrm")) {
                return drawingMLHandler;
            }

            return context;
        } else if (namespaceURI.equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
            // Because && binds tighter than ||, a listed tag always goes to the context. Any other
            // DrawingML tag goes there only inside a table cell with no text document while
            // neither tcPr nor tblPr is open; otherwise the DrawingML handler takes it.
            boolean diagramRelatedTag = (localName.equals("graphic") || localName.equals("graphicData") || localName.equals("tbl")
                    || localName.equals("tblGrid") || localName.equals("gridCol") || localName.equals("tblCol") || localName.equals("tblPr")
                    || localName.equals("tableStyleId") || localName.equals("tr") || localName.equals("tc") || localName.equals("tcPr")
                    || localName.equals("masterClrMapping") || localName.equals("overrideClrMapping") || localName.equals("txBody") || localName.equals("grpFill")
            || localName.equals("videoFile") || localName.equals("audioFile") || localName.equals("wavAudioFile") || localName.equals("relIds") || localName.equals("layoutDef"));

            // inside a table cell, tags outside of tcPr/tblPr are kept by the context
            if (diagramRelatedTag || (context.inTableCell && context.hasTextDocument() == false)
                    && !(context.pptxHandler.getWorker().hasOpenElement("tcPr") || context.pptxHandler.getWorker().hasOpenElement("tblPr"))) {
                return context;
            }

            return drawingMLHandler;
        } else if (namespaceURI.equals("urn:schemas-microsoft-com:vml") || namespaceURI.equals("urn:schemas-microsoft-com:office:powerpoint")) {
            return getVmlHandler();
        } else if (namespaceURI.equals("http://schemas.openxmlformats.org/drawingml/2006/chart")) {
            // Chart-namespace elements follow the same start and end rule as the chart tag above.
            return isStart ? getChartHandler() : chartHandler;
        }

        // Elements of any other namespace are ignored.
        return null;
    }
    
    /**
     * Returns a Vml handler.
	 * 
	 * @return the Vml handler
	 */
	private VmlShapeHandler getVmlHandler() {
		// Made on first use and given the shared element stack, so VML parsing sees the same open
		// element names.
		if (vmlHandler == null) {
			vmlHandler = new VmlShapeHandler(context, elementStack);
		}
		return vmlHandler;
	}
    
	private OpenXmlContentHandler getChartHandler() {
        // With auto recovery enabled a DrawingMLChartHandler builds a chart shape; otherwise a
        // DrawingMLChartImageHandler is used.
        if (AutoRecoverySettings.isEnabled()) {
            // One chart handler is kept per instance; on each chart start it is re-pointed at the
            // current package relations and slide.
            if (chartHandler == null) {
                DocumentSession session = DocumentContext.getSessionOf(pptxHandler.showDoc);
                chartHandler = new DrawingMLChartHandler(pptxHandler.storage, session);
            }
            
            // Add chart shape and delete dummy shape.
            CVHostControlShape chartShape = new CVHostControlShape();
            // The dummy context shape is replaced by a chart shape that copies its format. The
            // chart shape takes the dummy's place in the current group or slide and becomes the
            // context shape. If the container is neither a group nor a slide, the chart shape only
            // gets its container reference and the dummy stays.
            chartShape.putAllFrom((Format) context.getContextShape());
            IShape beforeDummyShape = context.shapeContext.shape;           // change to the chart shape from dummy shape
            context.shapeContext.shape = chartShape;
            ShapeContainer currentContainer = context.currentContainer();
            chartShape.setContainer(currentContainer);
            if (currentContainer instanceof GroupShape) {
                GroupShape gShape = (GroupShape) currentContainer;
                gShape.addChild(chartShape);
                gShape.getChildren().removeShape(beforeDummyShape);
            } else if (currentContainer instanceof Slide) {
                Slide currentSlide = (Slide) currentContainer;
                currentSlide.addShape(chartShape);
                currentSlide.removeShape(beforeDummyShape);
            }
            
            ((DrawingMLChartHandler) chartHandler).setCurrentChartShape(chartShape);
            ((DrawingMLChartHandler) chartHandler).setCurrentStreamRels(pptxHandler.getCurrentPackage());
            ((DrawingMLChartHandler) chartHandler).setCurrentDrawingContainer(context.currentSlide);
            
        } else {
            if (chartHandler == null) {
                DocumentSession session = DocumentContext.getSessionOf(pptxHandler.showDoc);
                chartHandler = new DrawingMLChartImageHandler(pptxHandler.storage, context, session);
            }
        
            ((DrawingMLChartImageHandler) chartHandler).setCurrentStreamRels(pptxHandler.getCurrentPackage());
            ((DrawingMLChartImageHandler) chartHandler).setCurrentDrawingContainer(context.currentSlide);
        }

		return chartHandler;
	}
}
