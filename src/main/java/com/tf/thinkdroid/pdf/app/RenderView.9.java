package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.Toast;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.pdf.blocker.AnnotationSelection;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.blocker.TextSelection;
import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * View which renders a 'page' of a document.
 */
public class RenderView
    extends SurfaceView
    implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {

    PopupBar popupBar;

    int drawMode;

    private NoteDialog messageDialog;

    /**
     * The currently selected annotation, or null if none is selected.
     */
    private AnnotationSelection annotationSelection;

    TextSelection selection;

    private TextToSpeech tts;

    private int savedOrientation;

    private boolean isReading;

    private Toast toast;

    RenderState viewState;

    public ToolMarker drawState2;

    private boolean initialized;

    private TextSelection lastSelection;

    private int cacheOptions = 49152;

    private int cacheMode = 0;

    int annotIndex = -1;

	/**
	 * The type of selection pane that is currently being drawn.
	 */
    int drawState = 0;

    private Point anchorPoint = new Point();
    private Point cursorPoint = new Point();
    Point anchorPoint2 = new Point();

	private Handler clearHandler = new Handler () {
		public void handleMessage(Message msg) {
			// Only state 2 (text shown as selected) is cleared after the delay; any other pane
			// chosen in the meantime is kept, but the view is redrawn either way.
			if (drawState == 2)
				drawState = 0;
			
			invalidate();
			}};

    /**
     * The state of the text-to-speech engine.
     */
    int ttsState = 0;

    Context context;

	Resources resources;

    private SearchController findManager;

    public PageInteraction annotController;

    private GestureDetector gestureDetector;

    /**
     * Projects the point (px, py) onto the line through (x1, y1) and (x2, y2).
     */
    private static PointF projectOntoLine(float x1, float y1, float x2, float y2, float px, float py) {
        // The two line points must differ; if they coincide the denominator is zero and t becomes
        // NaN or infinite.
        float dx = x2 - x1;
        float dy = y2 - y1;
        // t is the projection parameter along the segment direction: 0 gives (x1, y1), 1 gives
        // (x2, y2), values outside 0..1 land on the line beyond the ends. Example: line
        // (0,0)-(10,0), point (3,4) gives t = 30/100 = 0.3 and the result (3,0).
        float t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        return new PointF(x1 + dx * t, y1 + t * dy);
    }

	 	final void onSelectionTapped() {
        if(annotationSelection != null){
          drawState = 1;
          invalidate();
          showPopupMenu();
          return;
        }
        if (selection != null) {
            // With zoom off, or in pane 7, a tap on the selection copies the text and ends the
            // selection at once instead of showing it.
            if (!viewState.zoomEnabled || drawState == 7) {
	 	    	copySelectedText();
	 	    	cancelSelection(true);
	 	    	return;
	 	    }
	 	    // In pane 4 the anchor and cursor points are left untouched; otherwise they are reset
	 	    // to the left edge of the first rectangle and the right edge of the last one, both at
	 	    // mid height.
	 	    if (drawState != 4) {
	 	    	Segment segment = viewState.document.getSegment(selection, false, viewState.dirty, viewState.pageNumber);
	 	    	// An empty segment leaves the previous anchor and cursor points in place.
	 	    	if (segment.rects.size() > 0) {
	 	    		XYRect firstRect = segment.rects.firstElement();
	 	    		XYRect lastRect = segment.rects.lastElement();
	 	    		anchorPoint.x = firstRect.x;
	 	    		anchorPoint.y = firstRect.y + (firstRect.height / 2);
	 	    		cursorPoint.x = lastRect.x + lastRect.width;
	 	    		cursorPoint.y = lastRect.y + (lastRect.height / 2);
	 	    	}
	 	    }
	 	    drawState = 2;
	 	    invalidate();
	 	    // Only one pending clear is queued, so repeated taps within the double-tap timeout do
	 	    // not stack up extra resets of the selection pane.
	 	    if (!clearHandler.hasMessages(0))
	 	    	clearHandler.sendEmptyMessageDelayed(0, ViewConfiguration.getDoubleTapTimeout());
	 	} else if (!annotController.isActive()){
	 	    showPopupMenu();
	 	}
	 	}
	
	 	final String getSelectedText() {
	 		if (selection != null){
	 			Segment segment = viewState.document.getSegment(selection, true, viewState.dirty, viewState.pageNumber);
	 			if (segment != null) {
	 				return segment.label;
	 			}
	 		}
	 		return null;
	 	}

	
	public boolean isTextSelected() {
		return drawState == 2;
	}
	
	public void selectAll() {
		Point topLft = new Point(0, 0);
		// The maximum corner covers the whole page, whatever its size, so the selection spans all
		// text on it.
		Point botRt = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
		selection = viewState.document.selectText(topLft, botRt, true, viewState.dirty, false, false, viewState.pageNumber);
		if (selection != null) {
			onSelectionTapped();
			return;
		}
		DialogUtils.showAlert(context, R.string.tfp_misc_no_selection, false, false);
	}
	
	final void resetInteraction(boolean fillData) {
		
		// The controller is only replaced while it is idle; an active tool keeps running and only
		// the popup bar is hidden.
		if (annotController != null && !annotController.isActive()) {
			annotController.requestRedraw(fillData);
			annotController = new PageInteraction(this);
		}
		hidePopupBar();
	}
		
        final void showPopupMenu() {
            // The restricted viewer shows no popup menus on platform versions before 21.
            if (ProductUtils.isRestrictedViewer(context) && Build.VERSION.SDK_INT < 21) {
            return;
            }

           hidePopupBar();
		   if (annotationSelection == null) {
			   if (selection != null){
				   showTextPopup(false);
                   return;
               }else {
            	   int mode = annotController.getMode();
            	   if (mode == 4) {
	                    final Annotation2 annot = ((TouchInteractionHandler) annotController).annotation;
	                    XYRect bounds;
	                    if (viewState.dirty) {
	                    	Vector<XYRect> regions = annot.getRegions();
	                    	bounds = null;
	                    	// On a dirty view the first region with a positive y is taken; if none
	                    	// has one, the last region checked is used, and an annotation with no
	                    	// regions leaves bounds null.
	                    	for (int i = 0, regionCount = regions.size(); i < regionCount; ++i) {
	                    		bounds = regions.elementAt(i);
	                    		
	                    		if (bounds.y > 0)
	                    			break;
	                    	}
	                    } else {
	                    	bounds = annot.getBounds();
	                    }
	                    
	                    Rect r = getScreenRect(viewState.pageNumber, bounds);
	                    
	                    // The menu is only shown when the annotation's screen rectangle overlaps
	                    // the visible area.
	                    if (r.left <= getWidth() && r.right >= 0 && r.top <= getVisibleHeight() && r.bottom >= 0) {
		                    int x1 = r.centerX();
		                    int y1 = r.top;
		                    int x2 = r.centerX();
		                    int y2 = r.bottom;
		                    
		                    // Type 7 gets border color, fill color, font size, thickness and
		                    // delete (5); other types get note, color, an optional thickness and
		                    // delete (3 or 4). This count must match the entries written below or
		                    // the arrays overflow or keep null slots.
		                    int optionCount = (annot.getType() == 7) ? 5 : (annot.hasThickness() ? 4 : 3);
		                    int[] resIds = new int[optionCount];
		                    String[] items = new String[optionCount];
		                    int w = 0;
		                    
		                    int annotationType = annot.getType();
		                    if (annotationType == 7) {
		                    	resIds[w] = R.string.tfp_misc_line_color;
		                    	items[w++] = "bordercolor";
		                    	
		                    	resIds[w] = R.string.tfp_misc_fill_color;
		                    	items[w++] = "fillcolor";
		                    	
		                    	resIds[w] = R.string.tfp_misc_font_size;
		                    	items[w++] = "fontsize";
		                    	
		                    	resIds[w] = R.string.tfp_misc_thickness;
		                    	items[w++] = "thickness";
		                    }else {
		                    	resIds[w] = R.string.tfp_misc_note;
		                    	items[w++] = "note";
		                    	
		                    	// Types 1 and 2 label the color option as fill color, all other
		                    	// types as line color; both use the same "color" action.
		                    	if (annotationType != 1 && annotationType != 2) {
		                    		resIds[w] = R.string.tfp_misc_line_color;
		                    	}
		                    	else {
		                    		resIds[w] = R.string.tfp_misc_fill_color;
		                    	}
		                    	items[w++] = "color";
		                    	
		                    	if (annot.hasThickness()) {
		                    		resIds[w] = R.string.tfp_misc_thickness;
		                    		items[w++] = "thickness";
		                    	}
		                    	
		                    }resIds[w] = R.string.tfp_menu_delete;
		                    items[w++] = "delete";
		                    
		                    popupBar = new PopupBar(RenderView.this, resIds, items, false, 1,
		                    		new PopupBar.Callback() {
		                        public void onClicked(int buttonIndex, String text) {
		                           	if (text.equals("delete")) {
		                           		showAnnotDeleteDialog(annot);
		                           	}
		                           	else if (text.equals("color")) {
		                           		showColorPicker(1);
		                           	}
		                           	else if (text.equals("bordercolor")) {
		                           		showColorPicker(2);
		                           	}
		                           	else if (text.equals("fillcolor")) {
		                           		showColorPicker(0);
		                           	}
		                           	else if (text.equals("thickness")) {
		                           		showThicknessPicker();
		                           	}
		                           	else if (text.equals("note")) {
		                           		editAnnotation(annot);
		                           	}
		                        }
		    				});
		    				
		    				popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
		        				public void onDismiss(DialogInterface dialog) {
		        					setPdfAutoHideEnabled(true);
		        					popupBar = null;
		        				}
		        			});
		
		                    // Show menu:
		                    popupBar.showAt(new Point(x1, y1), new Point(x2, y2));
		                    invalidate();
	                    }
	                }else if (annotController.getMode() == 3) {
	                	XYRect bounds = computeDrawBounds();
	                	if(bounds != null){
		                    Rect r = getScreenRect(viewState.pageNumber, new XYRect(bounds.x, bounds.y, bounds.width, bounds.height));
		                    int x1 = r.centerX();
		                    int y1 = r.top;
		                    int x2 = r.centerX();
		                    int y2 = r.bottom;
		                    int[] resIds = new int[3];
		                    String[] items = new String[3];
		                    resIds[0] = R.string.tfp_misc_done;
		                    items[0] = "done";
		                    resIds[1] = R.string.tfp_misc_undo;
		                    items[1] = "undo";
		                    resIds[2] = R.string.tfp_misc_cancel;
		                    items[2] = "cancel";
		                    
		                    popupBar = new PopupBar(RenderView.this, resIds, items, false, 1, new PopupBar.Callback() {
		                        public void onClicked(int buttonIndex, String text) {
		                        	if (text.equals("done")) {
		                        		createAnnotation(18, resources.getString(R.string.tfp_misc_pencil), null);
		                        	} else if (text.equals("undo")) {
		                        		// Undo drops only the most recent stroke; an empty stroke
		                        		// list is left alone.
		                        		Vector<Vector<PagePoint>> strokes = ((FreehandTool) annotController).strokes;
		                        		if (!strokes.isEmpty()) {
		                        			strokes.removeElementAt(strokes.size() - 1);
		                        			invalidate();
		                        		}
		                    		}
		                        	else if (text.equals("cancel")) {
		                        		((FreehandTool) annotController).strokes.clear();
		                        		invalidate();
		                        	}
		                        }
		    				});
		    				popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
		        				public void onDismiss(DialogInterface dialog) {
		        					setPdfAutoHideEnabled(true);
		        					popupBar = null;
		        				}
		        			});

		                    // Show menu:
		                    popupBar.showAt(new Point(x1, y1), new Point(x2, y2));
	                    }
	                } else if(annotController.getMode() == 1 && viewState.touchZoom) {
	                    // Dialog is being shown.
                        if(messageDialog != null && messageDialog.isShowing()) {
                        	return;
		    			}
		    			
	                    final PointTool pointMode = (PointTool) annotController;
	                    Rect r = getScreenRect(viewState.pageNumber, new XYRect(pointMode.anchor.x, pointMode.anchor.y, 0, 0));
	                    int x1 = r.centerX();
	                    int y1 = r.top;
	                    int x2 = r.centerX();
	                    int y2 = r.bottom;
	                    // The sticky-note button exists only when annotation edit tools are
	                    // usable, so the button indices 0..2 map to search, select all and sticky
	                    // note.
	                    int[] resIds= new int[!isUsableAnnotEditTools() ? 2 : 3];
	                    resIds[0] = R.string.search;
	                    resIds[1] = R.string.tfp_misc_select_all;
	                    if(isUsableAnnotEditTools()){
	                    	resIds[2] = R.string.tfp_misc_sticky_note;
	                    }
	                    popupBar = new PopupBar(RenderView.this, resIds, null, false, 1, new PopupBar.Callback() {
	                        public void onClicked(int buttonIndex, String text) {
	                        	switch(buttonIndex){
	                        	case 0:
	                        		((RenderScreen) context).getActionController().doSearchMode(); //search
	                        		break;
	                        	case 1:
	                        		selectAll();
	                        		break;
	                        	case 2:
	                        		showAnnotationDialog(null);
	                        		break;
	                        	}
	    				     }
	    				});
	    				
	    				popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        				public void onDismiss(DialogInterface dialog) {
	        					setPdfAutoHideEnabled(true);
	        					popupBar = null;
	        				}
	        			});

	                    // Show menu:
	                    popupBar.showAt(new Point(x1, y1), new Point(x2, y2));
	                }
            }
		   }
    	}

	final void editAnnotation(Annotation2 annotation) {
		// Reading view and null inputs leave the current interaction unchanged.
		if(annotController != null && annotation != null && !isReadingView()){
				resetInteraction(false);
				annotController = new TouchInteractionHandler(this, annotation, false);
				// The new handler starts with state flags 3 before the menu for it is shown.
				annotController.stateFlags = 3; // dragging, hidden
				showPopupMenu();
		}
	}
	

        private void showTextPopup(boolean annotOnly){
                            // The visible rectangle excludes anything below getVisibleHeight(), so
                            // selection parts hidden there do not place the popup.
                            Rect visibleRect = new Rect(0, 0, getWidth(), getVisibleHeight());
                            
  	                  // Compute bounding box:
  	                  int minX = visibleRect.centerX();
  	                  // minY starts at the bottom and maxY at the top, so the first visible
  	                  // rectangle always replaces both; the popup is anchored at the topmost and
  	                  // bottommost visible parts of the selection.
  	                  int minY = getVisibleHeight();
  	                  int maxX = visibleRect.centerX();
  	                  int maxY = 0;
  	                  boolean visible = false;
  	                  
  	                Segment segment = viewState.document.getSegment(selection, false, viewState.dirty, viewState.pageNumber);
  	               if (segment == null) {
                      return;
                  }
				if (segment.rects == null) return;
                	
                	for (Enumeration<XYRect> rectEnum = segment.rects.elements(); rectEnum.hasMoreElements();) {
                      // r is in canvas coordinates:
                      Rect r = getScreenRect(viewState.pageNumber, rectEnum.nextElement());
                      // Clip:
                      if (!r.intersect(visibleRect))
                          continue;
                      // Compute bounding rectangle:
                      else if(r.top < minY){
                          minX = r.centerX();
                          minY = r.top;
                      }
                      if(r.bottom > maxY){
                          maxX = r.centerX();
                          maxY = r.bottom;
                      }       
                      visible = true;
                  }
                	
                	// No popup is shown when no part of the selection is on screen.
                	if (!visible) {
                        return;
                    }
                	                 
                    int[] resIds = null;
                    String[] items = null;
                    if(annotOnly){
                    	resIds = new int[3];
                    	items = new String[3];
                    	int w = 0;
                    	
                    	resIds[w] = R.string.tfp_misc_sticky_note;
                    	items[w++] = "sticky";
                    	
                    	resIds[w] = R.string.tfp_misc_underline;
                    	items[w++] = "underline";
                    	
                    	resIds[w] = R.string.tfp_misc_crossout;
                    	items[w++] = "crossout";
                    }
					boolean barCopyButtonEnabled = ((RenderScreen)context).getActionController().isCopyPastVisible();
					
                    if(resIds == null){
                    	
                    	// In the restricted viewer the array always has one slot; with copy
                    	// disabled that slot stays empty.
                    	if (ProductUtils.isRestrictedViewer(context) ) {
                    		resIds = new int[1];
                        	items = new String[1];
                        	int w = 0;
                        	
                    		if(barCopyButtonEnabled == true){
	                        	resIds[w] = R.string.tfp_misc_copy;
	                        	items[w++] = "copy";
	                        	}
                        	
                    	}
                    	else{
                    	int w = 0;
                    	// Copy, highlight, search and more with edit tools, otherwise copy and
                    	// search; one fewer when copy is disabled. items always has 4 slots, so
                    	// unused trailing entries stay null.
                    	int buttonCount = isUsableAnnotEditTools() ? 4 : 2;
                    	resIds = new int[barCopyButtonEnabled == false ? buttonCount - 1 : buttonCount];
                    	items = new String[4];
                    	// When copy/paste is disabled, the copy button is removed from the pop-up.
                    	if(barCopyButtonEnabled == true){
                    	resIds[w] = R.string.tfp_misc_copy;
                    	items[w++] = "copy";
                    	}
                    	
                       	if(isUsableAnnotEditTools()){
                        	resIds[w] = R.string.tfp_misc_highlight;
                        	items[w++] = "highlight";
                        }
                        	
                        resIds[w] = R.string.search;
                        items[w++] = "search";
                        
                        if(isUsableAnnotEditTools()){
                        	resIds[w] = R.string.tfp_misc_more;
                        	items[w++] = "more";
                        }
                    	}
                    }
                    popupBar = new PopupBar(RenderView.this, resIds, items, false, 1, new PopupBar.Callback() {
                        public void onClicked(int buttonIndex, String text) {
                            if (text.equals("copy")) {
                                copySelectedText();
                                cancelSelection(true);
                            } else if (text.equals("search")) {
                                findManager.doTextSearch(getSelectedText());
                                cancelSelection(true);
                            } else if (text.equals("sticky")) {
                            	cancelSelection(true);
                            	showAnnotationDialog(null);
                            } else if (text.equals("more")) {
                            	// "more" reopens this popup in annotation-only mode with sticky,
                            	// underline and crossout.
                            	if(isUsableAnnotEditTools()){
	                            	showTextPopup(true);
                            	}
                            }
                        }
                    });
				
                    if(popupBar != null){
		                    popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
		                            public void onDismiss(DialogInterface dialog) {
		                            	setPdfAutoHideEnabled(true);
		                            	popupBar = null;
		                            }
		                    });
		
		                    // Show menu:
		                    popupBar.showAt(new Point(minX, minY), new Point(maxX, maxY));
                    }
                    
     }

	/**
	 * @param colorIndex 0=choose, 1=line or text, 2=fill
	 */
	   public void showColorPicker(final int colorIndex) {
		   // Index 0 asks which color to change only for draw mode 7; every other mode goes
		   // straight to the line or text color.
		   if (colorIndex == 0) {
			   String[] items;
			   int tmp;
			   if (drawMode == 7) {
				   items = new String[] {
					   resources.getString(R.string.tfp_misc_line_color),
					   resources.getString(R.string.tfp_misc_fill_color),
				   };
				   tmp = R.string.tfp_misc_color;
			   }
			   else {
				   showColorPicker(1);
				   return;
			   }
			   
			   
			   AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		       builder.setTitle(tmp);
		       builder.setItems(items, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		           	// The 'which' argument contains the index position
					// of the selected item
		           	showColorPicker(which + 1);
		           }
		       });
		       builder.show();
		   }
	       
		   if (colorIndex != 0) {
	       int color, st;
	       boolean hasAlpha = false;
	       
	       // In mode 7 only index 2 edits the fill color with alpha; any other index edits the
	       // text color. Outside mode 7 mode 2 uses the freehand color and the rest the drawing
	       // color.
	       if (drawMode == 7) {
	    	   if (colorIndex == 2) {
	    		   st = R.string.tfp_misc_fill_color;
	    		   color = PdfPreferences.getTextBoxFillColor(context);
	    		   hasAlpha = true;
	    	   }
	    	   else {
	    		   st = R.string.tfp_misc_fill_color;
	    		   color = PdfPreferences.getTextBoxTextColor(context);
	    	   }
	       }
	       else {
	    	   st = R.string.tfp_misc_fill_color;
	    	   color = (drawMode == 2) ?
	    			   PdfPreferences.getFreehandColor(context) : PdfPreferences.getDrawingColor(context);
	       }
	       
	       new ColorPickerDialog(getContext(), resources.getString(st), color, hasAlpha, new ColorPickerDialog.OnColorChangedListener() {
	          	public void colorChanged(int newColor) {
	          		if (drawMode == 7) {
	          			if (colorIndex == 2) {
	          				PdfPreferences.setTextBoxFillColor(context, newColor);
	          			}
	          			else {
	          				PdfPreferences.setTextBoxTextColor(context, newColor);
	          			}
	          		}else if (drawMode == 2) {
                        PdfPreferences.setFreehandColor(context, newColor);
                    } else {
                        PdfPreferences.setDrawingColor(context, newColor);
                    }
                }
	        }).show();
		   }
		  }
	   
	   	public void showThicknessPicker() {
	       // Mode 7 adds a leading no-border entry, so list positions are shifted by one compared
	       // with other modes.
	       final String[] items = new String[drawMode == 7 ? 7 : 6];
	       int w = 0;
	       
	       if (drawMode == 7) {
	    	   items[w++] = resources.getString(R.string.tfp_misc_no_border);
	       }
	       
	       items[w++] = resources.getString(R.string.tfp_misc_05_point);
	       items[w++] = resources.getString(R.string.tfp_misc_1_point);
	       items[w++] = resources.getString(R.string.tfp_misc_2_points);
	       items[w++] = resources.getString(R.string.tfp_misc_3_points);
	       items[w++] = resources.getString(R.string.tfp_misc_5_points);
	       items[w++] = resources.getString(R.string.tfp_misc_9_points);
	       
	       AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	       builder.setTitle(R.string.tfp_misc_thickness);
	       builder.setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	           // The 'which' argument contains the index position
				// of the selected item
	           }
	       });
	       builder.show();
	   }
	   
	   private void showAnnotationDialog(String text) {
		   messageDialog = new NoteDialog(getContext(), text, true, 
           		new NoteDialog.Callback() {
           			public void onOk(String newText) {
		                // The entered note is only added in draw mode 1, where the controller is a
		                // PointTool.
		                if (drawMode == 1) {	// Creation
	            			PointTool pointTool = (PointTool) annotController;
	                    	pointTool.addAnnotation(newText);
	                    }
           }});
           messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					setPdfAutoHideEnabled(true);
				}
			});
           messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}});
           
           messageDialog.show();
		   	
	   }
	
	@TargetApi(11)
	public void setDrawMode(int mode) {
	
		drawMode = mode;
		
		// Leaving freehand mode with unfinished strokes first saves them as a pencil annotation so
		// they are not lost by the controller swap below.
		if(annotController.getMode() == 3 && !annotController.isBitFourSet() &&
				!((FreehandTool) annotController).strokes.isEmpty()) {
			
			String text = resources.getString(R.string.tfp_misc_pencil);
            PdfPreferences.getDrawingColor(getContext());
            createAnnotation(18, text, null);
            showPopupMenu();
		}
		// The current selection and popup are cleared and the old controller asked to redraw
		// before it is replaced.
		cancelSelection(false);
		
		hidePopupBar();
		annotController.requestRedraw(true);
		
		if (mode == 0) {
			annotController = new PageInteraction(this);
		}else if (mode == 2) {
			annotController = new FreehandTool(this);
		}
		else if (mode == 1) {
			resetInteraction(false);
			
			// A new sticky note is anchored at the page point under the centre of the view.
			Point anchor = getPagePoint(viewState.pageNumber, getWidth()/ 2, getHeight()/ 2);
			annotController = new PointTool(this, anchor, null);
			showAnnotationDialog(null);
		}
		else if (mode == 3) {
			annotController = new ShapeTool(this, 0,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new ShapeTool.Callback() {
		                public void onDone() {
		                	showPopupMenu();
		                }
		
		                public void onCancel() {
		                	
		                }
		            });
		}
		else if (mode == 4) {
			annotController = new ShapeTool(this, 1,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new ShapeTool.Callback() {
		                public void onDone() {
		                	showPopupMenu();
		                }
		
		                public void onCancel() {
		                	
		                }
		            });
		}
		else if (mode == 5) {
			annotController = new ShapeTool(this, 2,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new ShapeTool.Callback() {
		                public void onDone() {
		                	showPopupMenu();
		                }
		
		                public void onCancel() {
		                	
		                }
		            });
		}
		else if (mode == 6) {
			annotController = new ShapeTool(this, 3,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new ShapeTool.Callback() {
		                public void onDone() {
		                	showPopupMenu();
		                }
		
		                public void onCancel() {
		                	
		                }
		            });
		}
		else if (mode == 7) {
			annotController = new ShapeTool(this, 0,
					PdfPreferences.getTextBoxBorderWidth(getContext()), PdfPreferences.getTextBoxTextColor(getContext()), PdfPreferences.getTextBoxFillColor(getContext()),
					new ShapeTool.Callback() {
		                public void onDone() {
		                	showPopupMenu();
		                }
		
		                public void onCancel() {
		                	
		                }
		            });
		}
		
		
		// The options menu is rebuilt so it reflects the new draw mode.
		final RenderScreen screen = (RenderScreen) context;
		screen.invalidateOptionsMenu();
	}
	
	
	public void showAnnotDeleteDialog(final Annotation2 ann){
		// Deletion is refused with an alert when the document does not allow comments.
		if (!viewState.document.isCommentingAllowed()) {
			DialogUtils.showAlert(context, R.string.tfp_security_comments, false, false);
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.delete);
		b.setMessage(resources.getString(R.string.tfp_confirm_delete_comment));
		b.setPositiveButton(R.string.tfp_misc_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				viewState.document.deleteAnnotation(ann);
				redrawAnnotations();
			}
		});
		b.setNegativeButton(R.string.tfp_misc_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		b.show();
	}
	
	   private XYRect computeDrawBounds() {
	   if (annotController.getMode() == 3) {
	    FreehandTool mode = (FreehandTool) annotController;
	    Vector<Vector<PagePoint>> strokes = mode.strokes;
	    if (!strokes.isEmpty()) {
	     Iterator<Vector<PagePoint>> strokeIterator = strokes.iterator();
	     // Bounds start at the opposite extremes so the first point sets them; strokes that hold
	     // no points leave them there and give an overflowing width and height.
	     int minX = Integer.MAX_VALUE;
	     int maxX = Integer.MIN_VALUE;
	     int maxY = Integer.MIN_VALUE;
	     int minY = Integer.MAX_VALUE;
	     
	       while (strokeIterator.hasNext()) {
	        // Compute bounding box for current stroke:
	        for (PagePoint p : strokeIterator.next()) {
	         if (minX > p.x) minX = p.x;
	         if (minY > p.y) minY = p.y;
	         if (maxX < p.x) maxX = p.x;
	         if (maxY < p.y) maxY = p.y;
	        }
	       }
	       // Width and height are spans, not counts: points at x 2 and 7 give width 5.
	       return new XYRect(minX, minY, maxX - minX, maxY - minY);
	      }
	   }
		return null;
	}
	
	public boolean isDrawModeStarted() {
		// True only while a non-default tool is in use and active.
		return annotController.getMode() != 0 && annotController.isActive();
	}

	public void redrawAnnotations(){
		// Annotations are only reloaded from the document for a dirty view, before the layout is
		// rendered again.
		if (viewState.dirty)
			viewState.document.refreshAnnotations(viewState.pageNumber, viewState.layout.scale, viewState.layout.offsetY);
		
        viewState.layout.invalidate(true);
        viewState.layout.render(null, viewState.scrollPosition, getPageMsg(), true, false);
        
        this.updateSiblingViews(true);
	}
	
	
	/**
	 * Starts showing the selection pane.
	 */
	public void startSelection(int pane) {
		// Any earlier selection is cancelled before the new pane is set.
		cancelSelection(true);
		
		// Get initial start/end points:
		drawState = pane;
		// Pane 6 starts with anchor and cursor on the same page point under the centre of the
		// visible area.
		if (pane == 6) {
			
			Point anchor = getPagePoint(viewState.pageNumber, getWidth()/ 2, getVisibleHeight()/ 2);
			anchorPoint.x = cursorPoint.x = anchor.x;
			anchorPoint.y = cursorPoint.y = anchor.y;
		}
		
		annotIndex = -1;
		invalidate();
	}
	
	protected void setPdfAutoHideEnabled(boolean val){
		RenderScreen sc = (RenderScreen)context;
		sc.fullScreener.autoHideEnabled = val;
	}
	
	public boolean cancelTTS() {
		// Returns true only when speech was running; the saved orientation is restored only if
		// reading had locked it.
		if (ttsState != 0) {
			ttsState = 0;
			if(toast!=null){
				toast.cancel();
			}
			if (tts != null) {
				tts.stop();
			}
			if(isReading){
				((Activity) context).setRequestedOrientation(savedOrientation);
				isReading = false;
			}
		
			setKeepScreenOn(false);
			return true;
		}
		return false;
	}
	
	public boolean isTTSActive(boolean toastMsg) {
		if (ttsState != 0) {
			if(toastMsg){
				// The toast is created once and reused for later calls.
				if(toast == null){
					toast = Toast.makeText(context, resources.getString(R.string.tfp_misc_cancel_audio), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				toast.show();
			}
			return true;
		}else {
			return false;
		}
	}

    private String getPageText(boolean cached) {
    	String text = null;
    	if(viewState.dirty){
    		String label = null;
    		
    		int w = getWidth();
    		int h = getHeight();
    		Point topLft;
    		Point botRt;
    		
    		// With cached set, the region read is the next screen: one height below the view when
    		// page text is available, otherwise one width to the right.
    		if(isPageTextAvailable()){
	    		if(cached){
					topLft = getPagePoint(viewState.pageNumber, 0.0F, h);
					botRt = getPagePoint(viewState.pageNumber, w, h * 2);
				}else {
					topLft = getPagePoint(viewState.pageNumber, 0.0F, 0.0F);
					botRt = getPagePoint(viewState.pageNumber, w, h);
				}
    		}else {
    			if(cached){
    				topLft = getPagePoint(viewState.pageNumber, w, 0.0F);
    				botRt = getPagePoint(viewState.pageNumber, w * 2, h);
    			}else {
    				topLft = getPagePoint(viewState.pageNumber, 0.0F, 0.0F);
    				botRt = getPagePoint(viewState.pageNumber, w, h);
    			}
    		}
			
    		TextSelection res2 = viewState.document.selectText(topLft, botRt, true, viewState.dirty, false, false, viewState.pageNumber);
   			// When no text is selected in the region the label stays null and an empty string is
   			// returned.
   			if(res2 != null) {
   				Segment segment = viewState.document.getSegment(res2, true, viewState.dirty, viewState.pageNumber);
				label = segment.label;
			}
   			
   			text = label;
    	}else {
    		text = viewState.document.extractPageText(viewState.pageNumber);
    	}
    	
		// Null and empty text both come back as an empty string, never null.
		if(text != null && text.length() > 0) {
    		return text;
    	}else {
    		return "";
		}
    }


}
