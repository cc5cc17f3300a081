/*
 * Exposes the document engine as a bound service interface: each incoming call forwards to the
 * OfficeEngine given at construction and returns a fixed fallback when that engine is null.
 * Page-image requests take a PageExtract from the engine and hand its bitmap to ServiceImageUtil,
 * which writes a PNG or JPEG file and recycles the bitmap. The client's callback and encrypt
 * interface are kept in static fields of OfficeBaseService, so registerCallback must come before
 * any call that should encrypt its output or report hyperlinks. Hyperlinks found by the engine
 * come back through hyperLinkCallback, which sends them to the registered callback as a map.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteException;

import com.lordedor.office.service.IEncryptInterface;
import com.lordedor.office.service.IHanOfficeService$Stub;
import com.lordedor.office.service.IServiceCallback;
import com.lordedor.office.service.common.HyperLinkCallback;
import com.lordedor.office.service.common.HyperLinkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A null engine is never treated as an error: each method returns 0, -1, null or false, so a
 * caller cannot tell a missing engine from a real empty or failed result by the value alone.
 */
public final class OfficeServiceBinder extends IHanOfficeService$Stub {
    private final Context context;

    /**
     * Set only by the constructor and never reassigned here, yet every method still checks it for
     * null before use.
     */
    private OfficeEngine engine;
    
    /**
     * Package-private and false unless set from elsewhere in the package; when true, files are
     * written at quality 60 instead of 80 and hyperLinkCallback drops every report.
     */
    boolean lowQuality = false;

