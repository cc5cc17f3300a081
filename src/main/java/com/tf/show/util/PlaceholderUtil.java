/*
 * Reads and edits the placeholder record that Show shapes carry in their client data, and uses it
 * to classify shapes and to find them on slides. Queries go through getPlaceholderProperty and
 * fall back to a sentinel when no record exists (type 0, size -1, idx -2, orient -1).
 * isPlaceholder is true when idx is anything other than -2. toCategory groups numeric types into
 * categories 0, 1 and 2, and the type checks, collectShapes and findMatchingShape compare these
 * categories. A shape that is not a placeholder but has a resolve parent is judged by that parent.
 */
package com.tf.show.util;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeClientData;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

public final class PlaceholderUtil {

	/**
	 * For ShowAutoShape the record comes from the shape's own CLIENT_DATA property. AutoShape uses
	 * the same path only while auto recovery is enabled, and other shapes use getClientData. A
	 * null shape, or client data that is not ShowClientData, yields null.
	 */
	public static PlaceholderProperty getPlaceholderProperty(IShape shape) {
		PlaceholderProperty prop = null;
		if (shape != null) {
	    ShapeClientData clientData;
	    
	    if (shape instanceof ShowAutoShape)  {
	      clientData = (ShapeClientData)shape.getOwnObjectProperty(IShape.CLIENT_DATA);
	    } else if (AutoRecoverySettings.isEnabled() && shape instanceof AutoShape)  {
	      clientData = (ShapeClientData)shape.getOwnObjectProperty(IShape.CLIENT_DATA);
	    } else {  // placeholder normally has it
			  clientData = shape.getClientData();
	    }
	    
			if (clientData instanceof ShowClientData) {
				prop = ((ShowClientData) clientData).phProp;
			}
		}
		return prop;
	}

	public static int getPlaceholderType(IShape shape) {

		// Shapes without a record report type 0, which toCategory maps to -1.
		int type = 0;
		PlaceholderProperty prop = getPlaceholderProperty(shape);
		if (prop != null)
			type = prop.type;
		return type;
	}

	/**
	 * Does nothing when the shape has no record. The value is cast to short, so numbers outside
	 * the short range are truncated; setPlaceholderIdx behaves the same way.
	 */
	public static void setPlaceholderType(IShape shape, int type) {
		PlaceholderProperty prop = getPlaceholderProperty(shape);
		if (prop != null)
			prop.type = (short) type;
	}

	public static int getPlaceholderSize(IShape shape) {

		int size = -1;
		PlaceholderProperty prop = getPlaceholderProperty(shape);
		if (prop != null)
			size = prop.size;
		return size;
	}

	public static int getPlaceholderIdx(IShape shape) {

		// matchesIdx treats -2 as not a placeholder, so a record whose idx is -2 also counts as
		// none.
		int idx = -2;
		PlaceholderProperty prop = getPlaceholderProperty(shape);
		if (prop != null)
			idx = prop.idx;
		return idx;
	}

	public static void setPlaceholderIdx(IShape shape, int idx) {

		PlaceholderProperty prop = getPlaceholderProperty(shape);
		if (prop != null)
			prop.idx = (short) idx;
	}

	public static int getPlaceholderOrient(IShape shape) {
		int orient = -1;
		PlaceholderProperty prop = getPlaceholderProperty(shape);
		if (prop != null)
			orient = prop.orient;
		return orient;
	}

	/**
	 * Returns -1 unless the shape is a ShowAutoShape with its own textbox that holds a document.
	 * matchesPlaceholder relies on this value.
	 */
	private static int getTextType(IShape shape) {
		int textType = -1;
		ShowClientTextbox ctb = getTextbox(shape);
		DefaultStyledDocument doc = (ctb != null) ? ctb.textDoc : null;

		if (doc != null){
			textType = doc.getTextType();
		}
		return textType;
	}

	public static int getPlaceholderCategory(IShape shape) {

		return toCategory(getPlaceholderType(shape));
	}

