/*
 * Draws a slide shape through the base ShapeRenderer and adds three things. It puts a video icon
 * at the bottom right of video media shapes while no slide show is running. With drawOutline it
 * draws a dashed outline for empty placeholders whose line is hidden. It hands text drawing to the
 * attached text renderer. The icon is decoded and scaled once in the constructor, and drawShape
 * relies on it for every video shape.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.text.TextStylePool;

/**
 * A {@link ShapeRenderer} that renders the shape and the shape's text and marks video shapes with an icon.
 *
 */
public final class VideoShapeRenderer extends ShapeRenderer {
    
	private Bitmap videoIcon;
	private Bitmap scaledVideoIcon;
	private boolean videoBitmapLoaded = false;
    protected final Context context;
    private final boolean drawOutline;
    protected final boolean useAlternatePaint;
    /**
     * The field is static, so each new renderer overwrites it with its own context's large-screen
     * check, and all instances share the last value.
     */
    private static boolean isTablet = false;
    
    public VideoShapeRenderer(Context context, IShape shape, boolean drawOutline, boolean useAlternatePaint) {
        super(shape);
        isTablet = DeviceUtils.isLargeScreen(context);
       
        this.context = context;
        this.drawOutline = drawOutline;
        this.useAlternatePaint = useAlternatePaint;
        
        // Turns on pattern scaling in DrawingImageManager globally, not just for this renderer.
        if (!DrawingImageManager.isPatternScale()) {
        	DrawingImageManager.setPatternScale(true);
        }
        
        // The flag starts false on each new instance, so each video shape's renderer decodes its
        // own icon. For other shapes both bitmaps stay null.
        if (!videoBitmapLoaded) {
        	if (shape instanceof ShowMediaShape && ((ShowMediaShape)shape).getMediaType() == MediaType.Video) {
        		videoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_gallery_video);
        		// Scales relative to 320 dpi and then doubles. For example, at 640 dpi a 48 pixel
        		// side becomes 24 and ends at 48. Each side is kept at least 1 before doubling.
        		double scaleFactor = 320.0 / (double)context.getResources().getDisplayMetrics().densityDpi;
        		int width = (int)(videoIcon.getWidth() * scaleFactor);
        		if (width <= 0) width = 1;
        		int height = (int)(videoIcon.getHeight() * scaleFactor);
        		if (height <= 0) height = 1;
        		scaledVideoIcon = Bitmap.createScaledBitmap(videoIcon, width * 2, height * 2, true);
        		videoBitmapLoaded = true;
        	}
        }
        
    }   
	
	@Override
    public final void drawShape(Canvas canvas, Rect clip, 
    		RectF bounds, float xPos, float yPos, float zoomLevel) {
		// The shape itself is drawn first, so the icon lands on top of it.
		super.drawShape(canvas, clip, bounds, xPos, yPos, zoomLevel);
		
		boolean canDraw = true;
		if(context instanceof ShowActivity) {
	    	ShowActivity showActivity = (ShowActivity)context;
	    	if(showActivity.getSlideShowState().isRunning()) {
	    		canDraw = false;
	    	}
	    }
		
		if(canDraw) {
	    	IShape shape = getShape();
	    	if (shape instanceof ShowMediaShape && ((ShowMediaShape)shape).getMediaType() == MediaType.Video) {
		    	int width = scaledVideoIcon.getWidth();
		    	int height = scaledVideoIcon.getHeight();
		    	// The icon sits 5 pixels in from the right edge and hangs 10 pixels below the
		    	// bottom. For example, bounds right 300, bottom 200 and a 48 pixel icon give x 247
		    	// and y 162.
		    	int x = (int) bounds.right - width - 5;
		    	int y = (int) bounds.bottom - height + 10;
		    	Matrix translateMatrix = new Matrix();
		        translateMatrix.setTranslate(x, y);
		        canvas.drawBitmap(scaledVideoIcon, translateMatrix, new Paint());
	    	}
		}
		
	}
    
    /** 
     * {@inheritDoc}
     * This implementation additionally draws a dashed outline around an empty placeholder whose line is not visible.
     */
    @Override
    public final void drawLine(Canvas canvas, IShape shape, LineFormat lineFormat, float x, float y, float zoom){
        
    	super.drawLine(canvas, shape, lineFormat, x, y, zoom);
    	
    	// Applies only to a renderer built with drawOutline, on an empty textbox placeholder whose
    	// own line is invisible. The path is drawn once with the path effect cleared, then again
    	// in XOR mode with a second paint from the pool.
    	if (drawOutline && PlaceholderUtil.isEmptyTextbox(shape) && !lineFormat.getBooleanProperty(LineFormat.visible)) {
    		Path path = getStrokePath(x, y);
        	if (path != null) {
	    		Paint dashPaint = TextStylePool.getDashPaint(useAlternatePaint, isTablet);
	    		dashPaint.setPathEffect(null);
	    		canvas.drawPath(path, dashPaint);
	    		Paint xorPaint = TextStylePool.getDashPaint(useAlternatePaint, isTablet);
	    		xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
	    		canvas.drawPath(path, xorPaint);
        	}
    	}
    }
    
    /** 
     * {@inheritDoc}
     * This implementation skips empty placeholders and shapes without text and delegates drawing to the shape's text renderer.
     */
    @Override
    public final void drawText(Canvas canvas, IShape shape, TextFormat txFormat, ShapeClientTextbox clientTxbx, int startX, int startY, CancelInfo ci){
        // In alternate-paint mode an empty placeholder shows no text. ci is not used, and startX
        // and startY reach the text renderer as floats.
        if (useAlternatePaint && PlaceholderUtil.isEmptyTextbox(shape))
            return;
        
        if (ShowTextUtils.getTextDocument(shape) == null) {
            return;
        }
        // textRenderer is whatever setShapeTextRenderer attached; ShapeRendererFactory attaches a
        // ShowShapeTextRenderer to these renderers. Without one, no text is drawn.
        if (textRenderer != null) {
            textRenderer.drawText(canvas, shape, startX, startY);
        }
    }
}
