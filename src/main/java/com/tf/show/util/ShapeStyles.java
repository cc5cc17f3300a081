package com.tf.show.util;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.show.common.ShowResources;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

import java.util.List;

/**
 * Provides utility methods to resolve the style for {@link ShowAutoShape}.
 */
public final class ShapeStyles {

    /**
     * The master whose text styles a slide or layout inherits: the slide itself when it is a
     * master, otherwise the first master up its parent chain (null if there is none).
     */
    public static com.tf.show.doc.MasterTextStyleProvider getMasterTextStyleProvider(ShowDoc doc, Slide slide) {
        Slide s = slide;
        int guard = 0;
        while (s != null && !s.isMaster() && guard++ < 8) {
            s = doc.getParentOf(s);
        }
        return s instanceof com.tf.show.doc.Master ? (com.tf.show.doc.Master) s : null;
    }

	/**
	 * Gets the master which is same to parent container or belongs to.
	 * 
	 * @param doc    the show doc.
	 * @param parent the parent container
	 * 
	 * @return the master or null
	 */
	public static Master resolveMaster(ShowDoc doc, ShapeContainer parent) {
		// A master is its own master; a layout maps directly, and a slide goes through its layout
		// first. Any other container yields null.
		if (parent instanceof Master) {
			return (Master) parent;

		} else if (parent instanceof Layout) {
			return doc.getMasterOf((Layout) parent);

		} else if (parent instanceof Slide) {
			return doc.getMasterOf(doc.getLayoutOf((Slide) parent));
		}

		return null;
	}

	/**
	 * Resolves the style format for the specified type.
	 * 
	 * @param shape     the shape to be resolved.
	 * @param styleType the type of style to get.
	 * @param isBlip  <code>true</code> implies the return type is {@link BlipFormat},
	 * 		  <code>false</code> implies {@link FillFormat}.
	 * 
	 * @return the {@link Format} of shape,
	 * 		   it can be {@link FillFormat} or {@link BlipFormat}
	 * 		   or {@link LineFormat} or {@link EffectFormat}.
	 */
	public static Format resolveStyleFormat(ShowAutoShape shape, StyleType styleType, boolean isBlip) {

		// Returns null when the shape has no slide, the slide has no document or theme key, or the
		// shape has no style reference of this type.
		Slide slide = ShapeUtils.getSlide(shape);
		if (slide == null) return null;

		ShowDoc doc = slide.doc;
		if (doc == null || slide.getThemeKey() == null) return null;

		StyleRef styleRef = shape.getStyleRef(styleType);
		if (styleRef == null) return null;

		Format resultFmt = null;

		switch (styleType) {

			// for Background.
			case bgRef:
				// It can be FillFormat or BlipFormat.
				if (isBlip) {
					// The context from the lookup is modified in place here, and only the duotone
					// colours present on it are merged with the reference colour.
					BlipFormatContext blipCtx = findBgBlipStyle(doc, slide, styleRef.refIdx);
					if (blipCtx != null) {
						if (blipCtx.duotoneColor != null) {
							blipCtx.duotoneColor = blipCtx.duotoneColor.merge(styleRef.color);;
						}
						if (blipCtx.duotoneSecondColor != null) {
							blipCtx.duotoneSecondColor = blipCtx.duotoneSecondColor.merge(styleRef.color);
						}
						resultFmt = blipCtx.getFormat();
					}
					
				} else {
					FillFormatContext fillCtx = findBgFillStyle(doc, slide, styleRef.refIdx);
					resultFmt = applyFillStyle(fillCtx, styleRef);
				}

			break;

			// for shape.
			case fillRef:
				// It can be FillFormat or BlipFormat.
				if (isBlip) {
					BlipFormatContext blipCtx = findFillBlipStyle(doc, slide, styleRef.refIdx);
					if (blipCtx != null) {
						if (blipCtx.duotoneColor != null) {
							blipCtx.duotoneColor = blipCtx.duotoneColor.merge(styleRef.color);
						}
						if (blipCtx.duotoneSecondColor != null) {
							blipCtx.duotoneSecondColor = blipCtx.duotoneSecondColor.merge(styleRef.color);
						}
						resultFmt = blipCtx.getFormat();
					}

				} else {
					FillFormatContext fillCtx = findFillStyle(doc, slide, styleRef.refIdx);
					resultFmt = applyFillStyle(fillCtx, styleRef);
				}

			break;

			case lnRef:
				// The reference alpha replaces the context alpha only when a line colour exists
				// and the alpha is not 255. For example, 128 becomes 128 / 255, about 0.502.
				LineFormatContext lineCtx = findLineStyle(doc, slide, styleRef.refIdx);
				if (lineCtx != null) {
					if (lineCtx.color != null) {
						lineCtx.color = lineCtx.color.merge(styleRef.color);
						if (styleRef.alpha != 255) {
							lineCtx.alpha = styleRef.alpha / 255d;
						}
					}
					resultFmt = lineCtx.getFormat();
				}
			break;

			case effectRef:
				// Only the shadow part of the effect style is used. With no shadow the result
				// stays null, even when an effect style was found.
				EffectFormatContext effectCtx = findEffectStyle(doc, slide, styleRef.refIdx);
				ShadowFormatContext shadowCtx = effectCtx != null ? effectCtx.shadowFormatContext : null;
				if (shadowCtx != null) {
					if (shadowCtx.shadowColor != null) {
						shadowCtx.shadowColor = shadowCtx.shadowColor.merge(styleRef.color);
						if (styleRef.alpha != 255) {
							shadowCtx.alpha = styleRef.alpha / 255d;
						}
					}
					resultFmt = shadowCtx.getShadowFormat();
				}
			break;
		}

		return resultFmt;
	}