	/**
	 * 
	 * @param shape
	 * @param type
	 *            placeholder type to match, -2147483647=ANY NON-ZERO TYPE,
	 *            -2147483648=ANY TYPE
	 * @param idx
	 *            placeholder idx to match, -2147483647=ANY PLACEHOLDER IDX,
	 *            -2147483648=ANY IDX
	 * @param textType
	 *            text type to match,
	 *            -2147483647: ANY TEXT TYPE
	 *            -2147483648: NO CHECK
	 * @return true if all criteria match.
	 */
	public static boolean matchesPlaceholder(IShape shape, int type, int idx, int textType) {
		boolean result;

		// Integer.MIN_VALUE + 1 accepts any nonzero type, and Integer.MIN_VALUE skips the type
		// test. Any other value must equal the type exactly. For example, a shape with no record
		// has type 0, so it fails the first and passes the second.
		switch(type) {
		default:
			result = getPlaceholderType(shape) == type;
			break;
		case -2147483647:
			result = getPlaceholderType(shape) != 0;
			break;
		case -2147483648:
			result = true;
		}
		// The non-short-circuit & evaluates matchesIdx and getTextType even after a test has
		// failed; the result is the same as with &&.
		result = result &  matchesIdx(shape, idx);

		switch(textType) {
		default:
			result = result & (getTextType(shape) == textType);
			break;
		case -2147483647:
			result = result & (getTextType(shape) != -1);
			break;
		case -2147483648:
			break;
		}
		return result;
	}

	/**
	 *
	 * @param shape
	 * @return true if the shape is placeholder.
	 */
	public static boolean hasPlaceholderIdx(IShape shape) {
		// Same test as isPlaceholder: a record exists and its idx is not -2.
		return matchesIdx(shape, -2147483647);
	}

	/**
	 * @param shape
	 * @param idx
	 *            placeholder idx to match, -2147483647=ANY PLACEHOLDER IDX,
	 *            -2147483648=ANY IDX
	 * @return true if the idx is match.
	 */
	private static boolean matchesIdx(IShape shape, int idx) {
		boolean result = true;
		switch(idx) {
		default:
			if(getPlaceholderIdx(shape) != idx) result = false;
			break;
		case -2147483647:
			if(getPlaceholderIdx(shape) == -2) // Not a placeholder.
			    result = false;
			break;
		case -2147483648:
			break;
		}
		return result;
	}

	public static boolean isTitle(IShape shape) {
		return isTitleType(getPlaceholderType(shape));
	}

	public static boolean isFooter(IShape shape) {
		return isFooterType(getPlaceholderType(shape));
	}

	/**
     * Checks whether a specific shape is a placeholder on a master slide.
     */
    public static boolean isSlideTitle(IShape shape) {
    	// Only master status is checked, not the placeholder type, so any placeholder on a master
    	// returns true.
    	Slide slide = ShapeUtils.getSlide(shape);
        // A shape that belongs to no slide does not count as a master placeholder.
        return isPlaceholder(shape) && slide != null && slide.isMaster();
    }

    /**
     * Checks whether a specific shape is a placeholder on a slide that is
     * neither a master nor a layout.
     */
    public static boolean isSlideBody(IShape shape) {
    	Slide slide = ShapeUtils.getSlide(shape);
        return isPlaceholder(shape) 
        	&& slide != null
        	&& !slide.isMaster() 
        	&& !slide.isLayout();
    }

	/**
	 * Checks whether a specific shape is content-placeholder
	 */
	public static boolean isContentType(IShape shape) {
		return isObjectType(getPlaceholderType(shape));
	}

	public static boolean isSpecialType(IShape shape) {
		return isSpecialTypeCode(getPlaceholderType(shape));
	}

