/*
 * Reads the XML parts of a presentation package as SAX-style callbacks and routes each element, by
 * local name, to a handler object kept in actionMap. The handlers share this object's state: the
 * slide, layout or master being built (currentSlide), the context of the last shape added, a stack
 * of open group shapes, the current text document and the table and animation handlers.
 * beginSlideList must run before shapes are created, because addShape and createShape attach them
 * to currentSlide or to the group on top of shapeStack. Each group pushed by addShape must be
 * closed by finishGroup. loadSlides and loadPendingParts drive the parsing of further parts
 * through pptxHandler, and images found along the way are stored in the document's image storage.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemSet;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.cvcalc.filter.xlsx.chart.IChartShapeInfoLinker;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;
import com.tf.drawing.openxml.vml.parse.VmlCallback;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.ShowConfig;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.common.image.ImageUriRegistry;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.ListNumbering;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.drawingml.importer.ShapeProperties;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.TextDocumentFactory;
import com.tf.xcom.filleffect.PatternImage;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Pptx Xml reader handler
 */
public class ShowXmlHandler implements OpenXmlContentHandler, IChartShapeInfoLinker, BlipStore, VmlCallback {

	public static int defaultLimit = 10000;
	
	public SlideShowSettings settings;
	/**
	 * Created on the first endShape call and filled only with shapes that are not children of a
	 * group.
	 */
	ArrayList<IShape> shapes;
	public DefaultStyledDocument currentDocument;
	/**
	 * Context of the shape most recently passed to addShape; each addShape replaces it,
	 * clearTextState sets it to null, and convertToDiagramShape swaps its shape for a new group.
	 */
	public ShapeContext shapeContext;
	public TagHandler<?> drawingMLHandler;
	public ShapeProperties textContext;
	/**
	 * Maps an element's local name to the handler that processes its start, end and text; several
	 * names share one handler instance, so state kept by that handler spans all of them.
	 */
	HashMap<String, BaseElementHandler> actionMap = new HashMap<String, BaseElementHandler>();
	public Slide currentSlide = null;
	/**
	 * count of all process slide.
	 */
	int slideCount = 0;
	/**
	 * Set by loadSlides just before each slide part is parsed and copied into the new Slide by
	 * newSlide; it stays -1 until the first slide id is read.
	 */
	int currentSlideId = -1;
	/**
	 * Pre-incremented in beginSlideList, so the first layout gets id 1, the next 2, and so on.
	 */
	int layoutIdCounter = 0;
	/**
	 * Post-incremented in beginSlideList, so masters get Integer.MIN_VALUE + 1, + 2, and so on,
	 * which are negative while layout ids are positive.
	 */
	int masterIdCounter = Integer.MIN_VALUE + 1;
	boolean inRoot = false;
	public boolean autoFit = false;
	boolean hasShapeContext = false;
		
	public boolean inTableCell = false;

	/** Set while a diagram's data, colors or layout part is being read (GraphicDataHandler2). */
	public boolean parsingDiagramData, parsingDiagramColors, parsingDiagramLayout;
	/**
	 * Contexts of the group shapes being built, innermost on top.
	 */
	public Stack<ShapeContext> shapeStack = new Stack<ShapeContext>();
	/**
	 * Local name of the element most recently started; end resets it to null, so text that follows
	 * a closed child inside its parent is not routed to any handler.
	 */
	private String currentElement = null;
	
	AnimationTagHandler animationHandler = new AnimationTagHandler(this);
	public TableImportHandler tableHandler = new TableImportHandler(this);

	/**
	 * Slide id string to the part path that loadSlides hands to parseRelatedPart.
	 */
	HashMap<String, String> slideTargets = new HashMap<String, String>();
	/**
	 * Slide ids in the order loadSlides parses them; each must parse as a decimal integer.
	 */
	ArrayList<String> slideIds = new ArrayList<String>();
	
	/**
	 * Relationship id and part URI in both directions; getRelIdForPath reads the reverse map.
	 */
	HashMap<String, URI> relIdToUri = new HashMap<String, URI>();
	HashMap<URI, String> uriToRelId = new HashMap<URI, String>();
	LinkedHashMap<URI, UriPart> uriToPart = new LinkedHashMap<URI, UriPart>();
	/**
	 * Insertion-ordered, so loadPendingParts parses the pending parts in the order they were
	 * recorded.
	 */
	LinkedHashMap<URI, String> pendingUriToName = new LinkedHashMap<URI, String>();
	
	HashMap<URI, Integer> uriToIndex = new HashMap<URI, Integer>();
	/**
	 * Read by getUriId; loadPendingParts also treats a URI that has an entry here as already
	 * loaded.
	 */
	HashMap<URI, Integer> uriToId = new HashMap<URI, Integer>();
	
	List<String> names = new ArrayList<String>();
	
	String layoutUrn = null;
	boolean isDiagram = false;
	
	int shapeIdLimit = 10000;
	public boolean flagH = false;
	public boolean flagI = false;
	public boolean flagJ = false;
	
	boolean inStyleScope = false;
	
	/**
	 * Key under which putLayoutRotation records a rotation; leaving the style scope resets it to
	 * null.
	 */
	LayoutKey currentLayoutKey = null;
	
	/**
	 * Holds the first rotation recorded per layout key; convertToDiagramShape subtracts it from
	 * the text shape's rotation.
	 */
	HashMap<LayoutKey, Integer> layoutKeyRotations = new HashMap<LayoutKey, Integer>();
	
	public String currentLayoutId = null;
	
	public String currentDiagramId = null;
	/**
	 * Looked up with currentLayoutId in convertToDiagramShape to find the key whose secondPart
	 * selects a text style level.
	 */
	HashMap<String, LayoutKey> idToLayoutKey = new HashMap<String, LayoutKey>();
	
	/**
	 * Maps a style level name to the name of a scheme color, which convertToDiagramShape turns
	 * into a ColorSchemeKey ordinal.
	 */
	HashMap<String, String> layoutTextStyles = new HashMap<String, String>();

	public PptxHandler pptxHandler;


