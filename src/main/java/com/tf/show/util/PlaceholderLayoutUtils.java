/*
 * Binds slide shapes to layout placeholders and layout shapes to master placeholders by setting
 * each shape's resolve parent, then re-resolves text styles through ShowTextUtils. Masters resolve
 * against themselves or the document, and layouts against the master placeholder of the same type.
 * applyLayoutWithMatching and linkSlideToLayout rebind every placeholder-like slide shape. Both
 * set the slide's master id, order shapes by placeholder idx, bind through bindShapeToLayout, and
 * finish with updateNonPlaceholderShapes. The resolve* and updateHeaderFooterShapes methods create
 * missing slide placeholders from the layout or master. They place each one in the child container
 * relative to the shapes collectUnlinkedShapes returns.
 */
package com.tf.show.util;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.DefaultShapeConstants;
import com.tf.show.doc.drawingmodel.PlaceholderBoundsTemplate;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.util.ArrayList;

public final class PlaceholderLayoutUtils {
	/**
	 * There are nineteen rows of PlaceholderBoundsTemplate lists. Rows 4, 5, 6 and 16 are null, so
	 * any code indexing this array must check for null before reading a row.
	 */
	private static final PlaceholderBoundsTemplate[][] boundsTemplates = {
		{
			PlaceholderBoundsTemplate.CENTERED_TITLE,
			PlaceholderBoundsTemplate.CENTERED_SUBTITLE
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.BODY_BELOW_TITLE
		},
		{
			PlaceholderBoundsTemplate.CENTERED_TITLE,
			PlaceholderBoundsTemplate.CENTERED_SUBTITLE,
			PlaceholderBoundsTemplate.FOOTER_LEFT,
			PlaceholderBoundsTemplate.FOOTER_CENTER,
			PlaceholderBoundsTemplate.FOOTER_RIGHT
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.BODY_BELOW_TITLE,
			PlaceholderBoundsTemplate.FOOTER_LEFT,
			PlaceholderBoundsTemplate.FOOTER_CENTER,
			PlaceholderBoundsTemplate.FOOTER_RIGHT
		},
		null,
		null,
		null,
		{
			PlaceholderBoundsTemplate.TOP_TITLE
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.LEFT_HALF,
			PlaceholderBoundsTemplate.RIGHT_HALF
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.TOP_HALF,
			PlaceholderBoundsTemplate.BOTTOM_HALF
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.LEFT_HALF,
			PlaceholderBoundsTemplate.TOP_RIGHT_QUARTER,
			PlaceholderBoundsTemplate.BOTTOM_RIGHT_QUARTER
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.TOP_LEFT_QUARTER,
			PlaceholderBoundsTemplate.BOTTOM_LEFT_QUARTER,
			PlaceholderBoundsTemplate.RIGHT_HALF
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.TOP_HALF,
			PlaceholderBoundsTemplate.BOTTOM_LEFT_QUARTER,
			PlaceholderBoundsTemplate.BOTTOM_RIGHT_QUARTER
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.TOP_LEFT_QUARTER,
			PlaceholderBoundsTemplate.TOP_RIGHT_QUARTER,
			PlaceholderBoundsTemplate.BOTTOM_HALF
		},
		{
			PlaceholderBoundsTemplate.TOP_TITLE,
			PlaceholderBoundsTemplate.TOP_LEFT_QUARTER,
			PlaceholderBoundsTemplate.TOP_RIGHT_QUARTER,
			PlaceholderBoundsTemplate.BOTTOM_LEFT_QUARTER,
			PlaceholderBoundsTemplate.BOTTOM_RIGHT_QUARTER
		},
		{
			PlaceholderBoundsTemplate.CONTENT_AREA
		},
		null,
		{
			PlaceholderBoundsTemplate.RIGHT_BODY,
			PlaceholderBoundsTemplate.LEFT_BODY
		},
		{
			PlaceholderBoundsTemplate.RIGHT_BODY,
			PlaceholderBoundsTemplate.TOP_HALF_ALT,
			PlaceholderBoundsTemplate.BOTTOM_HALF_ALT
		}
	};
	
