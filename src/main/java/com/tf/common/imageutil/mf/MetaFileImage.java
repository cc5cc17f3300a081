/*
 * Parses a WMF or EMF byte stream into a list of records and replays them onto a GdiRenderer
 * canvas. The stream-taking constructor and load both wrap the stream in a MetaInputStream and
 * call run on the caller's thread. run calls the subclass's parse and turns OutOfMemoryError,
 * NullPointerException and IOException into InvalidMetaFileException. draw replays every record in
 * list order through drawRecords, which first applies size, background and transparency.
 * Subclasses supply parse, the canvas and records fields, the size queries and the platform
 * drawImage; canvas and records must be set before draw, because drawRecords uses both without a
 * null check.
 */
package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.GdiState;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

/**
 * wmf, emf를 읽을 수 있는 public API 입니다.
 *
 */
public abstract class MetaFileImage extends Observable implements Runnable {
    
    /** 이미지 렌더러 */
    protected GdiRenderer canvas;
    
    /** 이미지 내부의 record 정보 */
    protected Vector records;
    
    /** 이미지 크기 */
    protected Dim size;
    
    /** wmf, emf 정보를 읽어들이는 stream */
    protected MetaInputStream reader;
    
    /** metaFile 전체를 표현하는 면 */
    protected Rect2 bounds = new Rect2( 0, 0, 300, 300 );

    /**
     * record를 그리기 전에 canvas에 설정할 배경입니다.
     */
    protected Bitmap2 background;
    
    /**
     * cache image를 만들 때 사용한 transparent 값입니다.
     * transparent가 바뀌었을 경우 기존 image를 사용하지 않고 새로 그려줍니다.
     */
    protected boolean lastTransparent = false;
    
    /** true이면 cache image를 통해 그리고, false이면 대상에 직접 그립니다. */
    protected boolean rendering = true;
    
    /** metaFile을 그릴 image의 backGround를 투명처리 하기위한 변수 */
    protected boolean transparent = false;
    
    /** 이미지로 metaFile을 그렸을 경우, 확대되거나 축소가 되어 다시 readMetaFile할 필요가 없을경우
     *  record를 parsing하는 대신 rendering한 이미지를 return해준다.*/
    protected Object cache;
    
    protected boolean ready = false;
    
    /**
     * Leaves reader, records and canvas null and parses nothing, so a subclass using this
     * constructor has to call load before draw.
     */
    protected MetaFileImage() {}
    
    /**
     * wmf, emf binary 데이터가 들어있는 stream을 사용하는 constructor
     *
     * @param is   wmf , emf binary 데이터가 들어있는 stream
     */
    protected MetaFileImage(InputStream is) {
    	// Parsing runs inside the superclass constructor, so the subclass's parse runs before the
    	// subclass's own field initializers and constructor body.
    	reader = new MetaInputStream(is);
        run();
    }
    
    /**
     * cache image를 update합니다.
     * 
     * @param targetBounds    영역
     */
    private final synchronized void updateCache(Rect2 targetBounds) {
        // Rebuilds only when there is no cache, the size differs from getWidth and getHeight, or
        // transparency changed. For a cache of 200x100 drawn opaque, a 200x100 opaque request
        // reuses it, while a 300x100 request or setTransparent(true) redraws it.
        if(cache == null || getWidth() != targetBounds.width() || getHeight() != targetBounds.height() || lastTransparent != transparent) {
            // Clip, dimension and window rect are set before drawRecords, so every record is drawn
            // against the new target size.
            canvas.setClipBounds(bounds.left, bounds.top, bounds.width(), bounds.height());
            canvas.setDimension(new Dim(targetBounds.width(), targetBounds.height()));
            canvas.drawWindowRect(targetBounds.left, targetBounds.top, targetBounds.width(), targetBounds.height());
            // Saved before drawing, so the next call compares against the transparency this cache
            // was built with.
            lastTransparent = transparent;
            
            drawRecords();

            cache = canvas.getRawObject();
        }
    }
    
    /**
     * 모든 meta record를 그립니다.
     */
    private synchronized void drawRecords() {
        // When size is null, the viewport scale stays as the canvas already has it.
        if( size != null ) canvas.setViewportScale(size.width, size.height);
        TransformRecord transformWindow = null;
        // Background and transparency are applied before the loop, so each replay starts from the
        // same state whatever records from an earlier replay changed.
        canvas.setColor(background);    // WMF_SETBACKGROUND
        canvas.setDirty( transparent );   // WMF_SETBKMODE
        for( Iterator i = records.iterator(); i.hasNext(); ) {
            MetaRecord node = (MetaRecord)i.next();

            // 변환 record 다음에 처음 나오는 다른 record 앞에서 path를 새로 시작함.
            if ( node instanceof TransformRecord ) {
                // Only the latest transform record is kept. A run such as transform, transform,
                // polygon, polygon calls beginPath once, just before the first polygon, and then
                // clears the marker.
                transformWindow = (TransformRecord)node;
            } else if (transformWindow != null) {
                canvas.beginPath();
                transformWindow = null;
            }

            // Transform records are drawn too; only the path restart depends on where they sit.
            node.draw( canvas );
        }
    }
    