	/**
	 * Registers the document-level handlers through initActions, then the custom show handlers and
	 * the names of every animation and transition element. All of those names share one
	 * AnimationTagHandler, so it receives the whole timing tree in order.
	 */
	public ShowXmlHandler(PptxHandler pptxHandler) {
		this.pptxHandler = pptxHandler;
		initActions();
		actionMap.put("sldAll", new SldAllHandler(this));
		actionMap.put("sldRg", new SldRgHandler(this));
		actionMap.put("custShow", new SlideShowHandler(this));
		actionMap.put("custShowLst", new CustShowLstHandler(this));
		
		actionMap.put("anim", animationHandler);
		actionMap.put("animClr", animationHandler);
		actionMap.put("animEffect", animationHandler);
		actionMap.put("animMotion", animationHandler);
		actionMap.put("animRot", animationHandler);
		actionMap.put("animScale", animationHandler);
		actionMap.put("attrName", animationHandler);
		actionMap.put("attrNameLst", animationHandler);
		actionMap.put("audio", animationHandler);
		actionMap.put("bldAsOne", animationHandler);
		actionMap.put("bldDgm", animationHandler);
		actionMap.put("bldGraphic", animationHandler);
		actionMap.put("bldLst", animationHandler);
		actionMap.put("bldOleChart", animationHandler);
		
		actionMap.put("bldP", animationHandler);
		actionMap.put("bldSub", animationHandler);
		actionMap.put("blinds", animationHandler);
		actionMap.put("boolVal", animationHandler);
		actionMap.put("by", animationHandler);
		actionMap.put("cBhvr", animationHandler);
		actionMap.put("charRg", animationHandler);
		actionMap.put("checker", animationHandler);
		actionMap.put("childTnLst", animationHandler);
		actionMap.put("circle", animationHandler);
		actionMap.put("clrVal", animationHandler);
		actionMap.put("cmd", animationHandler);
		actionMap.put("cMediaNode", animationHandler);
		actionMap.put("comb", animationHandler);
		actionMap.put("cond", animationHandler);
		actionMap.put("cover", animationHandler);
		actionMap.put("cTn", animationHandler);
		actionMap.put("cut", animationHandler);
		actionMap.put("diamond", animationHandler);
		actionMap.put("dissolve", animationHandler);

		actionMap.put("endCondLst", animationHandler);
		actionMap.put("endSnd", animationHandler);
		actionMap.put("endSync", animationHandler);
		actionMap.put("excl", animationHandler);
		actionMap.put("fade", animationHandler);
		actionMap.put("fltVal", animationHandler);
		actionMap.put("from", animationHandler);
		actionMap.put("graphicEl", animationHandler);
		actionMap.put("hsl", animationHandler);
		actionMap.put("inkTgt", animationHandler);
		actionMap.put("intVal", animationHandler);
		actionMap.put("iterate", animationHandler);
		actionMap.put("newsflash", animationHandler);
		actionMap.put("nextCondLst", animationHandler);
		actionMap.put("oleChartEl", animationHandler);
		actionMap.put("par", animationHandler);
		actionMap.put("plus", animationHandler);
		actionMap.put("prevCondLst", animationHandler);
		actionMap.put("pRg", animationHandler);
		actionMap.put("progress", animationHandler);
		actionMap.put("pull", animationHandler);
		actionMap.put("push", animationHandler);
		actionMap.put("random", animationHandler);
		actionMap.put("randomBar", animationHandler);
		actionMap.put("rCtr", animationHandler);
		actionMap.put("rgb", animationHandler);
		actionMap.put("ripple", animationHandler);
		actionMap.put("flash", animationHandler);
		actionMap.put("flip", animationHandler);
		actionMap.put("honeycomb", animationHandler);
		actionMap.put("glitter", animationHandler);
		actionMap.put("vortex", animationHandler);
		actionMap.put("shred", animationHandler);
		actionMap.put("switch", animationHandler);		
		actionMap.put("gallery", animationHandler);
		actionMap.put("prism", animationHandler);
		actionMap.put("reveal", animationHandler);
		actionMap.put("doors", animationHandler);
		actionMap.put("warp", animationHandler);
		actionMap.put("pan", animationHandler);		
		actionMap.put("ferris", animationHandler);
		actionMap.put("conveyor", animationHandler);
		actionMap.put("window", animationHandler);
		actionMap.put("flythrough", animationHandler);
		actionMap.put("rtn", animationHandler);
		actionMap.put("seq", animationHandler);		
		
		actionMap.put("set", animationHandler);
		actionMap.put("sldTgt", animationHandler);
		actionMap.put("snd", animationHandler);
		actionMap.put("sndAc", animationHandler);
		actionMap.put("sndTgt", animationHandler);
		actionMap.put("split", animationHandler);
		actionMap.put("spTgt", animationHandler);
		actionMap.put("stCondLst", animationHandler);
		actionMap.put("strips", animationHandler);
		actionMap.put("strVal", animationHandler);
		actionMap.put("stSnd", animationHandler);
		actionMap.put("subSp", animationHandler);
		actionMap.put("subTnLst", animationHandler);
		actionMap.put("tav", animationHandler);
		actionMap.put("tavLst", animationHandler);
		actionMap.put("tgtEl", animationHandler);
		actionMap.put("tmAbs", animationHandler);
		actionMap.put("tmPct", animationHandler);
		actionMap.put("tmpl", animationHandler);
		actionMap.put("tmplLst", animationHandler);
		actionMap.put("tn", animationHandler);
		actionMap.put("tnLst", animationHandler);
		actionMap.put("to", animationHandler);		
		actionMap.put("txEl", animationHandler);
		actionMap.put("val", animationHandler);
		actionMap.put("video", animationHandler);
		actionMap.put("wedge", animationHandler);
		
		actionMap.put("wheel", animationHandler);
		actionMap.put("wheelReverse", animationHandler);
		actionMap.put("wipe", animationHandler);
		
		actionMap.put("zoom", animationHandler);
		actionMap.put("hncExtTransition", animationHandler);
		actionMap.put("videoFile", new VideoFileHandler(this));
		actionMap.put("audioFile", new AudioFileHandler(this));
		actionMap.put("wavAudioFile", new NvPrAudioHandler(this));		
	}

	public final ShowDoc getShowDoc() {
		return pptxHandler.showDoc;
	}
    