	/**
	 * Applies FillRefColor to the fillCtx's color.
	 * 
	 * @param fillCtx  FillFormatContext
	 * @param styleRef  StyleRef
	 * @return The fillFormat.
	 */
	private static Format applyFillStyle(FillFormatContext fillCtx, StyleRef styleRef) {
		// Returns null only for a null context. A null or unlisted fill type converts the context
		// unchanged.
		FillFormat fillFmt = null;
		
		// If fillCtx is null, return null.
		if (fillCtx != null) {

			// Check fillType.
			Integer fillType = fillCtx.fillType;

			if (fillType != null) {
				switch (fillType) {
				// Type 0 has one colour. Types 1 and 2 also carry a second colour and alpha, and
				// both colours get the reference colour.
				case 0:
					fillCtx.fillColor = fillCtx.fillColor.merge(styleRef.color);
					if (styleRef.alpha != 255) {
						fillCtx.alpha = (styleRef.alpha / 255d);
					}
					break;
				case 1:
				case 2:
					fillCtx.fillColor = fillCtx.fillColor.merge(styleRef.color);
					if (styleRef.alpha != 255) {
						fillCtx.alpha = (styleRef.alpha / 255d);
					}
					
					fillCtx.secondColor = fillCtx.secondColor.merge(styleRef.color);
					if (styleRef.alpha != 255) {
						fillCtx.secondAlpha = (styleRef.alpha / 255d);
					}
					break;
				case 10:
					// Merge the style color into every gradient stop.
					List<GradientColorElement> gradClrs = fillCtx.gradClrs;
					
					// Each gradient stop is replaced by a new element that keeps its position, so
					// the list is rewritten in place.
					for (int i = 0; i < gradClrs.size(); i++) {
						
						DrawingMLMSOColor fillRefColor = styleRef.color;
						
						// The alpha goes on a copy of the colour and of its operation group, so
						// styleRef.color is left as it was. For example, alpha 64 adds
						// setAlpha(0.25f) to the copy.
						if(styleRef.alpha != 255) {
							fillRefColor = new DrawingMLMSOColor(styleRef.color);
							
							GroupColorOperation copiedGroupColorOperation = styleRef.color.colorOperation.deepCopy();
							copiedGroupColorOperation.add(ColorOperationFactory.setAlpha(styleRef.alpha / 255f));
							
							fillRefColor.colorOperation = copiedGroupColorOperation;
						}

						DrawingMLMSOColor color = ((DrawingMLMSOColor) gradClrs.get(i).color).merge(fillRefColor);
						GradientColorElement gradElement = new GradientColorElement(color, gradClrs.get(i).pos);
						gradClrs.set(i, gradElement);
					}
					break;
				default:
					break;
				}
			}
			
			fillFmt = fillCtx.getFormat();
		}
		
		return fillFmt;
	}

