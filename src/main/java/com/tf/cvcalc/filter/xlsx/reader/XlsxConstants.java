/*
 * Holds the relationship-type URIs and content types used when reading an XLSX package, as public
 * static fields that code elsewhere reads directly. A static initializer calls the private init
 * method once, when the class is first initialized, and init fills every field in a single try
 * block. The fields are not final, so nothing here stops them from being reassigned after that.
 * The class is abstract and has no instance members, so it is used only through its static fields
 * and is never instantiated.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.OpenXmlContentType;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * XLSX의 Package에서 발생하는 URI 타입과 ContentType의 정적 리소스
 */
public abstract class XlsxConstants {
	
	/** URI: calcChain */
	public static URI TYPE_CALCCHAIN;
	/** URI: Chartsheet */
	public static URI TYPE_CHARTSHEET;
	/** URI: comments */
	public static URI TYPE_COMMENTS;
	/** URI: connections */
	public static URI TYPE_CONNECTION;
	/** URI: customProperty */
	public static URI TYPE_CUSTOMPROPERTY;
	/** URI: xmlMaps */
	public static URI TYPE_XMLMAPS;
	/** URI: dialogsheet */
	public static URI TYPE_DIALOGSHEET;
	/** URI: document */
	public static URI TYPE_DOCUMENT;
	/** URI: externalLink */
	public static URI TYPE_EXTERNALLINK;
	/** URI: sheetMetadata */
	public static URI TYPE_SHEETMETADATA;
	/** URI: pivotTable */
	public static URI TYPE_PIVOTTABLE;
	/** URI: pivotCacheDefinition */
	public static URI TYPE_PIVOT_CACHEDEFINITION;
	/** URI: pivotCacheRecords */
	public static URI TYPE_PIVOT_CACHERECORDS;
	/** URI: queryTable */
	public static URI TYPE_QUERYTABLE;
	/** URI: sharedStrings */
	public static URI TYPE_SHAREDSTRINGS;
	/** URI: revisionHeaders */
	public static URI TYPE_REVISIONHEADERS;
	/** URI: revisionLog */
	public static URI TYPE_REVISIONLOG;
	/** URI: usernames */
	public static URI TYPE_USERNAMES;
	/** URI: tableSingleCells */
	public static URI TYPE_TABLESINGLECELLS;
	/** URI: styles */
	public static URI TYPE_STYLES;
	/** URI: table */
	public static URI TYPE_TABLE;
	/** URI: volatileDependencies */
	public static URI TYPE_VOLATILEDEPENDENCES;
	/** URI: worksheet */
	public static URI TYPE_WORKSHEET;
	/** URI: externalLinkPath */
	public static URI TYPE_EXTERNALINKPATH;
	/** URI: drawing */
	public static URI TYPE_SPREADSHEETDRAWING;
	
	/** URI: vbaProject */
	public static URI TYPE_VBAPROJECT;
	
	/** URI: theme */
	public static URI TYPE_THEME;
	
