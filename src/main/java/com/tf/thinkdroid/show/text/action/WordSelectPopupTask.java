/*
 * Runnable posted by WordSelectAction that positions and shows the context menu for a selected
 * word. By default the menu sits above the mark, lifted by the selection-handle height. If no menu
 * already occupies that point, it goes below the dot instead, past the dot's rectangle and a
 * handle's height. Only the character at the selection start is checked for a hyperlink before the
 * menu is shown.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextRange;
import com.tf.thinkdroid.show.widget.SlideContextMenu;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

/**
 * WordSelectAction에 대한 ContextMenu popup 작업을 담당한다.
 */
final class WordSelectPopupTask implements Runnable {

	final WordSelectAction action;
	final RootView view;
	final TextRange range;

	WordSelectPopupTask(WordSelectAction action, RootView view, TextRange range) {
		this.action = action;
		this.view = view;
		this.range = range;
	}

	@Override
	public final void run() {
		int[] locationWindow = new int[2];
        view.getLocationOnScreen(locationWindow);

        // The mark's rectangle gives the first position; the view's screen location turns it into
        // screen coordinates.
        Rectangle2D.Float layout = view.getRectAt(range.mark, range.markBias, range.markState);
        Rectangle location = layout.getBounds();

        int menuAnchor = 2; // 메뉴의 기준 위치 (메뉴가 보일 위치)
        int xOff = locationWindow[0];
        int yOff = locationWindow[1];

        if(location != null){
            xOff += location.x;
            // The y position is raised by the handle height so the menu does not cover the
            // selection handle.
            yOff += location.y - TextSelectionResources.getSelectHandleHeight();
        }

        SlideContextMenu contextMenu = action.getShowActivity().getMenuHelper();

        if (contextMenu != null) {
            // When no other menu is at that point, the anchor becomes 1 and the position is
            // recomputed below the dot.
            if (contextMenu.hasMenuAt(6, 2, xOff, yOff) == false) { // 메뉴보다 위쪽 영역이 가려지면 아래쪽에 위치시켜야 한다.
                // 만약 겹치는 메뉴가 없다면 최대한 CENTER_TOP으로 할 수 있도록 시도한다.
                menuAnchor = 1;

                // 메뉴가 가려지지 않는다면 아래쪽으로 띄울 수 있도록 시도한다.
                Rectangle2D.Float locationDot = view.getRectAt(range.dot, range.dotBias, range.dotState);

                // If the dot has no rectangle, the mark's rectangle is reused for the
                // below-position.
                if(locationDot != null) {
                    location = locationDot.getBounds();
                }

                xOff = locationWindow[0] + location.x;
                // The menu's y is the bottom of the dot's rectangle plus a handle height, which
                // clears the lower handle.
                yOff = locationWindow[1] + location.y + location.height + TextSelectionResources.getSelectHandleHeight();
            }

            // 선택한 영역의 시작 위치에 링크가 있는지 검사한다.
            final DefaultStyledDocument document = view.getDocument();
            // Unlike the select-all popup, only the first selected character is checked for a
            // link.
            boolean hyperlink = TextAttributes.getHyperlinkIndex(document.getCharacterElement(range.getStart()).getAttributes()) != -1;

            contextMenu.showMenu(6, view, menuAnchor, xOff, yOff, true, hyperlink);
        }
	}
}
