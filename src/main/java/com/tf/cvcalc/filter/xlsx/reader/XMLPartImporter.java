package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.openxml.ParserPool;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.common.openxml.PartCache;
import com.tf.common.openxml.exceptions.MissingContentTypeException;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML 기반의 OpenXML Part Importer
 */
public abstract class XMLPartImporter extends DefaultHandler implements OpenXmlContentHandler, PartImporter {
	protected static final TagAction	DUMMY_ACTION	= new TagAction();
	
	/** 상위 Importer */
	protected XMLPartImporter parent;
	/** Tag를 처리할 Action 맵 */
	protected Map<String, TagAction> actions;
	
	/** 현재 Part의 이름 */
	protected String name;
	/** 현재 Part의 경로 */
	protected String path;
	/** 현재 Part의 RelationShip */
	protected OpenXmlPartTypes rels;
	/** Namespace를 처리할 핸들러들 */
	protected Map<String, OpenXmlContentHandler> customHandlers;
	/**
	 * Holds one handler per open element, so characters() always reaches the innermost element's
	 * handler.
	 */
	protected Stack<OpenXmlContentHandler> context;
	/** package archive */
	protected CachedZipFile archive;
	protected PartCache cache;
	/** session */
	protected DocumentSession session;

	/**
	 * Holds the local names of open elements, with the root at index 0.
	 */
	protected Stack<String> trace;
	
	
	public XMLPartImporter() {
		context = new Stack<OpenXmlContentHandler>();
		trace = new Stack<String>();
		actions = new HashMap<String, TagAction>();
	}
	
	public XMLPartImporter(XMLPartImporter parent, CachedZipFile archive, String partPath) throws PartNotFoundException {
		this(parent, archive, partPath, null);
	}
	
	/**
	 * Constructs an XMLPartImporter object for a package part specified.
	 * 
	 * @param parent the parent importer, can be null.
	 * @param archive the archive.
	 * @param partPath the path in the archive to be imported.
	 * @param session the document session. If <code>parent</code> is not null, the session of the parent is used.
	 */
	public XMLPartImporter(XMLPartImporter parent, CachedZipFile archive, String partPath, DocumentSession session) throws PartNotFoundException {
		context = new Stack<OpenXmlContentHandler>();
		trace = new Stack<String>();
		actions = new HashMap<String, TagAction>();
		
		this.parent = parent;
		this.archive = archive;
		
		// This assigns the session parameter, not the field, so a non-null parent's session
		// replaces the argument. The whole importer tree shares one PartCache, created by the
		// first importer that has none.
		if (parent != null) {
			session = parent.session;
			cache = parent.cache;
		}
		
		// 캐시가 없으면 기본 설정으로 생성
		if (cache == null) 
			cache = new PartCache(archive, true);
		
		// The session must be set before init(), because initRelationships() passes it to the
		// RelationshipImporter.
		this.session = session;
		init(partPath);
		initTagActions();
	}
	
	
	public void addCustomHandler(String namespace, OpenXmlContentHandler handler) {
		if (customHandlers == null) {
			customHandlers = new HashMap<String, OpenXmlContentHandler>(2);
		}
		customHandlers.put(namespace, handler);
	}
	
	protected void init(String partPath) throws PartNotFoundException {
		path = TextUtil.getDirectoryPart(partPath);
		name = TextUtil.getBaseName(partPath);
		
		initRelationships();
	}
	