	/**
	 * Content-type fields start out null and receive their values only inside init, in the same
	 * try block as the URI fields above.
	 */
	public static OpenXmlContentType CONTENT_DOCUMENT;
	/**
	 * Together with CONTENT_DOCUMENT and the template type below, this gives three separate
	 * content types for the workbook's main part, so a caller that accepts any workbook main part
	 * has to check all three.
	 */
	public static OpenXmlContentType CONTENT_SPREADSHEETML;
	/** 엑셀 템플릿 문서 */
	public static OpenXmlContentType CONTENT_SPREADSHEETML_TEMPLATE;
	public static OpenXmlContentType CONTENT_CALCCHAIN;
	public static OpenXmlContentType CONTENT_CHARTSHEET;
	public static OpenXmlContentType CONTENT_COMMENTS;
	public static OpenXmlContentType CONTENT_CONNECTION;
	public static OpenXmlContentType CONTENT_CUSTOMPROPERTY;
	public static OpenXmlContentType CONTENT_DIALOGSHEET;
	public static OpenXmlContentType CONTENT_EXTERNALLINK;
	public static OpenXmlContentType CONTENT_SHEETMETADATA;
	public static OpenXmlContentType CONTENT_PIVOTTABLE;
	public static OpenXmlContentType CONTENT_PIVOT_CACHEDEFINITION;
	public static OpenXmlContentType CONTENT_PIVOT_CACHERECORDS;
	public static OpenXmlContentType CONTENT_QUERYTABLE;
	public static OpenXmlContentType CONTENT_SHAREDSTRINGS;
	public static OpenXmlContentType CONTENT_REVISIONHEADER;
	public static OpenXmlContentType CONTENT_REVISIONLOG;
	public static OpenXmlContentType CONTENT_USERNAMES;
	public static OpenXmlContentType CONTENT_TABLESINGLECELLS;
	public static OpenXmlContentType CONTENT_STYLES;
	public static OpenXmlContentType CONTENT_TABLE;
	public static OpenXmlContentType CONTENT_VOLATILEDEPENDENCES;
	public static OpenXmlContentType CONTENT_WORKSHEET;
	public static OpenXmlContentType CONTENT_XMLMAPS;
	public static OpenXmlContentType CONTENT_THEME;
	
	/**
	 * Image content types. Picture parts can be looked up against these, separately from the
	 * spreadsheet part types above.
	 */
	public static OpenXmlContentType CONTENT_IMAGE_GIF;
	public static OpenXmlContentType CONTENT_IMAGE_JPEG;
	public static OpenXmlContentType CONTENT_IMAGE_WMF;
	public static OpenXmlContentType CONTENT_IMAGE_BMP;
	public static OpenXmlContentType CONTENT_IMAGE_PNG;
	public static OpenXmlContentType CONTENT_IMAGE_EMF;
	public static OpenXmlContentType CONTENT_IMAGE_PICT;
	public static OpenXmlContentType CONTENT_IMAGE_TIFF;

	/**
	 * Becomes true only after every field has been assigned without an exception. It stays false
	 * if init fails partway.
	 */
	private static boolean	initialized = false;

