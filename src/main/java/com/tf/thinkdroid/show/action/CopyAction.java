/*
 * Copies the current selection to the system clipboard and to an in-app clipboard. When shapes are
 * selected and no text editing view is active, each shape is copied with the slide animations that
 * match its ID. The first shape is saved as an image and offered to the system clipboard as a
 * content URI, and all the copies go into the in-app clipboard. When a text view is active, the
 * selected text is copied as a styled document: its plain text goes to the system clipboard and
 * the styled copy goes to the in-app clipboard. stashClipboard replaces
 * ApplicationListener.clipboard with a new holder on every copy.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingAnimationParser;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextRange;
import com.tf.thinkdroid.show.text.action.CopyTextAction;

import java.util.LinkedList;

public final class CopyAction extends CopyTextAction {

	/**
	 * @param activity
	 * @param actionID
	 */
	public CopyAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void doIt(ActionData actionData) {
		ClipboardManager cm = (ClipboardManager) getShowActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = null;
		RootView rootView = getShowActivity().getSlideShowState().getRootView();
        ShapeCollection range = getShowActivity().getCurrentShapeRange();
        
        // Everything below runs only when at least one shape is in the current range, including
        // the text branch, the toast and the clipboard type. With an empty range the method does
        // nothing.
        if (range.size() > 0) {
        	// For Shape
        	if (rootView == null) {
	            ShapeCollection buffer = new ShapeRange();
	            ShapeCollection shapes = range;
                IShape shape = null;
                IShape copy = null;
        		for (int i = 0; i< shapes.size(); i++) {
                    shape = shapes.getShape(i);
        			copy = ShapeUtils.copyShape(shape, true);
        			// The copy is added to the buffer before the null check below, so the
        			// animation step is skipped for a null copy but the copy still counts.
        			buffer.add(copy);
        			
        			// set animation info to the copied shape's property
        			Slide slide = getShowActivity().getCurrentSlide();
        			// shapeID를 가지고 모든 애니메이션을 가져와야된다.
        			if (copy != null && slide != null) {
	        			// The slide timing is parsed again for every shape in the loop, and all of
	        			// the slide's animations are then filtered down to those for this shape.
	        			SlideTimingAnimationParser parser = new SlideTimingAnimationParser(slide.timing, slide);
	        			LinkedList<AnimationInfo> allInfoList= parser.animationInfos;

	        			LinkedList<AnimationInfo> resultInfoList = new LinkedList<AnimationInfo>();
	        			Long shapeID = copy.getShapeID();
	        			for (AnimationInfo animationInfo : allInfoList ) {
	        				// Matching uses the ID of the copy, so only animations whose shape ID
	        				// equals copy.getShapeID() are kept.
	        				if (shapeID.equals(animationInfo.getShapeID())) {
	        					resultInfoList.add(animationInfo);
	        				}
	        			}
	        			
	        			// The list and the shape ID are stored together, and only when at least
	        			// one animation matched. Shapes without animations get neither property.
	        			if (resultInfoList.size() > 0) {
	        				copy.putAdditionalProperty(ShowAutoShape.ANIMATION_INFOS, resultInfoList);
	        				
	        				copy.putAdditionalProperty(ShowAutoShape.ANIMATION_SHAPE_ID, copy.getShapeID());
	        			}
        			}
        		}
                final Context ctx = getShowActivity();
                
				// Only the first shape becomes an image. With three shapes selected, the system
				// clipboard holds an image of shape 0 while the in-app clipboard holds all three
				// copies.
				if (shapes.size() > 0) {
					// Save shapes for clipboard API URI
                    IShape curShape = shapes.getShape(0);
                    Uri uri = ShapeImages.saveShapeImage(ctx, curShape);
                    clipData = ClipData.newUri(ctx.getContentResolver(), "Image",  uri);
                }
                // clipData is non-null here because the range was checked to be non-empty above.
                cm.setPrimaryClip(clipData);
        		stashClipboard(buffer);
        	} else {
        		// For TextRange
        		/* HTML */
    			SpannableStringBuilder htmlTxt = super.buildStyledText(rootView);
    			// When buildStyledText returns null nothing is copied, but the toast is still
    			// shown and the clipboard type is still set.
    			if (htmlTxt != null) {
	    			TextRange selection = rootView.getSelection().getCurrent();
	    			// The length is end minus start, so a selection from 5 to 12 copies 7
	    			// characters.
	    			DefaultStyledDocument copiedStyledText = rootView.getDocument().copyTextDocument(selection.getStart(), selection.getEnd() - selection.getStart());
	    			ClipboardUtils.addClipboardAnnotation(htmlTxt);
	    			
	    			/* PLAIN TEXT */
	    			String text = ShowTextUtils.getText((TextDocument) copiedStyledText, 0, copiedStyledText.getLength());
        			// Other apps receive only plain text with no label. The styling survives only
        			// in the in-app copy stashed next.
        			cm.setPrimaryClip(ClipData.newPlainText(null, text));
	    			stashClipboard(copiedStyledText);
    			}
        	}
        	
    		Toast.makeText(getShowActivity(),
    				getShowActivity().getResources().getString(R.string.msg_copy_completed),
    				Toast.LENGTH_SHORT).show();
    		
    		// Marks the in-app clipboard as the source of the most recent copy.
    		ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
        }
	}
	
	/**
	 * Set the text or shapes to internal clipboard
	 * 
	 * @param object clipboard object
	 */
	private static void stashClipboard(Object object){
		// 0: shapes, 1: text, 2: slide
		int type = 1;
		
		// type starts at 1, so an object that is none of the three known kinds is filed under the
		// text key.
		if (object instanceof ShapeCollection) {
			type = 0;
		} else if (object instanceof DefaultStyledDocument) {
			type = 1;
		} else if (object instanceof Slide) {
			type = 2;
		}
		
		// A new holder is created on each call, so stashing text after shapes discards the shapes.
		// Only one kind is held at a time.
		ClipboardHolder clipboardHolder = new ClipboardHolder();
		clipboardHolder.items.put(type, object);
		
		// Shared static slot that holds the latest in-app clipboard.
		ApplicationListener.clipboard = clipboardHolder;
	}
}
