package com.tf.show.util;

import com.tf.base.TFLog;
import com.tf.common.font.FontManager;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.common.i18n.LocaleProvider;
import com.tf.drawing.DrawingModelListener;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.common.ShowConstants;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextUtils2;

import com.tf.awt.Rectangle;
import java.util.Locale;

/**
 * The class that has utility methods for shape instances.
 */
public class ShapeUtils implements ShowConstants {

    /**
     * Additional property of a copied placeholder: the simple class name of the container it was
     * copied from (Slide, Layout, Master). No storage slot: additional properties only.
     */
    private static final IShape.Key CONTAINER_CLASS = new IShape.Key(0L, 0, Integer.MAX_VALUE);
    /**
     * Shape utilities for Show: locale helpers, copying shapes between slides, layouts and
     * masters, and rewiring placeholder resolve parents.
     */
    static boolean initialized;
    private static int cachedIndex = 1;
    private static int cachedSlideIndex = -1;
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    public static Locale getLocale() {
        return LocaleProvider.getLocale();
    }
    
    public static Locale getSafeLocale() {
    	// A locale that LocaleIdUtil cannot map to an id counts as unknown, so callers always
    	// receive a locale that has an id.
    	Locale locale = LocaleProvider.getUserLocale();
    	if (locale == null || LocaleIdUtil.toLocaleId(locale) == -1) {
    		// if the locale is null or unknown, use Locale.US
    		locale = Locale.US;
    	}
    	return locale;
    }
    
    public static boolean isRtlLocale(Locale locale) {
        String lang = locale.getLanguage();
        // The check is by language prefix and includes the legacy codes "iw" and "ji", which
        // Locale can return for Hebrew and Yiddish.
        return lang.startsWith("ar") || lang.startsWith("fa") || lang.startsWith("ur") || lang.startsWith("he") ||
            lang.startsWith("iw") || lang.startsWith("yi") || lang.startsWith("ji");
    }