    public OfficeServiceBinder(Context context, OfficeEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public final void registerCallback(IServiceCallback w_callback, IEncryptInterface encrypt) {
        // These fields are static, so every binder instance shares one callback and one encrypt
        // interface and a later registration replaces an earlier one.
        OfficeBaseService.m_service_callback    = w_callback;
        OfficeBaseService.m_encrypt_interface   = encrypt;
    }
    
    @Override
    public final void unregisterCallback() {
        // Once cleared, later page files are written straight to disk without encryption and
        // hyperlink reports are dropped.
        OfficeBaseService.m_service_callback    = null;
        OfficeBaseService.m_encrypt_interface   = null;
    }
    
    @Override
    public final boolean initialize()   {
        // Same as initializeE(false).
        if (engine != null)
            return engine.initialize(false);
        else
            return false;    
    }
    
    @Override
    public final boolean initializeE(boolean bBigData) {
        if (engine != null) {
            return engine.initialize(bBigData);
        } else {
            return false;
        }
    }
    
    @Override
    public final void unInitialize() {
        if (engine != null) 
            engine.unInitialize();

    }
    
    @Override
    public final int openDocument(String file_path, float zoom, int width, int height) {
        // Opens with no password and 0L for the last argument; openEncryptDocument differs only in
        // passing the password.
        if (engine != null)
            return engine.openDocument(file_path, zoom, width, height, null, 0L);
        else
            return 0;
    }
    
    @Override
    public final int openEncryptDocument(String file_path, float zoom, int width, int height, String password) {
        if (engine != null)
            return engine.openDocument(file_path, zoom, width, height, password, 0L);
        else
            return 0;
    }
    
    @Override
    public final void closeDocument() {
        if (engine != null)
            engine.closeDocument();
    }
    
    @Override
    public final int getTotalPageNum() {
        // -1 marks a missing engine, since 0 could be a real page count.
        if (engine != null) 
            return engine.getTotalPageNum();
        else
            return -1;
    }
    
    @Override
    public final Bitmap getPageBitmap(int width, int height, int page_num) {
        Bitmap bitmap;
        if (engine != null) {
            // No output path, colour 0 and false, so nothing is written to disk; the bitmap goes
            // back to the caller as it is and is not recycled here.
            PageExtract page_extract = engine.getPageExtract(page_num, width, height, null, 0, false);
            if (page_extract != null)
                bitmap = page_extract.bitmap;
            else
                bitmap = null;
        } else
            bitmap = null;
        
        return bitmap;
    }
    
    @Override
    public final String getPathPageBitmap(int width, int height, int page_num, String output) {
        String file_path = null;
        PageExtract page_extract;
        Bitmap bitmap;
        if (engine != null) {
            page_extract = engine.getPageExtract(page_num, width, height, output, 0, false);
            if (page_extract != null) {
                bitmap = page_extract.bitmap;
                if(bitmap != null) {
                    // generateBitmapToPNGFile recycles the bitmap in its finally block, so the
                    // PageExtract's bitmap cannot be used after this call.
                    file_path = ServiceImageUtil.generateBitmapToPNGFile(bitmap, output, page_num, 
                            OfficeBaseService.m_encrypt_interface, lowQuality);    
                }
            }
        }
        
        return file_path;
    }
    
    @Override
    public final String getPathPageBitmapIncOleLink(int width, int height, int page_num, String oleFolderPath) {
        String file_path = null;
        PageExtract page_extract;
        Bitmap bitmap;
        if(engine != null) {
            // prepare creates the folder (or the parent of a file path) and gives its absolute
            // path, or null; that path and true go to the engine, while the page image itself is
            // written under the original oleFolderPath.
            String path = ServiceImageUtil.prepare(oleFolderPath);
            page_extract = engine.getPageExtract(page_num, width, height, path, 0, true);
            if(page_extract != null) {
                bitmap = page_extract.bitmap;
                if(bitmap != null) {
                    file_path = ServiceImageUtil.generateBitmapToPNGFile(bitmap, oleFolderPath, page_num, 
                    OfficeBaseService.m_encrypt_interface, lowQuality);
                }
            }
        }
        
        return file_path;
    }
    
    @Override
    public final String getPathPageBitmapWithColor(int width, int height, int page_num, String output, int default_color) {
        String file_path = null;
        Bitmap bitmap;
        if(engine != null) {
            PageExtract page_extract = engine.getPageExtract(page_num, width, height, output, default_color, false);
            if(page_extract != null) {
                // The page bitmap passes through getBitmapWithColor with the requested size and
                // colour, and the result of that call is what gets written and then recycled.
                bitmap = OfficeBaseService.getBitmapWithColor(page_extract.bitmap, width, height, default_color);
                if(bitmap != null)
                    file_path = ServiceImageUtil.generateBitmapToPNGFile(bitmap, 
                            output, page_num, OfficeBaseService.m_encrypt_interface, lowQuality);
            }
        }
        
        return file_path;
    }
    
    @Override
    public final String getPathPageBitmapImgType(int width, int height, int page_num, String output, int default_color, int imgType) {
        String file_path = null;
        Bitmap bitmap;
        if (engine != null) {
            PageExtract page_extract = engine.getPageExtract(page_num, width, height, output, default_color, false);
            if(page_extract != null) {
                bitmap = OfficeBaseService.getBitmapWithColor(page_extract.bitmap, width, height, default_color);
                if(bitmap != null) {
                    // imgType 0 writes PNG and any other value writes JPEG, both at 80 or 60
                    // quality according to lowQuality.
                    file_path = ServiceImageUtil.generateBitmapToImgFile(bitmap, 
                            output, page_num, OfficeBaseService.m_encrypt_interface, lowQuality, imgType);
                }
            }
        }
        
        return file_path;
    }
    
    @Override
    public final boolean newDocument(int file_type, int default_type) {
        boolean ret = false;
        
        if( engine != null )
            engine.newDocument(file_type, default_type);
        return ret;
    }

    
    @Override
    public final int insertImage(int type, String idx_str , Bitmap image) {
        int ret = 0;
        
        if( engine != null )
            ret = engine.insertImage(type, idx_str, image);
        return ret;
    }

    
    @Override
    public final int insertPageAfter(int idx) {
        int ret = 0;
        
        if( engine != null )
            ret = engine.insertPageAfter(idx);
        return ret;
    }
    
    @Override
    public final boolean saveDocument(String file_path) {
        boolean ret = false;
        
        if( engine != null )
            ret = (engine.saveDocument(file_path) >= 0);
        return ret;
    }
    
    @Override
    public final String getSlideNoteString(int idx) {
        String ret = null;
        
        if( engine != null )
            ret = engine.getSlideNoteString(idx);
        return ret;
    }
    
    @Override
    public final String getSheetName(int idx) {
        String ret = null;
        
        if( engine != null )
            ret = engine.getSheetName(idx);
        return ret;
    }
    
    @Override
    public final int getSheetCount() {
        // -1 marks a missing engine, since 0 is a possible sheet count.
        int ret = -1;
        
        if( engine != null )
            ret = engine.getSheetCount();
        return ret;
    }
    
    @Override
    public final int getSheetNumOfPage(int page_num) {
        int ret = -1;
        
        if( engine != null )
            ret = engine.getSheetNumOfPage(page_num);
        return ret;
    }
    
    @Override
    public final int getSheetPageOfPage(int page_num) {
        int ret = -1;
        
        if( engine != null )
            ret = engine.getSheetPageOfPage(page_num);
        return ret;
    }
    
    @Override
    public final int cancel() {
        int ret = -1;
        
        // Returns the engine's own result, or -1 without an engine.
        if( engine != null )
            ret = engine.cancel();
        return ret;
    }
    
    @Override
    public final Map getHyperLinkInfo(int page_num) {
        Map map = null;
        
        return map;
    }
    
    @Override
    public final int insertHyperLinkInfo(int page_num, int p0, int p1, String str, Rect r) {
        int ret = 0;
        
        return ret;
    }
    
    /**
     * Public so it can be passed to the engine; it runs on whatever thread the engine calls it
     * from and reads the shared static callback at that moment.
     */
    public HyperLinkCallback hyperLinkCallback = new HyperLinkCallback() {
        
        @Override
        public final void callback_proc(HyperLinkInfo[] info) {
            
            // Reports go out only at normal quality with a callback registered; a null array is
            // ignored and nothing is sent.
            if(lowQuality == false && OfficeBaseService.m_service_callback != null)
            {
                if (info != null) {
                    Map Return_Map							= new HashMap();
                    List<HyperLinkInfo> list_info_data		= new ArrayList<HyperLinkInfo>();
                    
                    for( final HyperLinkInfo h_info : info ) {
                         // Null targets and bounds are replaced in place with an empty string and
                         // an empty Rect, so the list sent over the binder holds no null fields;
                         // the caller's HyperLinkInfo objects are changed too.
                         if( null == h_info.target )
                             h_info.target = "";

                         if( null == h_info.bounds )
                             h_info.bounds = new Rect();
                        
                         list_info_data.add( h_info );
                    }
                    
                    // The receiver reads the list under this exact key, so changing the string
                    // breaks that lookup.
                    Return_Map.put( "com.lordedor.office.hyperlink.info", list_info_data );
                    try {
                        // A RemoteException, such as a client that went away, is only printed, so
                        // the engine's callback thread carries on.
                        OfficeBaseService.m_service_callback.onHyperLink( Return_Map );
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
