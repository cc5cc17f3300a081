/*
 * Runnable posted by SelectAllAction that places and shows the context menu for a whole-text
 * selection. It finds the screen position of the selection's mark, chooses the menu anchor
 * depending on whether a menu already occupies that point, and checks whether the selection
 * contains a hyperlink. The link check decides what showMenu is told about links.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextRange;
import com.tf.thinkdroid.show.widget.SlideContextMenu;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

/**
 * SelectAllAction에 대한 ContextMenu popup 작업을 담당한다.
 */
final class SelectAllPopupTask implements Runnable {
	
	final SelectAllAction action;
	final RootView view;
	final TextRange range;
	
	SelectAllPopupTask(SelectAllAction action, RootView view, TextRange range) {
		this.action = action;
		this.view = view;
		this.range = range;
	}

	@Override
	public final void run() {
		int[] locationWindow = new int[2];
		view.getLocationOnScreen(locationWindow);

		// The menu is placed relative to the mark's on-screen rectangle, offset by the view's
		// position on screen.
		Rectangle2D.Float layout = view.getRectAt(range.mark, range.markBias, range.markState);
		Rectangle location = layout.getBounds();

		int menuAnchor = 2; // 메뉴의 기준 위치 (메뉴가 보일 위치)
		int xOff = locationWindow[0];
		int yOff = locationWindow[1];

		if (location != null) {
			xOff += location.x;
			yOff += location.y;
		}

		SlideContextMenu contextMenu = action.getShowActivity().getMenuHelper();

		if (contextMenu != null) {
			// When no menu already sits at that point, the anchor changes from 2 to 1. If the
			// view's top is above the screen (negative y), the menu is placed just below the
			// action bar instead.
			if (contextMenu.hasMenuAt(7, 2, xOff, yOff) == false) {
				// 만약 겹치는 메뉴가 없다면 최대한 TOP리턴할 수 있도록 시도한다.
				menuAnchor = 1;

				if (locationWindow[1] < 0) {
					yOff = action.getShowActivity().getActionBar().getHeight();
				}
			}
    		
    		// 선택 영역에 링크가 포함되어 있는지 검사한다.
    		final DefaultStyledDocument document = view.getDocument();
    		boolean hyperlink = false;
    		// Scans every character in the selection and stops at the first one with a hyperlink
    		// index other than -1.
    		for(int pos = range.getStart(); pos < range.getEnd(); pos++) {
    			if(TextAttributes.getHyperlinkIndex(document.getCharacterElement(pos).getAttributes()) != -1) {
    				hyperlink = true;
    				break;
    			}
    		}
    		
			contextMenu.showMenu(7, view, menuAnchor, xOff, yOff, true, hyperlink);
		}
	}
}
