/*
 * Opens documents through a shared native write engine, lays them out, renders their pages to
 * bitmaps and maps each page's hyperlinks onto the rendered image. Native libraries load once in
 * the static block, and initialize sets up DPI, storage paths and fonts, then loads the engine
 * once per process. openDocument detects the file type, applies size limits, starts a session,
 * opens the file and starts layout. Callbacks such as onFilterStarted, onFilterEnded and
 * onLayoutEnded store docId, filterResult, mStatus and totalPageCount, which later open, render
 * and cancel steps read. Rendering records each page's zoom and requested size so hyperlink
 * rectangles can be scaled to the bitmap, and closeDocument clears that state.
 */
package com.lordedor.office.service.hwrite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lordedor.office.service.common.HyperLinkCallback;
import com.lordedor.office.service.common.HyperLinkInfo;
import com.samsung.android.sdk.office.aidl.SofficeHyperlink;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.i18n.CharsetDetectionResult;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.FloatUtil;
import com.tf.common.util.NativeLibraryLoader;
import com.tf.ni.Bounds;
import com.tf.ni.NativeInterface;
import com.tf.ni.PageHyperlinkInfo;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.service.OfficeEngine;
import com.tf.thinkdroid.common.service.PageExtract;
import com.tf.thinkdroid.common.system.DisplayUtil;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the engine entry point and the WriteDocument that is passed as "this" to the
 * native open, layout and close calls, so its callback methods are where document state gets
 * recorded.
 */
public class HwlCore	implements OfficeEngine, WriteDocument
{
	/**
	 * Set only by the static block, and only when every library load returns without throwing;
	 * engine methods test it first so that nothing reaches native code after a failed load.
	 */
	private static boolean		isLoaded		= false;
	/**
	 * Process-wide guard shared by all instances: once set, later initialize calls skip toolkit,
	 * font and engine setup, even if the first attempt threw partway.
	 */
	private static boolean		init			= false;

	/**
	 * Values held in mStatus; STATE_NONE is also what getDocType returns, and that value is passed
	 * to the native calls that take a doc type.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_DEFAULT = 1;
	protected static final int STATE_FILTERING = 2;
	protected static final int STATE_LAYOUTING = 3;
	
	/**
	 * Process-wide, so registerFonts runs only before the first open by any instance.
	 */
	private static boolean		fontInit		= false;
	
	/**
	 * Zoom per page index (bitmap width divided by page width in pixels), written on each render
	 * and read to scale hyperlink rectangles; cleared on close.
	 */
	private java.util.Map<Integer, Float>  pageZoomInfo;
	/**
	 * Requested output size per page index, written together with the zoom; the deprecated
	 * getHyperLinkInfo(int) reads both maps.
	 */
	private java.util.Map<Integer, Position> pageSizeInfo;

	private AndroidDocumentSession session;
	/**
	 * When true, openDocument rejects files the size checks flag; the public openDocument
	 * recomputes it from maxFileSize on each call.
	 */
	private boolean               limits;

	/**
	 * Holds the last percent value given to onFilterEnded; openDocument reads it after open to
	 * choose between layout and an error code.
	 */
	private int                   filterResult;
	/**
	 * Moves NONE to FILTERING on onFilterStarted, then to DEFAULT on onFilterEnded, to LAYOUTING
	 * on onLayoutStarted and back to DEFAULT on onLayoutEnded; closeDocument and cancel reset it.
	 */
	protected int mStatus = STATE_NONE;
	protected boolean isLayoutStopped = false;
	/**
	 * -1 means no page cap, in which case layout receives 0; getThumbnail sets 1 for its own open
	 * and restores -1 afterwards.
	 */
	protected int limitPageCount = -1;
	private WriteInterface writeInterface;
	private Context    context;

	/**
	 * Stays 0 until onLayoutEnded reports layout state 1; closeDocument resets it to 0.
	 */
	private int totalPageCount;
	/**
	 * -1 while no document is open; every page bounds, draw and hyperlink call uses it to address
	 * the native document.
	 */
	private int  docId;