	/**
	 * Checks whether a specific shape is an empty textbox
	 * 
	 * @param shape
	 * @return true if the shape is an empty placeholder textbox.
	 */
	public static boolean isEmptyTextbox(IShape shape) {
		if (isPlaceholder(shape)) {
			// Placeholders on masters and layouts are reported empty whatever text they hold.
			Slide slide = ShapeUtils.getSlide(shape);
			if(isPlaceholder(shape)) {
				if(slide != null && (slide.isMaster() || slide.isLayout())) {
			        return true;
			    }
			}

            // A placeholder that is not a ShowAutoShape is never reported empty, since only
            // ShowAutoShape carries the textbox read below.
            if (!(shape instanceof ShowAutoShape)) {
                AutoRecoverySettings.isEnabled();
                return false;
            }

			ShowClientTextbox clientTextbox = getTextbox(shape);

			// The instanceof test is also false for null. So a missing textbox, a missing document
			// and a zero-length document all count as empty.
			boolean isEmpty = !(clientTextbox instanceof ShowClientTextbox) 
				    || clientTextbox.textDoc == null 
					|| clientTextbox.textDoc.getLength() == 0;
			return isEmpty;
		}
		return false;
	}

	/**
	 * Checks whether a specific shape is a picture placeholder
	 */
	public static boolean isPictureType(IShape shape) {
		// Type 16 also falls in category 1 and in isSpecialTypeCode, so these shapes pass
		// isBodyType and isSpecialType too.
		return getPlaceholderType(shape) == 16;
	}

    /**
     * Checks wheher a specific shape is title or body placeholder
     */
	public static boolean isTitleOrBody(IShape shape) {
		// Only placeholders on a master (via isSlideTitle) or on a layout get past this gate.
		// After that, only categories 0 and 1 qualify: for example, type 16 on a layout gives true
		// and type 3 gives false.
		if (!isSlideTitle(shape)) {
			Slide slide = ShapeUtils.getSlide(shape);
			if (!(isPlaceholder(shape) && slide != null && slide.isLayout()))
				return false;
		}
        return isTitleType(PlaceholderUtil.getPlaceholderType(shape))
             || isBodyType(PlaceholderUtil.getPlaceholderType(shape));
	}

	/**
	 * Only a ShowAutoShape's own CLIENT_TEXTBOX property is read; other shapes give null.
	 */
	private static ShowClientTextbox getTextbox(IShape shape) {
		ShowClientTextbox clientTextbox = null;
		if(shape instanceof ShowAutoShape){
			Object obj = shape.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
			if(obj != null){
				clientTextbox = (ShowClientTextbox)obj;
			}
		}
		return clientTextbox;
	}

	/**
	 * Returns the first match in child-container order, or null if there is none.
	 */
	public static IShape findMasterShape(Master master, int clientType) {
		ShapeCollection range = collectShapes(master, clientType);
		if(range.getShapeCount() > 0){
			return range.getShape(0);
		}else{
			return null;
		}
	}

	/**
	 * DocumentStats calls this with 1 to get the title text. Since 1 maps to category 0, the first
	 * placeholder of type 1 or 7 is returned.
	 */
	public static IShape findSlideShape(Slide slide, int clientType) {
		ShapeCollection range = collectShapes(slide, clientType);
		if (range.getShapeCount() > 0) {
			return range.getShape(0);
		} else {
			return null;
		}
	}

	/**
	 * Each call builds a fresh ShapeRange. A footer-category clientType (3 to 6) collects only
	 * that exact type: 3 picks type 3 but not type 4. Any other clientType collects its whole
	 * category, and an unmapped one (category -1) matches placeholders of unmapped type, such as
	 * 0.
	 */
	public static ShapeCollection collectShapes(Slide slide, int clientType) {
		ShapeCollection extractedShapes = new ShapeRange();
		ShapeCollection shapes = slide.getChildContainer();
		int category = toCategory(clientType);
		boolean footerInstance = isFooterType(clientType);

		for (int i = 0, len = shapes.getShapeCount(); i < len; i++) {
			IShape shape = shapes.getShape(i);
			if (isPlaceholder(shape)) {
				if (footerInstance) {
					if (getPlaceholderType(shape) == clientType) {
						extractedShapes.add(shape);
					}
				} else {
					if (getPlaceholderCategory(shape) == category) {
						extractedShapes.add(shape);
					}
				}
			} else {
				// For a non-placeholder shape, the parent's category is compared, and it is the
				// parent, not the shape itself, that is added.
				if (shape.getResolveParent() != null) {
					IShape parent = null;
					parent = (IShape) shape.getResolveParent();
					int parentCategory = getPlaceholderCategory(parent);
					if (parentCategory == category) {
						extractedShapes.add(parent);
					}
				}
			}
		}
		return extractedShapes;
	}