    protected abstract GdiRenderer createCanvas(int width);

    protected abstract GdiState createDevice();
    
    /**
     * 배경을 설정합니다.
     * @param background   배경
     */
    public final void setBackground(Bitmap2 background) {
        // Takes effect at the next drawRecords, which passes it to canvas.setColor.
        this.background = background;
    }
    
    /**
     * metaFile을 읽어옵니다.
     * 
     * @param is  wmf, emf binary 데이터가 들어있는 input stream
     */
    protected final void load(InputStream is) {
        // Replaces the reader and parses synchronously, with the same exception conversion as the
        // stream constructor.
        reader = new MetaInputStream(is);
        run();
    }
    
    /**
     * targetBounds 범위만큼 wmf, emf를 그립니다.
     *
     * @param obj    wmf, emf를 그릴 대상 객체
     * @param targetBounds    metaFile을 그릴 범위
     */
    synchronized void draw(Object obj, Rect2 targetBounds) {
        if(canvas != null) canvas.resetClip();
        rendering = false;
        // A zero or negative width or height draws nothing. For example, a 0x50 target returns
        // right after the clip reset.
        if(targetBounds.width() > 0 && targetBounds.height() > 0) {
            if(rendering) {
                updateCache(targetBounds);
                drawImage(obj, cache, targetBounds.left, targetBounds.top);
            } else {
                // The target object and size reach the canvas before the window rect and the
                // record replay, so records are drawn straight onto obj on every call.
                canvas.drawRawAt(obj, targetBounds.width(), targetBounds.height());
                canvas.drawWindowRect(targetBounds.left, targetBounds.top, targetBounds.width(), targetBounds.height());
                drawRecords();
            }
        }
    }
    
    /**
     * 해당 플랫폼에 그리는 코드가 들어있습니다.
     *
     * @param obj      그릴 대상 객체
     * @param bounds   그려 놓은 cache image
     * @param x        x 좌표
     * @param dispY    y 좌표
     */
    protected abstract void drawImage(Object obj, Object bounds, int x, int dispY);

    /**
     * metaFile을 그릴 image의 배경을 투명하게 할지 설정한다.
     * @param aTransparent   투명 여부
     */
    public final void setTransparent(boolean aTransparent) {
        // drawRecords passes this to setDirty, and updateCache uses it to decide whether the
        // cached image is stale.
        this.transparent = aTransparent;
    }
    
    /**
     * canvas의 넓이를 반환합니다.
     *
     * @return canvas의 넓이
     */
    protected abstract int getWidth();

    /**
     * canvas의 높이를 반환합니다.
     *
     * @return canvas의 높이
     */
    protected abstract int getHeight();
    
    /**
     * metaFile의 record들을 읽습니다.
     *
     * @throws IOException
     */
    public abstract void parse() throws IOException;

   /**
    * canvas의 clip을 초기화합니다.
    */
   public final void flush() {
        // Does nothing when no canvas has been set.
        if(canvas != null) canvas.resetClip();
   }

    /**
     * EMR
     * App에서 지정된 좌표계 및 영역정보 
     */
    public final Rect2 getBounds() {
        // Returns the field itself, which starts as 0,0,300,300; a caller's changes affect the
        // clip that updateCache applies.
        return bounds;
    }
    
    /**
     * metaFile을 읽어오는 thread입니다.
     */
    @Override
    public final void run() {
        try {
            // Errors from parse are converted below into the unchecked InvalidMetaFileException,
            // so callers of the constructor and load see only that type for these three failures.
            parse();
            return;
        }catch( OutOfMemoryError oome ) {
            // Only the error's toString text is passed on; the OutOfMemoryError itself is not
            // handed to the new exception.
            throw new InvalidMetaFileException("Out of memory :" + oome.toString());
        }catch( NullPointerException npe ) {
        	// The stack trace goes to standard error before wrapping, since only the toString text
        	// reaches the new exception.
        	npe.printStackTrace();
            throw new InvalidMetaFileException(npe.toString());
        }catch( IOException ioe ) {
            throw new InvalidMetaFileException(ioe.toString());
        }
    }
}