    /**
     * Returns the entry at the given index.
     * 
     * @param idx  the entry index
     * @return the entry
     */
    public static int[] getEntry(int idx) {
        int[] entry = new int[2];
        try {
            // If the index is out of range, the failure is logged and {0, 0} is returned instead
            // of throwing.
            entry[0] = DEFAULT_SLIDE_SIZES[idx][0];
            entry[1] = DEFAULT_SLIDE_SIZES[idx][1];
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return entry;
    }

    /**
     * Returns the rectangle for the shape's bounds.
     * 
     * @param shape   the shape
     * @return the rectangle or null
     */
    public static final Rectangle getBoundsRectangle(IShape shape) {
        ShapeBounds bounds = shape.getBounds();
        // Only group bounds can give a rectangle; every other bounds type returns null.
        if (bounds instanceof GroupBounds) {
            return ((GroupBounds) bounds).getBounds(shape);
        }
        return null;
    }

    /**
     * Sets the shape's bounds by the rectangle.
     * 
     * @param shape  the shape
     * @param bounds the rectangle for bounds
     */
    public static final void setBoundsRectangle(IShape shape, Rectangle bounds) {
        // Inside a group the rectangle is stored relative to the group's rectangle; elsewhere it is
        // the shape's own rectangle.
        ShapeBounds shapeBounds;
        if (shape.getContainer() instanceof GroupShape) {
            Rectangle groupRect = getBoundsRectangle((GroupShape) shape.getContainer());
            shapeBounds = groupRect != null
                    ? new com.tf.drawing.ChildBounds(com.tf.drawing.util.ShapeUtil.toRatioBounds(groupRect, bounds))
                    : new com.tf.drawing.RectangularBounds(bounds);
        } else {
            shapeBounds = new com.tf.drawing.RectangularBounds(bounds);
        }
        shape.setBounds(shapeBounds);
    }

    /**
     * Returns the root slide of the shape.
     * 
     * @param shape   The shape.
     * @return the slide.
     */
    public static final Slide getSlide(IShape shape) {
        IShape root = ShapeUtil.getRootShape(shape);
        // The root shape's container is assumed to be a Slide, and the cast throws otherwise.
        return (Slide) root.getContainer();
    }

    /**
     * Returns the copied shape for the slide.<br>
     * 
     * @param shape   The shape.
     * @param slide The parent slide of the shape.
     * @param modelListener   not used.
     * @param appliesTextStyle  not used.
     * @param overridesChangeToLocal  not used.
     * @return the copied shape.
     */
    public static final IShape copyForSlide(IShape shape, Slide slide, DrawingModelListener modelListener,
            boolean appliesTextStyle, boolean overridesChangeToLocal) {

        // The shape is copied first, so the caller's shape is never changed. The cache entry is
        // dropped because the copy will live in a different container.
        shape = shape.copy();


        // Non-placeholders are returned without any style resolution and without the fill and line
        // defaults applied at the end.
        if (PlaceholderUtil.isPlaceholder(shape) == false) {
            return shape;
        }

        boolean isSpecial = false;
        // Type 75, tables, media and groups count as special: they get no text-style merging, and
        // they may lose their placeholder property.
        switch (shape.getShapeType()) {
            case 75:
                isSpecial = true;
                break;
        }
        if (!isSpecial) {
            if (shape instanceof ShowTableShape || shape instanceof ShowMediaShape || shape instanceof GroupShape) {
                isSpecial = true;
            }
        }

        ShowDoc doc = slide.doc;

        int shapeType = PlaceholderUtil.getPlaceholderType(shape);

        // Find matches shape at slide but, if the slide is a Master, finds at the Master.
        IShape curShape = null;
        if (slide.isMaster()) {
            curShape = PlaceholderUtil.findMasterShape((Master) slide, shapeType);

        } else {
            curShape = PlaceholderUtil.findMatchingShape(slide, shape);
        }

        // sets flag for the change class and removes the property.
        String clazzName = (String) shape.getAdditionalProperty(CONTAINER_CLASS);
        // The slide type is the simple class name taken from Class.toString, in the same form that
        // copyShape stores in CONTAINER_CLASS.
        String slideStr = slide.getClass().toString();
        String slideType = slideStr.substring(slideStr.lastIndexOf(".") + 1);

        // This is true when no class was recorded or when it differs, meaning the shape came from
        // another kind of container.
        boolean changedCls = !(clazzName != null && clazzName.equals(slideType));

        // The marker is removed before any return, so it never stays on a pasted shape.
        shape.removeAdditionalProperty(CONTAINER_CLASS);

        // text style category of the placeholder type
        int sType = TextUtils2.toCategory(shapeType);

        // If containers have changed, need to update placeholder's resolve
		// parent
		if (curShape == null && changedCls) {

			// find the match placeholder from parent container.
			Slide parentContainer = doc.getParentOf(slide);
			if (parentContainer != null) {
				if (parentContainer.isLayout()) {
					IShape matchChildShape = PlaceholderUtil.findMatchingShape(parentContainer, shape);
					if (matchChildShape != null) {
						shape.setResolveParent(matchChildShape);

						DefaultStyledDocument newParentDoc = ShowTextUtils.getTextDocument(matchChildShape);
						ShowTextUtils.resolveShapeStyles(shape, newParentDoc, newParentDoc,
								true);
					}

				} else {
					Master matchMaster = (Master) parentContainer;
					IShape matchShape = PlaceholderUtil.findMasterShape(matchMaster, shapeType);
					if (matchShape != null) {
						shape.setResolveParent(matchShape);
					}

					// Resolve/update case check.
					ShowTextUtils.resolveMasterTextStyles(ShowTextUtils.getTextDocument(shape), matchMaster, doc, shapeType);

					DefaultStyledDocument newParentDoc = ShowTextUtils.getTextDocument(shape);
					ShowTextUtils.resolveShapeStyles(shape, newParentDoc, newParentDoc, true);
				}
			}

			// If the slide is a layout, updates the matching placeholders of its slides.
			if (slide.isLayout()) {
                // Category 1 placeholders are not propagated to the slides that use the layout.
                if (PlaceholderUtil.toCategory(shapeType) != 1) {
                    Layout inputLayout = (Layout) slide;

                    // gather ids of slides which is connected with the input
						// layout.
					for (Integer id : doc.getSlideIdsOfLayout(inputLayout)) {
						Slide matchSlide = doc.getSlideAtIndex(id);

						// Get the matched slide placeholders with the specified
						// placeholder type.
						ShapeCollection matchShapes = PlaceholderUtil.collectShapes(matchSlide, shapeType);

						if (matchShapes.getShapeCount() > 0) {
							// Only the first matching placeholder on each slide is relinked, and
							// it takes over the copied shape's index.
							IShape matchedShape = matchShapes.getShape(0);
                            matchedShape.addModelListener(null);

                            // set the place holder property for the property
									// change.
                            ShowClientData clientData = (ShowClientData) matchedShape.getClientData().clone();
                            int phIdx = PlaceholderUtil.getPlaceholderIdx(shape);
                            if (clientData.phProp == null) {
                                // A slide shape with no placeholder property gets a new one before
                                // the index is written.
                                clientData.phProp = new PlaceholderProperty(0, 0, -2);
							}
							clientData.phProp.idx = (short) phIdx;

							matchedShape.setClientData(clientData);
							matchedShape.setResolveParent(shape);

							matchedShape.removeModelListener(null);

							DefaultStyledDocument newParentDoc = ShowTextUtils.getTextDocument(shape);
							ShowTextUtils.resolveShapeStyles(matchedShape, newParentDoc, newParentDoc,
									true);
						}
					}
                }

                return shape;

            } else if (slide.isMaster()) {
                Master master = (Master) slide;
				ShowTextUtils.resolveShapeStyles(shape, master, slide.doc, true);

				// Step 1 relinks the layouts of the master, and step 2 then relinks the slides of
				// each layout.
				for (Integer id : doc.getLayoutIdsOfMaster(master)) {
					Layout inputLayout = doc.getLayoutAt(id);

					// gather the matched shapes from the input layout.
					// Step 1: updates the resolver of the matched shapes at the layout.
					ShapeCollection matchShapes = PlaceholderUtil.collectShapes(inputLayout, shapeType);
                    for (int i = 0, len = matchShapes.getShapeCount(); i < len; i++) {
                        IShape m = matchShapes.getShape(i);
                        m.addModelListener(null);
                        // update resolver.
                        m.setResolveParent(shape);
                        m.removeModelListener(null);

                        // resolve the parent styles.
						DefaultStyledDocument doc2 = ShowTextUtils.getTextDocument(m);
						ShowTextUtils.resolveMasterTextStyles(doc2, (Master) slide, doc, shapeType);
						ShowTextUtils.resolveShapeStyles(m, doc2, doc2, true);
					}

					// Step 2: updates the parent resolve for the matched
						// shapes at the slides of the layout.
					for (Integer slideId : doc.getSlideIdsOfLayout(inputLayout)) {
						Slide innerSlide = doc.getSlideAtIndex(slideId);

						// Get the matched slide placeholders with the
							// specified placeholder type.
						ShapeCollection innerMatchShapes = PlaceholderUtil.collectShapes(innerSlide, shapeType);

						for (int i = 0, len = innerMatchShapes.getShapeCount(); i < len; i++) {
							IShape innerShape = innerMatchShapes.getShape(i);

                            // We need not update the parent where the layout
                            // is parent.
							// Updates the parent for the shape which exist at
							// the slide only.
							IShape parent = (IShape) innerShape.getResolveParent();
							// Slide shapes whose parent lies on the layout are skipped, because
							// step 1 has already relinked that parent to the master.
							if (parent == null || ((ShapeRange) inputLayout.getChildContainer()).containsShape(parent)) {
								continue;
							}

							parent.addModelListener(null);
                            parent.setResolveParent(shape);
                            parent.removeModelListener(null);

                            // resolve the parent styles.
							DefaultStyledDocument doc2 = ShowTextUtils.getTextDocument(parent);
                            ShowTextUtils.resolveMasterTextStyles(doc2, (Master) slide, doc, shapeType);
                            ShowTextUtils.resolveShapeStyles(innerShape, doc2, doc2, true);
                        }
                    }
                }
                return shape;

			} else {
				// If the parent container has a matching shape, keeps the shape.
				IShape parent = PlaceholderUtil.findMatchingShape(parentContainer, shape);
				if (parent != null) {
					// A special shape loses its placeholder property here and is kept as a plain
					// shape.
					if (isSpecial) {
                        ((ShowClientData) shape.getClientData()).phProp = null;
                    }
                    return shape;
                }
            }
        }

        // On a layout, gives a new index to special placeholders and placeholders of type 2.
        if (slide.isLayout()
                && (PlaceholderUtil.isSpecialType(shape) || PlaceholderUtil.getPlaceholderType(shape) == 2)) {

            // Sets the new index id for the index of a placeholder
            int newIdx = PlaceholderUtil.getPlaceholderIdx(shape) + 1;
            // New indexes start at 13 at least, and otherwise one above the highest index on the
            // layout. For example, an existing maximum of 15 gives 16.
            newIdx = Math.max(newIdx, 13);

            ShapeCollection shapes = slide.getChildContainer();
            for (int i = 0, len = shapes.getShapeCount(); i < len; i++) {
                IShape r = shapes.getShape(i);
                newIdx = Math.max(newIdx, PlaceholderUtil.getPlaceholderIdx(r) + 1);
            }

            PlaceholderUtil.setPlaceholderIdx(shape, newIdx);

            // connects the parent and set up styles.
			Layout inputLayout = (Layout) slide;
			Master parentMaster = doc.getMasterOf(inputLayout);

			IShape parentShape = PlaceholderUtil.findMasterShape(parentMaster, shapeType);
			if (parentShape != null) {
				shape.setResolveParent(parentShape);
			}

			// Resolve/update case check.
			ShowTextUtils.resolveMasterTextStyles(ShowTextUtils.getTextDocument(shape), parentMaster, doc, shapeType);

			DefaultStyledDocument newParentDoc = ShowTextUtils.getTextDocument(shape);
			ShowTextUtils.resolveShapeStyles(shape, newParentDoc, newParentDoc, true);

			return shape;
		}

		// Tries to update the local styles for the place holder shape based on a
		// parent.
		Slide parentContainer = doc.getParentOf(slide);
		if (parentContainer != null) {
			IShape parent = null;
			if (parentContainer.isMaster()) {
				parent = PlaceholderUtil.findMasterShape((Master) parentContainer, shapeType);
			} else {
				parent = PlaceholderUtil.findMatchingShape(parentContainer, shape);
			}
			// Formats that the parent chain defines are copied in before the text is restyled, so
			// the copy keeps its look after it loses its old parent.
			inheritDefinedFormats(shape, parent);

			if (isSpecial) {
				// A special shape keeps no text body, and a table also drops its own line and fill
				// formats.
				shape.setClientTextbox(null);
				if (shape instanceof ShowTableShape) {
                    shape.setLineFormat(null);
                    shape.setFillFormat(null);
                }
            } else {
                DefaultStyledDocument newDoc = ShowTextUtils.getTextDocument(shape);
                if (newDoc != null) {
                    newDoc.getContainer();

                    // gather masterTextStyle for Shape, Master, and Layout in
						// order from high priority to low priority.
					DefaultStyledDocument parentDoc = null;
					MasterTextStyleProvider oldMasterTextStyleProvider = null;

					// Only a layout parent supplies a document of its own. A master parent
					// contributes through the style provider alone.
					if (parentContainer.isLayout() && parent != null) {
						parentDoc = ShowTextUtils.getTextDocument(parent);
					}

					oldMasterTextStyleProvider = ShapeStyles.getMasterTextStyleProvider(doc, parentContainer);

					TextElement sectionElem = newDoc.getDefaultRootTextElement();

					for (int sectionIndex = 0; sectionIndex < sectionElem.getIndex(); sectionIndex++) {
						TextElement paragraphElem = sectionElem.getChild(sectionIndex);
						int level = paragraphElem.getElementCount();

						MutableAttributeSet paraAttrs = (MutableAttributeSet) paragraphElem.getAttributes();

                        TextAttributeListener parentMasterStyle = null;
                        if (parentDoc != null) {
                            parentMasterStyle = parentDoc.getMasterTextStyle(sType, level);

                            // update master's style
                            ShowTextUtils.applyAttributes(newDoc, paraAttrs, parentMasterStyle, true);
                        }

                        // updates old master's style
						TextAttributeListener oldMasterTextStyle = oldMasterTextStyleProvider.getMasterTextStyle(
                                sType, level);

                        // The old master's style is applied after the layout's style, for the
                        // paragraph here and for each run below.
                        ShowTextUtils.applyAttributes(newDoc, paraAttrs, oldMasterTextStyle, true);

                        // update parent master's style
						for (int j = 0; j < paragraphElem.getIndex(); j++) {
							TextElement runElem = paragraphElem.getChild(j);

							MutableAttributeSet runAttrs = (MutableAttributeSet) runElem.getAttributes();

							// update master's style
							if (parentMasterStyle != null) {
                                ShowTextUtils.applyAttributes(newDoc, runAttrs, parentMasterStyle, false);
                            }

                            ShowTextUtils.applyAttributes(newDoc, runAttrs, oldMasterTextStyle, false);
                        }
                    }

                    ShowTextUtils.resolveShapeStyles(shape, doc, doc, true);
                }
            }
        }

        // Non-special placeholders that reach this point get an explicit unfilled fill and an
        // invisible line when they define none, rather than taking them from a parent.
        if (!isSpecial) {
            if (!shape.isDefined(IShape.FILL_FORMAT)) {
                FillFormat fillFormat = new FillFormat();
                fillFormat.setFilled(false);
                shape.setFillFormat(fillFormat);
            }
            if (!shape.isDefined(IShape.LINE_FORMAT)) {
                LineFormat lineFormat = new LineFormat();
                lineFormat.setVisible(false);
                shape.setLineFormat(lineFormat);
            }
        }

        return shape;
    }

    /**
     * Copies the values that the resolve parents define and the shape doesn't.
     */
    private static void inheritDefinedFormats(IShape shape, IShape parent) {
        // The chain is walked from the nearest parent outwards. A key set by a nearer parent is
        // already defined, so farther parents never overwrite it.
        while (parent != null) {
            for (Key key : parent.getKeySet()) {
                // Effect formats are merged by sub-key, and the shape's own sub-keys win. The
                // result is a copy, so the parent's format object is never shared.
                if (ShapeTypeUtil.isEffectKey(key)) {
                	Format format;
                    if (shape.isDefined(key)) {
                    	format = ((Format) shape.get(key)).copyFormat();
                    	Format parentFormat = (Format) parent.get(key);
                        for (Key parentKey : parentFormat.getKeySet()) {
                            if (!format.isDefined(parentKey)) {
                                format.put(parentKey, parentFormat.get(parentKey));
                            }
                        }
                    } else {
                    	format = ((Format) parent.get(key)).copyFormat();
                    }
                    shape.put(key, format);
                    continue;
                }
                // Client data and the anchor are never inherited, so the shape keeps its own
                // placeholder data and position.
                if (key == IShape.CLIENT_DATA
                        || key == IShape.BOUNDS) {
                    continue;
                }
                if (!shape.isDefined(key)) {
                    shape.put(key, parent.get(key));
                }
            }
            parent = (IShape) parent.getResolveParent();
        }
    }

    /**
     * Returns the copied shape.
     * 
     * @param shape          The shape.
     * @param update            not used.
     * @return The copied shape.
     */
    public static final IShape copyShape(IShape shape, boolean update) {
        // table or other shape switch
        IShape newShape;
        
        // Tables are copied through copyTable, and their bounds are not reassigned below.
        if (shape instanceof ShowTableShape) {
            newShape = ((ShowTableShape) shape).copyTable(true);

        } else {
            newShape = shape.copy();
        }

        // resolve updates
        if (!PlaceholderUtil.isPlaceholder(newShape)) {
			// A non-placeholder that still has a resolve parent takes that parent's placeholder
			// property, so it can be matched as a placeholder later.
			if (newShape.getResolveParent() != null) {
				PlaceholderProperty placeholder = PlaceholderUtil
						.getPlaceholderProperty((IShape) newShape.getResolveParent());
				ShowClientData clientData;
				if (newShape.isDefined(IShape.CLIENT_DATA)) {
					clientData = (ShowClientData) newShape.getClientData();
				} else {
					clientData = new ShowClientData();
					newShape.setClientData(clientData);
				}
				clientData.phProp = placeholder;
			}
        }

        if (!(shape instanceof ShowTableShape)) {
            newShape.setBounds(shape.getBounds());
		}

		// removes the resolve parent.
		newShape.remove(Format.RESOLVE_PARENT);

        // sets flag for the change class and removes the property.
        if (PlaceholderUtil.isPlaceholder(shape)) {
            // The source container's simple class name is recorded so that copyForSlide can tell
            // whether the target container type differs.
            String clazz = shape.getContainer().getClass().toString();
            String slideType = clazz.substring(clazz.lastIndexOf(".") + 1);
            newShape.putAdditionalProperty(CONTAINER_CLASS, slideType);
        }

        // The copy is detached from its container and has no resolve parent, so it must be given a
        // container before use.
        newShape.setContainer(null);

        return newShape;
    }

    public static String getDefaultFontName() {
        return FontManager.getDefaultFontNameForShow(getSafeLocale());
    }

    public static boolean hasShapeId(IShape shape, int id) {
		return shape.getShapeID() == id;
	}

	public static int getSlideIndex(ShowDoc showDoc, int slideId){
		// This returns -1 when no slide has the given id.
		int slideIndex = -1;
		for (Slide slide : showDoc.getSlides()) {
			if (slide.slideId == slideId) {
				slideIndex = showDoc.indexOfSlide(slide);
				break;
			}
		}
		return slideIndex;
	}

}