	@Override
	public void start(final String namespaceUri, final String localName, final Attributes attributes)
			throws SAXException {
		// Recorded before dispatch so that text arriving next is routed by charactersForNsHandler
		// to the same handler.
		currentElement = localName;
		
		BaseElementHandler action = this.findAction(localName);
		// Elements with no mapped handler are skipped here without any log entry; only unmapped
		// text is logged.
		if(action != null) {
			action.start(localName, attributes);
		}
	}

	@Override
	public void end(String namespaceUri, String localName) {
		BaseElementHandler action = this.findAction(localName);
		if(action != null){
			action.end(localName);
		}	
		currentElement = null;
	}

	@Override
	public void charactersForNsHandler(char[] ch, int start, int length) {
		if(currentElement != null){
			BaseElementHandler action = this.findAction(currentElement);
			if(action != null){
				action.characters(ch, start, length);
			}
			else{
				TFLog.warn(TFLog.Category.SHOW, " no mapped action !!! " + currentElement);
			}
		}
	}

	/**
	 * Looks up the handler for a local name, with one exception for "bg".
	 */
	private BaseElementHandler findAction(String actionName) {

		// a background inside an animation target belongs to the animation
		if (actionName.equals("bg")) {
			Stack<String> partNames = pptxHandler.partNames;
			// partNames is a stack of element names; with a stack such as [..., "spTgt", "bg"] the
			// entry below the top is "spTgt", so the animation handler gets the element instead of
			// BgHandler.
			if (partNames.size() >= 2 && partNames.get(partNames.size() - 2).equals("spTgt")) {
				return animationHandler;
			}
		}
		return actionMap.get(actionName);
	}

	/**
	 * Registers the handlers for presentation, slide, shape, table and diagram elements. Every
	 * table element name maps to the shared tableHandler so it can keep its own element stack
	 * across rows and cells.
	 */
	void initActions() {
		actionMap.put("id", new IdHandler(this));
		actionMap.put("r:id", new RelIdHandler(this));
		actionMap.put("contentPart", new ContentPartHandler(this));
		
		
		actionMap.put("bold", new BoldHandler(this));
		actionMap.put("boldItalic", new BoldItalicHandler(this));
		actionMap.put("browse", new BrowseHandler(this));
		actionMap.put("clrMru", new ClrMruHandler(this));
		actionMap.put("defaultTextStyle", new DefaultTextStyleHandler(this));
		actionMap.put("embeddedFont", new EmbeddedFontHandler(this));
		actionMap.put("embeddedFontLst", new EmbeddedFontLstHandler(this));
		actionMap.put("font", new FontHandler(this));
		actionMap.put("handoutMasterId", new HandoutMasterIdHandler(this));
		actionMap.put("handoutMasterIdLst", new HandoutMasterIdLstHandler(this));
		actionMap.put("htmlPubPr", new HtmlPubPrHandler(this));
		actionMap.put("italic", new ItalicHandler(this));
		actionMap.put("kinsoku", new KinsokuHandler(this));
		actionMap.put("kiosk", new KioskHandler(this));
		actionMap.put("modifyVerifier", new ModifyVerifierHandler(this));
		actionMap.put("notesMasterId", new NotesMasterIdHandler(this));
		actionMap.put("notesMasterIdLst", new NotesMasterIdLstHandler(this));
		actionMap.put("notesSz", new NotesSzHandler(this));
		actionMap.put("penClr", new PenClrHandler(this));
		actionMap.put("photoAlbum", new PhotoAlbumHandler(this));
		actionMap.put("present", new PresentHandler(this));
		actionMap.put("presentation", new PresentationPropsHandler(this));
		actionMap.put("presentationPr", new PresentationPrHandler(this));
		actionMap.put("prnPr", new PrnPrHandler(this));
		actionMap.put("regular", new RegularHandler(this));
		actionMap.put("showPr", new ShowPrHandler(this));
		actionMap.put("sldId", new SlideIdListHandler(this));
		actionMap.put("sldIdLst", new SlideIdLstHandler(this));
		actionMap.put("sldLst", new SlideListHandler(this));
		actionMap.put("sldMasterId", new SlideMasterIdListHandler(this));
		actionMap.put("sldMasterIdLst", new PresentationHandler(this));
		actionMap.put("sldSz", new SlideSizeHandler(this));
		actionMap.put("smartTags", new SmartTagsHandler(this));
		actionMap.put("webPr", new WebPrHandler(this));
		actionMap.put("bg", new BgHandler(this));
		actionMap.put("bgPr", new BackgroundHandler(this));
		actionMap.put("clrMap", new ClrMapHandler(this));
		actionMap.put("cNvPr", new CNvPrHandler(this));
		
		
		actionMap.put("cSld", new CSldHandler(this));
		actionMap.put("cxnSp", new GroupTreeHandler(this));
		
		actionMap.put("graphicFrame", new GraphicFrameHandler(this));
		actionMap.put("grpSp", new GrpSpHandler(this));
		actionMap.put("grpSpPr", new GrpSpPrHandler(this));
		actionMap.put("hf", new HeaderFooterHandler(this));
		actionMap.put("nvPr", new NvPrHandler(this));
		actionMap.put("oleObj", new ShapeLinkHandler(this));
		actionMap.put("ph", new PlaceholderHandler(this));
		actionMap.put("pic", new PicHandler(this));		
		actionMap.put("sld", new SlideHandler(this));
		actionMap.put("sldLayout", new SlideLayoutHandler(this));
		actionMap.put("sldLayoutId", new SlideLayoutIdListHandler(this));
		actionMap.put("sldMaster", new SlideMasterHandler(this));
		actionMap.put("sp", new SpHandler(this));
		actionMap.put("timing", new TimingHandler(this));
		actionMap.put("transition", new SlideTransitionHandler(this));
		actionMap.put("AlternateContent", new SlideRootHandler(this));
		actionMap.put("Choice", new RootElementHandler(this));
		actionMap.put("txBody", new ShapeTextHandler(this));
		
		actionMap.put("txStyles", new TxStylesHandler(this));
		// Uses a second ClrMapHandler instance, separate from the one registered for "clrMap".
		actionMap.put("overrideClrMapping", new ClrMapHandler(this));
		actionMap.put("grpFill", new BackgroundFillHandler(this));
		actionMap.put("tbl", new GraphicDataHandler(this));
		actionMap.put("tblPr", tableHandler);
		actionMap.put("tableStyleId", tableHandler);
		actionMap.put("tblGrid", tableHandler);
		actionMap.put("gridCol", tableHandler);
		actionMap.put("tr", tableHandler);
		actionMap.put("tc", tableHandler);
		actionMap.put("tcPr", tableHandler);
		
		actionMap.put("relIds", new GraphicDataHandler2(this));
		actionMap.put("layoutDef", new LayoutDefHandler(this));
		actionMap.put("layoutNode", new LayoutNodeHandler(this));
		
		actionMap.put("shape", new RotationHandler(this));
		
		actionMap.put("prSet", new PrSetHandler(this));  
		actionMap.put("pt", new PtHandler(this)); 
		
		// One instance serves all three names, so a scheme color seen inside a style label reaches
		// the same object that saw the label.
		StyleLabelColorHandler styleLabelHandler = new StyleLabelColorHandler(this);
		
		actionMap.put("styleLbl", styleLabelHandler);  
		actionMap.put("txFillClrLst", styleLabelHandler);
		actionMap.put("schemeClr", styleLabelHandler);
	}


