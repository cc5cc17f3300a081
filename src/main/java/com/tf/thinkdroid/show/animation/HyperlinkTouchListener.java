/*
 * Opens hyperlinks when a slide in a slide show is touched. onTouch maps the touch into slide
 * coordinates using the handler's offset and scale, finds the shape there and picks a hyperlink
 * id. Shape type 75 takes the id from HyperlinkHandler; other shapes take it from the character
 * under the touch through findHyperlinkId, falling back to the shape's client data.
 * HyperlinkHandler turns the id into a URL, and a String URL is opened by HyperlinkOpener after
 * the network warning. Touches are ignored while HyperlinkHandler.suppressClick is set, which
 * HyperlinkOpener sets when it runs.
 */
package com.tf.thinkdroid.show.animation;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.GroupBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientData;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.WlanWarningDialogs;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ActionLayoutUtils;
import com.tf.thinkdroid.show.text.RootView;

import com.tf.awt.Insets;
import com.tf.awt.Rectangle;

final class HyperlinkTouchListener implements View.OnTouchListener {
    final HyperlinkHandler owner;

    HyperlinkTouchListener(HyperlinkHandler handler) {
        owner = handler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is handled, and the event is consumed only when a link is opened, so
        // other touches pass on.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && !HyperlinkHandler.suppressClick) {
            float x = event.getX();
            float y = event.getY();
            x -= owner.offsetX;
            y -= owner.offsetY;

            Point p = new Point((int)x, (int)y);
            ShowActivity actity = ((ShowActivity)view.getContext());
            // -1 means no link; it changes only when a ShowAutoShape with a click id is hit.
            int id = -1;
            IShape i = SlideLayout.findShapeAt(actity, actity.getPresentationController().getDocumentHolder().pageInfo.showDoc.getSlideAt(owner.slideIndex), owner.scale, p.x, p.y);
            if(i instanceof ShowAutoShape) {
            	ShowAutoShape autoShape = (ShowAutoShape) i;
    			Integer hlinkId = ActionLayoutUtils.getHyperlinkClickId(autoShape);
    			// The shape's click id only gates the lookup; the id actually used comes from one
    			// of the branches below.
    			if(hlinkId != null && hlinkId != -1) {
	            	// Shape type 75 takes its id from HyperlinkHandler.getHyperlinkId instead of
	            	// from a text run.
	            	if(autoShape.getShapeType() == 75) {
	            		id = HyperlinkHandler.getHyperlinkId(autoShape);
	    			} else {
	    				Integer textBoxId = findHyperlinkId(i, p.x, p.y, autoShape);
	    				if(textBoxId != null && textBoxId != -1) {
	    					id = textBoxId;
	    				} else {
	    					// no link in the text, fall back to the shape's own link
	    	    			ShapeClientData clientData = autoShape.getClientData();
	    	    	        if (clientData != null) {
	    	    	        	ShowClientData data = (ShowClientData)clientData;
	    	    	        	if(data.hlinkClickID != null) {
	    	    	        		id = data.hlinkClickID;
	    	    	        	}
	    	    	        }
	    				}
	    			}
    			}
            }
            // look up the link for the id
            Object url = HyperlinkHandler.getHyperlinkUrl(actity.getPresentationController(), id);
            if (url != null && url instanceof String) {
                // if there is a link, execute it.
                WlanWarningDialogs.runWithNetworkWarning(owner.activity, new HyperlinkOpener(this, url));
                return true;
            }

        }
        return false;
    }

	/**
	 * Finds the click id of the character under the touch by laying out the shape's text as it is
	 * drawn. Returns null when there is no text box, when the character lacks attribute 25, or
	 * when any step throws.
	 */
	private Integer findHyperlinkId(IShape i, float x, float y, ShowAutoShape autoShape) {
		Integer id = null;
        try {
			ShowClientTextbox textbox = (ShowClientTextbox)autoShape.getClientTextbox();
			if(textbox != null){
				DefaultStyledDocument textDoc = textbox.textDoc;
	        	Rectangle ori = new Rectangle();
	        	ShapeBounds bounds = i.getBounds();
	        	// Only GroupBounds supply an origin rectangle; for other bounds, ori stays an
	        	// empty rectangle at 0,0.
	        	if (bounds instanceof GroupBounds) {
	    			ori = ((GroupBounds)bounds).getBounds(i);
	        	}
	            Rectangle rect = i.getTextboxRect().computeTextRect(i, new Rectangle(ori.x, ori.y, ori.width, ori.height), false);
	            
	            TextFormat tf = i.getTextFormat();
	            // Left plus right insets are taken from the width, and top plus bottom from the
	            // height, before the size is converted to pixels.
	            float insetsHeight = tf.getIntProperty(TextFormat.leftInset) + tf.getIntProperty(TextFormat.rightInset);
	            float insetsWidth = tf.getIntProperty(TextFormat.topInset) + tf.getIntProperty(TextFormat.bottomInset);
	            float editWidth = ShowUtils.toPixels((float)rect.width - insetsHeight);
	            float editHeight = ShowUtils.toPixels((float)rect.height - insetsWidth);
	        	RootView rootView = new RootView(owner.activity);
	            // The text is laid out at owner.scale, the same scale findShapeAt was given.
	            rootView.setup(textDoc, editWidth, editHeight, owner.scale);
	            rootView.updateTextBounds();
	            
	            float[] offset = ActionLayoutUtils.computeTextOffset(rootView,
	            		new Insets(tf.getIntProperty(TextFormat.topInset),
            					tf.getIntProperty(TextFormat.leftInset),
            					tf.getIntProperty(TextFormat.bottomInset),
            					tf.getIntProperty(TextFormat.rightInset)),
            					tf.getIntProperty(TextFormat.verticalAlign),
            					editWidth,
            					editHeight,
            					tf.getIntProperty(TextFormat.textDirection));
	            // Makes the touch relative to the text origin: with rect.x at 100 px, an alignment
	            // offset of 10 and scale 0.5, offsetX is 55, so a touch at x 80 hits the text at x
	            // 25.
	            float offsetX = (ShowUtils.toPixels((float)rect.x) + offset[0]) * owner.scale;
	            float offsetY = (ShowUtils.toPixels((float)rect.y) + offset[1]) * owner.scale;
	            Point p = new Point(Math.round(x - offsetX), Math.round(y - offsetY));
	            // hitTest gives a caret position, and the character element at that position holds
	            // the run attributes.
	            AttributeSet2 attribute = textDoc.getCharacterElement(rootView.hitTest(p.x, p.y).dot).getAttributes();
	            // 25 is the hyperlink click id attribute
	            if(attribute.isDefined(25)) {
	            	id = (Integer) attribute.getAttribute(25);
	            } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
}
