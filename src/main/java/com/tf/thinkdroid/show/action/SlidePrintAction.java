/*
 * Prints slides through the PrintAction base: getTotalPage reports one page per slide, and draw
 * renders each slide onto the print canvas. draw scales the document's paper size down to fit the
 * media with a margin, converts it to points, centers the slide and draws it with SlideRenderer.
 * It loads the slide first when it is not loaded and unloads it afterwards. PDF export is turned
 * off, and no color model, media size or minimum margins are prepared here.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import com.tf.common.util.FloatUtil;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import com.tf.awt.Dimension;
import java.util.TreeSet;

/**
 * 프린트 서비스 모듈. 
 */
public final class SlidePrintAction extends PrintAction {
	
	public SlidePrintAction(ShowActivity activity, int actionItemId) {
		super(activity, actionItemId);
	}
	
	@Override
	protected final boolean canExportPdf() {
		return false;
	}
	
	@Override
	protected final void exportPdfFile(TreeSet<Integer> selectedPageSet, String pdfPath, CancellationSignal cancellationSignal) {}

	@Override
	protected final void draw(int currentPage, Canvas canvas, final PrintAttributes attribute) {
		// The paper rect comes from the page setup and is in the units that
		// ShowUtils.twipsToPixels takes later.
		Rect paperRect = getPaperRect();
		int docWidth = paperRect.right;
		int docHeight = paperRect.bottom;
		// When the slide's orientation differs from the media's, the media width and height are
		// swapped so they line up with the slide.
		boolean isPortrait = isSameDirectionWithMedia(currentPage, attribute.getMediaSize().isPortrait());
		int mediaWidth = isPortrait ? attribute.getMediaSize().getWidthMils():attribute.getMediaSize().getHeightMils();
		int mediaHeight = isPortrait ? attribute.getMediaSize().getHeightMils():attribute.getMediaSize().getWidthMils();
		float mediaWidthMils = mediaWidth;
		float mediaHeightMils = mediaHeight;
		
		// 한 장에 출력될 bitmap의 크기를 정하기 위해서 확대 배율을 구한다.
		mediaWidth = (int)FloatUtil.convertUnit(4, mediaWidthMils / 1000.0F, 0);
		mediaHeight = (int)FloatUtil.convertUnit(4, mediaHeightMils / 1000.0F, 0);
		
		float scale = 1;
		float scaleX = 1;
		float scaleY = 1;
		
		final int MARGIN_X = 600;
		final int MARGIN_Y = 600;
		
		// Each axis that overflows shrinks both dimensions, and the scales multiply. For example,
		// a 14400-wide page on 12240-wide media gives scaleX = 11640 / 14400 ≈ 0.808 and a
		// docWidth of 11640. The height check then uses the already scaled height.
		if (docWidth + MARGIN_X > mediaWidth) {
			scaleX = (float)(mediaWidth-MARGIN_X) / (float)docWidth;
			docWidth = (int)(docWidth*scaleX);
			docHeight = (int)(docHeight*scaleX);
			
			scale *= scaleX;
		}

		if (docHeight + MARGIN_Y > mediaHeight) {
			scaleY = (float)(mediaHeight-MARGIN_Y) / (float)docHeight;
			docWidth = (int)(docWidth*scaleY);
			docHeight = (int)(docHeight*scaleY);
			
			scale *= scaleY;
		}
		
		// 프린트에서 출력을 위한 미디어 사이즈는 mils단위로, 즉 1/1000 inch단위로 전달된다.
		// 작성한 그림을 출력하기 위해서는 render를 위한 Canvas를 구해야 하는데
		// 그 캔버스는 프린트 미디어에서 사용되는 size가 아니라 point 단위로 변환해야한다.
		// 1/72 inch 단위의 point로 전달되어지더라.
		float scalePoint = 72f / DisplayConfig.averageDpi;
		// scale now maps document units onto the point canvas. drawWidth and drawHeight are the
		// drawn size in points, rounded by adding 0.5 before truncation.
		scale *= scalePoint;
		int drawWidth = (int)(ShowUtils.twipsToPixels(docWidth*scalePoint) + 0.5f);
		int drawHeight = (int)(0.5f + ShowUtils.twipsToPixels(docHeight*scalePoint));
		
		// Media size in points is mils × 72 / 1000; for example, 8500 mils gives 612 points.
		int mediaWidthInPoint = (int)(mediaWidthMils * 72.0f / 1000.0f);
		int mediaHeightInPoint = (int)(mediaHeightMils * 72.0f / 1000.0f);
		
		ShowActivity showActivity = (ShowActivity) getActivity();
		Slide slide = showActivity.getPresentationController().getDocumentHolder().pageInfo.getSlide(currentPage);
		
		// A missing slide is logged and nothing is drawn on this page.
		if (slide == null) {
			ShowLog.debug("[SLIDE_IMAGE_WRITING] Failed on slide[" + currentPage + "]: Null slide.");
			return;
		}
		
		// The background's own selection state is saved as true, false or undefined (null), so the
		// finally block can put back exactly that.
		Boolean selectionState = slide.getBackground().isDefined(IShape.SELECTION_STATE)
				? Boolean.valueOf(slide.getBackground().getOwnBooleanProperty(IShape.SELECTION_STATE)) : null;
		// A slide that is not loaded is loaded just for drawing and unloaded in the finally block,
		// where unload failures are ignored.
		boolean wasEmpty = slide.empty; 
		if (wasEmpty) {
			slide.load();
		}
		
		try {
			canvas.save();
			// Translating by half the spare space centers the drawn slide on the media.
			canvas.translate((mediaWidthInPoint - drawWidth)/2.0f, (mediaHeightInPoint - drawHeight)/2.0f);
			// Newer platforms use the plain clipRect; older ones pass the REPLACE op.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				canvas.clipRect(0, 0, drawWidth, drawHeight);
			} else {
				canvas.clipRect(0.0f, 0.0f, drawWidth, drawHeight, Region.Op.REPLACE);
			}
			canvas.scale(scale, scale);

			// The slide is drawn with the property off; it is restored afterwards.
			slide.getBackground().setBooleanProperty(IShape.SELECTION_STATE, false);
			new SlideRenderer(showActivity).drawSlide(canvas, slide, false);
			canvas.restore();
		}
		catch (Exception e) {
			ShowLog.error("[SLIDE_IMAGE_WRITING] Failed on slide[" + currentPage + "]: Caused by...", e);
		} finally {
			if (selectionState != null) {
				slide.getBackground().setBooleanProperty(IShape.SELECTION_STATE, selectionState);
			} else {
				slide.getBackground().removeBooleanProperty(IShape.SELECTION_STATE);
			}
			if (wasEmpty) {
				try {
					slide.unload();
				} catch (Exception dismmised) {
					// 아무것도 안함.
				}
			}
		}
	}

	@Override
	protected final boolean isSameDirectionWithMedia(int currentPage, boolean isPortrait) {
		// A square paper counts as matching both portrait and landscape media.
		Rect paperRect = getPaperRect();
		if (isPortrait) {
			return paperRect.height() >= paperRect.width();
		}
		
		return paperRect.height() <= paperRect.width();
	}

	@SuppressWarnings("deprecation")
	private Rect getPaperRect() {
		// Without page info the rect stays all zeros.
		Rect rect = new Rect();

		DocPageInfo docInfo = ((ShowActivity)getActivity()).getPresentationController().getDocumentHolder().pageInfo;

		if (docInfo != null) {
			Dimension paperSize = docInfo.showDoc.getPageSetup()._paperSize;

			rect.left = 0;
			rect.top = 0;
			rect.right = paperSize.width;
			rect.bottom = paperSize.height;
		}


		return rect;
	}

	@Override
	protected final int getPreparedColorModel() {
		return -1;
	}

	@Override
	protected final PrintAttributes.MediaSize getPreparedMediaSize() {
		return null;
	}

	@Override
	protected final PrintAttributes.Margins getPreparedMinMargins() {
		return null;
	}

	@Override
	protected final int getTotalPage(PrintAttributes.MediaSize size) {
		// One printed page per slide, or 0 when no page info is available.
		DocPageInfo pageInfo = ((ShowActivity)getActivity()).getPresentationController().getDocumentHolder().pageInfo;

		if (pageInfo != null) {
			return pageInfo.showDoc.getSlideCount();
		}
		
		return 0;
	}
	

}
