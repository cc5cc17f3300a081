/*
 * Receives the SAX element events of a presentation package and dispatches each to the element
 * handler registered for its tag name in one shared table, while holding all the reading state
 * those handlers share. start records the current tag and forwards to its handler, text chunks go
 * to the handler of that tag, and end forwards to the handler and clears the tag. Shapes are built
 * through createShape and createGroupShape: each new shape goes into the group on top of
 * wrapperStack or, with no group open, into currentSlide, and finishGroup closes a group. Pictures
 * referenced from parts are loaded through the current part's relationships into the document's
 * image store. adjustPlaceholder rewrites a diagram shape into a group of the original shape plus
 * a separate text holder.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextKeys;
import com.tf.common.framework.context.ContextState;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageUtils;
import com.tf.common.openxml.NsElementHandler;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.cvcalc.filter.xlsx.chart.IChartShapeInfoLinker;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IContainable;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLShapeHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLContext;
import com.tf.drawing.openxml.vml.im.VmlShapeHandler;
import com.tf.drawing.util.BoundsUtils;
import com.tf.show.ShowConfig;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.common.image.ImageRelUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowElement;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextLevelUtils;
import com.tf.show.doc.text.TextStyleUtil;
import com.tf.show.doc.text.TextUtils;
import com.tf.show.filter.drawingml.importer.ShapeState;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.ShowCellUtils;
import com.tf.show.util.ShowDocUtils;
import com.tf.xcom.filleffect.PatternImage;
import com.seltatec.io.BinarySource;
import com.seltatec.io.RoBinary;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the chart, DrawingML and VML callback interfaces so those readers can reach the
 * current shape, container and image store through the same object the element handlers use.
 */