	protected void initRelationships() throws PartNotFoundException {
		// For a path of "xl/worksheets/" and a name of "sheet1.xml", this gives
		// "xl/worksheets/_rels/sheet1.xml.rels".
		String relPath = path + "_rels/" + name + ".rels";
		
		if (archive.containsEntry(relPath)) {
			RelationshipImporter rlImp = new RelationshipImporter(this, archive, relPath, session);
			rlImp.doImport();
			rels = rlImp.getRelationships();
			
			try {
				// A content-type failure is only logged, and rels stays set.
				confirmContentType(rels, getExclusiveRelationshipTypes());
			} catch (MissingContentTypeException e) { // Null Exception이 발생하면 Exception로그를 출력하고 Exception 처리하지 않는다.
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			} catch (NullPointerException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
				return;
			}
		} else {
			/* rels 경로가 정확히 일치하지 않으면 대소문자 구별없이 rels가 있는지 탐색한다. */
			if(archive != null && relPath != null){
				// Fallback: every archive entry equal to relPath ignoring case is imported, and
				// the last match leaves its relationships in rels.
				ArrayList<String> entires = archive.getEntries();
				for(int i=0; i < entires.size(); i++){
					if(relPath.equalsIgnoreCase(entires.get(i))){
						RelationshipImporter rlImp = new RelationshipImporter(this, archive, entires.get(i), session);
						rlImp.doImport();
						rels = rlImp.getRelationships();
						try {
							confirmContentType(rels, getExclusiveRelationshipTypes());
						} catch (MissingContentTypeException e) {
							TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
						}
					}
				}
				
			}
		}
	}
	
	protected InputStream getInputStream() throws IOException {
		String partPath = path + name;
		return cache.openStream(partPath);
	}
	
	/**
	 * This delegates to the parent, so an importer without a parent must override it, as must
	 * getPartImportorFactory.
	 */
	protected void confirmContentType(OpenXmlPartTypes rels, List<String> excRelationshipTypes) throws MissingContentTypeException {
		parent.confirmContentType(rels, excRelationshipTypes);
	}
	
	protected CVPartImporterFactory getPartImportorFactory() {
		return parent.getPartImportorFactory();
	}
	