	/**
	 * Find a line style at the given tree.
	 *
	 * @param doc  document
	 * @param slide  slide
	 * @param idx the idx of the line style.
	 * @return the {@link LineFormatContext}
	 */
	public static LineFormatContext findLineStyle(ShowDoc doc, Slide slide, int idx) {
		// The search walks up the parent chain until a theme has an entry at idx. The master ends
		// the walk and its result is returned even when it is null. A slide whose theme key
		// resolves to no theme stops the search with null.
		while (true) {
			DrawingMLImpl theme = doc.getTheme(slide.getThemeKey());
			if (theme == null) return null;

			LineFormatContext n = theme.getLineStyle(idx);
			if (n != null || slide.isMaster()) {
				return n;
			}
			slide = doc.getParentOf(slide);
		}
	}

	/**
	 * Find a fill style at the given tree.
	 *
	 * @param doc  document
	 * @param slide  slide
	 * @param idx the idx of the fill style.
	 * @return the {@link FillFormatContext}
	 */
	public static FillFormatContext findFillStyle(ShowDoc doc, Slide slide, int idx) {
		while (true) {
			DrawingMLImpl theme = doc.getTheme(slide.getThemeKey());
			if (theme == null) return null;

			FillFormatContext n = theme.getFillStyle(idx);
			if (n != null || slide.isMaster()) {
				return n;
			}
			slide = doc.getParentOf(slide);
		}
	}

	/**
	 * Find a background fill style at the given tree.
	 *
	 * @param doc  document
	 * @param slide  slide
	 * @param idx the idx of the fill style.
	 * @return the {@link FillFormatContext}
	 */
	private static FillFormatContext findBgFillStyle(ShowDoc doc, Slide slide, int idx) {
		while (true) {
			DrawingMLImpl theme = doc.getTheme(slide.getThemeKey());
			if (theme == null) return null;

			FillFormatContext n = theme.getBgFillStyle(idx);
			if (n != null || slide.isMaster()) {
				return n;
			}
			slide = doc.getParentOf(slide);
		}
	}

	/**
	 * Find a effect style at the given tree.
	 *
	 * @param doc  document
	 * @param slide  slide
	 * @param idx the idx of the effect style.
	 * @return the {@link EffectFormatContext}
	 */
	private static EffectFormatContext findEffectStyle(ShowDoc doc, Slide slide, int idx) {
		while (true) {
			DrawingMLImpl theme = doc.getTheme(slide.getThemeKey());
			if (theme == null) return null;

			EffectFormatContext n = theme.getEffectStyle(idx);
			if (n != null || slide.isMaster()) {
				return n;
			}
			slide = doc.getParentOf(slide);
		}
	}

	/**
	 * Find the blip fill style of the theme at the given container recursively.
	 *
	 * @param doc  document
	 * @param slide  slide
	 * @param idx the idx of the fill style.
	 * @return the {@link BlipFormatContext}
	 */
	private static BlipFormatContext findFillBlipStyle(ShowDoc doc, Slide slide, int idx) {
		while (true) {
			DrawingMLImpl theme = doc.getTheme(slide.getThemeKey());
			if (theme == null) return null;

			BlipFormatContext n = theme.getBlipStyle(idx);
			if (n != null || slide.isMaster()) {
				return n;
			}
			slide = doc.getParentOf(slide);
		}
	}