public class ParseContext
	implements NsElementHandler, IChartShapeInfoLinker, DrawingMLShapeHandler, VmlShapeHandler {

    public PptxHandler pptxHandler;
    
    /**
     * Maps a tag name to its BaseElementHandler. Several keys share one handler instance
     * (animHandler, tableShapeReader, the style label handler), so those handlers must tell tags
     * apart from the name they receive; a later put for the same key replaces the earlier entry.
     */
    HashMap handlers = new HashMap();

    public Slide currentSlide = null;

    /**
     * Incremented once per createSlide call; layouts and masters do not count.
     */
    int slideCount = 0;

    public ShapeState shapeState;
    
    public DefaultStyledDocument styledDoc;
    
    public DrawingMLContext drawingContext;
    
    public ShapeWrapper shapeWrapper;
    
    /**
     * Holds only wrappers of group shapes; its top is the group that new shapes are added to.
     */
    public Stack wrapperStack = new Stack();
    
    public SlideShowSettings slideShowSettings;

    /** presentationPr's settings while that element is open; PresentationPrHandler hands them to the document. */
    public SlideShowSettings showSettings;

    /** Set when an mc:Choice branch was taken, so the mc:Fallback that follows is skipped. */
    public boolean choiceSelected = false;

    /** True inside mc:AlternateContent. */
    public boolean inAlternateContent = false;

    /** True between the start and end of a slide (p:sld) root. */
    public boolean inSlide = false;

    /** The p14:modelId / creationId of the element being read; cleared at its end. */
    public String modelId;

    /** The uniqueId attribute of the last element that carried one. */
    public String uniqueId;

    /** Last shape id handed out to shapes that come without one (graphic frames). */
    public int shapeIdCounter = DEFAULT_ID;

    // Reading state the part handlers set and test among themselves.
    public boolean inCommonSlideData = false;
    public boolean inShapeTree = false;
    public boolean inGraphicFrame = false;
    public boolean inTable = false;
    public boolean inDiagramData = false;
    public boolean inDiagramLayout = false;
    public boolean inDiagramColors = false;
    public boolean dataLoading = false;
    public boolean layoutLoading = false;
    public boolean colorsLoading = false;
    public boolean hasInk = false;
    public boolean inkPending = false;
    public ArrayList inkShapes = null;
    public ArrayList<IShape> referenceShapes = null;

    /** Index (1-based once counted) of the slide being read. */
    public int slideIndex = 0;
    /** Last id handed to a layout read from the package. */
    public int layoutSlideCounter = 0;

    /** Diagram parts' pending shapes, drawing ids and connectors; cleared when a graphic frame ends. */
    public ArrayList pendingShapes = new ArrayList();
    public ArrayList drawingIds = new ArrayList();
    public ArrayList connectors = new ArrayList();
    public Object currentGroup;
    public Object currentDiagram;

    // presentation.xml's slide list: ids in order and the maps between ids, relationship ids and part URIs.
    public ArrayList<String> sldIdList = new ArrayList<String>();
    public HashMap relIdBySldId = new HashMap();
    public HashMap sldIdByUri = new HashMap();
    public HashMap uriBySldId = new HashMap();
    public HashMap slideRelationIds = new HashMap();
    public ArrayList<String> customShowIds = new ArrayList<String>();
    /** Slide relationship ids collected for the custom show being read. */
    public ArrayList<String> slideRelIds = new ArrayList<String>();

    // Layouts and masters: parts by URI in presentation order, loaded slides by URI.
    public LinkedHashMap<URI, Object> layoutParts = new LinkedHashMap<URI, Object>();
    /** The same map as layoutParts: each layout part with the reference it was found through. */
    public LinkedHashMap layoutReferences = layoutParts;
    public HashMap<URI, Slide> layoutSlideIds = new HashMap<URI, Slide>();
    /** The same map as layoutSlideIds: layouts already read, by part URI. */
    public HashMap loadedLayouts = layoutSlideIds;
    public HashMap<URI, Slide> masterSlideIds = new HashMap<URI, Slide>();

    // Diagram style labels.
    public Object currentLayoutNode;
    public HashMap layoutStyleLabels = new HashMap();
    public HashMap styleColors = new HashMap();
    /** True while a style label element is open; only then is rot read into its rotation. */
    public boolean rotationEnabled = false;

    /** Slide master parts by URI, in presentation order, with their sldMasterId ids. */
    public LinkedHashMap<URI, String> masterParts = new LinkedHashMap<URI, String>();
    
    private String currentTag = null;
    
    /**
     * Set by loadSlides from the slide id string before each slide part is parsed, so createSlide
     * can copy it; stays -1 until then.
     */
    int slideId = -1;
    
    /**
     * Pre-incremented in startMakeSlideList, so the first layout gets id 1, the second 2.
     */
    int layoutIndex = 0;
    
    /**
     * Post-incremented in startMakeSlideList, so the first master gets -2147483647 and the next
     * -2147483646; master ids stay negative and apart from the positive layout ids.
     */
    int masterIndex = -2147483647;

	boolean pendingFlag = false;

    public boolean hasLayout = false;
    
    boolean activeFlag = false;
    
    public boolean tableCellMode = false;

	ElementStack animHandler = new ElementStack(this);
    
    /**
     * Static and not final; shapeIdCounter takes its value when a context is constructed, so
     * changing it only affects contexts created afterwards.
     */
    public static int DEFAULT_ID = 10000;

	public TableShapeReader tableShapeReader = new TableShapeReader(this);
    
	/**
	 * Slide id string to part name; loadSlides passes the name to parsePart.
	 */
	HashMap partNames = new HashMap();
    
	/**
	 * Slide id strings in the order loadSlides parses them; each must parse as an integer.
	 */
	ArrayList slideIds = new ArrayList();

	HashMap relIdMap = new HashMap();

	/**
	 * Resolved part URI to relationship id, read by resolveRelationId.
	 */
	HashMap uriToRelId = new HashMap();
	LinkedHashMap uriNames = new LinkedHashMap();

	/**
	 * URI to part name in insertion order; resolvePendingUris walks it in that order.
	 */
	LinkedHashMap pendingUriNames = new LinkedHashMap();

	HashMap uriIndex = new HashMap();

	/**
	 * URI to index; resolvePendingUris treats a URI with an entry here as already read.
	 */
	HashMap uriIdIndex = new HashMap();

	List pendingList = new ArrayList();
	
	/**
	 * Diagram layout URI; adjustPlaceholder tests it with indexOf == 0, which is a prefix match.
	 */
	String layoutUri = null;
	
	boolean startedFlag = false;

    int fallbackId = 10000;// base값.
    
    public boolean isDirect = false;
    public boolean auxFlag = false;
    public boolean extraFlag = false;

	boolean cellFlag = false;

	public LayoutStyleLabel styleLabel = null;

	/**
	 * Rotation per LayoutStyleLabel key; which keys match depends on how LayoutStyleLabel defines
	 * equals and hashCode.
	 */
	HashMap styleLabelRotation = new HashMap();

	public String currentStyleName = null;

	public String currentStyleValue = null;

	/**
	 * Style labels by style name; adjustPlaceholder looks up currentStyleName here.
	 */
	HashMap styleLabels = new HashMap();

	/**
	 * Text id to a scheme colour name that ColorSchemeKey.fromValue turns into a key.
	 */
	HashMap styleTextById = new HashMap();

    /**
     * Created on the first endShape call and filled with top-level shapes only.
     */
    ArrayList endedShapes;

    public ParseContext(PptxHandler handler) {
        pptxHandler = handler;

		// Runs before the puts below, so any key put afterwards would replace its entry from
		// registerHandlers.
		registerHandlers();

		handlers.put("sldAll", new SldAllHandler(this));
        handlers.put("sldRg", new ShowPrHandler(this));
		handlers.put("custShow", new CustomShowHandler(this));
		handlers.put("custShowLst", new CustomShowListHandler(this));

		// Animation Handlers
		handlers.put("anim", animHandler);
		handlers.put("animClr", animHandler);
		handlers.put("animEffect", animHandler);
		handlers.put("animMotion", animHandler);
		handlers.put("animRot", animHandler);
		handlers.put("animScale", animHandler);
		handlers.put("attrName", animHandler);
		handlers.put("attrNameLst", animHandler);
		handlers.put("audio", animHandler);
		handlers.put("bldAsOne", animHandler);
		handlers.put("bldDgm", animHandler);
		handlers.put("bldGraphic", animHandler);
		handlers.put("bldLst", animHandler);
		handlers.put("bldOleChart", animHandler);
		handlers.put("bldP", animHandler);
		handlers.put("bldSub", animHandler);
		handlers.put("blinds", animHandler);
		handlers.put("boolVal", animHandler);
		handlers.put("by", animHandler);
		handlers.put("cBhvr", animHandler);
		handlers.put("charRg", animHandler);
		handlers.put("checker", animHandler);
		handlers.put("childTnLst", animHandler);
		handlers.put("circle", animHandler);
		handlers.put("clrVal", animHandler);
		handlers.put("cmd", animHandler);
		handlers.put("cMediaNode", animHandler);
		handlers.put("comb", animHandler);
		handlers.put("cond", animHandler);
		handlers.put("cover", animHandler);
		handlers.put("cTn", animHandler);
		handlers.put("cut", animHandler);
		handlers.put("diamond", animHandler);
		handlers.put("dissolve", animHandler);
		handlers.put("endCondLst", animHandler);
		handlers.put("endSnd", animHandler);
		handlers.put("endSync", animHandler);
		handlers.put("excl", animHandler);
		handlers.put("fade", animHandler);
		handlers.put("fltVal", animHandler);
		handlers.put("from", animHandler);
		handlers.put("graphicEl", animHandler);
		handlers.put("hsl", animHandler);
		handlers.put("inkTgt", animHandler);
		handlers.put("intVal", animHandler);
		handlers.put("iterate", animHandler);
		handlers.put("newsflash", animHandler);
		handlers.put("nextCondLst", animHandler);
		handlers.put("oleChartEl", animHandler);
		handlers.put("par", animHandler);
		handlers.put("plus", animHandler);
		handlers.put("prevCondLst", animHandler);
		handlers.put("pRg", animHandler);		
		handlers.put("progress", animHandler);
		handlers.put("pull", animHandler);
		handlers.put("push", animHandler);
		handlers.put("random", animHandler);
		handlers.put("randomBar", animHandler);
		handlers.put("rCtr", animHandler);
		handlers.put("rgb", animHandler);
		handlers.put("ripple", animHandler);
		handlers.put("flash", animHandler);
		handlers.put("flip", animHandler);
		handlers.put("honeycomb", animHandler);
		handlers.put("glitter", animHandler);
		handlers.put("vortex", animHandler);
		handlers.put("shred", animHandler);
		handlers.put("switch", animHandler);
		handlers.put("gallery", animHandler);
		handlers.put("prism", animHandler);
		handlers.put("reveal", animHandler);
		handlers.put("doors", animHandler);
		handlers.put("warp", animHandler);
		handlers.put("pan", animHandler);
		handlers.put("ferris", animHandler);
		handlers.put("conveyor", animHandler);
		handlers.put("window", animHandler);
		handlers.put("flythrough", animHandler);
		handlers.put("rtn", animHandler);
		handlers.put("seq", animHandler);
		handlers.put("set", animHandler);
		handlers.put("sldTgt", animHandler);
		handlers.put("snd", animHandler);
		handlers.put("sndAc", animHandler);
		handlers.put("sndTgt", animHandler);
		handlers.put("split", animHandler);		
		handlers.put("spTgt", animHandler);
		handlers.put("stCondLst", animHandler);
		handlers.put("strips", animHandler);
		handlers.put("strVal", animHandler);
		handlers.put("stSnd", animHandler);
		handlers.put("subSp", animHandler);
		handlers.put("subTnLst", animHandler);
		handlers.put("tav", animHandler);		
		handlers.put("tavLst", animHandler);
		handlers.put("tgtEl", animHandler);
		handlers.put("tmAbs", animHandler);		
		handlers.put("tmPct", animHandler);
		handlers.put("tmpl", animHandler);
		handlers.put("tmplLst", animHandler);
		handlers.put("tn", animHandler);
		handlers.put("tnLst", animHandler);
		handlers.put("to", animHandler);
		handlers.put("txEl", animHandler);
		handlers.put("val", animHandler);
		handlers.put("video", animHandler);
		handlers.put("wedge", animHandler);
		handlers.put("wheel", animHandler);
		handlers.put("wheelReverse", animHandler);
		handlers.put("wipe", animHandler);
		handlers.put("zoom", animHandler);
		handlers.put("hncExtTransition", animHandler);

		// Media Handlers
		handlers.put("videoFile", new MediaRelationHandler(this));
		handlers.put("audioFile", new AudioFileHandler(this));
		handlers.put("wavAudioFile", new AudioEmbedHandler(this));
	}

    /**
     * Looks up the handler for a tag name; only "bg" is routed by context, all other names map
     * straight through the table.
     */
    private BaseElementHandler getHandler(String currentTag2) {
		if (currentTag2.equals("bg")) {
			
			Stack elementStack = pptxHandler.elementStack;
			
			// a background inside an animation target belongs to the animation handler
			if(elementStack.size() >= 2) {
				// The entry below the top of pptxHandler's element stack is taken as the parent
				// tag; with fewer than two entries the check is skipped and the normal "bg"
				// handler is used.
				String parentTag = (String) elementStack.get(elementStack.size()-2);
				
				if(parentTag.equals("spTgt")) {
					return animHandler;
				}
			}
		}
		
		// Returns null for an unregistered tag; start and end then do nothing and characters logs
		// a warning.
		return (BaseElementHandler) handlers.get(currentTag2);
	}

    /**
     * In table cell mode a new document is made on every call and replaces styledDoc; otherwise
     * one is made only when none exists, so repeated calls return the same document until reset.
     * The inTableElement flag is used only in the second branch.
     */
    public final DefaultStyledDocument createDocument(boolean inTableElement) {
		if (tableCellMode) {
			styledDoc = new DefaultStyledDocument();
			styledDoc.txType = 4;
			styledDoc.setShape(getShape());
			TableElement element = tableShapeReader.currentElement();
			// When the current table element is not a cell, the new document is still returned but
			// not attached to any cell.
			if (element instanceof TableCell) {
				TableCell tableCell = (TableCell) element;
				// The text body is named after the tag being read when this is called.
				TextBody textBody = new TextBody(currentTag);
				textBody.doc = styledDoc;

				tableCell.setTextBody(textBody);
			}

		} else if (!hasDocument()) {
			// Outside a cell the document is bound to the current shape through a new client
			// textbox, so a current shape must exist here.
			styledDoc = ShowDocUtils.createDocument(getShowDoc(), inTableElement);

			styledDoc.setShape(getShape());
			ShowClientTextbox clientTextbox = new ShowClientTextbox(styledDoc);
			getShape().setClientTextbox(clientTextbox);

		}

		return styledDoc;
	}

    /**
     * Returns null when no index was recorded for the URI.
     */
    public final Integer getUriIndex(URI uri) {
		return (Integer) uriIdIndex.get(uri);
	}

    /**
     * Returns null when the part name cannot be resolved to a URI or when no relationship id was
     * recorded for the resolved URI.
     */
    public final String resolveRelationId(String uri) {
		URI slidePartUri = PptxConstants.SLIDE_PART_URI;
		OpenXmlContentType partType = PptxConstants.SLIDE_CONTENT_TYPE;

		URI resolvedURI = pptxHandler.resolvePartName(uri);
		
		if (resolvedURI == null) {
			return null;

		} else {
			return (String) uriToRelId.get(resolvedURI);
		}
	}

	/**
	 * Registers the handlers for presentation, slide, layout, master, table and diagram tags; each
	 * key gets its own handler instance except the table tags and the style label tags.
	 */
	void registerHandlers() {
		handlers.put("id", new IdHandler(this));
		handlers.put("r:id", new RelIdHandler(this));
		handlers.put("contentPart", new ContentPartHandler(this));

		// presentation.xml
		handlers.put("bold", new BoldHandler(this));
		handlers.put("boldItalic", new BoldItalicHandler(this));
		handlers.put("browse", new SlideShowHandler(this));
		handlers.put("clrMru", new ClrMruHandler(this));
		handlers.put("defaultTextStyle", new DefaultTextStyleHandler(this));
		handlers.put("embeddedFont", new EmbeddedFontHandler(this));
		handlers.put("embeddedFontLst", new EmbeddedFontListHandler(this));
		handlers.put("font", new FontHandler(this));
		handlers.put("handoutMasterId", new HandoutMasterIdHandler(this));
		handlers.put("handoutMasterIdLst", new HandoutMasterIdListHandler(this));
		handlers.put("htmlPubPr", new HtmlPubPrHandler(this));
		handlers.put("italic", new ItalicHandler(this));
		handlers.put("kinsoku", new KinsokuHandler(this));
		handlers.put("kiosk", new ShowPropertiesHandler(this));
		handlers.put("modifyVerifier", new ModifyVerifierHandler(this));
		handlers.put("notesMasterId", new NotesMasterIdHandler(this));
		handlers.put("notesMasterIdLst", new NotesMasterIdListHandler(this));
		handlers.put("notesSz", new PresentationHandler(this));
		handlers.put("penClr", new PenColorHandler(this));
		handlers.put("photoAlbum", new PhotoAlbumHandler(this));
		handlers.put("present", new PresentHandler(this));
		handlers.put("presentation", new ContextHandler(this));
		handlers.put("presentationPr", new PresentationPrHandler(this));
		handlers.put("prnPr", new PrnPrHandler(this));
		handlers.put("regular", new RegularHandler(this));
		handlers.put("showPr", new ShowPrHandler2(this));
		handlers.put("sldId", new SldIdHandler(this));
		handlers.put("sldIdLst", new SldIdListHandler(this));
		handlers.put("sldLst", new SldLstHandler(this));
		handlers.put("sldMasterId", new MasterIdHandler(this));
		handlers.put("sldMasterIdLst", new SldMasterIdListHandler(this));
		handlers.put("sldSz", new SldSzHandler(this));
		handlers.put("smartTags", new SmartTagsHandler(this));
		handlers.put("webPr", new WebPrHandler(this));

		// shared
		handlers.put("bg", new CommonSlideDataHandler(this));
		handlers.put("bgPr", new BackgroundHandler2(this));
		handlers.put("clrMap", new MasterColorMapHandler(this));
		handlers.put("cNvPr", new ShapePropsHandler(this));
		handlers.put("cSld", new SlideNameHandler(this));
		handlers.put("cxnSp", new ConnectorRuleHandler(this));
		handlers.put("graphicFrame", new SpTreeNestingHandler(this));
		handlers.put("grpSp", new SpTreeGroupHandler(this));
		handlers.put("grpSpPr", new SpTreeResetHandler(this));
		handlers.put("hf", new HeaderFooterHandler(this));
		handlers.put("nvPr", new ShapeUserDrawnHandler(this));
		handlers.put("oleObj", new ShapeReferenceHandler(this));
		handlers.put("ph", new PlaceholderHandler(this));
		handlers.put("pic", new PictureHandler(this));
		handlers.put("sld", new SldHandler(this));
		handlers.put("sldLayout", new LayoutHandler(this));
		handlers.put("sldLayoutId", new LayoutIdHandler(this));
		handlers.put("sldMaster", new MasterHandler(this));
		handlers.put("sp", new BackgroundHandler(this));
		handlers.put("timing", new SlideTimingHandler(this));
		handlers.put("transition", new SlideTransitionHandler(this));

		// slide
		handlers.put("AlternateContent", new SlideHandler(this));
		handlers.put("Choice", new ExtensionHandler(this));
		
		handlers.put("txBody", new ShapeTextHandler(this));
		handlers.put("txStyles", new MasterHandler2(this));

		// layout
		handlers.put("overrideClrMapping", new ColorMapOverrideHandler(this));

		// background
		handlers.put("grpFill", new BackgroundFillHandler(this));

		// table
		handlers.put("tbl", new TableShapeHandler(this));
		// All table structure tags share tableShapeReader, which also backs createDocument's cell
		// branch.
		handlers.put("tblPr", tableShapeReader);
		handlers.put("tableStyleId", tableShapeReader);
		handlers.put("tblGrid", tableShapeReader);
		handlers.put("gridCol", tableShapeReader);
		handlers.put("tr", tableShapeReader);
		handlers.put("tc", tableShapeReader);
		handlers.put("tcPr", tableShapeReader);

		//diagram
		handlers.put("relIds", new RelIdsHandler(this));
		handlers.put("layoutDef", new UniqueIdHandler(this));
		handlers.put("layoutNode", new StyleLabelHandler(this));
		handlers.put("shape", new ShapeHandler(this));
        
		handlers.put("prSet", new PrSetHandler(this));
		handlers.put("pt", new PtHandler(this));

		// One instance handles style labels, their text fill colour list and scheme colours, so
		// state set on a styleLbl start is visible while its children are read.
		StyleLabelHandler2 stylelbl = new StyleLabelHandler2(this); 
		handlers.put("styleLbl", stylelbl);
		handlers.put("txFillClrLst", stylelbl);
		handlers.put("schemeClr", stylelbl);
	}

	/**
	 * Any state other than 0, 1 or 2 leaves currentSlide unchanged. A slide takes slideId from
	 * loadSlides, a layout the next positive layoutIndex, a master the next masterIndex.
	 */
	public final void startMakeSlideList(int state) {
		if (ShowConfig.debug) {
			TFLog.debug(TFLog.Category.SHOW, " startMakeSlideList state is ( 0:slide 1:layout 2:master ) " + state);
		}

		switch (state) {
			case 0 :
				createSlide();
				break;
			case 1 :
				currentSlide = new Layout(getShowDoc());
				currentSlide.slideId = ++layoutIndex;
				break;
			case 2 :
				currentSlide = new Master(getShowDoc());
				currentSlide.slideId = masterIndex++;
				break;
			default :
				break;
		}
	}
	
    /**
     * Adds the shape to the current container; a group shape becomes the new container.
     * @param shape
     */
    public void enterShape(IShape shape) {
		shapeWrapper = new ShapeWrapper(this, shape);

		// The container is read before a group is pushed, so a group is added to its enclosing
		// container and not to itself.
		IContainable parent = getContainer();
		// A parent that is neither a group nor a slide still becomes the container, but the shape
		// is not added to its child list here.
		shape.setContainer(parent);

		if (parent instanceof GroupShape) {
			((GroupShape) parent).addChild(shape);

		} else if (parent instanceof Slide) {
			((Slide) parent).addShape(shape);
		}

		// Only groups are pushed; the stack is popped by finishGroup, so every group opened here
		// needs a matching finishGroup.
		if (shape instanceof GroupShape) {
			wrapperStack.push(shapeWrapper);
		}
	}

	public final void registerDrawingItem(DrawingItem drawingItem) {
		// The item is filed under the URI of the part currently being parsed, the top of
		// partUriStack.
		URI uri = (URI) pptxHandler.partUriStack.peek();
		getShowDoc().addDrawingItem(uri, drawingItem);
	}

	public final void setStyleLabelActive(boolean active) {
		// Sets both flags together, so rot values are read into a style label only while one is
		// open.
		activeFlag = active;
		rotationEnabled = active;
	}

	/** Records the rotation of the open style label (null clears nothing: the first value is kept). */
	public final void setRotation(Integer rotation) {
		putStyleLabelRotation(rotation);
	}

	public final void setRotation(int rotation) {
		putStyleLabelRotation(Integer.valueOf(rotation));
	}

	/**
	 * Keeps the first rotation stored for the current styleLabel: storing 90 then 45 leaves 90. A
	 * null value stored first also counts as present and blocks later values; a null styleLabel is
	 * a valid HashMap key.
	 */
	public final void putStyleLabelRotation(Integer rotation) {
		if (!styleLabelRotation.containsKey(styleLabel)) {
			styleLabelRotation.put(styleLabel, rotation);
		}
	}
	
	public void addImage(TFPicture picture) {
		// The store's index goes into a new blip format on the current shape, which also gets
		// shape type 75.
		int index = getShowDoc().getImageStore().addPicture(picture);
		BlipFormat blipFormat = new BlipFormat();
		blipFormat.setImageIndex(index);
		getShape().setBlipFormat(blipFormat);
		getShape().setShapeType(75);
		ContextState cs = getShowDoc().getContextState();
		// Marks the document as containing a picture once; later calls find the key already set.
		if   (!cs.has(ContextKeys.HAS_PICTURE)) {
			cs.set(ContextKeys.HAS_PICTURE);
		}
	}
	
	public void addTextbox() {
	}

    public final DefaultShape createShape(int checkType) {
        // The shape is made by the current slide, then enterShape places it in the open group if
        // there is one.
        DefaultShape newShape = (DefaultShape) ((IContainable) currentSlide).newShape(checkType, false, false);
        enterShape(newShape);
        return newShape;
    }

	public final Integer getIndex(URI uri) {
		return (Integer) uriIndex.get(uri);
	}

	public int addBlip(TFPicture picture) {
		return 0;
	}

    /**
     * Loads the binary the relationship points to from the current part through the resource
     * manager, stores it as a picture and returns its image store index. The image is registered
     * against the relationship target only when the relationship exists.
     */
    public int addBlip(String relId) {

		int refIdx = -1;

		try {
			OpenXmlPart slidePartName = pptxHandler.getCurrentPart();
			BinarySource bsource = ContextUtils.getBinarySource(pptxHandler.showDoc);
			
			RoBinary cache = pptxHandler.pptxFilter.resourceManager.getBinary(slidePartName, relId, bsource);
			// A missing resource ends the call with a SAXException; the catch below rethrows it
			// unwrapped.
			if (cache == null) {
				throw new SAXException("resouce not found");
			}
			int imageType = ImageUtils.getImageType(cache);
			
			TFPicture picture = new TFPicture(cache, imageType);
			refIdx = getShowDoc().getImageStore().addPicture(picture);
 
			OpenXmlRelationship rel = slidePartName.getRelationship(relId);
			if (rel != null) {
				ImageRelUtils.registerImage(refIdx, rel.target, false);
			}
			
		} catch (Throwable ex) {
			// Every throwable, including errors and the SAXException above, leaves the method as
			// it is, without being declared.
			throw sneakyThrow(ex);
		}

		return refIdx;
	}

	/**
     * Slide를 생성한다.
     */
    void createSlide() {
		// Uses slideId as loadSlides set it before parsing this part.
		currentSlide = new Slide(getShowDoc());
		currentSlide.slideId = slideId;
		slideCount++;
	}

	/**
	 * Clearing the flag also forgets the current style label.
	 */
	public final void setCellFlag(boolean pCellFlag) {
		cellFlag = pCellFlag;
		if (!cellFlag) {
			styleLabel = null;
		}
	}

	/**
	 * Parses every listed slide part.
	 * @return false if memory ran out while loading
	 */
	public boolean loadSlides() {	
		// Storage is initialised once with the number of listed slides; later calls keep the first
		// size.
		if (!StorageHandlerFactory.isInitialized()) {
			StorageHandlerFactory.initialize(slideIds.size());
		}
		boolean success = false;
		String id, name;
		
		try {
			for (int i = 0; i < slideIds.size(); i++) {

				// Parses in slideIds order. An empty list parses nothing and returns true.
				id = (String) slideIds.get(i);
				// A non-numeric id throws NumberFormatException, which is not caught here and ends
				// the whole loop.
				slideId = Integer.valueOf(id);
				name = (String) partNames.get(id);

				pptxHandler.parsePart(name, PptxConstants.SLIDE_PART_URI, PptxConstants.SLIDE_CONTENT_TYPE);
			}
			success = true;

		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		
		return success;
    }

	/**
	 * Text is routed only while currentTag is set; end clears it, so text after a closing tag and
	 * before the next start tag is dropped. An unmapped tag logs one warning per text chunk.
	 */
	@Override
	public void charactersForNsHandler(char[] ch, int start, int length) {
		if (currentTag != null) {
			BaseElementHandler handler = getHandler(currentTag);
			if (handler != null) {
				handler.characters(ch, start, length);
			} else {
				TFLog.warn(TFLog.Category.SHOW, " no mapped action !!! " + currentTag);
			}
		}
	}

    /**
     * The parent group is not used; bounds are always plain rectangular.
     */
    public ShapeBounds createBounds(Rectangle rect, GroupShape parentShape) {
		return new RectangularBounds(rect);
	}

	/**
	 * Parses the pending parts whose URI has no index yet.
	 */
	public void resolvePendingUris() {

		URI layoutPartUri = PptxConstants.LAYOUT_PART_URI;
		OpenXmlContentType prefixType = PptxConstants.LAYOUT_CONTENT_TYPE;

		// Walks pending URIs in insertion order and parses each one that has no uriIdIndex entry
		// as a layout part; indexed URIs are skipped.
		Set keySet = pendingUriNames.keySet();
		
		for (Iterator itr = keySet.iterator(); itr.hasNext();) {
			URI uri = (URI) itr.next();

			if (!uriIdIndex.containsKey(uri)) {
				String name = (String) pendingUriNames.get(uri);
				pptxHandler.parsePart(name, layoutPartUri, prefixType);
			}
		}
	}

	/**
	 * 모든 자원을 해제한다.
	 */
	public void release() {

		// After this the context can no longer dispatch, and any later call that reaches
		// pptxHandler fails with NullPointerException.
		pptxHandler = null;
		handlers.clear();
		animHandler = null;
		tableShapeReader = null;
	}

	@Override
	public void end(String name, String tag) {
		
		// The handler is found from the tag passed in, not from currentTag.
		BaseElementHandler handler = getHandler(tag);
		
		if (handler != null) {
			handler.end(tag);
		}
		
		currentTag = null;
	}

    /**
     * Only non-null shapes that are not children of a group are collected; the list is created on
     * the first call.
     */
    public void endShape(IShape shape) {
		if (endedShapes == null) {
			endedShapes = new ArrayList();
		}

		if (shape != null) {
			if (!shape.isChild()) {
				endedShapes.add(shape);
			}
		}
	}

	public final ShowDoc getShowDoc() {
		return pptxHandler.showDoc;
	}

    public final DefaultShape createGroupShape() {
        GroupShape shape = new GroupShape();
        enterShape(shape);
        return shape;
    }

    /**
     * Returns 0 unless the current shape has rectangular bounds; a current shape must exist.
     */
    public int getChartShapeHeight() {
		int retVal = 0;
		
    	ShapeBounds bounds = getShape().getBounds();
    	if (bounds instanceof RectangularBounds) {
    		RectangularBounds rectBounds = (RectangularBounds) bounds;
			retVal = rectBounds.getHeight();
    	}
    	
    	return retVal;
    }

    public int getChartShapeWidth() {
    	int retVal = 0;
    	
    	ShapeBounds bounds = getShape().getBounds();
    	if (bounds instanceof RectangularBounds) {
    		RectangularBounds rectBounds = (RectangularBounds) bounds;
			retVal = rectBounds.getWidth();
    	}
    	
    	return retVal;
    }

	/**
	 * Builds a pattern picture from the given RGB value and adds it to the image store; each call
	 * adds a new picture and returns its index.
	 */
	public int getImageIndexFromPatternIndex(int patternRGB) {
		PatternImage patternPicture = new PatternImage(patternRGB, null, null);
		TFPicture picture = patternPicture.createPicture();
		
		return getShowDoc().getImageStore().addPicture(picture);
	}

	/**
	 * Returns 0 when the relationship is missing, is not an image, cannot be read, has an unknown
	 * image type (-1) or any throwable occurs; the throwable is logged, not rethrown.
	 */
	public int getImageIndexFromRelationId(String relationId) {
		int index = 0;
		RoBinary bin = null;
		
		OpenXmlPart slidePartName = pptxHandler.getCurrentPart();
		OpenXmlRelationship rel = slidePartName.getRelationship(relationId);
		
		if (rel != null) {
			TFPicture picture = null;
			try {
				if (rel.type.equals(PptxConstants.IMAGE_CONTENT_TYPE)) {
					InputStream inputStream = null;
						BinarySource bsource = ContextUtils.getBinarySource(pptxHandler.showDoc);
						
						// With a binary source the resource manager supplies the data; without one
						// the part's stream is opened and read into a byte array.
						if (bsource != null) { // archive
							bin = pptxHandler.pptxFilter.resourceManager.getBinary(slidePartName, relationId, bsource);
							
						} else { // plain
							byte[] buffer = null;
	
							try {
								inputStream = pptxHandler.pptxFilter.openStream(slidePartName, relationId, PptxConstants.IMAGE_CONTENT_TYPE, null);
								int size = inputStream.available();
								buffer = new byte[size];
								inputStream.read(buffer);
								
							} catch (Exception exc) {
								// A read failure is logged and leaves the buffer null, so no
								// picture is added and the method returns 0.
								TFLog.warn(TFLog.Category.SHOW, exc.getMessage(), exc);
								buffer = null;
								
							} finally {
								if (inputStream != null) {
									try {
										inputStream.close();
										
									} catch (Exception e) {
										TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
									}
								}
							}
							if (buffer != null) {
								bin = RoBinary.fromBytes(buffer);
							}
						}
					
					if (bin != null) {
						int imageType = ImageUtils.getImageType(bin);
						if(imageType != -1) {
							picture = new TFPicture(bin, imageType);
							index = getShowDoc().getImageStore().addPicture(picture);
							
							ImageRelUtils.registerImage(index, rel.target, false);
						}
					}
				}
				
			} catch (Throwable e) {
				TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
			}
		}
		return index;
	}

	/**
	 * apply placeholder attributes to shape
	 */
	public final void adjustPlaceholder() {
		// bounds, line style, fill color, text style
		ShowAutoShape shape = (ShowAutoShape) getShape();

		// Placeholders lose their textbox unless they are footer placeholders.
		boolean isPlaceholder = PlaceholderUtils.isPlaceholder(shape);
		if (isPlaceholder) {
			if (!PlaceholderUtils.isFooterPlaceholder(shape)) {
				shape.setClientTextbox(null);
			}
		}
		// Shapes that are not title or body placeholders get no fill and no stroke when neither a
		// style reference nor an explicit fill or line setting gives one.
		if (!PlaceholderUtils.isTitleOrBody(shape)) {
			if (!shape.isDefined(IShape.FILL) && shape.getStyleRef(StyleType.FILL) == null) {
				FillFormat fillFormat = new FillFormat();
				fillFormat.setFilled(false);
				shape.setFillFormat(fillFormat);
			}

			if (shape.getStyleRef(StyleType.LINE) == null
					&& !shape.getLineFormat().isDefined(LineFormat.LINE_STYLE)
					&& !shape.getLineFormat().isDefined(LineFormat.LINE_COLOR)) {
				LineFormat lineFormat = new LineFormat();
				lineFormat.setStroked(false);
				shape.setLineFormat(lineFormat);
			}
		}

		// apply diagram color style
		ShapeBounds currentBounds = shapeWrapper.bounds;
		// ShapeBounds on the wrapper mean the shape came from a diagram; the remaining steps split it
		// into the original shape plus a text holder inside a new group.
		if (currentBounds != null) {
			ShowAutoShape orgShape = (ShowAutoShape) getShape();
			IContainable parentElement = getContainer();
			// The holder is a new shape of type 1 made by the same container; it will carry the
			// text while the original keeps the geometry.
			ShowAutoShape holderShape = (ShowAutoShape) parentElement.newShape(1, false, false);
			
			// true for application versions after 12
			boolean ppt2007 = false;
			String ppVersion = pptxHandler.presentationProperties.appVersion;
			
			if(ppVersion != null) {
				int idx = ppVersion.indexOf('.');
				// The major version is the text before the first dot: "16.0" gives 16, which is
				// above 12, so ppt2007 becomes true.
				int major = Integer.valueOf(ppVersion.substring(0,idx)).intValue();
				
				if(major > 12) {
					ppt2007 = true;
				}
			}
			
			// styleLabel may be null when no label was stored under currentStyleName; the FONT
			// branch below then takes its textId as null.
			LayoutStyleLabel styleLabel = (LayoutStyleLabel) styleLabels.get(currentStyleName);

			// The holder takes over the fill, line and effect style references of the original
			// shape.
			StyleRef oldStyleRef = orgShape.getStyleRef(StyleType.FILL);
			if (oldStyleRef != null) {
				holderShape.addStyleRef(StyleType.FILL, oldStyleRef);
			}
			
			oldStyleRef = orgShape.getStyleRef(StyleType.LINE);
			if (oldStyleRef != null) {
				holderShape.addStyleRef(StyleType.LINE, oldStyleRef);
			}

			oldStyleRef = orgShape.getStyleRef(StyleType.EFFECT);
			if (oldStyleRef != null) {
				holderShape.addStyleRef(StyleType.EFFECT, oldStyleRef);
			}
			
			// For the pyramid1, pyramid3 and hProcess11 layouts the font colour becomes the scheme
			// colour stored for the label's text id, falling back to the "revTx" entry. msoColor
			// is the object held by the original's style reference, so the change applies to both
			// shapes.
			oldStyleRef = orgShape.getStyleRef(StyleType.FONT);
			if (oldStyleRef != null) {
				DrawingMLMSOColor msoColor = oldStyleRef.color;
				
				String textId = styleLabel != null ? styleLabel.textId : null;
				
				if (textId != null) {
					String typeVal = (String) styleTextById.get(textId);
						
					String key = "urn:microsoft.com/office/officeart/2005/8/layout/pyramid1";
					boolean isPyramid1Layout = 0 == layoutUri.indexOf(key); 
					
					key = "urn:microsoft.com/office/officeart/2005/8/layout/pyramid3";
					boolean isPyramid3Layout = 0 == layoutUri.indexOf(key);
					
					key = "urn:microsoft.com/office/officeart/2005/8/layout/hProcess11";
					boolean isHProcess11Layout = 0 == layoutUri.indexOf(key);
					
					if (isPyramid1Layout || isPyramid3Layout || isHProcess11Layout) {
						if (typeVal == null) { // 여기에서일단..revSTyLin(revTx)가 있는지 한번 더 검색함.
							typeVal = (String) styleTextById.get("revTx");
						}
						if (typeVal != null) {
							if (msoColor.type != 8) {
								msoColor.type = 8;
							}
							
							msoColor.value = ColorSchemeKey.fromValue(typeVal).ordinal();
						}
					}
				}
				
				holderShape.addStyleRef(StyleType.FONT, oldStyleRef);						
			}
			
			// The holder has no fill and no stroke, so only its text is drawn over the original.
			FillFormat fillFormat = new FillFormat();
			fillFormat.setFilled(false);
			holderShape.setFillFormat(fillFormat);

			LineFormat lineFormat = new LineFormat();
			
			lineFormat.setStroked(false);
			holderShape.setLineFormat(lineFormat);
			
			holderShape.setTextFormat(orgShape.getTextFormat());
			
			ShapeBounds originalFrame = orgShape.getBounds();
			
			// If the original's bounds equal the wrapper's bounds, the holder gets the original's
			// computed text box rectangle; otherwise it takes the wrapper's bounds.
			holderShape.setBounds(originalFrame.equals(currentBounds) ? 
					new RectangularBounds(orgShape.getTextboxRect().calculate(orgShape, ShapeUtils.getTextMargin(orgShape), false)): currentBounds);
			
			// The textbox moves to the holder and is removed from the original, so the text is
			// drawn once.
			holderShape.setClientTextbox(orgShape.getClientTextbox());
			
			orgShape.setClientTextbox(null);
			
			double orgShapeRot = orgShape.getRotation();
			if (orgShapeRot != 0) {
				// With exactly one flip the rotation is mirrored: 30 with only flipH becomes 330;
				// with both flips it stays 30.
				if (orgShape.isFlipH() ^ orgShape.isFlipV()) { 
					orgShapeRot = 360 - orgShapeRot;
				}
			}

			// firstChild case
			boolean isFirstChild = false;

			// Only for application versions up to 12; in matrix1 the parent's shape count decides,
			// and a count of 5 leaves isFirstChild false.
			if (!ppt2007) {
				if (0 == layoutUri.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/vList5")) { 
					DefaultStyledDocument originalDocument = TextStyleUtil.getDocument(holderShape);
					if ((originalDocument != null) && (TextUtils.isEmptyParagraph(originalDocument.getParagraph(0)))) {
						isFirstChild = true;
					}
				} else if (0 == layoutUri.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/hList6")) {
					isFirstChild = true;
				} else if (0 == layoutUri.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/chevron2")) {
					isFirstChild = true;
				} else if (0 == layoutUri.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/matrix1")) {
					
					int myNodeId = parentElement.getShapes().getShapeCount();
												
					if (5 == myNodeId) {
						isFirstChild = false;
					} else {
						isFirstChild = true;
					}
				} 
				else if (0 == layoutUri.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/arrow5")) {
					isFirstChild = true;
				}
			}
			
			if (isFirstChild) {
				if (!ppt2007) {
					// rotate the text frame by 270 degrees around its center
					Rectangle originalTextFrame = orgShape.getTextboxRect().calculate(orgShape, ShapeUtils.getTextMargin(orgShape), false);
					// Turning the text frame by 270 degrees around its centre swaps width and
					// height: a 100 by 40 frame becomes 40 by 100 with the same centre.
					AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(270), 
							originalTextFrame.getCenterX(), originalTextFrame.getCenterY());

					Shape txBounds = at.createTransformedShape((Shape) originalTextFrame);
					Rectangle transTxBounds = txBounds.getBounds();
					holderShape.setBounds(new RectangularBounds(transTxBounds));
				}
			}

			GroupShape eqShape = new GroupShape();
			eqShape.setContainer(parentElement);
			// From here getShape returns the new group, not the original shape.
			shapeWrapper.shape = eqShape;
			
			// The group replaces the original in its parent: the original is removed and the group
			// added.
			if (parentElement instanceof GroupShape) {
				((GroupShape) parentElement).removeChild(orgShape);
				((GroupShape) parentElement).addChild(eqShape);
				
			} else if (parentElement instanceof Slide) {
				((Slide) parentElement).getChildContainer().removeShape(orgShape);
				((Slide) parentElement).addShape(eqShape);
			}
			
			eqShape.addChild(orgShape);
			eqShape.addChild(holderShape);
			
			eqShape.setBounds(originalFrame);
			// The original bounds must be rectangular here, since the group frame is taken from
			// them.
			Rectangle groupRect = ((RectangularBounds) originalFrame).getRectangle();
			Rectangle2D textAreaRect = null;
			
			int size = eqShape.getShapeGroup().shapes.size();
			// Each child's bounds become ChildBounds relative to the group frame, through
			// toRatioBounds on the child's rectangle.
			for (int i = 0; i < size; i++) {
				IShape currentShape = eqShape.getChild(i);
				
				ShapeBounds bounds = currentShape.getBounds();
				
				if (bounds instanceof RectangularBounds) {
					textAreaRect = ((RectangularBounds) bounds).getFrame().getBounds2D();
				}
				currentShape.setBounds(new ChildBounds(com.tf.drawing.util.ShapeUtil.toRatioBounds(groupRect, textAreaRect)));
			}
			
			orgShape.setContainer(eqShape);
			holderShape.setContainer(eqShape);
			
			double wrapperRotation = shapeWrapper.rotation;
			
			Boolean wrapperFlipH = shapeWrapper.flipH;
			Boolean wrapperFlipV = shapeWrapper.flipV;
			
			holderShape.setFlipH(false);
			holderShape.setFlipV(false);
			
			boolean fh = wrapperFlipH != null ? wrapperFlipH.booleanValue() : false;
			boolean fv = wrapperFlipV != null ? wrapperFlipV.booleanValue() : false;

			// DrawingML angles are in 60000ths of a degree, so 5400000 becomes 90.
			if (wrapperRotation != -1) { // -1 means no rotation was given
				if (wrapperRotation == 0) {
					wrapperRotation = 0.0;
				} else {
					wrapperRotation /= 60000;
				}
				
				if (ppt2007) {
					holderShape.setRotation(wrapperRotation + orgShapeRot);
				} else {
					if (Double.compare(wrapperRotation, orgShapeRot) != 0) {
						// When the wrapper's angle differs from the original's, flips mirror it:
						// 30 with flipH only becomes 330, then 180 - 330 = -150, and the holder
						// gets -150; with flipV the sign is turned instead.
						if (fv ^ fh) {
							wrapperRotation = 360 - wrapperRotation;
						}
						if (fh) {
							wrapperRotation = 180 - wrapperRotation;
						}
						if (fv) {
							holderShape.setRotation(-wrapperRotation);
						} else {
							holderShape.setRotation(wrapperRotation);
						}
					} else {
						// When the angles match, the rotation moves to the group and both children
						// are set to 0; an unrotated shape with flipV gives the group 180.
						wrapperRotation = orgShapeRot;
						
						if (wrapperRotation == 0 && orgShape.isFlipV()) {
							wrapperRotation = 180 - wrapperRotation;
						}
						eqShape.setRotation(wrapperRotation);
						orgShape.setRotation(0);
						holderShape.setRotation(0);
					}
				}
			}

			if (!ppt2007) {
				Integer fixValue = null;

				// A rotation stored for the style label wins; failing that, the label is looked up
				// again as a new key with the same name and an empty second value.
				if (currentStyleName != null && styleLabel != null) {
					fixValue = (Integer) styleLabelRotation.get(styleLabel);
					if (fixValue == null) {
						fixValue = (Integer) styleLabelRotation.get(
								new LayoutStyleLabel(this, styleLabel.name, ""));
					}
				}

				if (fixValue != null) {
					// The stored rotation is subtracted from the holder's: 90 minus a stored 90
					// leaves 0.
					holderShape.setRotation(holderShape.getRotation() - fixValue.intValue());
				} else {
					// default rotation per diagram layout and position of the shape
					fixValue = 0;
					// Without a stored rotation, the parent's current shape count serves as the
					// shape's position: in arrow5 a count of 2 gives 90, so a holder at 90 ends at
					// 0.
					int myId = parentElement.getShapes().getShapeCount();
					
					String diagramLayoutUri = "urn:microsoft.com/office/officeart/2005/8/layout/arrow5";
					if (0 == layoutUri.indexOf(diagramLayoutUri)) {
						switch (myId) {
							case 2 : {
								fixValue = 90;
							}
							break;

							case 3 :
							case 4 : {
								fixValue = 180;
							}
							break;

							case 5 : {
								fixValue = -90;
							}
							break;
						}
					} else if (0 == layoutUri.indexOf(diagramLayoutUri = "urn:microsoft.com/office/officeart/2005/8/layout/arrow1")) {
						switch (myId) {
							case 2 : {
								fixValue = 90;
							}
							break;

							case 3 :
							case 4 : {
								fixValue = 180;
							}
							break;

							case 5 : {
								fixValue = -90;
							}
							break;
						}
					} else if (0 == layoutUri.indexOf(diagramLayoutUri = "urn:microsoft.com/office/officeart/2005/8/layout/cycle4")) {
						switch (myId) {
							case 6 : {
								fixValue = 90;
							}
							break;

							case 7 : {
								fixValue = 180;
							}
							break;

							case 8 : {
								fixValue = 270;
							}
							break;
						}
					} else if (0 == layoutUri.indexOf(diagramLayoutUri = "urn:microsoft.com/office/officeart/2005/8/layout/matrix1")) {
						switch (myId) {
							case 1 : {
								fixValue = 270;
							}
							break;
							
							case 3 : {
								fixValue = 180;
							}
							break;

							case 4 : {
								fixValue = 90;
							}
							break;
							
						}
					}

					// A position not listed for the layout leaves fixValue at 0 and the rotation
					// unchanged.
					if (fixValue != 0) {
						double relX = holderShape.getRotation() - fixValue;
						holderShape.setRotation(relX);
					}
				}
			}
		}
	}

	/**
	 * Applies the text styles of the master to the documents of its shapes.
	 */
	public final void applyMasterStyles() {

		// currentSlide must be a Master here; other slide kinds fail the cast.
		Master master = (Master) currentSlide;

		ShapeCollection shapeCollection = BoundsUtils.getAllShapes(master.getChildContainer());

		for (int s = 0; s < shapeCollection.getShapeCount(); s++) {
			IShape shape = shapeCollection.getShape(s);
			int txType;
			ShowElement shapeObj;
			
			// Title and body placeholders take the text type of their placeholder with the master
			// as style owner; all other shapes use text type 7 with the document as owner. Shapes
			// without a document are skipped.
			if (PlaceholderUtils.isTitleOrBody(shape)) {
				int placeholder = PlaceholderUtils.getPlaceholderType(shape);

				txType = TextLevelUtils.toTextType(placeholder);
				shapeObj = master;
			} else {
				txType = 7;
				shapeObj = getShowDoc();
			}

			DefaultStyledDocument styledDoc = TextStyleUtil.getDocument(shape);
			
			if (styledDoc != null) {
				styledDoc.applyStyles(txType, shapeObj, getShowDoc(), false); 
			}
		}
	}

    /**
     * Applies the placeholder text styles to the current document.
     */
    public final void applyTextStyles() {

    	// styledDoc must already exist; a current shape is needed for the placeholder test.
    	DefaultStyledDocument styledDoc = this.styledDoc;
		IShape shape = getShape();
		int placeholder;
		ShowElement shapeObj;
		
		// Title and body placeholders take their styles from the owner ShowCellUtils picks for the
		// current slide; every other shape uses placeholder type 0 and the document.
		if (PlaceholderUtils.isTitleOrBody(shape)) {
			placeholder = PlaceholderUtils.getPlaceholderType(shape);

			shapeObj = ShowCellUtils.getStyleOwner(getShowDoc(), currentSlide);
		} else {
			placeholder = 0;
			shapeObj = getShowDoc();
		}

		TextStyleUtil.applyPlaceholderStyle(styledDoc, shapeObj, getShowDoc(), placeholder);

		int txType = TextLevelUtils.toTextType(placeholder);
		// Styles are applied a second time with the document itself as style owner, using the text
		// type of the same placeholder value.
		styledDoc.applyStyles(txType, styledDoc, getShowDoc(), false);
    }

	@Override
	public void start(String ns, String name, Attributes attributes) {
		// The tag is recorded before the lookup, so text read next goes to this element's handler
		// even when no handler is registered.
		currentTag = name;
		BaseElementHandler handler;
		if ((handler = getHandler(currentTag)) != null) {

			handler.start(currentTag, attributes);
		}
	}

	public void startShape(IShape newShape, int idx) {
	}

	public final boolean hasDocument() {
		return styledDoc != null;
	}

	/**
	 * Clears the document and the current wrapper so the next createDocument makes a new one; open
	 * groups on wrapperStack are kept.
	 */
	public final void reset() {
    	styledDoc = null;
    	shapeWrapper = null;
	}

	/**
	 * Returns null when no shape wrapper is set.
	 */
	public final IShape getShape() {
		return shapeWrapper != null ? shapeWrapper.shape : null;
	}

	public final boolean isPlainSlide() {
		return !currentSlide.isLayout() && !currentSlide.isMaster();
	}

	public final ShapeWrapper currentWrapper() {
		return wrapperStack.isEmpty() ? null : (ShapeWrapper) wrapperStack.peek();
	}

	public final IShape getCurrentShape() {
		return wrapperStack.isEmpty() ? null : ((ShapeWrapper)wrapperStack.peek()).shape;
	}
	
	/**
	 * The cast to GroupShape holds because enterShape pushes only group wrappers; with an empty
	 * stack the current slide is the container.
	 */
	public final IContainable getContainer() {
		GroupShape parent = (GroupShape) getCurrentShape();
		return (IContainable) (parent == null ? currentSlide : (Object) parent);
	}

	/** Depth of open graphicFrame-like elements whose content is read as one shape. */
	private int nestingDepth = 0;

	public final void beginNesting(int levels) {
		// Several levels can be opened at once; each endNesting closes one.
		nestingDepth += levels;
	}

	/** Closes one nesting level; extra calls at depth 0 are ignored. */
	public final void endNesting() {
		if (nestingDepth > 0) {
			nestingDepth--;
		}
	}

	public final boolean isNested() {
		return nestingDepth > 0;
	}

	/** True while a group shape is open, so new shapes go into it rather than onto the slide. */
	public final boolean isInGroup() {
		return !wrapperStack.isEmpty();
	}

	/** Opens a group shape (grpSp start): it becomes the container of the shapes that follow. */
	public final void beginGroup() {
		createGroupShape();
	}

	/** Closes the group opened by beginGroup (grpSp end). */
	public final void endGroup() {
		// Does nothing when no group is open.
		if (!wrapperStack.isEmpty()) {
			finishGroup();
		}
	}

	/**
	 * Requires an open group. The wrapper's fill and blip, when set, go onto the group; children
	 * with float bounds are turned into ratio bounds against the wrapper's rectangle, then the
	 * group is closed by popping the stack.
	 */
	public final void finishGroup() {
        ShapeWrapper wrapper = currentWrapper();
        GroupShape groupShape = (GroupShape) wrapper.shape;
        if (wrapper.fill != null) {
        	groupShape.setFillFormat(wrapper.fill);
        }
        if (wrapper.blip != null) {
        	groupShape.setBlipFormat(wrapper.blip);
        }
        // Rect 보정.
        Rectangle2D.Double frame = currentWrapper().rect;
        
        for (int i = 0; i < groupShape.getShapeGroup().shapes.size(); i++) {
        	IShape shape = groupShape.getChild(i);
        	if (shape.getBounds() instanceof FloatRectangularBounds) {
    			FloatRectangularBounds bounds = (FloatRectangularBounds) shape.getBounds();
    			Rectangle2D childFrame = bounds.getFloatRect();
    			
    			shape.setBounds(new ChildBounds(com.tf.drawing.util.ShapeUtil.toRatioBounds(frame, childFrame)));
        	}
        }
        
		wrapperStack.pop();
		
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast does nothing at runtime because of erasure, so the throwable is
		// rethrown as it is; the RuntimeException return type lets callers write throw
		// sneakyThrow(ex).
		throw (T) thrown;
	}

}