	/**
	 * Placeholders on dstSlide must match srcShape in both category and idx. A non-placeholder
	 * with a resolve parent matches on the parent's category alone, and the shape itself is
	 * returned. The first match in container order wins.
	 */
	public static IShape findMatchingShape(Slide dstSlide, IShape srcShape) {
		int clientType = PlaceholderUtil.getPlaceholderType(srcShape);
		int idx = PlaceholderUtil.getPlaceholderIdx(srcShape);

		ShapeCollection shapes = dstSlide.getChildContainer();
		for (int i = 0, len = shapes.getShapeCount(); i < len; i++) {
			IShape curntShape = shapes.getShape(i);
			if (isPlaceholder(curntShape)) {
				int dstCategory = getPlaceholderCategory(curntShape);
				int srcCategory = toCategory(clientType);
				if (dstCategory == srcCategory && getPlaceholderIdx(curntShape) == idx) {
					return curntShape;
				}
			} else {
				if (curntShape.getResolveParent() != null) {
					IShape parent = null;
					parent = (IShape) curntShape.getResolveParent();
					int parentCategory = getPlaceholderCategory(parent);
					int dstCategory = toCategory(clientType);
					if (parentCategory == dstCategory) {
						return curntShape;
					}
				}
			}
		}
		return null;
	}

	public static boolean isPlaceholder(IShape shape) {
		return matchesIdx(shape, -2147483647);
	}

	/**
	 * For example, toCategory(9) is 1 and toCategory(4) is 2. toCategory(15) is -1 because 15
	 * appears in no case list.
	 */
	public static int toCategory(int clientType) {
		int category = -1;
		switch (clientType) {
		case 1:
		case 7:
			category = 0;
			break;
		case 2:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 16:
			category = 1;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			category = 2;
			break;
		}
		return category;
	}

	/**
	 * Accepts codes up to 15, not only the three values toCategory returns. Codes 2 and 9 to 14
	 * depend on orient: toPlaceholderKind(2, 1) is 7, and an orient other than 0, 1 or 2 gives -1.
	 */
	public static int toPlaceholderKind(int category, int orient) {
		switch (category) {
		case 0:
		case 3:
		case 4:
		case 5:
		case 6:
		case 15:
			return 4;
		case 1:
			return 0;
		case 2:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			switch (orient) {
			case 0:
				return 1;
			case 1:
				return 7;
			case 2:
				return 8;
			}
			return -1;
		case 7:
			return 6;
		case 8:
			return 5;
		}

		return -1;
	}

	public static boolean isTitleType(int clientType) {
		return toCategory(clientType) == 0;
	}

	public static boolean isBodyType(int clientType) {
		return toCategory(clientType) == 1;
	}

	public static boolean isFooterType(int clientType) {
		return toCategory(clientType) == 2;
	}

	/**
	 * Types 1 to 9 count; type 9 also passes isSpecialTypeCode.
	 */
	public static boolean isObjectType(int clientType) {
		switch (clientType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return true;
		}

		return false;
	}

	/**
	 * Type 15 and anything above 16 give false.
	 */
	public static boolean isSpecialTypeCode(int typeCode) {
		switch (typeCode) {
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 16:
			return true;
		}
		return false;
	}

}