	/**
	 * Find a background blip style at the given tree.
	 *
	 * @param doc  document
	 * @param slide  slide
	 * @param idx the idx of the fill style.
	 * @return the {@link BlipFormatContext}
	 */
	private static BlipFormatContext findBgBlipStyle(ShowDoc doc, Slide slide, int idx) {
		while (true) {
			DrawingMLImpl theme = doc.getTheme(slide.getThemeKey());
			if (theme == null) return null;

			BlipFormatContext n = theme.getBgBlipFill(idx);
			if (n != null || slide.isMaster()) {
				return n;
			}
			slide = doc.getParentOf(slide);
		}
	}

	/**
	 * Gets new custom theme name
	 *
	 * @param doc Show doc
	 * @return custom theme name
	 */
	public static String getCustomThemeName(ShowDoc doc) {
		// The localized base name is made unique against the names of the themes already in the
		// document.
		String themeName = ShowResources.getString("IDS_NAME_CUSTOM_THEME");
		return uniqueThemeName(doc, themeName);
	}

	/** Crates unique theme name */
	private static String uniqueThemeName(ShowDoc doc, String themeName) {
		// A name of the form "N_base" with an integer N keeps base and starts counting at N;
		// leading zeros are dropped, so "007_X" becomes "7_X". A name with no underscore, or with
		// more than one, is used whole as the base with a count starting at 1, so "Custom" is
		// followed by "1_Custom", "2_Custom", and so on. A non-numeric prefix is logged and
		// treated the same way.
		String[] spl = themeName.split("_");
		int cnt = 1;
		String tempName = themeName;
		if (spl.length == 2) {
			try {
				int num = Integer.valueOf(spl[0]);
				tempName = spl[1];
				themeName = ""+num+"_"+spl[1];
				cnt = num;
			} catch (Exception e) {
				TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
			}
		}

		while (themeNameExists(doc, themeName)) {
			themeName = "" + cnt + "_" + tempName;
			cnt++;
		}

		return themeName;
	}

	/** Checks if theme name used in the show file */
	private static boolean themeNameExists(ShowDoc doc, String themeName) {
		// Only DrawingMLTheme entries have a name to compare. The comparison is exact and
		// case-sensitive.
		for (DrawingMLImpl theme : doc.themeList.values()) {
			if (theme instanceof DrawingMLTheme) {
				if (themeName.equals(((DrawingMLTheme)theme).getName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Gets new custom layout name
	 *
	 * @param doc
	 * @return custom layout name
	 */
	public static String uniqueLayoutName(ShowDoc doc, Layout layout, String layoutName) {
		// Layout names only have to be unique among the layouts of the same master.
		Master master = doc.getMasterOf(layout);

		// The numbering follows the same "N_base" rules as the theme names.
		String[] spl = layoutName.split("_");
		int cnt = 1;
		String tempName = layoutName;

		if (spl.length == 2) {
			try {
				int num = Integer.valueOf(spl[0]);
				tempName = spl[1];
				layoutName = "" + num + "_" + spl[1];
				cnt = num;
			} catch (Exception e) {
				TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
			}
		}

		while (layoutNameExists(doc, master, layoutName)) {
			layoutName = "" + cnt + "_" + tempName;
			cnt++;
		}

		return layoutName;
	}

	/** Checks if layout name used in the show file */
	private static boolean layoutNameExists(ShowDoc doc, Master master, String layoutName) {
		for (Integer id : doc.getLayoutIdsOfMaster(master)) {
			if (layoutName.equals(doc.getLayoutAt(id.intValue()).getRawName())) {
				return true;
			}
		}

		return false;
	}

}
