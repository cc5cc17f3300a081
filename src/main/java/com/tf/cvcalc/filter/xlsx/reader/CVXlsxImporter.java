package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.openxml.exceptions.MissingContentTypeException;
import com.tf.common.openxml.handler.ContentTypesHandler;
import com.tf.common.openxml.handler.CorePropertiesHandler;
import com.tf.common.openxml.handler.CustomPropertiesHandler;
import com.tf.common.openxml.handler.ExtendedPropertiesHandler;
import com.tf.common.openxml.types.ContentTypes;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.CustomProperties;
import com.tf.common.openxml.types.ExtendedProperties;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.common.util.DateUtil;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.dex.CVXlsxImporter2;
import com.tf.spreadsheet.doc.DocumentProperties;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * 엑셀 시트 하나로 구성되어 있는 패키지를 읽어들임 <br>
 * [Content Type].xml 문서에 대한 처리를 진행한다. <br>
 * 기본적으로 Package part이기 때문에 입력이는 Stream이 완전한 엑셀 파일 Storage 스트림 타입이어야 한다. <br>
 * <br>
 *
 */
public class CVXlsxImporter extends XMLPartImporter
implements IProgressCheckable, CVXlsxImporter2 {
	
	
	/**
	 * content type 정보를 가져오는 파일의 이름
	 */
	public static final String FILE_NAME
		= "[Content_Types].xml";
	
	
	/**
	 * xml content type handler
	 */
	private ContentTypes contentTypes;
	private CVPartImporterFactory partImporterFactory;
	CVWorkbookImporter workbookImporter = null;
	private Workbook  book;
	/** Unsupported list */
	private List<ContextItem> unsupportedList;
	/** Critical unsupported list */
	private List<ContextItem> criticalUnsupportedList;
	
	
	
	/* *****************************************
	 * constructor
	 */
	/**
	 * 생성자 : 내부 처리 스트림을 결정하기 위함
	 * @param context Calc Workbook
	 * @param archive
	 * @param session 전체 Generator 세션 객체 : 이하 import 작업에서 사용
	 */
	public CVXlsxImporter(Workbook context, CachedZipFile archive, DocumentSession session)
	throws PartNotFoundException
	{
		// The part name is the content types file, and getInputStream opens the archive entry by
		// this name.
		super(null, archive, "[Content_Types].xml", session);
		this.book = context;
		// Initial capacity only; the lists grow as items are added.
		unsupportedList = new ArrayList<ContextItem>(3);
		criticalUnsupportedList = new ArrayList<ContextItem>(3);
	}
	
	
	/* *****************************************
	 * method from PartImportor
	 */
	/**
	 * 파서 팩토리를 설정한다.
	 */
	@Override
	protected void setPartImportorFactory(CVPartImporterFactory factory) {
		
		this.partImporterFactory = factory;
	}


	@Override
	protected void initRelationships()
	throws PartNotFoundException
	{
		String relName = "_rels/.rels";
		// The package must have root relationships; without them construction fails with
		// PartNotFoundException.
		if(!archive.containsEntry(relName)){
			throw new PartNotFoundException();
		}
		
		RelationshipImporter relHandler = 
			new RelationshipImporter(this, archive, relName, session);
		
		relHandler.doImport();
		this.rels = relHandler.getRelationships();
	}
	
	
	@Override
	protected void confirmContentType(OpenXmlPartTypes partTypes, List<String> exceptionPathList)
	throws MissingContentTypeException
	{
		// Any non-null list, even an empty one, skips the whole check.
		if (exceptionPathList != null) {
			return;
		}
		
		if (partTypes == null) {
			throw new MissingContentTypeException();
		}

		OpenXmlPart[] parts = partTypes.getParts();

		for (int i = 0; i < parts.length; i++) {
			String uri = parts[i].getPartName(partTypes).toString();

			// Part names are looked up in their slash-prefixed form.
			if (!uri.startsWith("/")) {
				uri = "/" + uri;
			}
			if (this.contentTypes.findContentType(uri) == null) {
				// Part names holding an external scheme need no content type; any other part
				// without one aborts with MissingContentTypeException.
				if ((uri.indexOf("http://") == -1) &&
						(uri.indexOf("mailto:") == -1) &&
						(uri.indexOf("file://") == -1) &&
						(uri.indexOf("javascript:") == -1)) {

					TFLog.debug(Category.CALC, "CVXlsxImporter.confirmContentType() " + uri);
					throw new MissingContentTypeException();    
				}
			}
		}
	}


	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#getPartImportorFactory()
	 */
	@Override
	protected CVPartImporterFactory getPartImportorFactory() {
		
		return partImporterFactory;
	}
	
	
	@Override
	public boolean doImport(){
		try {
			// Must run before confirmContentType, which looks part names up in contentTypes.
			contentTypes = new ContentTypesHandler().parse(this.archive);
			// A failure here skips all property parsing, but the workbook import below still runs.
			confirmContentType(rels, null);
			
			/* property sets part handling */
			// core properties
			OpenXmlPart[] coreRels = this.rels.findParts(new URI("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"));
			CoreProperties coreProperties = null;
			// Only the first matching part is read.
			if (coreRels != null && coreRels[0] != null) {
				String uriStr = coreRels[0].uri.getPath();
			
				// Archive entry names have no leading slash, so "/docProps/core.xml" becomes
				// "docProps/core.xml".
				if (uriStr!=null && uriStr.length()>0 && uriStr.charAt(0)=='/')
					uriStr = uriStr.substring(1);
				
				coreProperties = new CorePropertiesHandler().parse(this.archive, uriStr);
			} 
			
			// extended properties
			OpenXmlPart[] extendedRels = this.rels.findParts(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties"));
			ExtendedProperties extendedProperties = null;
			if(extendedRels != null && extendedRels[0] != null) {
				String uriStr = extendedRels[0].uri.getPath();
			
				if (uriStr!=null && uriStr.length()>0 && uriStr.charAt(0)=='/')
					uriStr = uriStr.substring(1);
				
				extendedProperties = new ExtendedPropertiesHandler().parse(this.archive, uriStr);
			} 
			
			// custom properties
			OpenXmlPart[] customRels = this.rels.findParts(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties"));
			CustomProperties customProperties = null;
			if (customRels != null && customRels[0] != null) {
				String uriStr = customRels[0].uri.getPath();
			
				if (uriStr!=null && uriStr.length()>0 && uriStr.charAt(0)=='/')
					uriStr = uriStr.substring(1);
				
				customProperties = new CustomPropertiesHandler().parse(this.archive, uriStr);
			}
			
			// A bad date aborts writePropertySets before the book is updated, so no properties at
			// all are kept.
			try{
				writePropertySets(coreProperties, extendedProperties, customProperties);
			} catch (ParseException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
		} catch (MissingContentTypeException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (SAXException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (IOException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (URISyntaxException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}

		// Runs even if the content type or property steps failed.
		OpenXmlPart[] partArr = this.rels.findParts(XlsxConstants.TYPE_DOCUMENT);
		if (partArr == null || partArr.length == 0 || partArr[0] == null) {
			return false;
		}
		
		try {
			String uri = partArr[0].uri.toString();
			if (uri.charAt(0)=='/') {
				uri = uri.substring(1);
			}
			
			this.workbookImporter = createWorkbookImporter(this.book, this, this.archive, uri, this.session);
			// The workbook importer's result is returned; if the workbook part is not found, the
			// method returns false.
			return this.workbookImporter.doImport();
		} catch (PartNotFoundException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		
		return false;
	}
		
		
	/**
	 * property set의 내용들을 각각의 속성에 락 채운다.
	 */
	private void writePropertySets(CoreProperties coreProperties,
			ExtendedProperties extendedProperties, CustomProperties customProperties) throws ParseException {
		
		// A fresh object replaces the book's properties even when all three property parts are
		// absent.
		DocumentProperties documentProperties = new DocumentProperties();
		
		/* core properties */
		if (coreProperties != null) {
			String created = coreProperties.created;
			if(created != null) {
				documentProperties.setCreated(DateUtil.parseDate(created));
			}
			
			documentProperties.setCreator(coreProperties.creator);
			documentProperties.setKeywords(coreProperties.keywords);
			documentProperties.setDescription(coreProperties.description);
			documentProperties.setLastSavedBy(coreProperties.lastSavedBy);
			
			String lastPrinted = coreProperties.lastPrinted;
			if(lastPrinted != null) {
				documentProperties.setLastPrinted(DateUtil.parseDate(lastPrinted));
			}
			
			String modified = coreProperties.modified;
			if(modified != null) {
				documentProperties.setModified(DateUtil.parseDate(modified));
			}
			
			String revision = coreProperties.revision;
			if(revision != null) {
				// A revision that is not a decimal integer is skipped.
				try {
					documentProperties.setRevision(Integer.valueOf(Integer.parseInt(revision)));
				} catch (NumberFormatException e) {
					TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
				}
			}
			
			documentProperties.setSubject(coreProperties.subject);
			documentProperties.setTitle(coreProperties.title);
			documentProperties.setCategory(coreProperties.category);
		}
		
		/* extended properties */
		if (extendedProperties != null) {
			documentProperties.setCompany(extendedProperties.company);
			documentProperties.setManager(extendedProperties.manager);
			
			documentProperties.setMMClips(Integer.valueOf(extendedProperties.mmClips));
		}
		
		// Assigned only after every field is set, so a parse failure leaves the book's earlier
		// properties in place.
		book.documentProperties = documentProperties;
	}


	/**
	 * Create a new instance of the CVWorkbookImporter.<br>
	 * You can override this method for creating an instance of the inherit class from CVWorkbookImporter.
	 * @param context
	 * @param parent
	 * @param archive
	 * @param currentPath
	 * @param session
	 * @return a new instance of the CVWorkbookImporter
	 * @throws PartNotFoundException
	 */
	protected CVWorkbookImporter 
		createWorkbookImporter(Workbook context, XMLPartImporter parent,
				CachedZipFile archive, String currentPath, DocumentSession session)
	throws PartNotFoundException
	{
		return new CVWorkbookImporter(context, this, archive, currentPath, session);
	}

	
	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#getInputStream()
	 */
	@Override
	protected InputStream getInputStream()
	throws IOException
	{
		return this.archive.openStream(this.name);
	}


	/**
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMax()
	 */
	public int getProgressMax() {
		// Before the workbook importer exists, progress reports a fixed range of 0 to 100 with
		// value 0.
		if(workbookImporter != null) {
			return workbookImporter.getProgressMax();
		}
		
		return 100;
	}


	/**
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMin()
	 */
	public int getProgressMin() {
		if(workbookImporter != null) {
			return workbookImporter.getProgressMin();
		}
		
		return 0;
	}


	/**
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressValue()
	 */
	public int getProgressValue() {
		if(workbookImporter != null) {
			return workbookImporter.getProgressValue();
		}
		
		return 0;
	}


	/**
	 * 입력받은 ContextItem 를 자기자신의 저장 공간에 저장한다.
	 * 중복저장될 경우 필터링한다.
	 * @param item
		 */
	public void fillUnsupportedList(ContextItem item)
	{
		// Duplicates are detected through equals, with a linear scan.
		if (unsupportedList.indexOf(item) == -1)
			unsupportedList.add(item);
	}
	
	
	/**
	 * 입력받은 ContextItem 를 자기자신의 크리티컬 지원하지 않는 기능 리스트에 저장 
	 * 한다.<br>중복저장될 경우 필터링한다.
	 * @param item
	 */
	public void fillCriticalUnsupportedList(ContextItem item)
	{
		if (criticalUnsupportedList.indexOf(item) == -1) {
			criticalUnsupportedList.add(item);
			// Critical items also enter the general list, so it always contains every critical
			// item.
			fillUnsupportedList(item);
		}
	}
	
	
	/**
	 * 자기 자신의 unsupportedList를 얻어 오기 위함 List 를 얻어 돌려준다.
	 * @return
	 */
	public List<ContextItem> getUnsupportedList()
	{
		// Returns the live list, so changes made by callers affect this importer.
		return unsupportedList;
	}
	
	
	/**
	 * 자기 자신의 criticalUnsupportedList를 얻어 오기 위한 List 를 얻어 돌려준다.
	 * @return
	 */
	public List<ContextItem> getCriticalUnsupportedList()
	{
		return criticalUnsupportedList;
	}


	@Override
	protected TagAction createTagAction(String nodeName) {
		return null;
	}


	@Override
	protected void initTagActions() {
	}


	@Override
	public String getURI() {
		return "http://schemas.openxmlformats.org/package/2006/content-types";
	}

}