	/*
	 * Resolve the master's slide shapes with the master's drawing or text styles.
	 */
	public static void resolveMasterShapes(Master master) {
		// resolve the shapes in masters.
		ShowDoc doc = master.doc;
		ShapeCollection shapes = ShapeUtil.toShapeRange(master.getChildContainer(), false);
		// Placeholders resolve their styles against the master itself, other shapes that have a
		// text document resolve against the document, and shapes with neither are left as they
		// are.
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			if (PlaceholderUtil.isPlaceholder(shape)) {
				ShowTextUtils.resolveShapeStyles(shape, master, doc, true);
			} else if (ShowTextUtils.getTextDocument(shape) != null) {
				ShowTextUtils.resolveShapeStyles(shape, doc, doc, true);
			}
		}
	}
	
	/*
	 * Resolve the layout slide shapes with the master's drawing or text styles.
	 */
	public static void resolveLayoutShapes(Layout layout, Master master) {
		// The master id is recorded first, so the layout refers to the master whose placeholders
		// become parents below.
		layout.setMasterId(master.slideId);
		ShapeCollection shapes = ShapeUtil.toShapeRange(layout.getChildContainer(), false);
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			if (PlaceholderUtil.isPlaceholder(shape)) {
				// layout의 자리비율 resolve parent.
				int placeholderType = PlaceholderUtil.getPlaceholderType(shape);
				// reolve parent도 설정해 주자...
				IShape masterShape = PlaceholderUtil.findMasterShape(master, placeholderType);
				// A master placeholder of the same type becomes the parent, so the layout shape
				// inherits whatever it does not define itself.
				if (masterShape != null) {
					shape.setResolveParent(masterShape);
				} else {
					// This writes the bounds the shape reports now into the shape itself, so its
					// position does not depend on a parent once the parent is cleared.
					shape.setBounds(shape.getBounds());
					shape.setResolveParent(null);
				}
				
				DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
	            // Master text styles are chosen by placeholder type, and then the shape's styles
	            // are resolved with the shape's own text document as both sources.
	            ShowTextUtils.resolveMasterTextStyles(doc, master, master.doc, placeholderType);
				ShowTextUtils.resolveShapeStyles(shape, doc, doc, true);
			} else if (ShowTextUtils.getTextDocument(shape) != null) {
				ShowDoc doc = master.doc;
				ShowTextUtils.resolveShapeStyles(shape, doc, doc, true);
			}
		}// for shapes.
	}
	
	/*
	 * 매칭에 기반해서 레이아웃을 적용한다.
	 * 1. Match placeholders by type.
	 * 2. Bind the rest to a layout placeholder of the same category, or create one from the layout's master.
	 * 3. Update non-placeholder text shapes.
	 */
	public static void applyLayoutWithMatching(Slide slide, Layout newLayout, boolean keepPhSize, boolean defaultSize) {
		// set master id;
		slide.setMasterId(newLayout.slideId);
		
		// sort shapes based on order of layouts.
		ArrayList<IShape> shapeList = collectOrderedShapes(slide);
		// Both lists use the same ordering, so slide placeholders are matched in ascending idx
		// order against layout shapes in the same order.
		ArrayList<IShape> layoutShapeList = collectOrderedShapes(newLayout);
		
		// Match placeholders.
		ArrayList<IShape> notMatched = new ArrayList<IShape>();
		for (IShape shape : shapeList) {
			// A slide shape already bound to a layout takes its type from that parent, and an
			// unbound shape uses its own type.
			int type = shape.getResolveParent() != null ? PlaceholderUtil.getPlaceholderType((IShape) shape.getResolveParent()) : PlaceholderUtil.getPlaceholderType(shape);
			IShape layoutShape = findShapeById(layoutShapeList, type);
			if (layoutShape != null) {
				bindShapeToLayout(shape, layoutShape, defaultSize, keepPhSize);
				// Removing the used layout shape makes a second slide shape of the same type find
				// a different layout shape, or fall into notMatched if there is none.
				layoutShapeList.remove(layoutShape);
			} else {
				notMatched.add(shape);
			}
		}
		
		// create missing placeholders.
		for (IShape shape : notMatched) {
			int type = shape.getResolveParent() != null ? PlaceholderUtil.getPlaceholderType((IShape) shape.getResolveParent()) : PlaceholderUtil.getPlaceholderType(shape);
			
			// Unmatched shapes fall back to any remaining layout shape of the same category, taken
			// in layout order.
			ArrayList<IShape> typeCollected = filterShapesByType(layoutShapeList, type);
			IShape layoutShape = null;
			
			// 슬라이드 shape이 플레이스홀더이면 빈 텍스트박스이거나 layout shape이 컨텐츠 타입이어야 하고,
			// 플레이스홀더가 아니면 layout shape 타입이 스페셜해야 한다.
			for (IShape targetShape : typeCollected) {
				// A placeholder slide shape accepts a candidate only if it is an empty textbox or
				// the candidate is a content type. A shape that is only bound (not a placeholder)
				// accepts only special-type candidates. The first candidate that passes wins.
				if ((!PlaceholderUtil.isPlaceholder(shape) || PlaceholderUtil.isEmptyTextbox(shape) || PlaceholderUtil.isContentType(targetShape))
						&& (PlaceholderUtil.isPlaceholder(shape) || PlaceholderUtil.isSpecialType(targetShape))) {
					layoutShape = targetShape;
					break;
				}
			}
			if (layoutShape == null) {
				// With no acceptable candidate, a new placeholder is built from the layout's
				// master, sized by the slide shape's placeholder size.
				layoutShape = PlaceholderShapes.createMasterShape(newLayout.doc.getMasterOf(newLayout), type, PlaceholderUtil.getPlaceholderSize(shape));
			}
			// Unmatched shapes follow the same keepPhSize and defaultSize as the exact matches
			// above.
			bindShapeToLayout(shape, layoutShape, defaultSize, keepPhSize);
			// A freshly created master shape is not in the list, so this removal only matters when
			// a layout candidate was used.
			layoutShapeList.remove(layoutShape);
		}
		
		// non-placeholder shape의 폰트 정보 스타일 적용.
		updateNonPlaceholderShapes(slide, newLayout, false);
	}

	/*
	 * Link the slide's shapes to the layout's shapes without matching.<br>
	 * Footers are looked up in the layout first; other placeholders are created from the layout's master.
	 */
	public static void linkSlideToLayout(Slide slide, Layout newLayout) {
		// set master id;
		slide.setMasterId(newLayout.slideId);
		
		// sort shapes based on order of layouts.
		ArrayList<IShape> shapeList = collectOrderedShapes(slide);
		ArrayList<IShape> layoutShapeList = collectOrderedShapes(newLayout);
		for (IShape shape : shapeList) {
			// Unlike the matching path, the type always comes from the shape itself, not from its
			// resolve parent.
			int type = PlaceholderUtil.getPlaceholderType(shape);
			IShape layoutShape = null;

			// Only footers look in the layout. Because layoutShapeList is never pruned here, two
			// footers of one type bind to the same layout shape.
			if (PlaceholderUtil.isFooter(shape)) {
				layoutShape = findShapeById(layoutShapeList, type);
			}
			if (layoutShape == null) {
				layoutShape = PlaceholderShapes.createMasterShape(newLayout.doc.getMasterOf(newLayout), type, PlaceholderUtil.getPlaceholderSize(shape));
			}
			// Passing false for both flags keeps the shape's own bounds and format.
			bindShapeToLayout(shape, layoutShape, false, false);
		}
		
		// non-placeholder shape의 폰트 정보 스타일 적용.
		updateNonPlaceholderShapes(slide, newLayout, false);
	}
	
	/**
	 * This collects top-level group shapes whether bound or not, plus every shape with no resolve
	 * parent, and re-resolves the text styles of those shapes against the layout's document. Both
	 * callers pass false for keepPhSize.
	 */
	private static void updateNonPlaceholderShapes(Slide slide, Layout newLayout, boolean keepPhSize) {
		// non-placeholder shape의 폰트 정보 스타일 적용.
		ShapeCollection nonPlaceholders = new ShapeRange();
		ShapeCollection children = slide.getChildContainer();
		for (int i = 0; i < children.size(); ++i) {
			IShape shape = children.getShape(i);
			
			if (shape instanceof GroupShape) {
				nonPlaceholders.add(shape);
			} else if (shape.getResolveParent() == null) {
				nonPlaceholders.add(shape);
			}
		}
		ShapeCollection nonPhShapes = ShapeUtil.toShapeRange(nonPlaceholders, false);
		ShowDoc doc = newLayout.doc;
		for (int i = 0; i < nonPhShapes.size(); i++) {
			IShape shape = nonPhShapes.getShape(i);
			if (ShowTextUtils.getTextDocument(shape) != null) {
				ShowTextUtils.resolveShapeStyles(shape, doc, doc, keepPhSize);
			}
		}
	}
	
	/**
	 * Returns placeholders and bound shapes sorted by idx, using the shape's own idx on a layout
	 * and its resolve parent's idx on a slide. Shapes with a negative idx follow in their original
	 * order. Shapes that are neither placeholders nor bound are left out.
	 */
	private static ArrayList<IShape> collectOrderedShapes(Slide slide) {
		ArrayList<IShape> placeholderList = new ArrayList<IShape>();
		ArrayList<IShape> others = new ArrayList<IShape>();
		ShapeCollection children = slide.getChildContainer();

		for (int i = 0; i < children.size(); i++) {
			IShape shape = children.getShape(i);
			if (PlaceholderUtil.isPlaceholder(shape) || shape.getResolveParent() != null) {
				int idx =  slide.isLayout() 
						? PlaceholderUtil.getPlaceholderIdx(shape) 
						: PlaceholderUtil.getPlaceholderIdx((IShape) shape.getResolveParent());
				
				if (idx >= 0) {
					// index에 따라 정렬.
					int index = 0;
					// This is an insertion sort that scans from the end and inserts after the last
					// entry with an idx no greater than this one, so equal idx values keep
					// container order. For example, idx 2, 0, 2 becomes [0, 2, 2'].
					for (int j = placeholderList.size() - 1; j >= 0; --j) {
						IShape s = placeholderList.get(j);
						int listedIdx = slide.isLayout() ? PlaceholderUtil.getPlaceholderIdx(s) : PlaceholderUtil.getPlaceholderIdx((IShape) s.getResolveParent());
						if (idx >= listedIdx) {
							index = j + 1;
							break;
						}
					}
					placeholderList.add(index, shape);
				} else
					others.add(shape);
			}
		}
		placeholderList.addAll(others);

		return placeholderList;
	}
	
	/**
	 * Returns the first shape in list order whose placeholder type equals placeholderType, or null
	 * if no shape matches.
	 */
	private static IShape findShapeById(ArrayList<IShape> layoutList, int placeholderType) {
		for (int i = 0; i < layoutList.size(); ++i) {
			IShape shape = layoutList.get(i);
			if (placeholderType == PlaceholderUtil.getPlaceholderType(shape)) {
				return shape;
			}
		}
		return null;
	}
	
	private static ArrayList<IShape> filterShapesByType(ArrayList<IShape> layoutList, int placeholderType) {
		ArrayList<IShape> typeFiltered = new ArrayList<IShape>();
		for (int i = 0; i < layoutList.size(); ++i) {
			IShape shape = layoutList.get(i);
			// The comparison is by category, so several placeholder types can select the same
			// layout shapes.
			if (PlaceholderUtil.getPlaceholderCategory(shape) == PlaceholderUtil.toCategory(placeholderType)) {
				typeFiltered.add(shape);
			}
		}
		return typeFiltered;
	}
	
	/**
	 * - 슬라이드의 플레이스홀더 shape을 레이아웃의 플레이스홀더 shape에 바인딩.
	 * - 슬라이드의 플레이스홀더 shape의 resolve parent에 레이아웃의 플레이스홀더를 설정.
	 * @param shape 슬라이드의 플레이스홀더 shape.
	 * @param layoutShape 레인아웃의 플레이스홀더 shape.
	 * @param resetFormat <code>true</code>일 경우에서 바운드 복사 및 IShape.FORMAT_PROPERTY를 default로 되돌림.
	 * @param keepPhSize 플레이스 홀더 크기를 보존할 것인지 여부.
	 */
	private static void bindShapeToLayout(IShape shape, IShape layoutShape, boolean resetFormat, boolean keepPhSize) {
		if (PlaceholderUtil.isPlaceholder(shape)) {
			// Dropping the shape's own BOUNDS lets its position come from the new layout parent.
			if (resetFormat) {
				// the shape's own position goes, so it follows the layout placeholder again
				if (shape.isDefined(IShape.BOUNDS))
					shape.remove(IShape.BOUNDS);
			}
			PlaceholderProperty phProp = PlaceholderUtil.getPlaceholderProperty(layoutShape);
			
			// The shape receives a cloned client data that carries the layout's placeholder
			// property, instead of the existing object being changed in place.
			ShowClientData data = (ShowClientData) shape.getClientData().clone();
			data.phProp = phProp;
			shape.setClientData(data);
			
			DefaultStyledDocument parentTextDoc = ShowTextUtils.getTextDocument(layoutShape);
			DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(shape);
			// The text type is copied only when both text documents exist.
			if (textDoc != null && parentTextDoc != null)
				textDoc.setTextType(parentTextDoc.getTextType());
			ShowTextUtils.resolveShapeStyles(shape, parentTextDoc, parentTextDoc, keepPhSize);
		} else if (resetFormat) {
			// Non-placeholder shapes are repositioned only when resetFormat is set, and they take
			// their position from the layout shape's bounds rectangle.
			Rectangle layoutBoundsRectangle = ShapeUtils.getBoundsRectangle(layoutShape);
			RectangularBounds bounds = null;
			// media/image shape의 경우, 사진의 aspect ratio에 맞추어 shape의 크기를 정한다.
			// 자리비율 다시 잡기 + shape 다시 잡기.
			if (shape.getShapeType() == 75 || shape instanceof ShowMediaShape) {
				bounds = new RectangularBounds();
	            int blipIndex = shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
	            TFPicture image = shape.getContainer().getModel().getPictureStore().getPicture(blipIndex);
				
				Dimension imageDimension = new Dimension(image.getWidth(), image.getHeight());
				// point -> twip
				int width = (int) UnitConverter.convertUnits(imageDimension.width * 96 / 72., 4, 2);
				int height = (int) UnitConverter.convertUnits(imageDimension.height * 96 / 72., 4, 2);
				double rx = width / (double) layoutBoundsRectangle.width;
				double ry = height / (double) layoutBoundsRectangle.height;
				// Only the axis that overflows most is clamped. For example, with a 9600×7200 box,
				// rx is 2 and ry is about 1.78, so the width becomes 9600 and the height becomes
				// round(12800/2) = 6400.
				if (rx > 1.0 && rx > ry) {
					width = layoutBoundsRectangle.width;
					height = (int) Math.round(height / rx);
				} else if (ry > 1.0 && ry > rx) {
					height = layoutBoundsRectangle.height;
					width = (int) Math.round(width / ry);
				}		
				// The fitted size is centred in the box. In the example above, x stays at the
				// box's left edge and y moves down by (7200 − 6400)/2 = 400.
				bounds.setX(layoutBoundsRectangle.x + (layoutBoundsRectangle.width - width) / 2);
				bounds.setY(layoutBoundsRectangle.y + (layoutBoundsRectangle.height - height) / 2);
				bounds.setWidth(width);
				bounds.setHeight(height);
			} else if (shape instanceof GroupShape) {
				bounds = new RectangularBounds(layoutBoundsRectangle);
			} else if (AutoRecoverySettings.isEnabled()) {
				if (shape instanceof AutoShape) {
					bounds = new RectangularBounds(layoutBoundsRectangle);
				}
			} 
			
			if (bounds != null)
				shape.setBounds(bounds);
		}
		// Every path ends by binding the layout shape as parent, including non-placeholders when
		// resetFormat is false.
		shape.setResolveParent(layoutShape);
	}

	// 슬라이드에 디폴트 shape를 만들어서 삽입한다.(폰트 스타일 포함).
	public static IShape resolveSlideShape(Slide slide, IShape phShape) {
		// The new shape is appended after all existing children.
		return createPlaceholderShape(slide, phShape, slide.getChildContainer().size());
	}
	
	/*
	 * Create minimal PlaceHolder Shape In slide by placeholderType.
	 * The matching shape of the layout is used; without one, the placeholder is created from the master.
	 */
	public static IShape resolvePlaceholderShape(Slide slide, int placeholderType) {
		// The layout is searched first. Footer types need an exact type match, other types match
		// by category, and the first shape in layout order wins.
		ShowDoc doc = slide.doc;
		// layout에서 찾은 경우.
		Slide layout = doc.getParentOf(slide);
		if (layout != null) {
			ShapeCollection layoutChildrenShapes = layout.getChildContainer();
			for (int j = 0; j < layoutChildrenShapes.size(); ++j) {
				IShape shape = layoutChildrenShapes.getShape(j);
				if (PlaceholderUtil.isFooterType(placeholderType)) {
					if (PlaceholderUtil.getPlaceholderType(shape) == placeholderType) {
						return createSlideShape(slide, shape);
					}
				} else if (PlaceholderUtil.getPlaceholderCategory(shape) == PlaceholderUtil.toCategory(placeholderType)) {
					return createSlideShape(slide, shape);
				}
			}
		}
		
		// master에서 찾은 경우.
		Master master = ShapeStyles.resolveMaster(doc, slide);
		// The master fallback is created with size 0 and then placed like any other slide
		// placeholder.
		IShape phShape = PlaceholderShapes.createMasterShape(master, placeholderType, 0);
		IShape shape = createSlideShape(slide, phShape);
		IShape parent = PlaceholderUtil.findMasterShape(master, placeholderType);
		// If the master has no placeholder of this type, default bounds scaled to the page setup
		// are set: title and body by type check, and 3, 5 and 4 as date and time, footer and slide
		// number. Any other type keeps its created bounds.
		if (parent == null) {
			DefaultShapeConstants defaultShapBoundses = null;
			if (PlaceholderUtil.isTitleType(placeholderType)) {
				defaultShapBoundses = DefaultShapeConstants.TITLE;
			} else if (PlaceholderUtil.isBodyType(placeholderType)) {
				defaultShapBoundses = DefaultShapeConstants.BODY;
			} else if (placeholderType == 3) {
				defaultShapBoundses = DefaultShapeConstants.DATEANDTIME;
			} else if (placeholderType == 5) {
				defaultShapBoundses = DefaultShapeConstants.FOOTER;
			} else if (placeholderType == 4) {
				defaultShapBoundses = DefaultShapeConstants.SLIDENUMBER;
			}
			if (defaultShapBoundses != null) {
				FloatRectangularBounds floatRectangularBounds = new FloatRectangularBounds(defaultShapBoundses.getScaledBounds(doc.getPageSetup()));
				shape.setBounds(floatRectangularBounds);
			}
		}
		return shape;
	}
	
	// 레이아웃의 플레이스홀더 중 표시되는 것을 슬라이드에 만든다. footer는 header/footer 설정에 따른다.
	public static void updateHeaderFooterShapes(Slide slide) {
		Slide layout = slide.doc.getParentOf(slide);
        if (layout != null) {
            // The header/footer settings come from the layout and decide which footer placeholders
            // are copied onto the slide.
            ShowHeaderFooter headerFooter = layout.buildHeaderFooter();
            ShapeCollection shapes = layout.getChildContainer();
            for (int j = 0; j < shapes.size(); ++j) {
                IShape shape = shapes.getShape(j);
                boolean hide = false;
                if (PlaceholderUtil.isPlaceholder(shape)) {
                    if (PlaceholderUtil.isFooter(shape)) {
                        // A footer is hidden unless it is type 3 with date visible, type 5 with
                        // footer visible, or type 4 with slide number visible. For example, type 5
                        // with footerVisible false makes all three terms true, so it is hidden.
                        if (((PlaceholderUtil.getPlaceholderType(shape) != 3) || !headerFooter.dateVisible) 
                            && ((PlaceholderUtil.getPlaceholderType(shape) != 5) || !headerFooter.footerVisible) 
                            && ((PlaceholderUtil.getPlaceholderType(shape) != 4) || !headerFooter.slideNumberVisible))
                            hide = true;
                    }
                } else {
                    // Non-placeholder layout shapes are never copied, and non-footer placeholders
                    // always are.
                    hide = true;
                }
                if (!hide) {
                    resolveSlideShape(slide, shape);
                }
            }
        }
	}

	private static IShape createSlideShape(Slide slide, IShape phShape) {
		// A footer is inserted at the position of the last unlinked category-2 shape, or at index
		// 0 when there is none.
		if (PlaceholderUtil.isFooter(phShape)) {
			// footer를 넣는다.
			ShapeCollection removed = new ShapeRange();
			ShapeCollection shapes = collectUnlinkedShapes(slide);
			if (shapes != null && shapes.size() > 0) {
				for (int i = 0; i < shapes.size(); ++i) {
					IShape shape = shapes.getShape(i);
					if (PlaceholderUtil.getPlaceholderCategory(shape) == 2) {
						removed.add(shape);
					}
				}
			}
			
			return createPlaceholderShape(slide, phShape,
					removed.size() > 0 ? slide.getChildContainer().indexOfShape(removed.getShape(removed.size() - 1)) : 0);
		} else {
			// Other placeholders go right after the last unlinked shape, or at the end of the
			// container when there are no unlinked shapes.
			int index = slide.getChildContainer().size();
			ShapeCollection shapes = collectUnlinkedShapes(slide);
			if (shapes != null && shapes.size() > 0) {
				index = slide.getChildContainer().indexOfShape(shapes.getShape(shapes.size() - 1)) + 1;
			}
			return createPlaceholderShape(slide, phShape, index);
		}
	}
	
	private static IShape createPlaceholderShape(Slide slide, IShape phShape, int index) {
		int type = PlaceholderUtil.getPlaceholderType(phShape);
		ShowAutoShape shape = PlaceholderShapes.createPlaceholderShape(slide, phShape);
		shape.setResolveParent(phShape);
		// Object-type placeholders also take styles from the layout or master shape's textbox
		// document, which must be a ShowClientTextbox.
		if (PlaceholderUtil.isObjectType(type)) {
            DefaultStyledDocument textDoc = ((ShowClientTextbox) phShape.getClientTextbox()).textDoc;
            ShowTextUtils.resolveShapeStyles(shape, textDoc, textDoc, true);
		}
		// slide에 삽입.
		slide.getChildContainer().insert(index, shape);
		// The shape id is assigned only after insertion, from the slide's container id.
		shape.setShapeID(slide.getContainerId());
		
		return shape;
	}
	
	/*
	 * matchesPlaceholder 조건에 맞는 shape만 모은다.
	 */
	private static ShapeCollection collectUnlinkedShapes(Slide slide) {
		// Returns an empty collection, never null, even when the slide has no child container.
		ShapeCollection shapes = new ShapeRange();
		ShapeCollection children = slide.getChildContainer();
		if (children != null) {
			for (int i = 0; i < children.size(); ++i) {
				IShape shape = children.getShape(i);
				// Only shapes that matchesPlaceholder accepts with these fixed arguments are kept,
				// in container order.
				if (PlaceholderUtil.matchesPlaceholder(shape, -2147483647, Integer.MIN_VALUE, Integer.MIN_VALUE))
					shapes.add(shape);
			}
		}
		return shapes;
	}
}