	/**
	 * 타입들을 초기화한다.
	 */
	private synchronized static void init() {
		// Returns at once on a repeat call, so the fields are never rebuilt once initialization
		// has fully succeeded. The method is synchronized, so two threads cannot assign the fields
		// at the same time.
		if (initialized)
			return;

		// A single try block covers both the URI and the content-type constructors. If any one of
		// them throws, the assignments after it are skipped, and those fields stay null.
		try {
			// The package-level office-document relationship is assigned first. A syntax error
			// here would leave every other field null.
			TYPE_DOCUMENT = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
			TYPE_CALCCHAIN = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain");
			TYPE_CHARTSHEET = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
			TYPE_COMMENTS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
			TYPE_CONNECTION = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections");
			TYPE_CUSTOMPROPERTY = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customProperty");
			TYPE_XMLMAPS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps");
			TYPE_DIALOGSHEET = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet");
			TYPE_EXTERNALLINK = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");
			TYPE_SHEETMETADATA = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata");
			TYPE_PIVOTTABLE = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
			TYPE_PIVOT_CACHEDEFINITION = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");
			TYPE_PIVOT_CACHERECORDS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");
			TYPE_QUERYTABLE = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");
			TYPE_SHAREDSTRINGS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
			TYPE_REVISIONHEADERS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders");
			TYPE_REVISIONLOG = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog");
			TYPE_USERNAMES = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");
			TYPE_TABLESINGLECELLS = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells");
			TYPE_STYLES = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
			TYPE_TABLE = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table");
			TYPE_VOLATILEDEPENDENCES = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies");
			TYPE_WORKSHEET = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
			// The trailing tab whitespace on this line sits outside the string literal, so the URI
			// value is not affected.
			TYPE_EXTERNALINKPATH = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath");			
			TYPE_SPREADSHEETDRAWING = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
			
			// This relationship type is under a different namespace root from the others above.
			// Comparing it with a URI built from the common prefix will not match.
			TYPE_VBAPROJECT = new URI("http://schemas.microsoft.com/office/2006/relationships/vbaProject");
			
			// The theme relationship is assigned after the package-specific types but before any
			// content type. A failure among the content types therefore still leaves all URI
			// fields set.
			TYPE_THEME = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");	

			// Content types are built only after all URIs have succeeded. An
			// InvalidContentTypeException from any of these constructors leaves the URI fields
			// filled and the remaining content types null.
			CONTENT_DOCUMENT = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml");
			CONTENT_SPREADSHEETML = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.main+xml");
			CONTENT_SPREADSHEETML_TEMPLATE = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml");
			CONTENT_CALCCHAIN = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml");
			CONTENT_CHARTSHEET = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml");
			CONTENT_COMMENTS = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml");
			CONTENT_CONNECTION = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml");
			CONTENT_CUSTOMPROPERTY = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.customProperty");
			CONTENT_DIALOGSHEET = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml");
			CONTENT_EXTERNALLINK = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml");
			CONTENT_SHEETMETADATA = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheetMetadata+xml");
			CONTENT_PIVOTTABLE = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml");
			CONTENT_PIVOT_CACHEDEFINITION = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml");
			CONTENT_PIVOT_CACHERECORDS = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml");
			CONTENT_QUERYTABLE = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml");
			CONTENT_SHAREDSTRINGS = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");
			CONTENT_REVISIONHEADER = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml");
			CONTENT_REVISIONLOG = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml");
			CONTENT_USERNAMES = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml");
			CONTENT_TABLESINGLECELLS = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.tableSingleCells+xml");
			CONTENT_STYLES = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");
			CONTENT_TABLE = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml");
			CONTENT_VOLATILEDEPENDENCES = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.volatileDependencies+xml");
			CONTENT_WORKSHEET = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml");
			// The xmlMaps part uses the generic XML media type rather than a
			// spreadsheetml-specific one. Any test against this value is a test against that
			// generic type.
			CONTENT_XMLMAPS = new OpenXmlContentType("application/xml");
			
			CONTENT_THEME = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.theme+xml");
			
			// The image types follow the theme type. A failure while building one of them leaves
			// only the image fields after it unset.
			CONTENT_IMAGE_GIF = new OpenXmlContentType("image/gif");
			CONTENT_IMAGE_JPEG = new OpenXmlContentType("image/jpeg");
			CONTENT_IMAGE_WMF = new OpenXmlContentType("image/x-wmf");
			CONTENT_IMAGE_BMP =new OpenXmlContentType( "image/bmp");
			CONTENT_IMAGE_PNG = new  OpenXmlContentType( "image/png");
			// EMF and WMF use the "x-" prefixed form, while PICT does not.
			CONTENT_IMAGE_EMF = new OpenXmlContentType("image/x-emf");
			CONTENT_IMAGE_PICT = new OpenXmlContentType("image/pict");
			CONTENT_IMAGE_TIFF = new OpenXmlContentType("image/tiff");

			// Set as the last statement in the try block, so it is true only when no constructor
			// above has thrown.
			initialized = true;
		} catch (URISyntaxException e) {
			// The failure is only logged at debug level and not rethrown. Class initialization
			// still completes, and later readers see whichever fields were assigned before the
			// failure, with the rest null.
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (InvalidContentTypeException e) {
			// Handled the same way as a URI failure: the error is logged, initialized stays false,
			// and no exception reaches the code that triggered class loading.
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
	}

	static {
		// Runs when the class is first initialized, which the JVM does before any of these static
		// fields can be read. Code that reads XlsxConstants.TYPE_* or CONTENT_* therefore sees the
		// values init assigned. Because init is called only from here, a failed initialization is
		// not retried later.
		init();
	}	
}
