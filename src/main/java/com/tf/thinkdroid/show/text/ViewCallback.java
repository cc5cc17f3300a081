package com.tf.thinkdroid.show.text;

import android.view.View;
import android.widget.LinearLayout;

import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ActionLayoutUtils;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.graphics.TableLayout;
import com.tf.thinkdroid.show.table.GraphicsCache;

import com.tf.awt.Dimension;
import com.tf.awt.Insets;
import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

public final class ViewCallback {

    /// Members
    protected ShowActivity activity;
    protected CellInfo currentCell = null;
    protected LinearLayout inlineContainer;
    protected SelectableRootView editorView;
    
    /** 
     * Constructor.
     */
    public ViewCallback() {
    }
    
    /**
     * @param activity show activity
     */
    public ViewCallback(ShowActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Shows SelectableRootView at the specified document.
     * 
     * @param doc a document.
     * @param cellInfo a cell info. This parameter should be not null when the
     * 						   specified document is a table's cell content.
     * @param p point in editor view coordinates.
     * @return true when the editor is placed. false when the specified document is null or empty,
     * 				or when nothing is hit at the specified point.
     */
    public final boolean showAt(DefaultStyledDocument doc, CellInfo cellInfo, Point p) {
        if (doc == null) {
            return false;
        }
        
        IShape shape = doc.getShapeObject();
        
        // in case of a table cell.
        if (shape instanceof ShowTableShape) {
            ShowTableShape tableShape = (ShowTableShape) shape;
            
            if (cellInfo == null) {
                cellInfo = findCellInfo(activity, tableShape, doc);
            }
            
            // currentCell is remembered so that layoutEditor can later reuse the same cell without
            // searching the table again.
            currentCell = cellInfo;
            
            // insets.
            Long left, top, right, bottom;
            TableCellProperties tcp = cellInfo.selectedCell.getTableCellProperties();
            STCoordinate leftStc = tcp.getLeftMargin();
            STCoordinate rightStc = tcp.getRightMargin();
            STCoordinate topStc = tcp.getTopMargin();
            STCoordinate bottomStc = tcp.getBottomMargin();
            if (leftStc != null && rightStc != null && topStc != null && bottomStc != null) {
                left = leftStc.getValue();
                top = topStc.getValue();
                right = rightStc.getValue();
                bottom = bottomStc.getValue();
            } else {
                TextFormat textFormat = shape.getTextFormat();
                left = (long) textFormat.getIntProperty(TextFormat.leftInset);
                top = (long) textFormat.getIntProperty(TextFormat.topInset);
                right = (long) textFormat.getIntProperty(TextFormat.rightInset);
                bottom = (long) textFormat.getIntProperty(TextFormat.bottomInset);
            }
            
            // com.tf.awt.Insets takes (top, left, bottom, right), so the values are passed in that
            // order, not the order they were read in.
            Insets insets = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
            
            // bounds.
            Rectangle2D bounds = cellInfo.cellBounds;
            // Cell bounds are held in pixels while placeEditor expects twips, so each edge is
            // converted before being truncated to int.
            float x = ShowUtils.pixelsToTwips((float) bounds.getX());
            float y = ShowUtils.pixelsToTwips((float) bounds.getY());
            float width = ShowUtils.pixelsToTwips((float) bounds.getWidth());
            float height = ShowUtils.pixelsToTwips((float) bounds.getHeight());
            
            // For a table cell the vertical alignment comes from the cell's own anchor rather than
            // from the shape's text format.
            return placeEditor(doc, new Rectangle((int) x, (int) y, (int) width, (int) height), insets, cellInfo.selectedCell.getTableCellProperties().getAnchor(), p);
        }
        
        TextFormat textFormat = shape.getTextFormat();
        Insets insets = new Insets(textFormat.getIntProperty(TextFormat.topInset), textFormat.getIntProperty(TextFormat.leftInset), textFormat.getIntProperty(TextFormat.bottomInset), textFormat.getIntProperty(TextFormat.rightInset));
        
        // groupBounds stays an empty rectangle unless the shape's bounds are GroupBounds, so
        // non-grouped shapes pass a zero rectangle to the text rect.
        Rectangle groupBounds = new Rectangle();
        ShapeBounds b = shape.getBounds();
        if (b instanceof GroupBounds) {
            GroupBounds gb = (GroupBounds) b;
            groupBounds = gb.getBounds(shape);
        }
        int vAlign = textFormat.getIntProperty(TextFormat.verticalAlign);
        // The rotated text rect is used only for grouped shapes outside immersive mode; every
        // other case takes the plain text rect (computeTextRect with false).
        if (	(shape.getContainer() instanceof GroupShape) && 
        		!activity.getSlideShowState().isImmersive) {
        	return placeEditor(doc, shape.getTextboxRect().getRotatedTextRect(shape, new Rectangle(groupBounds.x, groupBounds.y, groupBounds.width, groupBounds.height)), insets, vAlign, p);
        }
        return placeEditor(doc, shape.getTextboxRect().computeTextRect(shape, new Rectangle(groupBounds.x, groupBounds.y, groupBounds.width, groupBounds.height), false), insets, vAlign, p);
    }
    
    /**
     * Places SelectableRootView.
     * 
     * @param doc a document.
     * @param b text (textbox) bounds in twips. 
     * @param i media(paper) insets in twips.
     * @param vAlign vertical align of a document.
     * @param p point in editor view ciirdinates.
     * 				when the point is not null, then word at the point 
     * 				should be selected if possible.
     * @return true when the editor is placed. false when the specified document is empty
     * 				or when nothing is hit at the specified point.
     */
    private boolean placeEditor(DefaultStyledDocument doc, Rectangle b, Insets i, int vAlign, Point p) {
        // check whether text is empty. do not show editor when text is empty.
        if (doc.getLength() == 0) {
            return false;
        }
        
        // margin (paper margin)
        float insetWidth = i.left + i.right;
        float insetHeight = i.top + i.bottom;
        
        // get editor(root view) view scale. zoom level basically.
        float scale;
        float tempS1;
        // In portrait flow mode the scale is the flow view's width divided by the pixel width of
        // one unit of the display, e.g. a 720-pixel view over a 960-pixel slide gives 0.75.
        if (activity.isPortrait() && activity.getFlowController().flowMode) {
        	// resolve the zoom rate
        	FlowSlideView slide = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
    		Dimension size = activity.getPresentationController().getDocumentHolder().pageInfo.getPageSize(1.0F);
    		tempS1 = (float) slide.getWidth() / size.width;
		} else {
			tempS1 = activity.getSlideViewController().getZoom();
		}
        scale = tempS1;
        
        // compute view sizes.
        float w = ShowUtils.twipsToPixels(b.width - insetWidth);
        // The view size is the textbox minus both insets, converted from twips to pixels and left
        // unscaled; scale is handed to the editor separately.
        float h = ShowUtils.twipsToPixels(b.height - insetHeight);
        
        // set size of the root view.
        editorView = new SelectableRootView(activity);
        editorView.setup(doc, w, h, scale, this);
        
        // special. calls init layout.
        editorView.updateTextBounds();
        
        // compute text offset.
        TextFormat textFormat = doc.getShapeObject().getTextFormat();
        float[] offset = ActionLayoutUtils.computeTextOffset(editorView, i, vAlign, w, h, textFormat.getIntProperty(TextFormat.textDirection));
        
        // position of the root view.
        float x = (ShowUtils.twipsToPixels(b.x) + offset[0]) * scale;
        // The offset is added in unscaled pixels and the sum is then multiplied by scale, so the
        // position follows the zoom while the offset stays in document units.
        float y = (ShowUtils.twipsToPixels(b.y) + offset[1]) * scale;
        
        // modify x by the origin of the root view.
        x = x - editorView.offsetX;
        
        // in case of a flow view.
        if (activity.isPortrait() && activity.getFlowController().flowMode) {
            // modify y position. it's the position of textbox in the flow slide.
            Slide slide = (Slide) doc.getContainer();
            // In flow mode each slide sits at its own vertical position, so that slide's top is
            // added to y.
            y += (float) activity.getFlowSlideView().getSlideTop(slide.getIndex());
        }
        
        /// the editor is not placed when nothing is hit at the specified point.
        if (p != null) {
            // The hit point is taken relative to the computed editor origin, so x and y must
            // already include the text offset, the origin shift and, in flow mode, the slide top;
            // moving this above those steps tests the wrong spot.
            Point editorPoint = new Point(Math.round(p.x - x), Math.round(p.y - y));
            TextRange hit = editorView.hitTest(editorPoint.x, editorPoint.y, true);
            // When a point is given and nothing is hit, the method returns before the editor is
            // added to any container, leaving editorView set but not shown.
            if (hit == null) {
                return false;
            }
        }
        
        /// makes linear layout. it's required to add editor view to the linear layout. 
        if (activity.isPortrait() && activity.getFlowController().flowMode) {
            inlineContainer = (LinearLayout) activity.findViewById(R.id.show_ui_inlinetextflow);
        } else {
            inlineContainer = (LinearLayout) activity.findViewById(R.id.show_ui_inlinetext);
        }
        
        /// adds editor view to the inline container. 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Math.round(x), Math.round(y), 0, 0);
        
        // rotates the editor view according to the text flow.
        int vertical = textFormat.getIntProperty(TextFormat.textDirection);
        // Rotation is applied only when wrapping is enabled; flows 1, 6, 8, 9 and 10 turn 90
        // degrees and shift right by the scaled width, while flow 7 turns 270 degrees and shifts
        // down by the scaled height.
        if (textFormat.isWrapEnabled()) {
            float angle = 0;
            float editorViewX = editorView.getX();
            float editorViewY = editorView.getY();
            
            switch(vertical) {
            case 1:
            case 6:
            case 8:
            case 9:
            case 10:
                angle = 90;
                editorView.setX(editorViewX + w * editorView.getZoomFactor());
                break;
            case 7:
                angle = 270;
                editorView.setY(editorViewY + h * editorView.getZoomFactor());
                break;
            default:
                angle = 0;
                break;
            }
            
            // The view pivots on its origin, so the shift set above keeps the rotated text inside
            // the box.
            editorView.setPivotX(editorView.offsetX);
            editorView.setPivotY(editorView.offsetY);
            editorView.setRotation(angle);
        }
        
        /// position a cursor or select a word at the specified position.
        Selection s = editorView.getSelection();
        if (p != null) {
        	final Point EDITOR_VIEW_POINT = new Point(Math.round(p.x - x), Math.round(p.y - y));
        	// This second hit test uses the other overload, and its range is widened to the whole
        	// word before the selection is extended.
        	TextRange r = editorView.hitTest(EDITOR_VIEW_POINT.x, EDITOR_VIEW_POINT.y);
        	if (r != null) {
        		r = r.expandToWord(editorView.getDocument());
        		
        		if (r != null) {
        			s.extend(s.getCurrent(), r, true);
        		}
        	}
        }
        
        /// check out inline container.
        if (inlineContainer != null && editorView != null) {
            // A failure while adding the view is only logged, and the method still returns true.
            try {
                inlineContainer.addView(editorView, params);
                inlineContainer.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
                ShowLog.debugTrace(t.getMessage());
            }
        }
        
        return true;
    }
    
    /**
     * Calls editor's layout.
     */
    public final void layoutEditor() {
        DefaultStyledDocument doc = editorView.getDocument();
        if (doc == null) {
            return;
        }
        
        IShape shape = doc.getShapeObject();
        
        // in case of a table cell.
        if (shape instanceof ShowTableShape) {
            // Table cells get the same inset and bounds handling as in showAt, but without the hit
            // test or view creation.
            if (currentCell == null) {
                ShowTableShape tableShape = (ShowTableShape) shape;
                currentCell = findCellInfo(activity, tableShape, doc);
            }
            
            // insets.
            Long left, top, right, bottom;
            TableCellProperties tcp = currentCell.selectedCell.getTableCellProperties();
            STCoordinate leftStc = tcp.getLeftMargin();
            STCoordinate rightStc = tcp.getRightMargin();
            STCoordinate topStc = tcp.getTopMargin();
            STCoordinate bottomStc = tcp.getBottomMargin();
            if (leftStc != null && rightStc != null && topStc != null && bottomStc != null) {
                left = leftStc.getValue();
                top = topStc.getValue();
                right = rightStc.getValue();
                bottom = bottomStc.getValue();
            } else {
                TextFormat textFormat = shape.getTextFormat();
                left = (long) textFormat.getIntProperty(TextFormat.leftInset);
                top = (long) textFormat.getIntProperty(TextFormat.topInset);
                right = (long) textFormat.getIntProperty(TextFormat.rightInset);
                bottom = (long) textFormat.getIntProperty(TextFormat.bottomInset);
            }
            
            Insets insets = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
            
            // bounds.
            Rectangle2D bounds = currentCell.cellBounds;
            float x = ShowUtils.pixelsToTwips((float) bounds.getX());
            float y = ShowUtils.pixelsToTwips((float) bounds.getY());
            float width = ShowUtils.pixelsToTwips((float) bounds.getWidth());
            float height = ShowUtils.pixelsToTwips((float) bounds.getHeight());
            
            // adjust layout.
            adjustLayout(doc, new Rectangle((int) x, (int) y, (int) width, (int) height), insets, currentCell.selectedCell.getTableCellProperties().getAnchor());
            return;
        }
        
        TextFormat textFormat = shape.getTextFormat();
        Insets insets = new Insets(textFormat.getIntProperty(TextFormat.topInset), textFormat.getIntProperty(TextFormat.leftInset), textFormat.getIntProperty(TextFormat.bottomInset), textFormat.getIntProperty(TextFormat.rightInset));
        
        Rectangle groupBounds = new Rectangle();
        ShapeBounds b = shape.getBounds();
        if (b instanceof GroupBounds) {
            GroupBounds gb = (GroupBounds) b;
            groupBounds = gb.getBounds(shape);
        }
        int vAlign = textFormat.getIntProperty(TextFormat.verticalAlign);
        // Unlike showAt, the immersive state is not checked here, so a grouped shape always uses
        // the two-argument computeBounds.
        if (shape.getContainer() instanceof GroupShape) {
            adjustLayout(doc, shape.getTextboxRect().getRotatedTextRect(shape, new Rectangle(groupBounds.x, groupBounds.y, groupBounds.width, groupBounds.height)), insets, vAlign);
            return;
        }
        
        adjustLayout(doc, shape.getTextboxRect().computeTextRect(shape, new Rectangle(groupBounds.x, groupBounds.y, groupBounds.width, groupBounds.height), false), insets, vAlign);
    }
    
    /**
     * Adjusts editor's layout. Method body code is similar to placeEditor method.
     * 
     * @param doc a document.
     * @param b text (textbox) bounds in twips. 
     * @param i media(paper) insets in twips.
     * @param vAlign vertical align of a document.
     */
    private void adjustLayout(DefaultStyledDocument doc, Rectangle b, Insets i, int vAlign) {
        // check whether text is empty. do not show editor when text is empty.
        if (doc.getLength() == 0) {
            return;
        }
        
        // margin (paper margin)
        float insetWidth = i.left + i.right;
        float insetHeight = i.top + i.bottom;
        
        // get editor(root view) view scale. zoom level basically.
        float scale;
        float tempS1;
        if (activity.isPortrait() && activity.getFlowController().flowMode) {
        	// resolve the zoom rate
        	FlowSlideView slide = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
    		Dimension size = activity.getPresentationController().getDocumentHolder().pageInfo.getPageSize(1.0F);
    		tempS1 = (float) slide.getWidth() / size.width;
		} else {
			tempS1 = activity.getSlideViewController().getZoom();
		}
        scale = tempS1;
        
        // compute view sizes.
        float w = ShowUtils.twipsToPixels(b.width - insetWidth);
        float h = ShowUtils.twipsToPixels(b.height - insetHeight);
        
        // compute text offset.
        TextFormat textFormat = doc.getShapeObject().getTextFormat();
        float[] offset = ActionLayoutUtils.computeTextOffset(editorView, i, vAlign, w, h, textFormat.getIntProperty(TextFormat.textDirection));
        
        // position of the root view.
        float x = (ShowUtils.twipsToPixels(b.x) + offset[0]) * scale;
        float y = (ShowUtils.twipsToPixels(b.y) + offset[1]) * scale;
        
        // modify x by the origin of the root view.
        x = x - editorView.offsetX;
        
        // in case of a flow view.
        if (activity.isPortrait() && activity.getFlowController().flowMode) {
            // modify y position. it's the position of textbox in the flow slide.
            Slide slide = (Slide) doc.getContainer();
            y += (float) activity.getFlowSlideView().getSlideTop(slide.getIndex());
        }
        
        /// adjust the layout of the editor view.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editorView.getLayoutParams();
        // The margins are only updated once the editor holds layout params, which it gets when
        // placeEditor adds it to the container.
        if (params != null) {
            params.setMargins(Math.round(x), Math.round(y), 0, 0);
            editorView.setLayoutParams(params);
        }
    }
    
    /** 
     * hides SelectableRootView and releases the resources related to it. 
     */
    public final void hide() {
        // Nothing is released unless both the editor and its container are set, so an editor
        // created but never attached is kept.
        if (editorView != null && inlineContainer != null) {
            editorView.setVisibility(View.GONE);
            inlineContainer.removeView(editorView);
            editorView.release();
            editorView.release();
            editorView = null;
            inlineContainer.setVisibility(View.GONE);
            inlineContainer = null;
        }
    }
    
    public final SelectableRootView getEditorView() {
        return editorView;
    }

    private static CellInfo findCellInfo(ShowActivity app, ShowTableShape tableShape, DefaultStyledDocument doc) {
        TableLayout tableLayout = GraphicsCache.get(tableShape.getShapeID());
        // The table layout is computed once per shape ID and cached for later lookups.
        if (tableLayout == null) {
            tableLayout = new TableLayout();
            tableLayout.layoutTable(app, tableShape);
            
            GraphicsCache.put(tableShape.getShapeID(), tableLayout);
        }
        
        TableElementList<TableRow> rows = tableShape.getTableRowList();
        
        int rowIndex = -1, colIndex = -1;
        // The search does not stop at the first match, so if several cells share the document the
        // last one found wins.
        for (int ri = 0; ri < rows.size(); ri++) {
            TableRow row = rows.get(ri);
            TableElementList<TableCell> cells = row.getTableCellList();
            
            for (int ci = 0; ci < cells.size(); ci++) {
                TableCell cell = cells.get(ci);
                
                if (cell.getTextBody().doc == doc) {
                    rowIndex = ri;
                    colIndex = ci;
                }
            }
        }
        
        if (rowIndex != -1 && colIndex != -1) {
            return TableLayout.createCellInfo(rows, rowIndex, colIndex, 0, tableLayout.getCellBounds(tableShape, rowIndex, colIndex));
        }
        
        // A null return here makes the caller fail when it reads selectedCell.
        return null;
    }
    
}