	/**
	 * Drops the references held by this handler; afterwards no element finds a handler, and
	 * getShowDoc cannot be used because pptxHandler is null.
	 */
	public void release() {
		this.pptxHandler = null;
		this.actionMap.clear();
		this.animationHandler = null;
		this.tableHandler = null;
	}
	

	/**
	 * Starts a new slide object by kind: 0 for a slide, 1 for a layout and 2 for a master, as the
	 * debug message lists; any other value leaves currentSlide unchanged.
	 */
	public final void beginSlideList(int state) {
		if (ShowConfig.debug) {
			TFLog.info(Category.SHOW, " startMakeSlideList state is ( 0:slide 1:layout 2:master ) " + state);
		}
		
		switch (state) {
			case 0 :
				newSlide();
				break;
			case 1 :
				currentSlide = new Layout(getShowDoc());
				currentSlide.slideId = ++layoutIdCounter;
				break;
			case 2 :
				currentSlide = new Master(getShowDoc());
				currentSlide.slideId = masterIdCounter++;
				break;
		}
	}
	
	/**
	 * Creates a slide carrying the id loadSlides set in currentSlideId and counts it in
	 * slideCount.
	 */
	void newSlide() {
		currentSlide = new Slide(getShowDoc());
		currentSlide.slideId = currentSlideId;
		slideCount++;
	}