	protected void setPartImportorFactory(CVPartImporterFactory partImportorFactory) {
		if (parent == null) return;
		
		parent.setPartImportorFactory(partImportorFactory);
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public boolean doImport() {
		// Returns false on a parse or I/O error. The stream is closed in every case.
		InputStream is = null;
		
		try {
			is = getInputStream();
			
			SAXParser parser = ParserPool.acquire();
			
			parser.parse(is, this);
			
			ParserPool.release(parser);
			
			return true;
		} catch (SAXException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return false;
		} catch (IOException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return false;
		} finally {
			if (is != null) try { is.close(); } catch (IOException ex) {}
		}
	}
	
	/**
	 * Returns an appropriate partimporter for a given part name.
	 * 
	 * @param workbook the result model workbook.
	 * @param name the name (full path) of the part to import.
	 * @param sheet the sheet where the importer is used to import.
	 * @return the importer.
	 * @throws PartNotFoundException if there is no part for a specified name (path).
	 */
	protected PartImporter getPartImporter(Workbook workbook, String name, SpreadsheetSheet sheet) throws PartNotFoundException {
		// The lookup is by relationship id first, then by target URI, and the first of several URI
		// matches is used. Returns null when neither matches.
		OpenXmlPart part = rels.getPart(name);
		
		if (part == null) {
			// If the relationship is not declared with its id, then try again
			// with a URI representation of the name.
			OpenXmlPart[] parts = null;
			try {
				parts = rels.getParts(new URI(name));
			} catch (URISyntaxException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
			if (parts != null)
				part = parts[0];
		}
		
		if (part != null) {
			// The factory is created lazily. setPartImportorFactory passes it up to the root, so
			// the root importer must override it to keep it.
			if (getPartImportorFactory() == null) {
				setPartImportorFactory(createImporterFactory());
			}
			
			// The session comes from the workbook here, not from this importer's session field.
			DocumentSession s = DocumentContext.getSessionOf(workbook);
			
			return getPartImportorFactory().create(workbook, this, archive, part.partType, part.partName, sheet, s);
		}
		
		return null;
	}
	
	/**
	 * Creates a reader factory.
	 * 
	 * @return the factory.
	 */
	protected CVPartImporterFactory createImporterFactory() {
		return new CVPartImporterFactory();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
		trace.push(localName);
		// Elements in this importer's namespace always go to this importer. Other namespaces go to
		// the handler registered for them, or to this importer when none is registered.
		if (!namespaceURI.equals(getURI())) {
			if (customHandlers != null) {
				OpenXmlContentHandler handler = customHandlers.get(namespaceURI);
				if (handler != null) {
					context.push(handler);
				} else {
					context.push(this);
				}
			} else {
				context.push(this);
			}
		} else {
			context.push(this);
		}
		
		OpenXmlContentHandler handler = context.peek();
		handler.start(namespaceURI, localName, attr);
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// The handler is popped before end() so both calls of an element pair reach the same
		// handler. The trace is popped after end(), so trace.peek() inside end() is still the
		// closing element.
		OpenXmlContentHandler handler = context.pop();
		
		handler.end(namespaceURI, localName);
		trace.pop();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		OpenXmlContentHandler handler = context.peek();
		handler.charactersForNsHandler(ch, start, length);
	}	
	
	protected abstract void initTagActions();
	
	@Override
	public void start(String namespaceURI, String localName, Attributes attr) throws SAXException {
		TagAction action = getTagAction(localName);
		
		if (action != null) {
			action.start(localName, attr);
		}
	}
	
	protected TagAction getTagAction(String tag) {
		// A null from createTagAction is stored but reads back as null, so createTagAction runs
		// again on each lookup of that tag.
		TagAction action = actions.get(tag);
		
		if (action == null) {
			action = createTagAction(tag);
			actions.put(tag, action);
		}
		
		return action;
	}
	
	/**
	 * Creates a tag action for a specified tag.
	 * 
	 * @param tag a tag to create action for.
	 * @return an action to be put in action map for the tag, <code>null</code> if none.
	 */
	protected abstract TagAction createTagAction(String tag);

	@Override
	public void end(String namespaceURI, String localName) {
		TagAction action = getTagAction(localName);
		
		if (action != null) {
			action.end(localName);
		}
	}

	@Override
	public void charactersForNsHandler(char[] ch, int start, int length) {
		// Text goes to the action of the innermost open element, not to that of its parent.
		TagAction action = getTagAction(trace.peek());
		
		if (action != null) {
			action.characters(ch, start, length);
		}
	}
	
	/**
	 * The ancestor of the current tag.
	 */
	protected String getAncestor() {
		// For trace ["a","b","c"], getAncestor returns "a" and getParent returns "b". It returns
		// null when there are too few open elements.
		if (trace.size() < 3)
			return null;
		
		return trace.get(trace.size() - 3);
	}
	
	/**
	 * The parent tag of the current tag.
	 * 
	 * @see #getAncestor()
	 */
	protected String getParent() {
		if (trace.size() < 2)
			return null;
		
		return trace.get(trace.size() - 2);
	}
	
	
	/**
	 * The root importer, which has no parent, yields no formula generator here, and the fill
	 * methods below drop the item.
	 */
	public FormulaParser2 getFormulaGenerator() {
		if (parent != null) {
			return parent.getFormulaGenerator();
		} else {
			return null;
		}
	}
	
	public void fillUnsupportedList(ContextItem item) {
		if (parent != null) {
			parent.fillUnsupportedList(item);
		}
	}
	
	public void fillCriticalUnsupportedList(ContextItem item) {
		if (parent != null) {
			parent.fillCriticalUnsupportedList(item);
		}
	}
	
	public TFPicture getPictureBoard(String id) {
		TFPicture pictureBoard = null;

		RoBinary imageBinary = null;
		
		try {
			// The image is looked up by relationship id, and its bytes are copied into a new
			// binary. Returns null if opening fails.
			imageBinary = cache.openBinary(rels, id, session);
			
			// image binary를 복사한다. 
			imageBinary = RoBinary.fromBytes(imageBinary.copyToBytes());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		
		if (imageBinary != null) {
			int imageType = ImageFormatDetector.getImageFormatType(imageBinary);
			pictureBoard = new TFPicture(imageBinary, imageType);
		}
		
		return pictureBoard;
	}
	
	/**
	 * Null means there are no exclusive relationship types.
	 */
	protected List<String> getExclusiveRelationshipTypes() {
		return null;
	}
	
	/**
	 * Returns the URI of XML namespace.
	 */
	public String getURI() {
		// Elements in this namespace are handled by this importer's own tag actions.
		return "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	}
}
