/*
 * Renders single PDF pages into bitmaps or onto a caller's canvas, and extracts the page's link
 * areas. open loads a PdfDocument3; each render call registers this object as the document's
 * progress listener and asks the document to lay the page out. It then blocks in
 * collectPageObjects until pdfUpdate reports the render events, and replays the page's RenderNode
 * list through a PageDrawer at a zoom that fits the requested size. Finally it restores the
 * previous listener. Page geometry is read at a scale of 7200 and zoom uses the same scale, so a
 * zoom of 7200 maps each page unit to one pixel.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;
import com.tf.thinkdroid.pdf.pdf.DRMException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.NamedAction;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.PageDrawer;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.RandomAccessFile;
import java.util.Vector;

public final class PdfPageRenderer implements RenderProgressListener {
	/** The open document. */
	PdfDocument3 		document;
	private boolean 	closed;
	private boolean 	dirty;

	private RenderView 	view;

	private int 		zoomPercent;
	private int 		scale;
	private int 		rotation;
	private int			quality;

	/**
	 * True from the moment collectPageObjects starts a render until unlock handles event 15, 5 or
	 * 14; read and written only under this object's monitor.
	 */
	private boolean 	busy;
	/**
	 * Reset at the start of each collectPageObjects call and set by event 17; it is only waited on
	 * when the caller asks for the unsmart object set.
	 */
	private boolean 	ready;
	
	/**
	 * When nonzero, painted over each finished page with drawColor's source-over blending, so only
	 * a translucent colour leaves the page visible; zero leaves the page as rendered.
	 */
	private int 		backgroundColor;
	private Drawable 	background;
	private int 		resolution;
	
	public PdfPageRenderer() {
		this.dirty = false;
		this.closed = false;
		this.zoomPercent = 100;
		this.scale = 1;
		this.rotation = 1;
		this.quality = 1;
		this.resolution = 400; 
	}

	/**
	 * Open the PDF file with the given password.
	 * @param file the PDF file, in the local filesystem.
	 */
	public final void open(RandomAccessFile file, String password) 
	throws BadCatalogException, DRMException, DamagedException, EncryptedException {
		// The document gets a new Background; the render methods later read the page fill colour
		// from document.background.
		document = new PdfDocument3(0, 0, 0, 0, false, new Background());
		document.openFile(file, password, null);
	}

	/**
	 * Close the PDF file rendered. 
	 */
	public final void close() {
		// With a view attached, closing is delegated to it; otherwise the document is closed
		// directly. References are dropped either way, so later calls see a null document and
		// return 0, null or nothing.
		if (view != null) {
			view.closeDoc(false);
		} else if(document != null) {
			document.close();
		}
		
		document = null;
		view = null;
		background = null;
	}	

    public final int getPageCount() {
        return (document != null ? document.getPageCount() : 0);
    }

    /** Get page width at a scale of 7200 
    * @throws BadPageNumException 
    */
    public final int getPageWidth(int pageno) throws BadPageNumException {
       // A null document yields 0 rather than an exception; a NullPointerException raised by the
       // size lookup is reported as BadPageNumException.
       try {
    	   return (document != null
    	             ? document.getPageSize(pageno, 7200, 7200).width : 0);
    	} catch (NullPointerException npe) {
    		throw new BadPageNumException();
    	}
    }

    /** Get page height at a scale of 7200 
     * @throws BadPageNumException 
     */
    public final int getPageHeight(int pageno) throws BadPageNumException {
    	try {
    		return (document != null
    				? document.getPageSize(pageno, 7200, 7200).height : 0);
    	} catch (NullPointerException npe) {
    		throw new BadPageNumException();
    	}
    }
    
    
    /**
     * @return bitmap of the page scaled to fit the given size
     */
    public final Bitmap renderScaled(final int pageno, final int maxWidth, final int maxHeight) {
		// The whole page, measured on the 7200 scale, becomes the region; renderRegion then picks
		// the largest zoom that fits maxWidth by maxHeight.
		PageSize size = document.getPageSize(pageno, 7200, 7200);
		return renderRegion(pageno, maxWidth, maxHeight, new Rect(0, 0, size.width, size.height));
    }
    
    /**
     * @return bitmap of the page scaled to fit the given size; the page's
     * links are added to links
     */
    public final Bitmap renderWithLinks(int pageno, int maxWidth, int maxHeight, Vector links) {
    	if (document == null) {
    		return null;
    	}
    	
		PageSize size = document.getPageSize(pageno, 7200, 7200);
    	// The listener must be pushed before collectPageObjects starts the render, because
    	// pdfUpdate is what releases its wait; restoreListener at the end undoes the push.
    	document.pushListener(this);
    	// This is a static switch on PdfDocument3, and it is not switched back off here.
    	PdfDocument3.setLinkDetectionEnabled(true);
    	// Passing true makes the wait also hold until event 17 marks links ready.
    	Vector items = collectPageObjects(pageno, maxWidth, maxHeight, true);
    	
		// Integer division rounds down, so the bitmap never exceeds the limits: a 61200 by 79200
		// page with an 800 by 800 limit gives min(94, 72) = 72, hence a 612 by 792 bitmap.
		int zoom = Math.min( 
				maxWidth * 7200 / size.width,
				maxHeight * 7200 / size.height);
		
		int width = size.width * zoom / 7200;
		int height = size.height * zoom / 7200;
		
    	// RGB_565 has no alpha channel, so the page fill colour drawn next covers the whole
    	// bitmap.
    	Bitmap bitmap = Bitmap.createBitmap(
				width, 
				height, 
				Bitmap.Config.RGB_565);
    	
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        PageDrawer renderer = new PageDrawer(canvas, paint, bitmap);
        Background pageBackground = document.background;
        canvas.drawColor(pageBackground.color);
		// Any Error or Exception while drawing ends the loop silently; nodes already drawn stay in
		// the bitmap and link extraction still runs.
		try {
	        renderer.setup(zoom, 300, 0, 0, new PageRect(0, 0, width, height), pageBackground);
	        int size2 = items.size();
	        for(int i = 0; i < size2; i++) {
	            RenderNode item = (RenderNode)items.elementAt(i);
	            item.draw(renderer);
	        }
		} catch (Error e) {
			
		} catch (Exception e) {
			
		}
        
        if(backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        
        // Each annotation segment of kind 3 or 4 becomes one PageLink carrying all of its
        // rectangles.
        Vector<Segment> annot = document.getTextSegments(false, pageno);
        if (annot != null) {
	        int size3 = annot.size();
	        for(int i = 0; i < size3; i++) {
	        	Segment annotblock = annot.elementAt(i);
	        	// only annotation types 3 and 4 produce links
	        	if (annotblock.kind == 3 || annotblock.kind == 4) {
	        		Vector rects = new Vector();
	        		
	                for (int j = 0, n = annotblock.rects.size(); j < n; j++) {
	                	XYRect r2 = annotblock.rects.elementAt(j);
	        			Rect r = r2.toRect();
	        			
	        			//resize rect to match the scale of the rendered page
		    			r.left = r.left * zoom / 300;
		    			r.top = r.top * zoom / 300;
		    			r.right = r.right * zoom / 300;
		    			r.bottom = r.bottom * zoom / 300;
	        			rects.add(r);
	        		}
	        		
	        		if (annotblock.kind == 3) {
	        			Object dest = annotblock.action;
	        			if (dest instanceof GoToAction) {
	        				// PageInfo2 resolves the action to a page number; an action that
	        				// resolves to no page adds no link.
	        				PageInfo2 psr = new PageInfo2((GoToAction)dest, document);
	        				if (psr.hasPageRef())
	        				links.add(new PageLink(this, "goto:" + psr.getPageNumber(),
	        						rects));
	            	
	        			} else if (dest instanceof NamedAction) {
	        				String name = ((NamedAction)dest).name;
	        				// Named actions start from the current page, so an unrecognised name
	        				// links back to it. PrevPage is clamped to 1 and NextPage to the page
	        				// count, so NextPage on page 10 of 10 stays at 10.
	        				int target_page = pageno;
	        				if (name.equals("FirstPage")) {
	        					target_page = 1;
	        				} else if (name.equals("PrevPage")) {
	        					target_page = Math.max(1, pageno-1);
	        				} else if (name.equals("NextPage")) {
	        					target_page = Math.min(getPageCount(), pageno+1);
	        				} else if (name.equals("LastPage")) {
	        					target_page = getPageCount();
	        				}
	        				
	        				links.add(new PageLink(this, "goto:" + target_page,
	        						rects));
	        			}
	        			
	        		} else {
	        			// Kind 4 segments use their uri string as the destination, without the
	        			// goto: prefix.
	        			links.add(new PageLink(this, annotblock.uri, rects));
	        		}
	        	}
	        }
        }
        
    	document.restoreListener();
    	return bitmap;
    }
    
    private Vector collectPageObjects(int pageno, int width, int height, boolean unsmart) {
    	// renderPage is issued while this object's monitor is held, and wait releases the monitor
    	// so pdfUpdate can change the flags. The loop reduces to busy or (unsmart and not ready):
    	// it ends once busy is cleared and, for unsmart requests, ready is also set.
    	synchronized (this) {
    		// Any exception from renderPage or wait, including InterruptedException, exits the
    		// wait and falls through to returning the page's elements as they are.
    		try {
    			busy = true;
    			ready = false;
    			document.renderPage(pageno, 300, 300, 300, 300, width,
    					height, false, unsmart);
    			// wait for the render events that release this request
    			while (busy || (unsmart && !(busy || ready))) {
    				wait();
    			}
    		} catch (Exception e) {
    		}
    	}
    	
		// Read outside the monitor, after the render events have released the wait.
		return document.getPageElements(pageno);
    }
    
    private Bitmap renderRegion(
    		final int pageno, 
    		final int width, 
    		final int height, 
    		final Rect view_rect) {
		// Returns null when no document is open or the region is empty, before any listener is
		// pushed.
		if (document == null) {
			return null;
		}
		if (view_rect.width() <= 0 || view_rect.height() <= 0) {
			return null;
		}
		
		document.pushListener(this);
		// With false the wait ends on busy alone, without waiting for event 17.
		Vector items = collectPageObjects(pageno, width, height, false);
		// Example: a region (7200, 0) sized 36000 by 72000, drawn into 500 by 1000, gives zoom
		// min(100, 100) = 100, left 100, top 0 and a 500 by 1000 bitmap.
		int zoom = Math.min( 
				width * 7200 / view_rect.width(),
				height * 7200 / view_rect.height());
		
		int left = view_rect.left * zoom / 7200;
		int top = view_rect.top * zoom / 7200;
		int regionWidth = view_rect.width() * zoom / 7200;
		int regionHeight = view_rect.height() * zoom / 7200;
        Bitmap bitmap = Bitmap.createBitmap(regionWidth, regionHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        PageDrawer renderer = new PageDrawer(canvas, paint, bitmap);
        Background pageBackground = document.background;
        canvas.drawColor(pageBackground.color);
		try {
	        // Translating by the scaled top-left corner maps that page point to the bitmap origin,
	        // so only the region lands in the bitmap.
	        canvas.translate(-left, -top);
	        renderer.setup(zoom, 300, 0, 0, new PageRect(left, top, regionWidth, regionHeight), pageBackground);
	        int size2 = items.size();
	        for(int i = 0; i < size2; i++) {
	            RenderNode item = (RenderNode)items.elementAt(i);
	            item.draw(renderer);
	        }
		} catch (Error e) {
			
		} catch (Exception e) {
			
		}
        
        if(backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
    	document.restoreListener();
    	
    	return bitmap;
    }
    
    public final void drawPage(
    		final int pageno, 
    		Canvas canvas, 
    		final int width, 
    		final int height, 
    		final Rect region) {
    	
		// Does nothing, and pushes no listener, when no document is open or the region is empty.
		if (document == null) {
			return;
		}
		if (region.width() <= 0 || region.height() <= 0) {
			return;
		}
		
		document.pushListener(this);
		Vector items = collectPageObjects(pageno, width, height, false);
		
		int zoom = Math.min( 
				width * 7200 / region.width(),
				height * 7200 / region.height());
		
		int left = region.left * zoom / 7200;
		int top = region.top * zoom / 7200;
		int regionWidth = region.width() * zoom / 7200;
		int regionHeight = region.height() * zoom / 7200;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        // No bitmap is given to PageDrawer, so drawing goes only to the caller's canvas.
        PageDrawer renderer = new PageDrawer(canvas, paint, null);
				
        Background pageBackground = document.background;
        // The fill is drawn before the translation and covers the caller's whole clip, not just
        // the region.
        canvas.drawColor(pageBackground.color);
		try {
	        // The translation is applied to the caller's canvas and is not undone before
	        // returning.
	        canvas.translate(-left, -top);
	        renderer.setup(zoom, 300, 0, 0, new PageRect(left, top, regionWidth, regionHeight), pageBackground);
	        int size2 = items.size();
	        for(int i = 0; i < size2; i++) {
	            RenderNode item = (RenderNode)items.elementAt(i);
	            item.draw(renderer);
	        }
		} catch (Error e) {
			
		} catch (Exception e) {
			
		}
        
        if(backgroundColor != 0) {
        	canvas.drawColor(backgroundColor);
        }
    	document.restoreListener();
    }
    
	// post-render event
	@Override
	public final void pdfUpdate(int code, int page) {
		// Events 15, 5 and 14 each end a render and clear busy through unlock; event 17 sets
		// ready. All other codes are ignored.
		if (code == 15 ||
			code == 5 ||
			code == 14) {
			unlock();
		} else if ( code == 17){
			synchronized (this) {
				ready = true;
				// notify wakes one thread waiting in collectPageObjects, which then rechecks both
				// flags.
				notify();
			}
		}
	}
	
	private void unlock() {
		synchronized (this) {
			busy = false;
			notify();
		}
	}
	
	@Override
	public final boolean pdfCancelled() {
		// Always false: a render started here is never cancelled.
		return false;
	}

}