	@Override
	public int getImageIndexFromRelationId( String relId) {

		// Resolves the relationship id against the package of the part being parsed; only image
		// relationships produce an image.
		OpenXmlPartTypes currentPackage = pptxHandler.getCurrentPackage();
		final OpenXmlPart part = currentPackage.getPart(relId);

		try {
			if (part != null && part.relationType.equals(ShowConstants.imageRelType)) {

				byte[] bytes = null;
				DocumentSession session = DocumentContext.getSession(pptxHandler.showDoc);

				RoBinary bin = null;
				// With a document session the binary reader supplies the data; otherwise the whole
				// stream is copied into a byte array sized by available().
				if (session != null) {
					bin = pptxHandler.packageReader.binaryReader.read(currentPackage, relId, session);
					
				} else {
					InputStream is = null;

					try{
						is = pptxHandler.packageReader.openStream(currentPackage, relId, ShowConstants.imageRelType, null);
						bytes = new byte[is.available()];
						is.read(bytes);

					} catch (Exception e) {
						TFLog.warn(TFLog.Category.SHOW,e.getMessage(),e);
						bytes = null;
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (Exception e1) {
								TFLog.warn(TFLog.Category.SHOW,e1.getMessage(),e1);
							}
						}
					}
					if (bytes != null) {
						bin = RoBinary.fromBytes(bytes);
					}
				}

				if (bin != null) {
					int imgType = ImageFormatDetector.getImageFormatType(bin);
					// An unrecognised format returns 0 without storing anything.
					if (imgType == -1) {
						return 0;
					}
					// The picture's storage index is registered with the part's target so the
					// image can later be found by its URI.
					int index = getShowDoc().getImageStorage().addPicture(new TFPicture(bin, imgType));
					ImageUriRegistry.register(index, part.target, false);
					return index;
				}
			}

		} catch (Throwable ignore) {
			TFLog.warn(TFLog.Category.SHOW,ignore.getMessage(),ignore);
		}
		return 0;
	}


	@Override
	public int getImageIndexFromPatternIndex( int pattern) {
		// Builds a picture from the pattern number and stores it, returning its storage index.
		PatternImage fillEffect = new PatternImage(pattern, null, null);
		TFPicture pic = fillEffect.createPicture();

		return getShowDoc().getImageStorage().addPicture(pic);

	}

	/**
	 * create auto shape.
	 */
	public final DefaultShape createShape(int shapeType) {
		// Obtains the shape from currentSlide.findShape with both flags false, then registers it
		// through addShape; requires beginSlideList to have set currentSlide.
		DefaultShape shape = (DefaultShape) currentSlide.findShape(shapeType,
				false, false);

		addShape(shape);
		return shape;
	}
	public final DefaultShape createGroupShape() {
		GroupShape shape = new GroupShape();
		addShape(shape);
		return shape;
	}

	/**
	 * Attaches a new shape to the innermost open group, or to the current slide when no group is
	 * open, and makes it the context shape.
	 */
	public void addShape(IShape shape)
	{
		shapeContext = new ShapeContext(this, shape);
		
		// The container is resolved before a group is pushed below, so a new group is added to its
		// parent rather than to itself.
		ShapeContainer container = currentContainer();
		shape.setContainer(container);

		if (container instanceof GroupShape) {
			((GroupShape)container).addChild(shape);
		} else if (container instanceof Slide) {
			((Slide)container).addShape(shape);
		}
		
		// Groups stay on the stack until finishGroup pops them, and every shape added meanwhile
		// becomes their child.
		if (shape instanceof GroupShape) {
			shapeStack.push(shapeContext);
		}
	}
	
	/**
	 * Top group of shapeStack, or currentSlide when the stack is empty.
	 */
	public final ShapeContainer currentContainer() {
		GroupShape stackShape = (GroupShape)getStackShape();
		return stackShape != null ? stackShape : currentSlide;
	}
	
	/**
	 * finish group  & assume child coordinates.
	 */
	public final void finishGroup() {
		// Closes the innermost group: copies its collected fill and picture formats onto it and
		// turns each child's absolute bounds into bounds relative to the group's rectangle.
		// Requires a group context on top of shapeStack.
		ShapeContext context = currentShapeContext();
		
		GroupShape group = (GroupShape)context.shape;
		if(context.fillFormat != null){
			group.setFillFormat(context.fillFormat);
		}
		if(context.blipFormat != null){
			group.setBlipFormat(context.blipFormat);
		}
		
		Rectangle2D.Double groupBounds = currentShapeContext().rect;
		
		final int count = group.getChildren().shapes.size();
		
		for (int shapeIndex = 0; shapeIndex < count; shapeIndex++) {
            IShape child = group.getChild(shapeIndex);
            
            // Only children holding FloatRectangularBounds are converted; children with any other
            // bounds keep them as they are.
            if (child.getBounds() instanceof FloatRectangularBounds) {

    			FloatRectangularBounds bounds = (FloatRectangularBounds) (child.getBounds());
    			com.tf.awt.geom.Rectangle2D childBounds = bounds.getRect();

    			ChildBounds cbounds = new ChildBounds(ShapeUtil.toRatioBounds(groupBounds, childBounds));
    			child.setBounds(cbounds);

    		}
        }

		// Popping last keeps the group as the container while its children are converted;
		// afterwards shapes go to the enclosing group or slide.
		shapeStack.pop();
	}

	public final ShapeContext currentShapeContext() {
		// Returns null rather than throwing when no group is open.
		return shapeStack.isEmpty() ? null : shapeStack.peek();
	}
	
	public final IShape getStackShape() {
		return shapeStack.isEmpty() ? null : shapeStack.peek().shape;
	}
	

	/**
	 * Clearing currentDocument makes the next createTextDocument build a new document instead of
	 * returning the old one.
	 */
	public final void clearTextState() {
		currentDocument = null;
		shapeContext = null;
	}
	

	public final IShape getContextShape()
	{
		if(shapeContext != null){
			return shapeContext.shape;
		}
		else{
			return null;
		}
	}




	/**
	 * create shape's textdocument
	 */
	public final DefaultStyledDocument createTextDocument(boolean bNewText) {
		// Returns the text document for the current shape. Inside a table cell a new document is
		// created on every call and attached to the cell on top of the table handler's stack;
		// elsewhere a document is created only when none exists, and bNewText matters only then.
		if (inTableCell) {
			currentDocument = new DefaultStyledDocument();
			currentDocument.setTextType(4);
			currentDocument.setShapeObject(getContextShape());
			TableElement tableInnerElement = tableHandler.peekElement();
			if (tableInnerElement instanceof TableCell) {
				TableCell cell = (TableCell)tableInnerElement;
				// The text body is named after the element most recently started.
				TextBody textBody = new TextBody(currentElement);
                textBody.doc = currentDocument;
                cell.setTextBody(textBody);
			}
		} else if (!hasTextDocument()) {
			currentDocument = TextDocumentFactory.createDocument(getShowDoc(), bNewText);					
			currentDocument.setShapeObject(getContextShape());
			ShowClientTextbox clientTextbox = new ShowClientTextbox(currentDocument);
		    // The context shape must be set here, since the new text box is attached to it.
		    getContextShape().setClientTextbox(clientTextbox);
		}
		return currentDocument;
	}

	public final boolean isPlainSlide()
	{
		// True only for ordinary slides, false for masters and layouts.
		return !(currentSlide.isMaster() || currentSlide.isLayout());
	}
	public final boolean hasTextDocument()
	{
		return (currentDocument != null);
	}
	/**
	 * Moves a diagram shape's text onto a separate shape and wraps both in a new group that takes
	 * the original shape's place. Reads shapeContext, currentLayoutId, layoutUrn and the recorded
	 * layout rotations; the context shape must be a ShowAutoShape.
	 */
	public final void convertToDiagramShape () {
		ShowAutoShape contextShape = (ShowAutoShape) getContextShape();
		// A slide-body placeholder that is not of content type loses its text box.
		if (PlaceholderUtil.isSlideBody(contextShape)
				&& !PlaceholderUtil.isContentType(contextShape))
			contextShape.setClientTextbox(null);

		// For non-placeholders, a missing fill and fillRef becomes an explicit empty fill, and a
		// missing lnRef, line color and line width become an invisible line.
		if (!PlaceholderUtil.isPlaceholder(contextShape)) {
			if (!contextShape.isDefined(IShape.FILL_FORMAT)
					&& contextShape.getStyleRef(StyleType.fillRef) == null) {
				FillFormat ff = new FillFormat();
				ff.setFilled(false);
				contextShape.setFillFormat(ff);
			}
			if (contextShape.getStyleRef(StyleType.lnRef) == null
					&& !contextShape.getLineFormat().isDefined(LineFormat.lineColor)
					&& !contextShape.getLineFormat().isDefined(LineFormat.lineWidth)) {
				LineFormat lineFormat = new LineFormat();
				lineFormat.setVisible(false);
				contextShape.setLineFormat(lineFormat);
			}
		}

		// The grouping below runs only when the shape context recorded original bounds.
		ShapeBounds orgChildShapeBounds = shapeContext.originalBounds;

		if (orgChildShapeBounds != null) {
			ShowAutoShape childShape = (ShowAutoShape) getContextShape();
			ShapeContainer parent = currentContainer();

			// The text-carrying shape is obtained from the parent container through findShape.
			ShowAutoShape layoutShape = (ShowAutoShape) parent.findShape(
					1, false, false);
			// documents written by versions after 12 need no layout corrections
			boolean fonthack = false;
			// Uses the major version, the text before the first '.': "14.0000" gives 14, which is
			// above 12, so fonthack is true; "12.0000" leaves it false.
			if (pptxHandler.presProps.appVersion != null) {
				int k = pptxHandler.presProps.appVersion.indexOf('.');
				String majorVersion = pptxHandler.presProps.appVersion.substring(0, k);
				if (Integer.valueOf(majorVersion).intValue() > 12)
					fonthack = true;
			}
			LayoutKey layoutKey = idToLayoutKey.get(currentLayoutId);
			StyleRef styleRef = null;
			// The child's fill, line and effect style references are copied to the text shape.
			if ((styleRef = childShape.getStyleRef(StyleType.fillRef)) != null)
				layoutShape.addStyleRef(StyleType.fillRef, styleRef);
			if ((styleRef = childShape.getStyleRef(StyleType.lnRef)) != null)
				layoutShape.addStyleRef(StyleType.lnRef, styleRef);
			if ((styleRef = childShape.getStyleRef(StyleType.effectRef)) != null)
				layoutShape.addStyleRef(StyleType.effectRef, styleRef);
			if ((styleRef = childShape.getStyleRef(StyleType.fontRef)) != null) {
				DrawingMLMSOColor mscolor = styleRef.color;
				String level = layoutKey.secondPart;
				if (level != null) {
					String schemeColorKey = layoutTextStyles.get(level);
					// indexOf(...) == 0 means layoutUrn starts with that URN. For the pyramid1,
					// pyramid3 and hProcess11 layouts, the font color is replaced by the scheme
					// color named for the level, falling back to the "revTx" entry when the level
					// has none.
					if (layoutUrn.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/pyramid1") == 0
							|| layoutUrn
									.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/pyramid3") == 0
							|| layoutUrn
									.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/hProcess11") == 0) {
						if (schemeColorKey == null)
							schemeColorKey = layoutTextStyles.get("revTx");
						if (schemeColorKey != null) {
							if (mscolor.type != 8)
								mscolor.type = 8;

							ColorSchemeKey idx = ColorSchemeKey.fromValue(schemeColorKey);
							mscolor.value = idx.ordinal();
						}
					}
				}
				layoutShape.addStyleRef(StyleType.fontRef, styleRef);
			}

			// The text shape draws no fill and no outline and takes the child's text format.
			FillFormat ff = new FillFormat();
			ff.setFilled(false);
			layoutShape.setFillFormat(ff);
			LineFormat lf = new LineFormat();
			lf.setVisible(false);
			layoutShape.setLineFormat(lf);
			layoutShape.setTextFormat(childShape.getTextFormat());
			ShapeBounds boxShapeBounds = childShape.getBounds();
			ShapeBounds layoutBounds;
			// When the child's bounds are still the original ones, the text shape gets the child's
			// computed text rectangle; otherwise it gets the original bounds.
			if (boxShapeBounds.equals(orgChildShapeBounds)) {
				Rectangle textRect = childShape.getTextboxRect().computeTextRect(childShape,
						ShapeUtils.getBoundsRectangle(childShape), false);

				layoutBounds = new RectangularBounds(textRect);
			} else
				layoutBounds = orgChildShapeBounds;
			layoutShape.setBounds(layoutBounds);
			// The text box moves from the child to the text shape, so only the text shape carries
			// the text.
			layoutShape.setClientTextbox(childShape.getClientTextbox());
			childShape.setClientTextbox(null);
			double boxShapeRotation = childShape.getRotation();
			// With exactly one flip the rotation is mirrored, for example 30 becomes 330; with
			// both flips or none it stays.
			if (boxShapeRotation != 0
					&& childShape.isFlipH() ^ childShape.isFlipV())
				boxShapeRotation = 360 - boxShapeRotation;

			// When fonthack is false, the vList5 layout (only if its first paragraph is bulleted),
			// hList6, chevron2, matrix1 (unless the parent holds exactly 5 shapes) and arrow5
			// layouts use a rotated text rectangle.
			if (!fonthack) {
				boolean hack = false;
				if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/vList5") == 0) {
					DefaultStyledDocument textDPs = ShowTextUtils
							.getTextDocument(layoutShape);
					if (textDPs != null
							&& TextAttributes.isBulletNumberOn(textDPs.getParagraphElementAt(0)))
						hack = true;
				} else if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/hList6") == 0
						|| layoutUrn
								.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/chevron2") == 0)
					hack = true;
				else if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/matrix1") == 0) {
					if (parent.getChildContainer().getShapeCount() != 5)
						hack = true;
				} else if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/arrow5") == 0)
					hack = true;
				if (hack) {
					// turn the text box upright by rotating its rectangle around the center
					Rectangle textRect = childShape.getTextboxRect().computeTextRect(childShape,
							ShapeUtils.getBoundsRectangle(childShape), false);
					// A 270 degree turn about the center swaps width and height: a 100 by 40
					// rectangle becomes a 40 by 100 one with the same center.
					AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(270),
							textRect.getCenterX(), textRect.getCenterY());
					textRect = transform.createTransformedShape(textRect).getBounds();
					layoutShape.setBounds(new RectangularBounds(textRect));
				}
			}

			GroupShape group = new GroupShape();
			group.setContainer(parent);

			// The context now points at the group, so later handlers for this element act on the
			// group rather than on the child.
			shapeContext.shape = group;

			// In a group parent the new group is added as a child; in a slide the child is removed
			// from the slide's shapes and the group is added in its place.
			if (parent instanceof GroupShape) {
				GroupShape parentgroup = (GroupShape) parent;
				parentgroup.containsChild(childShape);
				parentgroup.addChild(group);
			} else if (parent instanceof Slide) {
				Slide slide = (Slide) parent;
				slide.getChildContainer().removeShape(childShape);
				slide.addShape(group);
			}
			group.addChild(childShape);
			group.addChild(layoutShape);

			// The group takes the child's bounds, and both children are converted to bounds
			// relative to that rectangle.
			group.setBounds(boxShapeBounds);
			// let's resize the children if any
			Rectangle groupBounds = ((RectangularBounds) boxShapeBounds)
					.getRectangleCopy();
			int childCount = group.getChildren().shapes.size();
			Rectangle2D childBounds = null;

			for (int i = 0; i < childCount; i++) {
				IShape shape = group.getChild(i);
				ShapeBounds shapeBounds = shape.getBounds();

				if (shapeBounds instanceof RectangularBounds)
					childBounds = ((RectangularBounds) shapeBounds)
							.getRectangle().getBounds2D();

				shape.setBounds(new ChildBounds(ShapeUtil.toRatioBounds(
						groupBounds, childBounds)));
			}

			childShape.setContainer(group);
			layoutShape.setContainer(group);

			// apply the rotation of the child shape -> rotation of the group
			double rotation = shapeContext.rotation;
			Boolean isFlipH = shapeContext.flipH;
			Boolean isFlipV = shapeContext.flipV;

			boolean isFlipHFlag = false;
			boolean isFlipVFlag = false;

			layoutShape.setFlipH(false);
			layoutShape.setFlipV(false);

			if (isFlipH != null)
				isFlipHFlag = isFlipH.booleanValue();
			else {
				isFlipHFlag = false;
			}

			if (isFlipV != null)
				isFlipVFlag = isFlipV.booleanValue();

			if (rotation != -1) {
				if (rotation != 0)
					rotation = rotation / 60000;
				// With fonthack, the text shape's rotation is the child's possibly mirrored
				// rotation plus the recorded one.
				if (fonthack) {
					layoutShape.setRotation(boxShapeRotation + rotation);
				} else {
					// When the two rotations differ, the recorded one is adjusted for the flips:
					// 30 with only flipH becomes 360 - 30 = 330 and then 180 - 330 = -150.
					if (Double.compare(rotation, boxShapeRotation) != 0) {
						if (isFlipVFlag ^ isFlipHFlag)
							rotation = 360 - rotation;
						if (isFlipHFlag)
							rotation = 180 - rotation;
						if (isFlipVFlag)
							rotation = -rotation;

						layoutShape.setRotation(rotation);
					} else {
						// When they match, the rotation moves to the group and both children are
						// set to 0; a vertically flipped child with rotation 0 gives the group
						// 180.
						if (boxShapeRotation == 0 && childShape.isFlipV())
							boxShapeRotation = 180 - boxShapeRotation;

						group.setRotation(boxShapeRotation);
						childShape.setRotation(0);
						layoutShape.setRotation(0);
					}

				}
			}
			if (!fonthack) {
				Integer layoutRotation = null;
				// A rotation recorded for the layout key is used first, then one recorded for the
				// same first part with an empty second part; if either is found it is subtracted
				// and the method returns.
				if (currentLayoutId != null && layoutKey != null) {
					layoutRotation = layoutKeyRotations.get(layoutKey);
					if (layoutRotation == null)
						layoutRotation = layoutKeyRotations.get(new LayoutKey(
								this, layoutKey.firstPart, ""));
				}

				if (layoutRotation != null) {
					layoutShape
							.setRotation(layoutShape.getRotation()
									- layoutRotation.intValue());
					return;
				}
				// Otherwise a fixed rotation is chosen from the layout and the parent's shape
				// count and subtracted: for arrow5 with 2 shapes the result is the current
				// rotation minus 90. Counts not listed leave the rotation as it is.
				if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/arrow5") == 0) {
					switch (parent.getChildContainer().getShapeCount()) {
					case 2:
						layoutRotation = 90;
						break;
					case 3:
					case 4:
						layoutRotation = 180;
						break;
					case 5:
						layoutRotation = -90;
						break;
					}
				} else if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/arrow1") == 0) {
					switch (parent.getChildContainer().getShapeCount()) {
					case 2:
						layoutRotation = 90;
						break;
					case 3:
					case 4:
						layoutRotation = 180;
						break;
					case 5:
						layoutRotation = -90;
						break;
					}
				} else if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/cycle4") == 0) {
					switch (parent.getChildContainer().getShapeCount()) {
					case 6:
						layoutRotation = 90;
						break;
					case 7:
						layoutRotation = 180;
						break;
					case 8:
						layoutRotation = 270;
						break;
					}
				} else if (layoutUrn
						.indexOf("urn:microsoft.com/office/officeart/2005/8/layout/matrix1") == 0) {
					switch (parent.getChildContainer().getShapeCount()) {
					case 1:
						layoutRotation = 270;
						break;
					case 3:
						layoutRotation = 180;
						break;
					case 4:
						layoutRotation = 90;
						break;
					}
				}
				if (layoutRotation != null)
					layoutShape
							.setRotation(layoutShape.getRotation()
									- layoutRotation.intValue());
			}
		}
	}

	/**
	 * Stores the theme under the URI on top of pptxHandler's part stack, which is the part being
	 * parsed.
	 */
	public final void addRelationPart(final DrawingMLImpl part) {
		URI base = pptxHandler.partUriStack.peek();
		getShowDoc().putTheme(base, part);
	}
	
	/**
	 * Parses, as slide masters and in recorded order, the pending parts whose URI has no entry in
	 * uriToId yet.
	 */
	public void loadPendingParts() {
		URI base = ShowConstants.slideMasterRelType;
		OpenXmlContentType contentType = ShowConstants.slideMasterContentType;
		for (URI target : pendingUriToName.keySet()) {
			if (!uriToId.containsKey(target)) {
				String uriName = pendingUriToName.get(target);
				pptxHandler.parseRelatedPart(uriName, base, contentType);
			}
		}
	}
	
	public boolean loadSlides() {
		
		// The slide count is passed to the storage factory only while it is not initialized.
		if(!StorageHandlerFactory.isInitialized()){
			int totalSize = slideIds.size();
			StorageHandlerFactory.updateSlideImageFlag(totalSize);
		}

		for (int i = 0; i < slideIds.size(); i++) {
			try{
				String slideId = slideIds.get(i);
				// Sets the id that newSlide copies into the slide created while this part is
				// parsed; an id that is not a decimal integer throws NumberFormatException, which
				// is not caught here.
				currentSlideId = Integer.valueOf(slideId).intValue();

				String slideUriString = slideTargets.get(slideId);
				pptxHandler.parseRelatedPart(slideUriString, ShowConstants.slideRelType, ShowConstants.slideContentType);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	public final Integer getUriId(URI uri) {
		return uriToId.get(uri);
	}
	
	public final Integer getUriIndex(URI uri) {
		return uriToIndex.get(uri);
	}
	
	/**
	 * Resolves the path to a part URI and returns the relationship id recorded for it, or null
	 * when the path does not resolve or no id is known.
	 */
	public final String getRelIdForPath(String path) {
		PptxHandler handler = pptxHandler;
		URI base = ShowConstants.slideRelType;
		OpenXmlContentType contentType = ShowConstants.slideContentType;
		URI relTarget = handler.resolveTarget(path);
		
		if (relTarget == null)
			return null;
		String relId = uriToRelId.get(relTarget);

		return relId;
	}

	/**
	 * Links each shape's text on the current master to its style source: placeholders use the
	 * master and a category derived from their placeholder type, other shapes use the document
	 * with category 7. currentSlide must be a Master.
	 */
	public final void applyMasterStyles() {
		Master master = (Master) currentSlide;
		// toShapeRange supplies the shapes that are styled here.
		ShapeCollection shapes = ShapeUtil.toShapeRange(master.getChildContainer());
		
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			MasterTextStyleProvider style_context;
			int category;
			
			if (PlaceholderUtil.isPlaceholder(shape)) {
				style_context = master;
				category = TextUtils2.toCategory(PlaceholderUtil.getPlaceholderType(shape));
			} else {
				style_context = getShowDoc();
				category = 7;
			}
			
			DefaultStyledDocument text = ShowTextUtils.getTextDocument(shape);
			if (text != null) {
				text.setResolverStyle(category, style_context, getShowDoc(), false);
			}
		}
	}

	/**
	 * Applies the text styles to the document of the current shape.
	 */
	public final void applyTextStyles() {
		// Requires currentDocument and the context shape to be set. Placeholders take their
		// provider from ShapeStyles for the current slide; other shapes use the document with kind
		// 0.
		DefaultStyledDocument doc = currentDocument;
		IShape shape = getContextShape();
		
		int kind;
		MasterTextStyleProvider style_context;
		
		if (PlaceholderUtil.isPlaceholder(shape)) {
			kind = PlaceholderUtil.getPlaceholderType(shape);
			style_context = ShapeStyles.getMasterTextStyleProvider(getShowDoc(), currentSlide);
		} else {
			kind = 0;
			style_context = getShowDoc();
		}
		
		ShowTextUtils.resolveMasterTextStyles(doc, style_context, getShowDoc(), kind);
		// The master styles are resolved into the document first, and the document itself then
		// becomes its own resolver for the derived category.
		doc.setResolverStyle(TextUtils2.toCategory(kind), doc, getShowDoc(), false);
	}
	
	@Override
	public ShapeBounds createBounds(Rectangle bounds, GroupShape group) {
		// The group argument does not affect the result.
		return new RectangularBounds(bounds);
	}

	@Override
	public int addBlip(String rId) throws IOException, URISyntaxException, SAXException{
		// Unlike getImageIndexFromRelationId, this neither checks the relationship type nor
		// rejects an unknown image format; missing data throws SAXException.
		OpenXmlPartTypes part = pptxHandler.getCurrentPackage();
		
		DocumentSession session = DocumentContext.getSession(pptxHandler.showDoc);
		RoBinary bin = pptxHandler.packageReader.binaryReader.read(part, rId, session);
		if (bin == null)
			throw new SAXException("resouce not found");
		int imgType = ImageFormatDetector.getImageFormatType(bin);
		int index = getShowDoc().getImageStorage().addPicture(new TFPicture(bin, imgType));
		final OpenXmlPart resPart = part.getPart(rId);
		// The URI is registered only when the relationship id resolves to a part.
		if (resPart != null) {
			ImageUriRegistry.register(index, resPart.target, false);
		}
		return index;
	}

	@Override
	public int addBlip(TFPicture pic) {
		// Returns 0 and does not store the picture.
		return 0;
	}
	

	@Override
	public void addImage(TFPicture bin) {
	    // Stores the picture, points the context shape's picture format at its index and sets its
	    // shape type to 75.
	    int index = getShowDoc().getImageStorage().addPicture(bin);
	    
	    BlipFormat blipFormat = new BlipFormat();
	    blipFormat.setBlipIndex(index);
	    getContextShape().setBlipFormat(blipFormat);
	    getContextShape().setShapeType(75);
	    
        ItemSet cxt = getShowDoc().getFrameworkContext();
        // Adds the image item to the framework context once, however many images are added.
        if (!cxt.contains(ContextItem.IMAGE)) {
            cxt.add(ContextItem.IMAGE);
        }
	}


	@Override
	public void addTextbox() {
	}

	@Override
	public int getChartShapeHeight() {
		ShapeBounds bounds = getContextShape().getBounds();
		
		// Returns 0 when the context shape's bounds are not rectangular; the same holds for
		// getChartShapeWidth.
		return bounds instanceof RectangularBounds ? ((RectangularBounds) bounds).getHeight() : 0;
	}

	@Override
	public int getChartShapeWidth() {
		ShapeBounds bounds = getContextShape().getBounds();
		
		return bounds instanceof RectangularBounds ? ((RectangularBounds) bounds).getWidth() : 0;
	}
	
	@Override
	public void startShape(IShape shape, int id) {

	}

	@Override
	public void endShape(IShape shape) {
		// The list is created on first use, and null shapes and group children are not recorded.
		if (shapes == null) {
			shapes = new ArrayList<IShape>();
		}
		if (shape != null && !shape.isChild()) {
			shapes.add(shape);
		}
		
	}

	public final void setStyleScope(boolean inStyleScope) {
		// Leaving the style scope clears currentLayoutKey, so rotations reported afterwards are
		// filed under a null key.
		this.inStyleScope = inStyleScope;
		if (!inStyleScope)
			currentLayoutKey = null;
	}
	
	public final void putLayoutRotation(Integer rotation) {
		// Only the first rotation reported for a key is kept; later ones for the same key are
		// ignored.
		if (!layoutKeyRotations.containsKey(currentLayoutKey))
			layoutKeyRotations.put(currentLayoutKey, rotation);
	}
}