	/**
	 * Loads the libraries in this order; if one throws, the rest are skipped, the error is printed
	 * and isLoaded stays false.
	 */
	static
	{
		try
		{
			NativeLibraryLoader.loadModuleLibrary("skia_tf", true);
			NativeLibraryLoader.loadModuleLibrary("tfbidi", true);
			NativeLibraryLoader.loadModuleLibrary("tfimage", true);
			NativeLibraryLoader.loadModuleLibrary("tfexternal", true);
			NativeLibraryLoader.loadModuleLibrary("hncimageEffects", true);
			NativeLibraryLoader.loadModuleLibrary("TfoWrite", true);
			isLoaded = true;
			isLoaded = true;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private boolean isLoaded()
	{
		return isLoaded;
	}

	/**
	 * Reuses the process-wide NativeInterface instance, so every HwlCore shares one
	 * WriteInterface; a new one is created and registered only when none exists yet.
	 */
	public HwlCore(Context context)
	{
		this.context = context;
		this.docId = -1;
		writeInterface = (WriteInterface) NativeInterface.getInstance();
		if (writeInterface == null)
		{
			writeInterface = new WriteInterface();
			NativeInterface.setInstance(writeInterface);
		}

		pageZoomInfo = new java.util.HashMap();
		pageSizeInfo = new java.util.HashMap();
	}

	public void finish()
	{
	}

	/**
	 * Stores limits on every call, but returns true without doing anything when the libraries are
	 * missing or setup already ran; otherwise it returns the font setup result, or false if any
	 * step throws.
	 */
	public boolean initialize(boolean limits)
	{
		boolean fontInitResult = true;
		this.limits = limits;
		
		if(!isLoaded() || init)
			return fontInitResult;
		
		// Set before the work so that a failing setup is not retried by later calls.
		init = true;
		fontInitResult = false;

		try
		{
			// Rounds the density to the nearest integer DPI by adding 0.5 and truncating, so 419.6
			// becomes 420.
			AbstractToolkit.instance = new AndroidToolkit();
		        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		        AbstractToolkit.setDpi((int)(DisplayUtil.getDisplayDensity(display) + 0.5f));

	        	PackageManager packageManager = this.context.getPackageManager();
			String packageName = this.context.getPackageName();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// Copies a non-empty "tfo.io.cache.dirname" value from the manifest meta-data into the
			// system property of the same name.
			if (metaData != null)
			{
				String cacheDirName = (String)metaData.get("tfo.io.cache.dirname");
				if(cacheDirName != null && !cacheDirName.equals(""))
					System.setProperty("tfo.io.cache.dirname", cacheDirName);
			}

			// Both native storage paths get the app files directory with its trailing slash.
			String baseDir = getFileStoragePath();
			writeInterface.setFileStoragePath(baseDir);
			writeInterface.setConstantFileStoragePath(baseDir);
			// Fonts are set up before the engine loads; their result is returned only if load also
			// returns without throwing.
			boolean fontInitialized = initializeFont();
			setupLocale();
			setupHncDir();

			// Rounds the stored DPI again and passes the three locale preferences as strings.
			writeInterface.load((int) (AbstractToolkit.getDpi() + 0.5f),
                    0,
                    0,
                    LocaleProvider.getPrimaryLocale().toString(),
                    LocaleProvider.getSecondaryLocale().toString(),
                    LocaleProvider.getTertiaryLocale().toString(),
						   		true);
			fontInitResult = fontInitialized;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return fontInitResult;
	}

	/*
	 * 
	 * For Fonts
	 * 
	 */
	private boolean initializeFont()
    {
        // Installs the font extractor only if none exists, replaces the font manager on every
        // call, then initializes from fontDir; on failure it builds the font data there and tries
        // exactly once more, returning whether either attempt succeeded.
        String fontDir = this.getFileStoragePath();

        // initialize font file
        if (AndroidFontExtracter.getInstance() == null) {
        	AndroidFontExtracter.setInstance(new AndroidFontExtracter(this.context));
        }

        // initialize font manager
        FontManager.setFontManager(new AndroidFontManager());

        // initialize inner font
        if (AndroidFontManager.initialize(fontDir)) return true;
        
        // build the font data and try again
        AndroidFontManager.build(fontDir);
        if (AndroidFontManager.initialize(fontDir)) return true;

        return false;
    }

    private void registerFonts()
    {
    	
    }
    

	/**
	 * App files directory plus "/", used for native storage paths and as the font directory.
	 */
	public String getFileStoragePath()
	{
    	return FileUtils.getFilesDirPath(this.context) + "/";
	}
	
	private void setupLocale()
	{
		
	}
	
	private void setupHncDir()
	{
		
	}
	
	/**
	 * Closes the open document only when the native libraries loaded.
	 */
	public void unInitialize()
	{
		if (isLoaded())
			closeDocument();
	}

	/*
	 * 
	 * For Open Document
	 * 
	 */
	@Deprecated
	private int openDocument(String szFilePath, float old_zoom, int width, int height)
	{
		// Passes a null password, so the password-protected types 6 and 7 return -12.
		return openDocument(szFilePath, old_zoom, width, height, null);
	}

	/**
	 * Follows the same steps as the public overload, except that the size check uses only
	 * isLargeFile, and limits keeps the value stored by initialize.
	 */
	@Deprecated
	private int openDocument(String szFilePath, float old_zoom, int width, int height, String password)
	{
		if (!fontInit) {
			registerFonts();
			fontInit = true;
		}
		
		int result = -1;
		
		// block native-called when interface lib is not loaded
		boolean loaded = isLoaded();
		if(!loaded) return result;
		
		// close current
		closeDocument();
		
		// Get the file type.
		File file = new File(szFilePath);
		int docType = writeInterface.getFileType(this, szFilePath);
		
		String rtfCharset = null;

		switch (docType)
		{
			case 0:
				FileRoBinary binary;
				binary = FileRoBinary.fromFile(file);
				byte[] istr = binary.copyToBytes(0, 200);
				CharsetDetector rtfIstr = new CharsetDetector();
				rtfIstr.setInput(istr);
				CharsetDetectionResult ce = rtfIstr.detect();

				if (ce != null && ce.type == 100)
					rtfCharset = ce.charset.name();
				else
					rtfCharset = Charset.defaultCharset().name();
				
				binary.close();

				result = 0;
				break;
			case 1:
			case 2:
			case 3:
				result = 0;
				break;
			case 6:
			case 7:
				if(password != null)
				{
					result = 0;
				}
				else
				{
					return -12;
				}
				break;
			default:
				return -10;
		}

		// open
		if(result == 0 && this.limits)
		{
			if(writeInterface.isLargeFile(this.getDocType(), szFilePath, docType, 0)) {
				result = -10;
			}
		}
		
		if(result == 0)
		{
			String uri = Uri.fromFile(file).toString();
		
			this.session = new AndroidDocumentSession(this.context, uri);
			this.session.setAttribute("rawFilePath", szFilePath);
			this.session.start();
		
			File staticDir = new File(this.session.getStaticDir());
			if (!staticDir.exists() && !staticDir.mkdirs())
				Log.w("HwlCore", "Failed to make static base directory.");
	
			writeInterface.setActiveDocument(this);
	        writeInterface.open(this, szFilePath, password, docType, rtfCharset, this.session.getBaseDir() + "/", false);
	        
	        switch(this.filterResult)
	        {
	           case 0:
	        	   if(this.limitPageCount == -1) this.writeInterface.layout(this, false, 0);
				   else this.writeInterface.layout(this, false, this.limitPageCount);

				   result = 0;
				   
				   break;
	    	   case 4:
	    	   case 5:
	    		 result = -12;
	    		 break;
	    	   default:
	    		 result = -10;
	    		 break;
	    	}
		}
		
		return result;
	}

    @Override
    public int openDocument(String szFilePath, float old_zoom, int width, int height, String password, long maxFileSize) {
        // A maxFileSize of 0 turns off both size checks below.
        limits = (maxFileSize != 0);

        if (!fontInit) {
            registerFonts();
            fontInit = true;
        }

        int result = -1;
        // Returns -1 without touching native code when the libraries are not loaded.
        boolean loaded = isLoaded();
        if(!loaded) return result;

        // Closes any current document first, so the session, docId and page maps refer only to the
        // new file.
        closeDocument();

        // Get the file type.
        File file = new File(szFilePath);
        int docType = writeInterface.getFileType(this, szFilePath);

        String rtfCharset = null;
        switch (docType) {
            // For type 0, detects a charset from the first 200 bytes: detection type 100 uses the
            // detected charset, and any other result falls back to the platform default; the file
            // is closed before open. All other types pass a null charset.
            case 0:
                FileRoBinary binary = FileRoBinary.fromFile(file);
                byte[] istr = binary.copyToBytes(0, 200);
                CharsetDetector rtfIstr = new CharsetDetector();
                rtfIstr.setInput(istr);
                CharsetDetectionResult ce = rtfIstr.detect();

                if (ce != null && ce.type == 100)
                    rtfCharset = ce.charset.name();
                else
                    rtfCharset = Charset.defaultCharset().name();

                binary.close();

                result = 0;
                break;
            // Types 1 to 3 proceed without needing a password.
            case 1:
            case 2:
            case 3:
                result = 0;
                break;
            // Types 6 and 7 return -12 right away when no password is given, before any session is
            // created.
            case 6:
            case 7:
                if(password != null)
                    result = 0;
                else
                    return -12;
                break;
            // Any other detected type returns -10.
            default:
                return -10;
        }

        if(result == 0 && this.limits)
        {
            // With limits on, a file larger than maxFileSize bytes or one flagged by the native
            // check yields -10; with maxFileSize 10485760, a 12,000,000-byte file is rejected.
            if(file.length() > maxFileSize || writeInterface.isLargeFile(this.getDocType(), szFilePath, docType, 0)) {
                result = -10;
            }
        }

        if(result == 0)
        {
            // Starts a session keyed by the file URI and records the raw path on it; a failure to
            // create the static directory is only logged.
            String uri = Uri.fromFile(file).toString();

            this.session = new AndroidDocumentSession(this.context, uri);
            this.session.setAttribute("rawFilePath", szFilePath);
            this.session.start();

            File staticDir = new File(this.session.getStaticDir());
            if (!staticDir.exists() && !staticDir.mkdirs())
                Log.w("HwlCore", "Failed to make static base directory.");

            // Marks this as the active document, then opens with the session base directory plus
            // "/" as the working path and the charset chosen above.
            writeInterface.setActiveDocument(this);
            writeInterface.open(this, szFilePath, password, docType, rtfCharset, this.session.getBaseDir() + "/", false);

            // Filter result 0 starts layout, passing limitPageCount as the cap or 0 when it is -1;
            // results 4 and 5 give -12 and any other gives -10. On failure the session remains
            // until the next closeDocument.
            switch(this.filterResult)
            {
                case 0:
                    if(this.limitPageCount == -1) this.writeInterface.layout(this, false, 0);
                    else this.writeInterface.layout(this, false, this.limitPageCount);

                    result = 0;

                    break;
                case 4:
                case 5:
                    result = -12;
                    break;
                default:
                    result = -10;
                    break;

            }
        }

        return result;
    }


	/**
	 * Returns -1 without a session; otherwise totalPageCount, which stays 0 until layout has ended
	 * with state 1.
	 */
	public int getTotalPageNum()
	{
		if(!isLoaded() || this.session == null) return -1;

		return this.totalPageCount;
	}

	/*
	 * 
	 * For Image
	 * 
	 */
	private Bounds calcPageBitmapBounds(int width, int height, Bounds bounds)
	{
		// Fits the page's aspect ratio into the width×height box by keeping one side and shrinking
		// the other; a square box counts as landscape. With a 400×300 box and a 600×800 page,
		// width = 300×600/800 = 225, giving 225×300. With a 300×500 box and the same page, doc
		// ratio 1.33 is below box ratio 1.67, so height = 300×800/600 = 400. Because the results
		// only shrink or truncate, they never exceed the box.
		boolean bVertical_doc = false, bVertical_img = false;
		if (width<height)
			bVertical_img = true;
		
		if (bounds.getWidth()<bounds.getHeight())
			bVertical_doc = true;
		
		if (bVertical_img){
			if (bVertical_doc){
                float doc_ratio = bounds.getHeight() / (float)bounds.getWidth();
                float img_ratio = (float)height / (float)width;
                if (doc_ratio > img_ratio)
                	width = (int) ((float)height * ((float)bounds.getWidth() / (float)bounds.getHeight()));
                else
                	height = (int) ((float)width * ((float)bounds.getHeight() / (float)bounds.getWidth()));
             }else{
            	 height = (int) ((float)width * ((float)bounds.getHeight() / (float)bounds.getWidth()));
             }
		}else{
			 if (bVertical_doc){
				 width = (int) ((float)height * ((float)bounds.getWidth() / (float)bounds.getHeight()));
			 }else{
                 float doc_ratio = bounds.getWidth() / (float)bounds.getHeight();
                 float img_ratio = (float)width / (float)height;
                   if (doc_ratio > img_ratio){
                	 height = (int) ((float)width * ((float)bounds.getHeight() / (float)bounds.getWidth()));
                 }
                 else {
                	 width = (int) ((float)height * ((float)bounds.getWidth() / (float)bounds.getHeight()));
                 }
			 }
		}

		// The result is anchored at the origin, so only its width and height matter.
		Bounds resultBounds = new Bounds();
        resultBounds.left = 0;
        resultBounds.top = 0;
        resultBounds.right = width;
        resultBounds.bottom = height;

		return resultBounds;
	}
	
	/**
	 * Delegates with no client base URL.
	 */
	@Deprecated
    private Bitmap getPageBitmap(int width, int height, int pageNum, HyperLinkCallback callback) {
		return getPageBitmapIncOleLink(width, height, pageNum, null, callback);
	}
	
	/**
	 * Renders without padding, so hyperlinks use offset 0,0 and are tagged with the fitted bitmap
	 * size before the callback receives them.
	 */
	@Deprecated
	private Bitmap getPageBitmapIncOleLink(int width, int height, int pageNum, String clientBaseUrl, HyperLinkCallback callback)
	{
		if(!isLoaded() || this.session == null) return null;

		Bitmap result = null;
		int bitmap_w, bitmap_h;

		// make page bitmap
		Bounds pageBound = new Bounds();

		writeInterface.getPageBounds(this.docId, pageNum, pageBound);
		Bounds bitmapBounds = calcPageBitmapBounds(width, height,  pageBound);
		
	    bitmap_w  = bitmapBounds.getWidth();
        bitmap_h  = bitmapBounds.getHeight();

		// page bitmap rendering
		if(bitmap_w > 0 && bitmap_h > 0)
		{
			result = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
			
            float pageWidth = FloatUtil.toPixel(pageBound.getWidth());
            // For example, a page 600 px wide rendered 300 px wide gives a zoom of 0.5, which
            // convertHyperlinkBounds uses to scale link edges.
            float zoom = (float)bitmap_w / pageWidth;
            this.pageZoomInfo.put(pageNum, zoom);
            
            Position pageSize = new Position();
            pageSize.x = width;
            pageSize.y = height;
            this.pageSizeInfo.put(pageNum, pageSize);
            
			writeInterface.drawPage(this.docId, result, pageNum, bitmap_w, bitmap_h);
			
			// HyperLink Add 
			if (callback != null)
			{
				HyperLinkInfo list[] = this.getHyperLinkInfo(pageNum, zoom, 0, 0, width, height, clientBaseUrl);
				if(list != null && list.length > 0)
				{
					for (HyperLinkInfo info : list)
					{
						info.setImageResolution(bitmap_w, bitmap_h);
					}
					
					callback.callback_proc(list);
				}
			}
		}

		return result;
	}

	/**
	 * Returns null when no document is open, when the fitted size is not positive, or when an
	 * exception occurs after drawing; otherwise the bitmap, plus hyperlinks when there are any.
	 */
	@Override
	public PageExtract getPageExtract(int page, int width, int height, String clientBaseUrl, int bgColor, boolean isOleImgUrl) {
		if(!isLoaded() || this.session == null) return null;

		Bitmap result = null;
		int pageIndex = page;
		int pageWidth = width;
		int pageHeight = height;
		int bitmap_w, bitmap_h;

		// make page bitmap
		Bounds pageBound = new Bounds();

		writeInterface.getPageBounds(this.docId, pageIndex, pageBound);
		Bounds bitmapBounds = calcPageBitmapBounds(pageWidth, pageHeight,  pageBound);

		bitmap_w  = bitmapBounds.getWidth();
		bitmap_h  = bitmapBounds.getHeight();

		// page bitmap rendering
		if(bitmap_w > 0 && bitmap_h > 0)
		{
			result = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);

			float pageWidthValue = FloatUtil.toPixel(pageBound.getWidth());
			float zoom = (float)bitmap_w / pageWidthValue;
			this.pageZoomInfo.put(pageIndex, zoom);

			// Records the requested box rather than the fitted bitmap size.
			Position pageSize = new Position();
			pageSize.x = pageWidth;
			pageSize.y = pageHeight;
			this.pageSizeInfo.put(pageIndex, pageSize);

			writeInterface.drawPage(this.docId, result, pageIndex, bitmap_w, bitmap_h);

			try{
				List<SofficeHyperlink> hyperlinks = new ArrayList<>();
				HyperLinkInfo list[] = null;

				// A nonzero bgColor pads the bitmap to the full box, centred, and offsets the
				// links by the same margin: a 400-wide box with a 225-wide bitmap gives x = 87.
				// Since 0 selects the unpadded branch, fully transparent black cannot be used as a
				// background.
				if(bgColor != 0) {
					result = this.getBitmapWithColor(result, pageWidth, pageHeight, bgColor);
					int x = (pageWidth - bitmap_w) / 2;
					int y = (pageHeight - bitmap_h) / 2;
					// The client base URL reaches the native link query only when isOleImgUrl is
					// set.
					list = this.getHyperLinkInfo(pageIndex, zoom, x, y, pageWidth, pageHeight, isOleImgUrl ? clientBaseUrl : null);
					if (list != null && list.length > 0) {
						for (int i = 0; i < list.length; i++) {
							SofficeHyperlink hyperlink = new SofficeHyperlink(list[i].callPageNum, list[i].pageNum, list[i].getLinkType(), list[i].getTarget(), list[i].getBounds());
							hyperlink.a(result.getWidth(), result.getHeight());
							hyperlinks.add(hyperlink);
						}
					}
				} else {
					list = this.getHyperLinkInfo(pageIndex, zoom, 0, 0, pageWidth, pageHeight, isOleImgUrl ? clientBaseUrl : null);
					if (list != null && list.length > 0) {
						for (int i = 0; i < list.length; i++) {
							SofficeHyperlink hyperlink = new SofficeHyperlink(list[i].callPageNum, list[i].pageNum, list[i].getLinkType(), list[i].getTarget(), list[i].getBounds());
							hyperlink.a(result.getWidth(), result.getHeight());
							hyperlinks.add(hyperlink);
						}
					}
				}

				PageExtract pageExtract = new PageExtract();
				pageExtract.bitmap = result;
				// hyperlinks stays unset on the result when the page has no links.
				if(hyperlinks.size() > 0) {
					SofficeHyperlink[] tmpHyperlink = new SofficeHyperlink[hyperlinks.size()];
					hyperlinks.toArray(tmpHyperlink);
					pageExtract.hyperlinks = tmpHyperlink;
				}
				return pageExtract;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		return null;
	}

	/**
	 * Always pads via getBitmapWithColor, whatever bgColor is, and offsets the hyperlinks by the
	 * centring margin before tagging them with the unpadded bitmap size.
	 */
	@Deprecated
    private Bitmap getPageBitmap(int width, int height, int pageNum, HyperLinkCallback callback, int bgColor) {
		if(!isLoaded() || this.session == null) return null;
		
		Bitmap result = null;
		int bitmap_w, bitmap_h;
		
		// make page bitmap
		Bounds pageBound = new Bounds();
		writeInterface.getPageBounds(this.docId, pageNum, pageBound);
		Bounds bitmapBounds	= calcPageBitmapBounds(width, height,  pageBound);
        bitmap_w  = bitmapBounds.getWidth();
        bitmap_h  = bitmapBounds.getHeight();
        
        // page bitmap rendering
		if(bitmap_w > 0 && bitmap_h > 0)
		{
			result = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
			
            float pageWidth = FloatUtil.toPixel(pageBound.getWidth());
            float zoom = (float)bitmap_w / pageWidth;
            
            pageZoomInfo.put(pageNum, zoom);
            
            Position pageSize = new Position();
            pageSize.x = width;
            pageSize.y = height;
            pageSizeInfo.put(pageNum, pageSize);
            
			writeInterface.drawPage(this.docId, result, pageNum, bitmap_w, bitmap_h);
			
			result = this.getBitmapWithColor(result, width, height, bgColor);

			// HyperLink Add 
			if (callback != null)
			{
				int x = (width - bitmap_w) / 2;
				int y = (height - bitmap_h) / 2;
				HyperLinkInfo list[] = this.getHyperLinkInfo(pageNum, zoom, x, y, width, height, null);
				if(list != null && list.length > 0)
				{
					for (HyperLinkInfo info : list)
					{
						info.setImageResolution(bitmap_w, bitmap_h);
					}

					callback.callback_proc(list);
				}
			}
		}
		return result;
	}
	
	/**
	 * When sizes differ, copies the pixels centred into a new box-sized bitmap filled with bgColor
	 * and recycles the source, so callers must use only the returned bitmap. When sizes match, it
	 * returns the input and ignores bgColor; the margins are non-negative because fitted sizes
	 * never exceed the box.
	 */
	private Bitmap getBitmapWithColor(Bitmap result, int width, int height, int bgColor)
	{
		Bitmap dstImage	= null;
		int bitmapWidth		= result.getWidth();
		int bitmapHeight	= result.getHeight();
		
		if( bitmapWidth != width || bitmapHeight != height  )
		{
			int[] pixels = new int[bitmapWidth * bitmapHeight];
			result.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
			int left = (width - bitmapWidth) / 2;
			int top = (height - bitmapHeight) / 2;
			dstImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			dstImage.eraseColor(bgColor);
			dstImage.setPixels(pixels, 0, bitmapWidth, left, top, bitmapWidth, bitmapHeight );
			result.recycle();
			return dstImage;
		}
		return result;
	}

	/*
	 * 
	 * For Edit Document
	 * 
	 */
	@Override
	public boolean newDocument(int pageWidth, int pageHeight)
	{
		if (!isLoaded())
			return false;

		return false;
	}

	@Override
	public int insertImage(int index, String insertPos, Bitmap bmp)
	{
		if (!isLoaded())
			return -1;

		return -1;
	}

	@Deprecated
	private int insertHyperLinkInfo(int index,  int x,  int y, String szUrl, Rect bounds)
	{
		if (!isLoaded())
			return -1;

		return -1;
	}

	/*
	 * 
	 * For Save Document
	 * 
	 */
	@Override
	public int insertPageAfter(int page)
	{
		if(!isLoaded())
			return -1;
		
		return -1;
	}

	@Override
	public int saveDocument(String newDocPath)
	{
		if (!isLoaded())
			return -1;

		return -1;
	}

	/*
	 * 
	 * For Hyperlink
	 * 
	 */
	@Deprecated
	private HyperLinkInfo[] getHyperLinkInfo(int pageNum)
	{
		// Requires that the page was rendered first, since zoom and size are read from the maps
		// and unboxed.
		if (!isLoaded() || session == null)
			return null;

		float zoom =  pageZoomInfo.get(Integer.valueOf(pageNum));
		Position pageSize = pageSizeInfo.get(Integer.valueOf(pageNum));
		
		return getHyperLinkInfo(pageNum, zoom, 0, 0, (int)pageSize.x, (int)pageSize.y, null);
	}
	
	/**
	 * Maps each native link's type, then emits one HyperLinkInfo per bounding rectangle, so a link
	 * that spans two lines becomes two entries. Links with no bounds are skipped, only type 4
	 * carries an image index, and the method returns null rather than an empty array when nothing
	 * remains.
	 */
	private HyperLinkInfo[] getHyperLinkInfo(int pageNum, float zoom, int left, int top, int pageWidth, int pageHeight, String clientBaseUrl)
	{
		ArrayList<PageHyperlinkInfo> hyperlinkInfos = writeInterface.makePageHyperlinkInfo(this.docId, pageNum, clientBaseUrl);
		if (hyperlinkInfos == null)
			return null;

		ArrayList<HyperLinkInfo> tmp = new ArrayList<HyperLinkInfo>();
		HyperLinkInfo[] outList = null;

		for (int i = 0; i < hyperlinkInfos.size(); ++i)
		{
			PageHyperlinkInfo pageHyperlink = hyperlinkInfos.get(i);
			int type = this.getHyperlinkType(pageHyperlink);
			if (type < 0) continue;

			String target = pageHyperlink.data;
			int imageIndex = -1;
			if (type == 4)
				imageIndex = pageHyperlink.getPageIndex();

			ArrayList<Bounds> bounds = pageHyperlink.getBounds();
			if (bounds == null)
				continue;

			for (int j = 0; j < bounds.size(); ++j)
			{
				Bounds newBounds = bounds.get(j);
				Rect convertBounds = convertHyperlinkBounds(newBounds, zoom, left, top);
				HyperLinkInfo newItem = new HyperLinkInfo(pageNum, imageIndex, type, target, convertBounds, pageWidth, pageHeight);
				tmp.add(newItem);
			}
		}

		if (tmp.size() > 0)
		{
			outList = new HyperLinkInfo[tmp.size()];
			tmp.toArray(outList);
		}

		return outList;
	}

	private int getHyperlinkType(PageHyperlinkInfo info)
	{
		int result = 2;

		if (info.type == 1)
		{
			String url = info.data;
			if (url != null)
			{
				url = url.toLowerCase();
				if (url.startsWith("mailto:"))
					result = 3;
				else if (url.startsWith("file://"))
					result = 5;
				else
					result = 2;
			}
		}
		else if (info.type == 3)
			result = 4;
		else if (info.type == 4)
			result = 6;

		return result;
	}

	/**
	 * Converts each edge to pixels, scales it by zoom, truncates it and then adds the offset: an
	 * edge at 100 px with zoom 0.5 and left 87 ends up at 137.
	 */
	private Rect convertHyperlinkBounds(Bounds bounds, float zoom, int left, int top)
	{
		int _left = (int)(zoom * (FloatUtil.toPixel(bounds.left))) + left;
		int _top = (int)(zoom * (FloatUtil.toPixel(bounds.top))) + top;
		int _right = left + (int)(zoom * (FloatUtil.toPixel(bounds.right)));
		int _bottom = top + (int)(zoom * (FloatUtil.toPixel(bounds.bottom)));

		return new Rect(_left, _top, _right, _bottom);
	}
	/*
	 * 
	 * Close Document.
	 * 
	 */
	public void closeDocument()
	{
		// Calls the native close only when a document got past STATE_NONE, then closes the session
		// and clears the per-document state; the status is reset even when no session exists.
		if(this.session != null)
		{
			if(mStatus != STATE_NONE) writeInterface.close(this);
			this.session.close();
			this.session = null;
			
			pageZoomInfo.clear();
			pageSizeInfo.clear();
			this.docId = -1;
			this.totalPageCount = 0;
		}
		
		mStatus = STATE_NONE;

		return;
	}

	/*
	 * Callback Methods
	 */
	@Override
	public void setPosition(Position position) {

	}

	@Override
	public Position getPosition() {
		return null;
	}

	@Override
	public int getSheetCount() {
		return -1;
	}

	@Override
	public String getSheetName(int idx) {
		return null;
	}

	@Override
	public String getSheetNameWithIndex(int idx) {
		return null;
	}

	@Override
	public int getSheetPageOfPage(int page) {
		return -1;
	}

	@Override
	public int getSheetNumOfPage(int page) {
		return -1;
	}

	@Override
	public int getDocId() {
		return docId;
	}

	@Override
	public int getLoadState() {
		return 0;
	}

	@Override
	public void setLayouting(boolean layout) {

	}

	@Override
	public boolean isLayouting() {
		return false;
	}

	@Override
	public void setLoadState(int loadState) {

	}

	public void onRendered() {

	}

	@Override
	public void onPositionSelected() {

	}

	@Override
	public void onDocumentModified() {

	}

	@Override
	public void onShapeSelected(int docType, int shapeID) {

	}

	@Override
	public void onMoved() {

	}

	@Override
	public void onShapeInserted(int docType, int shapeID) {

	}

	@Override
	public void onReadyInternalClip(int curPage, int totalPage) {

	}

	@Override
	public void onTextSearchFailed() {

	}

	@Override
	public void onTextSearchSucessed() {

	}
	/*-----------------------------------------------------------------------
		For DocumentSession Control
	------------------------------------------------------------------------*/
	public int getDocType()
	{
		// Always returns STATE_NONE, which is the value passed as the doc type to isLargeFile and
		// to close in cancel.
		return STATE_NONE;
	}

	@Override
	public int getTotalPageCount()
	{
		return totalPageCount;
	}

	@Override
	public void onActionErrorHappened(int docType, int errorType) {

	}
	
	@Override
	public void onChartCloned(int action, int success) {

	}

	@Override
	public void onChartInserted(int docType, int inserted) {

	}

	@Override
	public void onChartLoaded() {

	}

	@Override
	public void onChartLoading() {

	}

	@Override
	public int getDocumentType() {
		return 1;
	}

	@Override
	public void onLayoutEnded(int docType, int layoutState)
	{
		// When layoutState is 1, stores the docType argument as the total page count.
		mStatus = STATE_DEFAULT;
		
		if(layoutState == 1){
			this.setTotalPageCount(docType);
		}
	}

	@Override
	public void onLayouting(int docType, boolean exactCount) {
		
	}
	
	@Override
	public void onLayoutStarted(int docType){
		// Lets cancel know it must stop the background layout job.
		mStatus = STATE_LAYOUTING;
	}

	@Override
	public void onPageChanged(int page) {

	}

	@Override
	public void onFilterEnded(int _1, int _2, int docType, int percent) {
		// Stores percent as filterResult, which openDocument checks right after open returns.
		mStatus = STATE_DEFAULT;
		filterResult = percent;
		
		if(_1 == 0 && percent == 0)
		{
			setLoadState(STATE_FILTERING);
		}
	}

	@Override
	public void onFilterStarted(int _1, int _2, int docType, int percent) {
		// The docType argument becomes docId, which every later render and link call uses.
		this.setDocId(docType);
		mStatus = STATE_FILTERING;
		setLoadState(STATE_DEFAULT);
	}

	@Override
	public void setTotalPageCount(int pageCount) {
		this.totalPageCount = pageCount;
	}

	@Override
	public void setDocId(int docType) {
		this.docId = docType;
	}

	@Override
	public void onPasted() {

	}

	@Override
	public void onMovedBy(float x, float y) {

	}

	public int cancel()
	{
		// During filtering, closes the native document and resets the id and status; during
		// layout, stops the background job and marks layout as stopped. In any other state it does
		// nothing, and it returns 0 in every case.
		if(mStatus == STATE_FILTERING)
		{
			writeInterface.close(getDocType(), getDocId());
			this.docId = -1;
		    mStatus = STATE_NONE;
			setLoadState(STATE_NONE);
		}
		else if(mStatus == STATE_LAYOUTING){
			this.writeInterface.stopBackgroundJob(this);
			isLayoutStopped = true;
			mStatus = STATE_DEFAULT;
		}
		
		return 0;
	}

	public void onDrawingCached() {

	}
	
	@Override
	public void onDocumentCreated(int docType) {
		this.docId = docType;
	}
	
	@Override
	public void onFindFinished(int _1, int _2) {
		
	}

	@Override
	public void onFindStarted(int _1) {
		
	}

	@Override
	public void onUndoRedo(boolean _1, int _2)
	{
		
	}

	@Override
	public void onLowNativeMemory() {
		
	}

	@Override
	public void onZoomChanged()
	{
		
	}

	@Override
	public void onPreviousTextSearchItem(boolean _1) {
		
	}

	@Override
	public void onNextTextSearchItem(boolean _1) {
		
	}

	@Override
	public void onReplaceStarted()
	{
		
	}

	@Override
	public void onReplaceFinished(int _1, int _2)
	{
		
	}

	@Override
	public void onFiltering(int _1, int _2, int _3, int _4) {
		
	}


	@Override
	public void onShapeChanged(int docType, int shapeID) {

	}

	@Override
	public void onShapeGrouped(int docType, int shapeID) {

	}

	@Override
	public void onHyperlinkRemoved() {

	}

	@Override
	public void onShapeUngrouped(int docType, int shapeID) {

	}

	@Override
	public String getSlideNoteString(int page) {
		return null;
	}
	
	
	@Override
	public Bitmap getThumbnail(String filePath)
	{
		// Caps layout at one page and opens with a 10485760-byte limit and no password, so
		// protected files yield null; the document is closed and the cap restored whether or not
		// the open succeeded.
		limitPageCount = 1;
		Bitmap result = null;
		
		if( openDocument(filePath, 0.0f, 0, 0, null, 10485760L) == 0 )
		{
			int pageCount = writeInterface.getTotalPageCount(this.docId);
			if(pageCount > 0)
			{
				int devHeight = 300;
				int devWidth = 400;
				
				// saveThumbnail fits the page into a square box of devWidth, here 400×400.
				result = saveThumbnail(devWidth, devHeight);
			}
		}

		closeDocument();
		limitPageCount = -1;
		
		return result;
	}
	
	private  Bitmap saveThumbnail(int fitWidth, int frameHeight)
	{
		Bitmap result  = null;
		// make page bitmap
		Bounds pageBound = new Bounds();
		
		// Renders page 0 only and uses fitWidth for both box sides.
		writeInterface.getPageBounds(this.docId, 0, pageBound);
		Bounds bitmapBounds	= calcPageBitmapBounds(fitWidth, fitWidth,  pageBound);
        int bitmap_w  = bitmapBounds.getWidth();
        int bitmap_h  = bitmapBounds.getHeight();
				
        // draw pageImage
		result = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
		Canvas mmCanvas = new Canvas(result);
		
		// Fills white before drawing, so transparent page areas come out white.
		int backColor = Color.WHITE;		
		mmCanvas.drawColor(backColor);		

		writeInterface.drawPage(this.docId, result, 0, bitmap_w, bitmap_h);
		
		return result;
	}
	
	
}
