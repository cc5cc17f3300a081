/*
 * Builds the default parts of a presentation: the starting state of a document, slide masters with
 * their text styles and placeholders, a layout for each SlideLayoutType, and the built-in theme.
 * initDocument stores the theme under doc.baseUri, and createMaster(doc) passes that same URI to
 * setThemeKey, so a document is normally initialized before a master is built for it. createLayout
 * makes its placeholders through addLayoutShape and createPlaceholderShape from fixed
 * DefaultShapeConstants geometry. When a master is given, it then resolves them against the
 * master's placeholders, rescales them to the document page setup and splits the master body area
 * among the content shapes. applyTextStyle supplies the shared base attributes that initDocument
 * and createMaster apply to every master text style level they create.
 */
package com.tf.show.filter;

import com.tf.common.font.FontManager;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.ExtraColorScheme;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTObjectStyleDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.show.util.ColorSchemeUtil;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.SlideLinkInfo;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.DefaultShapeConstants;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.common.ShowResources;
import com.tf.show.util.HeaderFactory;
import com.tf.show.util.PlaceholderLayoutUtils;
import com.tf.show.util.PlaceholderShapes;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.ThemePartLoader;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A factory of the default document data, masters, layouts and theme.
 */
public final class DefaultSlideFactory {
	
	/**
	 * Initialize a given document with default data. 
	 * </p>
	 * The following items will be set.
	 *    - {@link FontCollection} : font info used by text attributes.
	 *    - {@link DrawingMLImpl}  : default theme 
	 *    - default paragraph properties of Master text styles 
	 * </p>
	 */
	public static void initDocument(ShowDoc doc) {
		
		// add a default font
		FontCollection fontCollection = new FontCollection(HeaderFactory.createHeader(2005));
		// Arial is the only font added here. applyFontFallback later looks Arial up by name in
		// this same collection, so a document set up here always has an Arial index for that
		// lookup to find.
		fontCollection.addFont("Arial");
		doc.fontCollection = fontCollection;
		
		// putting the default theme into document
		java.net.URI themeKey = doc.baseUri = ThemePartLoader.resolvePartName("ppt/theme/theme1.xml");
		// One URI becomes both doc.baseUri and the key of the stored theme. createMaster hands
		// doc.baseUri to setThemeKey, which is how a master built later for this document is tied
		// to this theme.
		DrawingMLImpl theme = createDefaultTheme();
		doc.putTheme(themeKey, theme);

		// initialize default paragraph attributes of text style for Master
		final int DEFAULT_LEFT_MARGIN = 720;
		// Nine parentless levels, 0 to 8, of style type 7 are created. applyTextStyle has no case
		// for 7, so each level gets only the common attributes and the tx1 text color, plus a left
		// margin of 720 per level: level 0 sits at 0, level 3 at 2160 and level 8 at 5760.
		for (int i = 0; i < 9; i++) {
			TextAttributeListener attr = doc.addMasterTextStyle(7, i, null);
			applyTextStyle(7, attr);
			TextAttributes.setLeftMargin(attr, DEFAULT_LEFT_MARGIN * i);
		}
		
		// In a right-to-left locale the document is marked dirty as soon as it is initialized; in
		// any other locale initDocument leaves the dirty flag as it was.
		if (ShapeUtils.isRtlLocale(ShapeUtils.getSafeLocale())) {
			doc.dirty = true;
		}
	}
	
	/**
	 * Create a layout with the given type of given master
	 * 
	 * @param master can be null
	 */
	public static Layout createLayout(SlideLayoutType type, Master master) {

		// The layout is filled in a fixed order: the background shape, the placeholders for the
		// type, text stripping, then (only with a master) resolving, scaling and fitting bounds,
		// and last the localized name. Without a master the result has no doc, its background gets
		// no shape ID, and no scaling is done here.
		Layout layout = new Layout();
		layout.layoutType = type;		
		layout.linkInfo = new SlideLinkInfo(0, 0, true, true, true);
		
		// add background shape
		IShape bgShape = new ShowAutoShape();
		bgShape.setContainer(layout);
		// The background stores the ColorSchemeKey bg1 ordinal with color type 8 instead of an RGB
		// value. createMaster builds the color of its background style reference the same way.
		MSOColor color = new MSOColor(0);
		color.type = 8;
		color.value = ColorSchemeKey.bg1.ordinal();
		FillFormat ff = new FillFormat();
		ff.setFilled(true);
		ff.setColor(color);
		bgShape.setFillFormat(ff);
		// The background is added before any placeholder, so it is the first shape in the layout's
		// collection. The text-stripping loop below visits it as well, where a shape with no text
		// document is allowed.
		layout.addShape(bgShape);
		
		
		// Each case adds the placeholders for one layout type, in order. BLANK and any type not
		// listed fall to default and keep only the background. setPlaceholderType and
		// setPlaceholderIdx run after addLayoutShape has already added the shape and picked its
		// text styles from the DefaultShapeConstants value, so they change the type or index but
		// do not redo that style setup. The fitting step later finds content shapes again through
		// collectShapes(layout, 2), so retyping a shape here changes what that step collects.
		switch (type) {
			case TITLE:
				addLayoutShape(layout, master, DefaultShapeConstants.CENTER_TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.CENTER_SUBTITLE);
				break;
			case TITLE_AND_OBJECT:
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.OBJECT);
				break;
			case SECTION_HEADER:
				addLayoutShape(layout, master, DefaultShapeConstants.SECTION_TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.SECTION_BODY);
				break;
			case TWO_OBJECTS:
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				break;
			case TWO_TEXT_AND_TWO_OBJECTS:
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_BODY_1);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_BODY_2);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_BODY_3);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_BODY_4);
				break;
			case TITLE_ONLY:
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				break;
			case TITLE_OBJECT_AND_CAPTION:
				addLayoutShape(layout, master, DefaultShapeConstants.CAPTION_TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.CAPTION_BODY);
				addLayoutShape(layout, master, DefaultShapeConstants.CAPTION_HALF_BODY);
				break;
			case PICTURE_AND_CAPTION:
				addLayoutShape(layout, master, DefaultShapeConstants.PICTURE_TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.PICTURE);
				addLayoutShape(layout, master, DefaultShapeConstants.PICTURE_BODY);
				break;
			case VERTICAL_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.VERTICAL_BODY);
				break;
			}
			case VERTICAL_TITLE_AND_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.VERTICAL_TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.VERTICAL_BODY_2);
				break;
			}
			case OBJECT:
				addLayoutShape(layout, master, DefaultShapeConstants.OBJECT);
				break;
			case OBJECT_AND_TWO_OBJECTS:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_2);
				// QUARTER_OBJECT_4 gets placeholder index 3 here, as it does in
				// TEXT_AND_TWO_OBJECTS. In TWO_OBJECTS_AND_OBJECT and TWO_OBJECTS_AND_TEXT,
				// QUARTER_OBJECT_3 gets index 2 and the right half gets index 3 instead.
				IShape quarterShape = addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_4);
				PlaceholderUtil.setPlaceholderIdx(quarterShape, 3);
				break;
			}
			case TWO_OBJECTS_AND_OBJECT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_1);
				IShape quarterShape = addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_3);
				PlaceholderUtil.setPlaceholderIdx(quarterShape, 2);
				IShape halfShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderIdx(halfShape, 3);
				break;
			}
			case FOUR_OBJECTS:
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_1);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_2);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_3);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_4);
				break;
			case TEXT_AND_OBJECT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				// The left half is retyped to 2, the same type number that collectShapes(layout,
				// 2) uses in the fitting step. OBJECT_AND_TEXT retypes the right half instead,
				// which swaps which side carries that type.
				PlaceholderUtil.setPlaceholderType(leftShape, 2);
				addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				break;
			}
			case OBJECT_AND_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				IShape rightShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(rightShape, 2);
				break;
			}
			case TEXT_AND_TWO_OBJECTS:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(leftShape, 2);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_2);
				IShape quarterShape = addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_4);
				PlaceholderUtil.setPlaceholderIdx(quarterShape, 3);
				break;
			}
			case TWO_OBJECTS_AND_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_1);
				IShape quarterShape = addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_3);
				PlaceholderUtil.setPlaceholderIdx(quarterShape, 2);
				IShape rightShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(rightShape, 2);
				PlaceholderUtil.setPlaceholderIdx(rightShape, 3);
				break;
			}
			case TEXT_OVER_OBJECT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape topShape = addLayoutShape(layout, master, DefaultShapeConstants.TOP_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(topShape, 2);
				addLayoutShape(layout, master, DefaultShapeConstants.BOTTOM_HALF_OBJECT);
				break;
			}
			case OBJECT_OVER_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.TOP_HALF_OBJECT);
				IShape bottomShape = addLayoutShape(layout, master, DefaultShapeConstants.BOTTOM_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(bottomShape, 2);
				break;
			}
			case TWO_OBJECTS_OVER_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_1);
				addLayoutShape(layout, master, DefaultShapeConstants.QUARTER_OBJECT_2);
				IShape bottomShape = addLayoutShape(layout, master, DefaultShapeConstants.BOTTOM_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(bottomShape, 2);
				break;
			}
			case VERTICAL_TITLE_AND_TEXT_OVER_CHART:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.VERTICAL_TITLE);
				addLayoutShape(layout, master, DefaultShapeConstants.VERTICAL_BODY_3);
				// The chart slot takes its geometry from CHART and is then retyped to 9.
				// addLayoutShape has no special text setup for CHART, so this shape gets only what
				// the general branch of that method gives it.
				IShape chartShape = addLayoutShape(layout, master, DefaultShapeConstants.CHART);
				PlaceholderUtil.setPlaceholderType(chartShape, 9);
				break;
			}
			case CLIP_ART_AND_VERTICAL_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(leftShape, 12);
				addLayoutShape(layout, master, DefaultShapeConstants.VERTICAL_RIGHT_HALF_BODY);
				break;
			}
			case TEXT_AND_CLIP_ART:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(leftShape, 2);
				IShape rightShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(rightShape, 12);
				break;
			}
			case CLIP_ART_AND_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(leftShape, 12);
				IShape rightShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(rightShape, 2);
				break;
			}
			case TEXT_AND_MEDIA:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(leftShape, 2);
				IShape rightShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(rightShape, 14);
				break;
			}
			case MEDIA_AND_TEXT:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape leftShape = addLayoutShape(layout, master, DefaultShapeConstants.LEFT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(leftShape, 14);
				IShape rightShape = addLayoutShape(layout, master, DefaultShapeConstants.RIGHT_HALF_OBJECT);
				PlaceholderUtil.setPlaceholderType(rightShape, 2);
				break;
			}
			case TABLE:
			{
				addLayoutShape(layout, master, DefaultShapeConstants.TITLE);
				IShape tableShape = addLayoutShape(layout, master, DefaultShapeConstants.OBJECT);
				// TABLE reuses the OBJECT geometry and text setup, and differs from
				// TITLE_AND_OBJECT only in the placeholder type set after the shape is added.
				PlaceholderUtil.setPlaceholderType(tableShape, 11);
				break;
			}
			default:
				break;
		}
		
		// remove the text of all shapes that are not content placeholders
		ShapeCollection shapes = layout.getChildContainer();
		// The size is read once before the loop. Every shape that PlaceholderUtil.isContentType
		// rejects, the background included, has all of its text removed from offset 0 to the
		// document length. Content placeholders keep the text they were created with.
		for (int i = 0, size = shapes.size(); i < size; i++) {
			IShape shape = shapes.getShape(i);
			
			if (!PlaceholderUtil.isContentType(shape)) {
				{
					DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
					// a shape without text (the background) has nothing to strip; the callee
					// ignores a null document
					ShowTextUtils.removeTextFromBuffer(doc, 0, doc == null ? 0 : doc.getLength());
				}
			}
		}
		
		
		// All the remaining layout work depends on a master: it takes the master's document,
		// resolves against the master's placeholders and scales to master.doc's page setup. With a
		// null master the method goes straight to naming.
		if(master != null) {
			
			layout.doc = master.doc;
			// The background gets a shape ID only here, after layout.doc has been set from the
			// master.
			bgShape.setShapeID(layout.nextShapeId());
			layout.slideId = 0;
			
			Layout srcSlide = layout;

			srcSlide.doc = master.doc;

			// resolve concrete date field
			{
				// Master placeholders of types 3, 5 and 4 are looked up one at a time;
				// initMasterPlaceholder builds these from DATEANDTIME, FOOTER and SLIDENUMBER.
				// Each one found is resolved into the layout, and a master without one skips that
				// block.
				IShape masterShape = PlaceholderUtil.findSlideShape(master, 3);
				if (masterShape != null) {
					PlaceholderLayoutUtils.resolveSlideShape(srcSlide, masterShape);
				}
			}

			// resolve concrete footer field
			{
				IShape masterShape = PlaceholderUtil.findSlideShape(master, 5);
				if (masterShape != null) {
					PlaceholderLayoutUtils.resolveSlideShape(srcSlide, masterShape);
				}
			}

			// resolve concrete slidenumber field
			{
				IShape masterShape = PlaceholderUtil.findSlideShape(master, 4);
				if (masterShape != null) {
					PlaceholderLayoutUtils.resolveSlideShape(srcSlide, masterShape);
				}
			}

			// resolve layout shapes
			PlaceholderLayoutUtils.resolveLayoutShapes(srcSlide, master);

			// The placeholders came from fixed DefaultShapeConstants bounds, so the whole layout
			// is rescaled from the page setup PageSetup.create() returns to the master document's
			// page setup. This runs before the fitting step, so the bounds that step writes from
			// the master's shapes are set after scaling and stay as computed.
			SlideScaler.scaleSlide(srcSlide, PageSetup.create(), master.doc.getPageSetup());

			// fit the content in the container (text shape etc.) region 
			Master layoutMaster = layout.doc.getMasterOf(layout);
			// title and body come from the master that the document reports for this layout, not
			// from the layout. They use types 1 and 2, which initMasterPlaceholder maps to TITLE
			// and BODY. Either may be null, and each case below checks the one it reads before
			// using it.
			IShape title = PlaceholderUtil.findSlideShape(layoutMaster, 1);
			IShape body = PlaceholderUtil.findSlideShape(layoutMaster, 2);
			switch (layout.layoutType) {
				case TWO_OBJECTS:
				case TEXT_AND_OBJECT:
				case OBJECT_AND_TEXT:
				case CLIP_ART_AND_TEXT:
				case CLIP_ART_AND_VERTICAL_TEXT:
				case TEXT_AND_CLIP_ART:
				case TEXT_AND_MEDIA:
				case MEDIA_AND_TEXT:
					// adjust the container bound
					if (body != null) {
						// The first two type-2 shapes on the layout are placed in parts of the
						// master body rectangle chosen by the shrinkRectangle codes 2 and 8. This
						// relies on collectShapes finding at least two such shapes. The master
						// body's own bounds are left unchanged.
						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);

						IShape shape1 = layoutShapes.getShape(0);
						IShape shape2 = layoutShapes.getShape(1);

						Rectangle clipRect = ShapeUtils.getBoundsRectangle(body);
						Rectangle leftRect = SlideScaler.shrinkRectangle(clipRect, 2);
						shape1.setBounds(new RectangularBounds(leftRect));
						Rectangle rightRect = SlideScaler.shrinkRectangle(clipRect, 8);
						shape2.setBounds(new RectangularBounds(rightRect));
					}
					break;

				case OBJECT_OVER_TEXT:
				case TEXT_OVER_OBJECT:
					// The same scheme stacks two shapes with codes 1 and 4. The body rectangle is
					// read only after the null check, so a master without a body leaves the layout
					// shapes at their scaled defaults.
					if (body != null) {
						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);

						IShape shape1 = layoutShapes.getShape(0);
						IShape shape2 = layoutShapes.getShape(1);

						Rectangle clipRect = ShapeUtils.getBoundsRectangle(body);
						Rectangle topRect = SlideScaler.shrinkRectangle(clipRect, 1);
						shape1.setBounds(new RectangularBounds(topRect));

						Rectangle bodyRect = SlideScaler.shrinkRectangle(clipRect, 4);
						shape2.setBounds(new RectangularBounds(bodyRect));
					}
					break;

				case TWO_OBJECTS_OVER_TEXT:
					// Three collected shapes are placed in three parts of the master body, with
					// codes 3 and 9 for the first two and 4 for the third. At least three type-2
					// shapes must be on the layout.
					if (body != null) {
						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);

						IShape shape1 = layoutShapes.getShape(0);
						IShape shape2 = layoutShapes.getShape(1);
						IShape shape3 = layoutShapes.getShape(2);

						Rectangle clipRect = ShapeUtils.getBoundsRectangle(body);
						Rectangle leftRect = SlideScaler.shrinkRectangle(clipRect, 3);
						shape1.setBounds(new RectangularBounds(leftRect));

						Rectangle rightRect = SlideScaler.shrinkRectangle(clipRect, 9);
						shape2.setBounds(new RectangularBounds(rightRect));

						Rectangle bodyRect = SlideScaler.shrinkRectangle(clipRect, 4);
						shape3.setBounds(new RectangularBounds(bodyRect));
					}
					break;

				case OBJECT_AND_TWO_OBJECTS:
				case TEXT_AND_TWO_OBJECTS:
					// For these types the first shape takes code 2, and the other two take codes 9
					// and 12. The collection must hold at least three shapes.
					if (body != null) {
						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);

						IShape shape1 = layoutShapes.getShape(0);
						IShape shape2 = layoutShapes.getShape(1);
						IShape shape3 = layoutShapes.getShape(2);

						Rectangle clipRect = ShapeUtils.getBoundsRectangle(body);
						Rectangle leftRect = SlideScaler.shrinkRectangle(clipRect, 2);
						shape1.setBounds(new RectangularBounds(leftRect));

						Rectangle rightRect = SlideScaler.shrinkRectangle(clipRect, 9);
						shape2.setBounds(new RectangularBounds(rightRect));

						Rectangle bodyRect = SlideScaler.shrinkRectangle(clipRect, 12);
						shape3.setBounds(new RectangularBounds(bodyRect));
					}
					break;

				case TWO_OBJECTS_AND_OBJECT:
				case TWO_OBJECTS_AND_TEXT:
					// Here the two first shapes use codes 3 and 6 and the third uses 8, the mirror
					// arrangement of the case above.
					if (body != null) {
						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);

						IShape shape1 = layoutShapes.getShape(0);
						IShape shape2 = layoutShapes.getShape(1);
						IShape shape3 = layoutShapes.getShape(2);

						Rectangle clipRect = ShapeUtils.getBoundsRectangle(body);
						Rectangle topLeftRect = SlideScaler.shrinkRectangle(clipRect, 3);
						shape1.setBounds(new RectangularBounds(topLeftRect));

						Rectangle bottomLeftRect = SlideScaler.shrinkRectangle(clipRect, 6);
						shape2.setBounds(new RectangularBounds(bottomLeftRect));

						Rectangle rightRect = SlideScaler.shrinkRectangle(clipRect, 8);
						shape3.setBounds(new RectangularBounds(rightRect));
					}
					break;

				case FOUR_OBJECTS:
					// Four shapes are needed, and they are placed with codes 3, 6, 9 and 12 in
					// collection order. A layout with fewer type-2 shapes cannot take this path.
					if (body != null) {
						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);

						IShape shape1 = layoutShapes.getShape(0);
						IShape shape2 = layoutShapes.getShape(1);
						IShape shape3 = layoutShapes.getShape(2);
						IShape shape4 = layoutShapes.getShape(3);

						Rectangle clipRect = ShapeUtils.getBoundsRectangle(body);
						Rectangle tlRect = SlideScaler.shrinkRectangle(clipRect, 3);
						shape1.setBounds(new RectangularBounds(tlRect));

						Rectangle blRect = SlideScaler.shrinkRectangle(clipRect, 6);
						shape2.setBounds(new RectangularBounds(blRect));

						Rectangle trRect = SlideScaler.shrinkRectangle(clipRect, 9);
						shape3.setBounds(new RectangularBounds(trRect));

						Rectangle brRect = SlideScaler.shrinkRectangle(clipRect, 12);
						shape4.setBounds(new RectangularBounds(brRect));
					}
					break;

				case VERTICAL_TITLE_AND_TEXT: 
				case VERTICAL_TITLE_AND_TEXT_OVER_CHART:
				{
					// place the vertical title at the right side and the body at the left side
					Rectangle clipRect = null;

					// The area to split is the union of the title and body rectangles. Each
					// missing one is replaced by the default TITLE or BODY bounds scaled to the
					// master document's page setup, so the split still works on a master that
					// lacks either placeholder.
					if (title != null || body != null ) {

						if (title != null) {
							clipRect = ShapeUtils.getBoundsRectangle(title);
						} else {
							// The scaled default title bounds are truncated into an integer
							// rectangle, so a fractional x of 457.9 becomes 457.
							Rectangle2D rect2D = DefaultShapeConstants.TITLE.getScaledBounds(layoutMaster.doc.
																					getPageSetup());
							clipRect = new Rectangle();
							clipRect.x = (int)rect2D.getX();
							clipRect.y = (int)rect2D.getY();
							clipRect.width = (int)rect2D.getWidth();
							clipRect.height = (int)rect2D.getHeight();
						}

						if (body != null) {
							// Rectangle.add grows clipRect to cover both areas, so clipRect is
							// modified in place and holds the combined region from here on.
							clipRect.add(ShapeUtils.getBoundsRectangle(body));
						} else {
							clipRect.add(DefaultShapeConstants.BODY.getScaledBounds(layoutMaster.doc.
																					getPageSetup()));
						}

						IShape shape1 = PlaceholderUtil.findSlideShape(layout, 1);

						Rectangle r1 = new Rectangle(clipRect);
						// The width less a 240 gap is split 3:1, with the title on the right
						// quarter. For example, with x = 0 and width 8240: 8000 * 0.75 = 6000, so
						// the title starts at 6240 and is 2000 wide, reaching the right edge. With
						// width 100 the start is clamped to x + 99 and the width to 1.
						r1.x = Math.min(clipRect.x + (int) ((clipRect.width - 240) * 0.75) + 240, clipRect.x + clipRect.width - 1);
						r1.width = Math.max((int) ((clipRect.width - 240) * 0.25), 1);
						shape1.setBounds(new RectangularBounds(r1));

						Rectangle r2 = new Rectangle(clipRect);
						// The body part starts at clipRect.x and takes the left three quarters of
						// the width less the gap, 6000 in the example above, leaving 240 between
						// body and title. The width never drops below 1.
						r2.width = Math.max((int) ((clipRect.width - 240) * 0.75), 1);

						ShapeCollection layoutShapes = PlaceholderUtil.collectShapes(layout, 2);
						// VERTICAL_TITLE_AND_TEXT has one type-2 shape, which takes the whole left
						// part. The chart variant splits that part again with codes 1 and 4
						// between its first two type-2 shapes.
						if (layout.layoutType == SlideLayoutType.VERTICAL_TITLE_AND_TEXT) {
							layoutShapes.getShape(0).setBounds(new RectangularBounds(r2));
						} else {
							IShape shape2 = layoutShapes.getShape(0);
							IShape shape3 = layoutShapes.getShape(1);

							Rectangle rect1 = SlideScaler.shrinkRectangle(r2, 1);
							shape2.setBounds(new RectangularBounds(rect1));

							Rectangle rect2 = SlideScaler.shrinkRectangle(r2, 4);
							shape3.setBounds(new RectangularBounds(rect2));
						}
					}

					break;
				}

				case TWO_TEXT_AND_TWO_OBJECTS:
					// change the bound of title to match master title 
					if (title != null) {
						// The master title is compared with the default TITLE bounds scaled to the
						// document. Only when they differ does the layout's own title get those
						// default bounds. When they match, the layout title keeps the null bounds
						// addLayoutShape gave it.
						FloatRectangularBounds masterbound = new FloatRectangularBounds(DefaultShapeConstants.TITLE.getScaledBounds(layoutMaster.doc.getPageSetup()));
						
						if (!((RectangularBounds) title.getBounds()).equals(masterbound)) { 
							// title is reassigned from the master's shape to the layout's type-1
							// shape, so the master title itself is never moved.
							title = PlaceholderUtil.findSlideShape(layout, 1);
							title.setBounds(masterbound);
						}
					}
					break;

				default:
					break;
			}
		}
		
		// set name of layout
		String name = null;
		// Each known type gets its name from ShowResources. The lookup runs whether or not a
		// master was given.
		switch (layout.layoutType) {
			case TITLE           :      
				name = ShowResources.getString("IDS_NAME_TITLE_SLIDE_LAYOUT");
				break;
			case TITLE_AND_OBJECT: 
				name = ShowResources.getString("IDS_NAME_TITLE_BODY_LAYOUT");
				break;
			case SECTION_HEADER  :       
				name = ShowResources.getString("IDS_NAME_SECTION_HEAD_LAYOUT");
				break;
			case TWO_OBJECTS     :    
				name = ShowResources.getString("IDS_NAME_TWO_CONTENTS_LAYOUT");
				break;
			case TWO_TEXT_AND_TWO_OBJECTS  :  
				name = ShowResources.getString("IDS_NAME_TWO_TEXT_TWO_CONTENTS_LAYOUT");
				break;
			case TITLE_ONLY       :    
				name = ShowResources.getString("IDS_NAME_TITLE_ONLY_LAYOUT");
				break;
			case TITLE_OBJECT_AND_CAPTION    :
				name = ShowResources.getString("IDS_NAME_CAPTIOIN_CONTENTS_LAYOUT");
				break;
			case PICTURE_AND_CAPTION         : 
				name = ShowResources.getString("IDS_NAME_CAPTION_PICTURE_LAYOUT");
				break;
			case VERTICAL_TEXT:
				name = ShowResources.getString("IDS_NAME_TITLE_VERTICAL_TEXT_LAYOUT");
				break;
			case VERTICAL_TITLE_AND_TEXT:
				name = ShowResources.getString("IDS_NAME_VERTICAL_TITLE_LAYOUT");
				break;
			case OBJECT:
				name = ShowResources.getString("IDS_NAME_CONTENT_LAYOUT");
				break;
			case OBJECT_AND_TWO_OBJECTS:
				name = ShowResources.getString("IDS_NAME_CONTENT_TWO_CONTENT_LAYOUT");
				break;
			case TWO_OBJECTS_AND_OBJECT:
				name = ShowResources.getString("IDS_NAME_TWO_CONTENTS_CONTENT_LAYOUT");
				break;
			case FOUR_OBJECTS: 
				name = ShowResources.getString("IDS_NAME_FOUR_CONTENT_LAYOUT");
				break;
			case TEXT_AND_OBJECT: 
				name = ShowResources.getString("IDS_NAME_TEXT_CONTENT_LAYOUT");
				break;
			case OBJECT_AND_TEXT:
				name = ShowResources.getString("IDS_NAME_CONTENT_TEXT_LAYOUT");
				break;
			case TEXT_AND_TWO_OBJECTS: 
				name = ShowResources.getString("IDS_NAME_TEXT_TWO_CONTENT_LAYOUT");
				break;
			case TWO_OBJECTS_AND_TEXT:
				name = ShowResources.getString("IDS_NAME_TWO_CONTENT_TEXT_LAYOUT");
				break;
			case TEXT_OVER_OBJECT: 
				name = ShowResources.getString("IDS_NAME_TEXT_OVER_CONTENT_LAYOUT");
				break;
			case OBJECT_OVER_TEXT:
				name = ShowResources.getString("IDS_NAME_CONTENT_OVER_TEXT_LAYOUT");
				break;
			case TWO_OBJECTS_OVER_TEXT: 
				name = ShowResources.getString("IDS_NAME_TWO_CONTENT_OVER_TEXT_LAYOUT");
				break;
			case VERTICAL_TITLE_AND_TEXT_OVER_CHART: 
				name = ShowResources.getString("IDS_NAME_VERTICAL_TITLE_TEXT_OVER_CONTENT_LAYOUT");
				break;
			case CLIP_ART_AND_VERTICAL_TEXT: 
				name = ShowResources.getString("IDS_NAME_CLIPART_VERTICAL_TEXT_LAYOUT");
				break;
			case TEXT_AND_CLIP_ART:
				name = ShowResources.getString("IDS_NAME_TEXT_CLIPART_LAYOUT");
				break;
			case CLIP_ART_AND_TEXT:
				name = ShowResources.getString("IDS_NAME_CLIPART_TEXT_LAYOUT");
				break;
			case TEXT_AND_MEDIA: 
				name = ShowResources.getString("IDS_NAME_TEXT_MEDIA_LAYOUT");
				break;
			case MEDIA_AND_TEXT: 
				name = ShowResources.getString("IDS_NAME_MEDIA_TEXT_LAYOUT");
				break;
			case TABLE: 
				name = ShowResources.getString("IDS_NAME_TITLE_TABLE_LAYOUT");
				break;
			case BLANK: 
				name = ShowResources.getString("IDS_NAME_BLANK_LAYOUT");
				break;
			default:
				// A type with no resource key keeps whatever name the new layout already reports,
				// which is then set back unchanged.
				name = layout.getName();
		}
		layout.setName(name);
		
		return layout;
	}
	
	/**
	 * Create a master
	 * 
	 * @param doc can be null
	 */
	public static Master createMaster(ShowDoc doc) {
		// The master is built in the order its parts depend on: link info and color map, the
		// background, the text styles for all types, the five placeholders that are resolved
		// against those styles, then the document-bound steps, and last the field text.
		Master master = new Master();

		// set link info
		master.linkInfo = new SlideLinkInfo(0, 0, false, false, false);

		// set default palette
		master.slideId = -2147483647;
		// The master starts from the default color map that ColorSchemeUtil provides, the same map
		// that createDefaultTheme pairs with the first five extra color schemes.
		master.setColorMap(ColorSchemeUtil.getDefaultColorMap());

		// add background shape
		ShowAutoShape shape = new ShowAutoShape();
		shape.setContainer(master);
		// The master background carries a bgRef style reference whose color is bg1 by ordinal,
		// unlike the plain fill the layout background gets in createLayout.
		StyleRef sr = new StyleRef();
		sr.refIdx = 1001;
		DrawingMLMSOColor bgColor = new DrawingMLMSOColor(0);
		bgColor.type = 8;
		bgColor.value = ColorSchemeKey.bg1.ordinal();
		sr.color = bgColor;
		shape.addStyleRef(StyleType.bgRef, sr);

		master.addShape(shape);
			
		// init title
		{
			// Style type 1 has one level only. applyTextStyle gives it alignment 1, bullets off,
			// zero left margin and size 44.
			TextAttributeListener attr = master.addMasterTextStyle(1, 0, null);
			applyTextStyle(1, attr);
		}

		// init content
		int[] leftMargin = { 540, 1170, 1800, 2520, 3240, 3960, 4680, 5400, 6120 };
		// Both arrays hold exactly nine entries, one for each level the loop below visits. Raising
		// the level count needs longer arrays.
		int[] bulletChar = { 0x2022, 0x2013, 0x2022, 0x2013, 0x00BB, 0x2022, 0x2022, 0x2022, 0x2022 };
			
		// Each of the nine content levels starts from applyTextStyle(2), which turns bullets on,
		// and then gets its own margin, bullet character, indent and size.
		for (int i = 0; i < 9; i++) {
			TextAttributeListener attr = master.addMasterTextStyle(2, i, null);
				
			applyTextStyle(2, attr);
			TextAttributes.setLeftMargin(attr, leftMargin[i]);
			TextAttributes.setBulletChar(attr, bulletChar[i]);
			// The indent rises by 90 per level but is capped at -360: level 0 gets -540, level 1
			// gets -450, and level 2 onward gets -360, because -270 and above lose to the cap.
			TextAttributes.setIndent(attr, Math.min(-540 + i * 90, -360));
			// The size drops by 4 per level with a floor of 20: 32, 28, 24, then 20 for level 3
			// and every deeper level.
			TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(32 - i * 4, 20));
		}

		// init other
		final int DEFAULT_LEFT_MARGIN = 720;
		// Style type 6 mirrors initDocument's type-7 setup: nine levels with only the common
		// attributes and a margin of 720 per level.
		for (int i = 0; i < 9; i++) {
			TextAttributeListener attr = master.addMasterTextStyle(6, i, null);
			applyTextStyle(6, attr);
			TextAttributes.setLeftMargin(attr, DEFAULT_LEFT_MARGIN * i);
		}

		// init the footer area text styles, based on the other style
		TextAttributeListener footerparent = master.getMasterTextStyle(6, 0);
		{
			// Types 3, 5 and 4 each get one level whose parent is level 0 of type 6, so that level
			// must already exist. That is why this block comes after the type-6 loop.
			TextAttributeListener attr = master.addMasterTextStyle(3, 0, footerparent);
			applyTextStyle(3, attr);
		}

		{
			TextAttributeListener attr = master.addMasterTextStyle(5, 0, footerparent);
			applyTextStyle(5, attr);
			// Type 5 ends with alignment 1 and type 4 with alignment 2, overriding the
			// locale-based alignment that applyTextStyle set a moment earlier. Type 3 keeps the
			// locale-based alignment.
			TextAttributes.setAlignment(attr, 1);
		}
		
		{
			TextAttributeListener attr = master.addMasterTextStyle(4, 0, footerparent);
			applyTextStyle(4, attr);
			TextAttributes.setAlignment(attr, 2);
		}
		
		// initialize default shapes/placeholders
		initMasterPlaceholder(master, 1);
		initMasterPlaceholder(master, 2);
		initMasterPlaceholder(master, 3);
		initMasterPlaceholder(master, 5);
		initMasterPlaceholder(master, 4);
		
		// initialization when a document is given
		if (doc != null) {
			// Everything in this block needs a document: the theme key, a shape ID for the
			// background, scaling to the document's page setup and the font fallback, which reads
			// doc.fontCollection.
			master.doc = doc;
			
			// doc.baseUri is the key under which initDocument stored the default theme, so the
			// master refers to that theme when the document was set up there.
			master.setThemeKey(doc.baseUri);
			shape.setShapeID(master.nextShapeId());
			// Like createLayout, the master is rescaled from the page setup PageSetup.create()
			// returns to the document's, because its placeholders were built from fixed
			// DefaultShapeConstants bounds.
			SlideScaler.scaleSlide(master, PageSetup.create(), doc.getPageSetup());
			
			// Fallback runs on type 1 level 0 and on all nine levels of types 2 and 6. The
			// single-level types 3, 4 and 5 are not passed through it.
			applyFontFallback(master.getMasterTextStyle(1, 0), doc);
			for (int i = 0; i < 9; i++) {
				applyFontFallback(master.getMasterTextStyle(2, i), doc);
				applyFontFallback(master.getMasterTextStyle(6, i), doc);
			}
		}
		
		// init the text of date, footer etc
		ShowTextUtils.updateFieldText(master);
		
		// Field text is refreshed even when doc is null, so a master built without a document
		// still has its date and slide-number runs updated.
		return master;
	}
	
	// Replace the bullet font by Arial when it is neither a theme font nor Arial.
	private static void applyFontFallback(TextAttributeListener attr, ShowDoc doc) {
		// Only sets for which isDefined(89) is true are touched. A bullet font index of -1, or any
		// value ThemeFontType.isValidCode accepts, is left alone, so theme font codes survive.
		if (attr.isDefined(89)) {
			int fontIndex = TextAttributes.getBulletFontIndex(attr);
			if (fontIndex != -1 && !ThemeFontType.isValidCode(fontIndex)) {
				// The index must be valid for doc.fontCollection. When the name is already Arial,
				// nothing changes.
				String fontName = doc.fontCollection.getFontName(fontIndex);
				final String ARIAL = "Arial";
				if (!fontName.equals(ARIAL)) {
					// When the document was set up by initDocument, Arial is already in the
					// collection, so this lookup finds it and the bullet is pointed at that index.
					int index = doc.fontCollection.getFontIndex(ARIAL);
					TextAttributes.setBulletFontIndex(attr, index == -1 ? doc.fontCollection.addFont(fontName) : index);
				}
			}
		}
	}
	
	/** init the placeholder shapes */
	private static void initMasterPlaceholder(Master master, int phType) {
		// phType must be 1 to 5. Any other value leaves constants null, and createPlaceholderShape
		// then dereferences it.
		DefaultShapeConstants constants = null;
		switch(phType) {			
			case 1:
				constants = DefaultShapeConstants.TITLE;
				break;				
			case 2:
				constants = DefaultShapeConstants.BODY;
				break;
				
			case 3:
				constants = DefaultShapeConstants.DATEANDTIME;
				break;
				
			case 4:
				constants = DefaultShapeConstants.SLIDENUMBER;
				break;
				
			case 5:
				constants = DefaultShapeConstants.FOOTER;
				break;

			default:	
		}

		IShape shape = createPlaceholderShape(master, constants);
		TextFormat format = new TextFormat();
		// Every placeholder except the body (type 2) gets text direction 1. All five get
		// orientation 1, and the format replaces the one the new shape had.
		if (phType != 2) {
			format.setTextDirection(1);
		}
		format.setOrientation(1);

		shape.setTextFormat(format);
		DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
		
		// initialize text of field
		if (phType == 3) {
			// The date placeholder gets a one-character "*" run carrying field data and the locale
			// language IDs. createMaster calls ShowTextUtils.updateFieldText after all
			// placeholders exist.
			SimpleAttributeSet attr = AttributeSetCache.obtain();
			TextAttributes.setFieldData(attr, new FieldData(4088, 0));
			applyLocale(attr);
			ShowTextUtils.insertTextToBuffer(doc, 0, "*", attr);
			// The pooled attribute set goes back to the cache right after the insert, and nothing
			// here holds on to it.
			AttributeSetCache.recycle(attr);
		} else if (phType == 4) {
			// The slide-number placeholder gets the same one-character run with different field
			// data. The footer (type 5) and the title and body get no text here.
			SimpleAttributeSet attr = AttributeSetCache.obtain();
			TextAttributes.setFieldData(attr, new FieldData(4056, -1));
			applyLocale(attr);
			ShowTextUtils.insertTextToBuffer(doc, 0, "*", attr);
			AttributeSetCache.recycle(attr);
		}
		 
		// resolve the master text styles of the shape, then add it to master
		ShowTextUtils.resolveShapeStyles(shape, master, master, true);
		// Styles are resolved before the shape is added, with the master passed as both source
		// arguments, so the shape starts from the master text styles built earlier in
		// createMaster.
		master.addShape(shape);
	}
	
	
	/**
	 * Sets the language ID from the locale ShapeUtils returns. The alternate language ID is 0x0409
	 * in East Asian locales and 0 otherwise. In this class it is used only for the field runs that
	 * initMasterPlaceholder inserts.
	 */
	private static void applyLocale(MutableAttributeSet attr) {
		TextAttributes.setLanguageId(attr,
				LocaleIdUtil.toLanguageId(ShapeUtils.getSafeLocale()));
		TextAttributes.setAltLanguageId(attr, LocaleProvider
				.isEastAsianLocale(ShapeUtils.getSafeLocale()) ? 0x0409 : 0);
	}
	
	/**
	 * Applies the same two language IDs as applyLocale, but over a shape's whole text. The range
	 * length is the larger of the length and 1, so an empty document still gets a one-character
	 * range at offset 0. false is passed as the last argument of setCharacterAttributes.
	 */
	private static void applyLocaleAttributes(DefaultStyledDocument doc) {
		SimpleAttributeSet locale = AttributeSetCache.obtain();
		TextAttributes.setLanguageId(locale,
				LocaleIdUtil.toLanguageId(ShapeUtils.getSafeLocale()));
		TextAttributes.setAltLanguageId(locale, LocaleProvider
				.isEastAsianLocale(ShapeUtils.getSafeLocale()) ? 0x0409 : 0);
		doc.setCharacterAttributes(0, Math.max(
				doc.getLength(), 1), locale, false);
		AttributeSetCache.recycle(locale);
	}
	
	
	
	/**
	 * Add a shape to layout based on master, the attributes of shape will be inherited from master
	 * 
	 * @param master can be null
	 */
	private static IShape addLayoutShape(Layout layout, Master master, DefaultShapeConstants constants) {
		
		// The shape is created with the geometry and placeholder properties of constants, has its
		// bounds cleared when the master already has a matching placeholder, gets a text format
		// and per-level text styles chosen by constants, has the locale applied to its text, and
		// is then added to layout.
		IShape shape = createPlaceholderShape(layout, constants);
		
		// remove bounds from shape if there is placeholder shape on master
		if(master != null) {
			boolean masterHasShape = false;
			
			// Only TITLE, BODY, VERTICAL_BODY and OBJECT are checked against the master. Every
			// other kind, VERTICAL_TITLE included, keeps its own bounds even when the master has a
			// title or body.
			switch(constants) {
			case TITLE: 
				masterHasShape = (PlaceholderUtil.findSlideShape(master, 1) != null);
				break;
			
			case BODY:
			case VERTICAL_BODY: 
			case OBJECT:
				masterHasShape = (PlaceholderUtil.findSlideShape(master, 2) != null);
				break;
			}
			
			if(masterHasShape) {
				// Clearing the bounds leaves the DEFAULT_BOUNDS property that
				// createPlaceholderShape stored, so the default geometry is still recorded on the
				// shape.
				shape.setBounds(null);
			} 
		}
		
		// apply text format if needed
		TextFormat format = new TextFormat();
		
		// Only the listed kinds get a TextFormat from here. Vertical kinds get wrap mode 1,
		// SECTION_TITLE gets text direction 0 and the listed bodies and titles get direction 2.
		// Every other kind keeps the format the shape was created with.
		switch (constants) {
			case VERTICAL_BODY:
			case VERTICAL_TITLE:
			case VERTICAL_BODY_2:
			case VERTICAL_BODY_3:
			case VERTICAL_RIGHT_HALF_BODY:
	
				format.setWrapMode(1);
				shape.setTextFormat(format);
				break;
				
			case SECTION_TITLE:
				format.setTextDirection(0);				
				shape.setTextFormat(format);
				break;
				
			case SECTION_BODY:
			case QUARTER_BODY_1:
			case QUARTER_BODY_3:
			case CAPTION_TITLE: 
			case PICTURE_TITLE:
				format.setTextDirection(2);
				shape.setTextFormat(format);
				break;
		}
		
		// apply text properties
		{
			DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
			
			// Only TITLE and VERTICAL_TITLE count as titles here. CENTER_TITLE, SECTION_TITLE and
			// the caption titles do not.
			boolean isTitle =  (constants == DefaultShapeConstants.TITLE || constants == DefaultShapeConstants.VERTICAL_TITLE);
			
			// The general branch runs only for a non-title shape on a layout type whose idx is -1.
			// In that case SECTION_BODY, for example, gets just the nine plain levels and none of
			// the section styling below. Titles and every shape on a type with any other idx go to
			// the switch.
			if (!(isTitle || layout.layoutType.idx != -1)) {
				
				// initialize content levels
				fillDefaultLevels(doc);
				
			} else {
			
				switch (constants) {
					// init title
					case TITLE: case VERTICAL_TITLE:  
					{
						// Adds level 0 of style type 1 with no overrides, so the title gets no
						// local changes.
						doc.addMasterTextStyle(1, 0, null);
					}
					break;
					
					case CENTER_TITLE: {
						doc.addMasterTextStyle(1, 0, null);
					}
					break;
					
					// init content
					case VERTICAL_BODY_2:
					case OBJECT:
					case BODY:
					case VERTICAL_BODY:
						fillDefaultLevels(doc);
						break;
						
					case SECTION_BODY: {
						
						// Section body levels have no bullets, no indent, a margin of 720 per
						// level and sizes that drop by 2 with a floor of 14: 20, 18, 16, then 14
						// from level 3 on.
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i,  null);
							TextAttributes.setIndent(attr, 0);
							TextAttributes.setLeftMargin(attr, 720 * i);
							TextAttributes.setBulletOn(attr, false);
							TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(20 - i * 2, 14));
							
							// font color
							DrawingMLMSOColor color = new DrawingMLMSOColor(0);
							color.type = 8;
							color.value = ColorSchemeKey.tx1.ordinal();
							// The text color is tx1 with a 0.75 tint. CENTER_SUBTITLE uses the
							// same color, and applyTextStyle gives the footer types the same tint.
							color.addOperation(ColorOperationFactory.tint(0.75f));
							FillFormat ff = new FillFormat();
							ff.setColor(color);
							TextAttributes.setTextFillFormat(attr, ff);
						}
						
						// remove following content
						int offset = doc.getDefaultRootElement().getElement(1).getStartOffset() - 1;
						// Everything from the end of the first paragraph onward is removed, so
						// only the first paragraph stays. For "First\nSecond", element 1 starts at
						// 6, the offset is 5 and 7 characters go, leaving "First". This needs the
						// document to have a second paragraph element.
						ShowTextUtils.removeTextFromBuffer(doc, offset, doc.getLength() - offset);
					}
					break;
						
					case SECTION_TITLE:
					{
						TextAttributeListener attr = doc.addMasterTextStyle(1, 0, null);
						TextAttributes.setFontSize(attr, 40f);
						TextAttributes.setAlignment(attr, 0);
						TextAttributes.setBold(attr, true);
					}
					break;
					
					case QUARTER_BODY_1:
					case QUARTER_BODY_3:
					{
						// Quarter bodies 1 and 3 are bold and bulletless, with sizes that drop by
						// 2 and stop at 16: 22, 20, 18, then 16 from level 3 on. They are then cut
						// down to their first paragraph like the section body.
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
							TextAttributes.setIndent(attr, 0);
							TextAttributes.setLeftMargin(attr, 720 * i);
							TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(22 - i * 2, 16));
							TextAttributes.setBold(attr, true);
							TextAttributes.setBulletOn(attr, false);
						}

						// remove following content
						int offset = doc.getDefaultRootElement().getElement(1).getStartOffset() - 1;
						ShowTextUtils.removeTextFromBuffer(doc, offset, doc.getLength() - offset);
					}
					break;
	
					case QUARTER_BODY_2:
					case QUARTER_BODY_4:
					{
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
							// Quarter bodies 2 and 4 keep bullets and their text. Level 0 gets 24,
							// and the deeper levels get 18, 16, then 16 from level 2 on.
							if (i == 0) {
								TextAttributes.setFontSize(attr, 24f);
							} else {
								TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(20 - i * 2, 16));
							}	
						}
					}
					break;
						
					case CAPTION_TITLE:
					case PICTURE_TITLE:
					{
						TextAttributeListener attr = doc.addMasterTextStyle(1, 0, null);
						// Caption and picture titles override level 0 of style 1 to size 20,
						// alignment 0 and bold.
						TextAttributes.setFontSize(attr, 20f);
						TextAttributes.setAlignment(attr, 0);
						TextAttributes.setBold(attr, true);
					}
					break;
					
					case CAPTION_BODY: {
						
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
							// The caption body keeps bullets and its text, and uses the master
							// content sizes: 32, 28, 24, then 20.
							TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(32 - i * 4, 20));
						}
					}
					break;
						
					case CAPTION_HALF_BODY: 
					case PICTURE_BODY: 
					{
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
							TextAttributes.setIndent(attr, 0);
							TextAttributes.setLeftMargin(attr, 720 * i);
							// Sizes drop by 2 with a floor of 9: 14, 12, 10, then 9 from level 3
							// on, because 8 is below the floor. Both kinds are cut to their first
							// paragraph.
							TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(14 - i * 2, 9));
							TextAttributes.setBulletOn(attr, false);
						}
						
						// remove following content
						int offset = doc.getDefaultRootElement().getElement(1).getStartOffset() - 1;
						ShowTextUtils.removeTextFromBuffer(doc, offset, doc.getLength() - offset);
					}
					break;
						
					case PICTURE:
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
							TextAttributes.setIndent(attr, 0);
							TextAttributes.setLeftMargin(attr, 720 * i);
							// The picture placeholder drops by 2 from 32 and reaches the floor of
							// 20 at level 6. Unlike the caption bodies, its text is not trimmed.
							TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(32 - i * 2, 20));
							TextAttributes.setBulletOn(attr, false);
						}
						break;
			
					case LEFT_HALF_OBJECT:
					case RIGHT_HALF_OBJECT:
						for (int i = 0; i < 9; i++) {
							TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
							// Half-width objects drop by 4 from 28 with a floor of 18: 28, 24, 20,
							// then 18 from level 3 on. Bullets and other attributes stay as
							// inherited.
							TextAttributes.setFontSize((MutableAttributeSet) attr, (float) Math.max(28 - i * 4, 18));
						}
						break;
					
					// centered subtitle with tinted text color
					case CENTER_SUBTITLE:
						{
							// The centered subtitle has no bullets or indent, a margin of 720 per
							// level and the tinted tx1 color. It sets no font size, so the
							// inherited size stays.
							for (int i = 0; i < 9; i++) {
								TextAttributeListener attr = doc.addMasterTextStyle(2, i, null);
								TextAttributes.setIndent(attr, 0);
								TextAttributes.setLeftMargin(attr, 720 * i);
								TextAttributes.setAlignment(attr, 1);
								TextAttributes.setBulletOn(attr, false);
								
								// font color
								DrawingMLMSOColor color = new DrawingMLMSOColor(0);
								color.type = 8;
								color.value = ColorSchemeKey.tx1.ordinal();
								color.addOperation(ColorOperationFactory.tint(0.75f));
								FillFormat ff = new FillFormat();
								ff.setColor(color);
								TextAttributes.setTextFillFormat(attr, ff);
							}
						}
						break;
				}
			} 
			
			// The locale runs on every shape's text after the styles are set, whichever branch
			// above ran.
			applyLocaleAttributes(doc);
		}
		// add shape to layout
		layout.addShape(shape);
		
		// The shape is already in the layout when it is returned, so retyping it in createLayout
		// changes a shape the layout holds.
		return shape;
	}
	
	/**
	 * Adds nine parentless levels of style type 2 to the shape's text document without changing
	 * any attribute. Used where all levels must exist but no overrides are wanted.
	 */
	private static void fillDefaultLevels(DefaultStyledDocument doc) {
		for (int i = 0; i < 9; i++) {
			doc.addMasterTextStyle(2, i, null);
		}
	}
	
	
	/**
	 * create a new shape based on the given placeholder type
	 */
	private static IShape createPlaceholderShape(Slide slide, DefaultShapeConstants constants) {
		// The placeholder property is built from four fields of constants, while the text type is
		// passed separately to PlaceholderShapes.createSlideShape.
		PlaceholderProperty pp = new PlaceholderProperty(constants.phType, constants.phSize, constants.phIdx, constants.phOrient);
		ShowAutoShape shape = PlaceholderShapes.createSlideShape(slide, pp, constants.txType);
		// Every placeholder is shape type 1 with fill turned off, so only the background shape of
		// a layout or master is filled.
		shape.setShapeType(1);
		FillFormat noFill = new FillFormat();
		noFill.setFilled(false);
		shape.setFillFormat(noFill);
		// DEFAULT_BOUNDS records the unscaled constants geometry as float bounds, read through
		// getBounds2D.
		shape.setOwnObjectProperty(ShowAutoShape.DEFAULT_BOUNDS, new FloatRectangularBounds(constants.bounds.getBounds2D()));
		
		return shape;
	}
	
	/**
	 * apply text style 
	 * 
	 * @param type slide type
	 * @param attr the attribute set to applied
	 */
	private static void applyTextStyle(int type, TextAttributeListener attr) {
		
		// apply common attributes
		{
			// font
			TextAttributes.setFontIndexLatin(attr, 1003);
			// The common base sets three font index codes for the Latin, Asian and complex-script
			// slots. Type 1 replaces all three below, and every other type keeps them.
			TextAttributes.setFontIndexAsia(attr, 1004);
			TextAttributes.setFontIndexCs(attr, 1005);
			
			// properties
			TextAttributes.setVerticalTextNumber(attr, false);
			TextAttributes.setLatinLineBreak(attr, false);
			TextAttributes.setIndent(attr, 0);
			TextAttributes.setLineSpacing(attr, 100);
			// The common values also fix line spacing at 100, the default tab size at 1440, bullet
			// size at 100 and a base font size of 18, which types 1 and 3 to 5 override and type
			// 2's callers override per level.
			TextAttributes.setDefaultTabSize(attr, 1440);
			TextAttributes.setFontSize(attr, 18f);
			TextAttributes.setBulletColorOn(attr, false);
			TextAttributes.setBulletSizeOn(attr, false);
			TextAttributes.setBulletSize(attr, 100);
			TextAttributes.setBold(attr, false);
			TextAttributes.setShadow(attr, false);
			TextAttributes.setEmboss(attr, false);
			TextAttributes.setUnderlineType(attr, 0);
			TextAttributes.setItalic(attr, false);
			
			// Alignment and direction follow the locale: 2 and right-to-left 1 in an RTL locale, 0
			// and 0 otherwise. Type 1 and the footer styles in createMaster set alignment again
			// afterward.
			if (ShapeUtils.isRtlLocale(ShapeUtils.getSafeLocale())) {
				TextAttributes.setAlignment(attr, 2);
				TextAttributes.setRightToLeft(attr, 1);
			} else {
				TextAttributes.setAlignment(attr, 0);
				TextAttributes.setRightToLeft(attr, 0);
			}
		}
		
		// apply color
		DrawingMLMSOColor color = new DrawingMLMSOColor(0);
		// Every type gets tx1 as its text color through a fill format, referred to by its
		// ColorSchemeKey ordinal as the backgrounds are.
		color.type = 8;
		color.value = ColorSchemeKey.tx1.ordinal();
		FillFormat ff = new FillFormat();
		ff.setColor(color);
		TextAttributes.setTextFillFormat(attr, ff);
		
		// apply other attributes
		switch(type) {
		// The title type sets alignment 1 after the locale step, so in an RTL locale the title
		// ends at alignment 1 while right-to-left stays 1.
		case 1:
		{ 			
			TextAttributes.setAlignment(attr, 1);
			// font
			TextAttributes.setFontIndexLatin(attr, 1000);
			TextAttributes.setFontIndexAsia(attr, 1001);
			TextAttributes.setFontIndexCs(attr, 1002);
			
			TextAttributes.setBulletOn(attr, false);
			TextAttributes.setSpaceAbove(attr, 0);
			TextAttributes.setLeftMargin(attr, 0);
			
			// font
			TextAttributes.setFontSize(attr, 44f);
		}
		break;
			
		// Content levels get space above 20, bullets and a bullet font. The bullet font index 0
		// set here is what applyFontFallback later examines in createMaster.
		case 2:	
		{		
			TextAttributes.setSpaceAbove(attr, 20);			
			TextAttributes.setBulletOn(attr, true);
			TextAttributes.setBulletFontOn(attr, true);
			
			// bullet
			TextAttributes.setBulletFontIndex(attr, 0);
			
		}
		break;
		
		case 3:
		case 4:
		// The three footer types share size 12, a zero margin and a 0.75 tint added to the same
		// color object. Types 6 and 7 have no case and keep only the common attributes.
		case 5:
		{
			// font properties
			TextAttributes.setFontSize(attr, 12f);
			
			// margin
			TextAttributes.setLeftMargin(attr, 0);
			
			// tint (0.75)
			color.addOperation(ColorOperationFactory.tint(0.75f));
		}	
		}
	}
	
	/**
	 * Builds an office style sheet in code: a font scheme, a format scheme with fill, background
	 * fill, line and effect style lists, empty object defaults, then wraps it in a DrawingMLTheme
	 * with a fixed color scheme, extra schemes, a localized name and locale-dependent fonts.
	 */
	public static DrawingMLImpl createDefaultTheme() {
		DrawingMLCTOfficeStyleSheet theme = new DrawingMLCTOfficeStyleSheet();
		DrawingMLCTBaseStyles themeElements = new DrawingMLCTBaseStyles();
		DrawingMLCTFontScheme mjfMnfs = new DrawingMLCTFontScheme();
		// Major and minor fonts come from the same factory call made twice, so they start as
		// separate objects and can be changed apart.
		mjfMnfs.majorFont = ColorChoiceConverter.createFontCollection();
		mjfMnfs.minorFont = ColorChoiceConverter.createFontCollection();
		mjfMnfs.name = "Office";
		themeElements.fontScheme = mjfMnfs;

		DrawingMLCTStyleMatrix fmtScheme = new DrawingMLCTStyleMatrix();

		// The fill style list holds three entries in order: a plain solid fill and two gradients.
		DrawingMLCTFillStyleList fmtSchemeFillStyleList = new DrawingMLCTFillStyleList();
		
		DrawingMLEGFillProperties fEGPv1 = new DrawingMLEGFillProperties();
		
		DrawingMLCTSolidColorFillProperties solidColorFillProperties = new DrawingMLCTSolidColorFillProperties();
		DrawingMLEGColorChoice egColorChoiceForsolidColorFillProperties = new DrawingMLEGColorChoice();		
		DrawingMLCTSchemeColor sc1 = new DrawingMLCTSchemeColor();
		// Every scheme color in this theme uses "phClr", the placeholder color, so the styles
		// carry only transforms and take their base color from where they are applied.
		sc1.val = "phClr";
		egColorChoiceForsolidColorFillProperties.object = sc1;
		solidColorFillProperties._EG_ColorChoice = egColorChoiceForsolidColorFillProperties;
		
		fEGPv1.object = solidColorFillProperties;
		
		fmtSchemeFillStyleList.addFillProperties(fEGPv1);
		
		DrawingMLEGFillProperties fEGPv2 = new DrawingMLEGFillProperties();

		DrawingMLCTGradientFillProperties gradientFillProperties = new DrawingMLCTGradientFillProperties();
		DrawingMLCTGradientStopList gsLst = new DrawingMLCTGradientStopList();

		DrawingMLCTGradientStop drawingMLCTGradientStop1 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice EG_ColorChoice1 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc2 = new DrawingMLCTSchemeColor();
		sc2.val = "phClr";
		// The first gradient lightens through three stops at positions 0, 35000 and 100000, with
		// tint falling from 50000 to 15000 and a strong saturation boost on each stop.
		sc2.addColorTransform(ColorChoiceConverter.tint(50000));
		sc2.addColorTransform(ColorChoiceConverter.satMod(300000));
		EG_ColorChoice1.object = sc2;
		drawingMLCTGradientStop1._EG_ColorChoice = EG_ColorChoice1;
		drawingMLCTGradientStop1.pos = ColorChoiceConverter.position(0);
		gsLst.addGradientStop(drawingMLCTGradientStop1);
		
		DrawingMLCTGradientStop drawingMLCTGradientStop2 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice EG_ColorChoice2 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc3 = new DrawingMLCTSchemeColor();
		sc3.val = "phClr";
		sc3.addColorTransform(ColorChoiceConverter.tint(37000));
		sc3.addColorTransform(ColorChoiceConverter.satMod(300000));
		EG_ColorChoice2.object = sc3;
		drawingMLCTGradientStop2._EG_ColorChoice = EG_ColorChoice2;
		drawingMLCTGradientStop2.pos = ColorChoiceConverter.position(35000);
		gsLst.addGradientStop(drawingMLCTGradientStop2);
		
		DrawingMLCTGradientStop drawingMLCTGradientStop3 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice EG_ColorChoice3 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc4 = new DrawingMLCTSchemeColor();
		sc4.val = "phClr";
		sc4.addColorTransform(ColorChoiceConverter.tint(15000));
		sc4.addColorTransform(ColorChoiceConverter.satMod(350000));
		EG_ColorChoice3.object = sc4;
		drawingMLCTGradientStop3._EG_ColorChoice = EG_ColorChoice3;
		drawingMLCTGradientStop3.pos = ColorChoiceConverter.position(100000);
		gsLst.addGradientStop(drawingMLCTGradientStop3);
		
		gradientFillProperties.gsLst = gsLst;
		// The first gradient uses a linear shade with the angle 16200000 and true as the flag. The
		// second below uses the same angle with false.
		gradientFillProperties._EG_ShadeProperties = ColorChoiceConverter.createLinearShade(16200000, true);
		gradientFillProperties.rotWithShape = true;
		
		fEGPv2.object = gradientFillProperties;
		fmtSchemeFillStyleList.addFillProperties(fEGPv2);
		
		DrawingMLEGFillProperties fEGPv3 = new DrawingMLEGFillProperties();
		
		DrawingMLCTGradientFillProperties gradientFillProperties2 = new DrawingMLCTGradientFillProperties();
		DrawingMLCTGradientStopList gradientStopList2 = new DrawingMLCTGradientStopList();
		
		
		DrawingMLCTGradientStop gsItem1 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice colorChoice1 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc5 = new DrawingMLCTSchemeColor();
		sc5.val = "phClr";
		// The second gradient darkens instead, with shade values 51000, 93000 and 94000 at
		// positions 0, 80000 and 100000.
		sc5.addColorTransform(ColorChoiceConverter.shade(51000));
		sc5.addColorTransform(ColorChoiceConverter.satMod(130000));
		colorChoice1.object = sc5;
		gsItem1._EG_ColorChoice = colorChoice1;
		gsItem1.pos = ColorChoiceConverter.position(0);
		gradientStopList2.addGradientStop(gsItem1);
		
		
		DrawingMLCTGradientStop gsItem2 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice colorChoice2 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc6 = new DrawingMLCTSchemeColor();
		sc6.val = "phClr";
		sc6.addColorTransform(ColorChoiceConverter.shade(93000));
		sc6.addColorTransform(ColorChoiceConverter.satMod(130000));
		colorChoice2.object = sc6;
		gsItem2._EG_ColorChoice = colorChoice2;
		gsItem2.pos = ColorChoiceConverter.position(80000);
		gradientStopList2.addGradientStop(gsItem2);
		
		
		DrawingMLCTGradientStop gsItem3 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice colorChoice3 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc7 = new DrawingMLCTSchemeColor();
		sc7.val = "phClr";
		sc7.addColorTransform(ColorChoiceConverter.shade(94000));
		sc7.addColorTransform(ColorChoiceConverter.satMod(135000));
		colorChoice3.object = sc7;
		gsItem3._EG_ColorChoice = colorChoice3;
		gsItem3.pos = ColorChoiceConverter.position(100000);
		gradientStopList2.addGradientStop(gsItem3);
		
		gradientFillProperties2.gsLst = gradientStopList2;
		
		gradientFillProperties2._EG_ShadeProperties = ColorChoiceConverter.createLinearShade(16200000, false);
		gradientFillProperties2.rotWithShape = true;

		fEGPv3.object = gradientFillProperties2;
		fmtSchemeFillStyleList.addFillProperties(fEGPv3);
		
		fmtScheme.fillStyleLst = fmtSchemeFillStyleList;

		// The background fill list mirrors the fill list: a solid fill followed by two gradients,
		// both of which use path shades.
		DrawingMLCTBackgroundFillStyleList bgFillSytleLst = new DrawingMLCTBackgroundFillStyleList();
		DrawingMLEGFillProperties _EG_FillProperties = new DrawingMLEGFillProperties();
		DrawingMLCTSolidColorFillProperties solidFillproperties = new DrawingMLCTSolidColorFillProperties();
		DrawingMLEGColorChoice EG_ColorChoice = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc = new DrawingMLCTSchemeColor();
		sc.val = "phClr";
		EG_ColorChoice.object = sc;
		solidFillproperties._EG_ColorChoice = EG_ColorChoice;
		
		_EG_FillProperties.object = solidFillproperties;
		bgFillSytleLst.addFillProperties(_EG_FillProperties);
		
		DrawingMLEGFillProperties _EG_FillProperties2 = new DrawingMLEGFillProperties();
		DrawingMLCTGradientFillProperties gradientFillproperties2 = new DrawingMLCTGradientFillProperties();
		DrawingMLCTGradientStopList gsLst2 = new DrawingMLCTGradientStopList();
		
		DrawingMLCTGradientStop gs1 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice color1 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc8 = new DrawingMLCTSchemeColor();
		sc8.val = "phClr";
		sc8.addColorTransform(ColorChoiceConverter.tint(40000));
		sc8.addColorTransform(ColorChoiceConverter.satMod(350000));
		color1.object = sc8;
		gs1._EG_ColorChoice = color1;
		gs1.pos = ColorChoiceConverter.position(0);
		gsLst2.addGradientStop(gs1);

		DrawingMLCTGradientStop gs2 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice color2 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc9 = new DrawingMLCTSchemeColor();
		sc9.val = "phClr";
		sc9.addColorTransform(ColorChoiceConverter.tint(45000));
		sc9.addColorTransform(ColorChoiceConverter.shade(99000));
		sc9.addColorTransform(ColorChoiceConverter.satMod(350000));
		color2.object = sc9;
		gs2._EG_ColorChoice = color2;
		gs2.pos = ColorChoiceConverter.position(40000);
		gsLst2.addGradientStop(gs2);

		DrawingMLCTGradientStop gs3 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice color3 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc10 = new DrawingMLCTSchemeColor();
		sc10.val = "phClr";
		sc10.addColorTransform(ColorChoiceConverter.shade(20000));
		sc10.addColorTransform(ColorChoiceConverter.satMod(255000));
		color3.object = sc10;
		gs3._EG_ColorChoice = color3;
		gs3.pos = ColorChoiceConverter.position(100000);
		gsLst2.addGradientStop(gs3);

		gradientFillproperties2.gsLst = gsLst2;
		// The path shade takes 1 and four fill-rectangle values. Here they are 50000, -80000,
		// 50000 and 180000, while the third background below uses 50000 on every side.
		gradientFillproperties2._EG_ShadeProperties = ColorChoiceConverter.createPathShade(1, 50000, -80000, 50000, 180000);
		gradientFillproperties2.rotWithShape = true;
		_EG_FillProperties2.object = gradientFillproperties2;
		bgFillSytleLst.addFillProperties(_EG_FillProperties2);
		
		DrawingMLEGFillProperties _EG_FillProperties3 = new DrawingMLEGFillProperties();
		DrawingMLCTGradientFillProperties gradientFillproperties3 = new DrawingMLCTGradientFillProperties();
		DrawingMLCTGradientStopList gsLst3 = new DrawingMLCTGradientStopList();

		DrawingMLCTGradientStop gs4 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice color4 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc11 = new DrawingMLCTSchemeColor();
		sc11.val = "phClr";
		sc11.addColorTransform(ColorChoiceConverter.tint(80000));
		sc11.addColorTransform(ColorChoiceConverter.satMod(300000));
		color4.object = sc11;
		gs4._EG_ColorChoice = color4;
		gs4.pos = ColorChoiceConverter.position(0);
		gsLst3.addGradientStop(gs4);

		DrawingMLCTGradientStop gs5 = new DrawingMLCTGradientStop();
		DrawingMLEGColorChoice color5 = new DrawingMLEGColorChoice();
		DrawingMLCTSchemeColor sc12 = new DrawingMLCTSchemeColor();
		sc12.val = "phClr";
		sc12.addColorTransform(ColorChoiceConverter.shade(30000));
		sc12.addColorTransform(ColorChoiceConverter.satMod(200000));
		color5.object = sc12;
		gs5._EG_ColorChoice = color5;
		gs5.pos = ColorChoiceConverter.position(100000);
		gsLst3.addGradientStop(gs5);
		
		gradientFillproperties3.gsLst = gsLst3;
		gradientFillproperties3._EG_ShadeProperties = ColorChoiceConverter.createPathShade(1, 50000, 50000, 50000, 50000);
		gradientFillproperties3.rotWithShape = true;
		_EG_FillProperties3.object = gradientFillproperties3;
		bgFillSytleLst.addFillProperties(_EG_FillProperties3);
		
		fmtScheme.bgFillStyleLst = bgFillSytleLst;
		
		DrawingMLCTLineStyleList lineStyleList = new DrawingMLCTLineStyleList();
		// Three line styles are added with the values 9525, 25400 and 38100. Only the first gets
		// extra shade and saturation transforms, which needs createLineProperties to return a
		// solid fill with a scheme color, or these casts throw.
		DrawingMLCTLineProperties lineprop = ColorChoiceConverter.createLineProperties(9525);
		DrawingMLCTSolidColorFillProperties lineFill = (DrawingMLCTSolidColorFillProperties) lineprop._EG_LineFillProperties.object;
		DrawingMLCTSchemeColor sc13 = (DrawingMLCTSchemeColor) lineFill._EG_ColorChoice.object;
		sc13.addColorTransform(ColorChoiceConverter.shade(95000));
		sc13.addColorTransform(ColorChoiceConverter.satMod(105000));

		lineStyleList.addLineProperties(lineprop);
		lineStyleList.addLineProperties(ColorChoiceConverter.createLineProperties(25400));
		lineStyleList.addLineProperties(ColorChoiceConverter.createLineProperties(38100));
		
		fmtScheme.lnStyleLst = lineStyleList;
		
		DrawingMLCTEffectStyleList efs = new DrawingMLCTEffectStyleList();
		// The first two effect styles are plain results of createEffectStyle. Only the third gets
		// 3D settings.
		efs.addEffectStyle(ColorChoiceConverter.createEffectStyle());
		efs.addEffectStyle(ColorChoiceConverter.createEffectStyle());

		// The third effect style gets a scene with an orthographicFront camera at zero rotation, a
		// threePt light rig from direction "t", and a top bevel.
		DrawingMLCTEffectStyleItem effectStyle3 = ColorChoiceConverter.createEffectStyle();
		DrawingMLCTScene3D s3d = new DrawingMLCTScene3D();
		DrawingMLCTCamera camera = new DrawingMLCTCamera();
		camera.prst = "orthographicFront";
		DrawingMLCTSphereCoords camRot = new DrawingMLCTSphereCoords();
		DrawingMLSTPositiveFixedAngle latOfCamRot = new DrawingMLSTPositiveFixedAngle();
		latOfCamRot.setValue(Integer.valueOf(0));
		camRot.lat = latOfCamRot;
		DrawingMLSTPositiveFixedAngle lonOfCamRot = new DrawingMLSTPositiveFixedAngle();
		lonOfCamRot.setValue(Integer.valueOf(0));
		camRot.lon = lonOfCamRot;
		DrawingMLSTPositiveFixedAngle revOfCamRot = new DrawingMLSTPositiveFixedAngle();
		revOfCamRot.setValue(Integer.valueOf(0));
		camRot.rev = revOfCamRot;
		camera.rot = camRot;
		s3d.camera = camera;
		DrawingMLCTLightRig lightRig = new DrawingMLCTLightRig();
		lightRig.rig = "threePt";
		lightRig.dir = "t";
		DrawingMLCTSphereCoords rotOfLightRig = new DrawingMLCTSphereCoords();
		DrawingMLSTPositiveFixedAngle latll = new DrawingMLSTPositiveFixedAngle();
		latll.setValue(Integer.valueOf(0));
		rotOfLightRig.lat = latll;
		DrawingMLSTPositiveFixedAngle lonll = new DrawingMLSTPositiveFixedAngle();
		lonll.setValue(Integer.valueOf(0));
		rotOfLightRig.lon = lonll;
		DrawingMLSTPositiveFixedAngle revll = new DrawingMLSTPositiveFixedAngle();
		// Only the revolution of the light rig is non-zero, at 1200000; latitude and longitude
		// stay 0.
		revll.setValue(Integer.valueOf(1200000));
		rotOfLightRig.rev = revll;
		lightRig.rot = rotOfLightRig;
		s3d.lightRig = lightRig;
		effectStyle3.scene3d = s3d;
		DrawingMLCTShape3D shape3d = new DrawingMLCTShape3D();
		DrawingMLCTBevel bevel = new DrawingMLCTBevel();
		DrawingMLSTPositiveCoordinate wOfBevel = new DrawingMLSTPositiveCoordinate();
		// The top bevel is 63500 wide and 25400 high, the same value as the second line style.
		wOfBevel.value = 63500L;
		bevel.w = wOfBevel;
		DrawingMLSTPositiveCoordinate hOfBevel = new DrawingMLSTPositiveCoordinate();
		hOfBevel.value = 25400L;
		bevel.h = hOfBevel;
		shape3d.bevelT = bevel;
		effectStyle3.sp3d = shape3d;
		efs.addEffectStyle(effectStyle3);
		fmtScheme.effectStyleLst = efs;
		fmtScheme.name = "Office";
		themeElements.fmtScheme = fmtScheme;

		theme.themeElements = themeElements;

		// Object defaults are left empty, so the theme defines no default shape, line or text
		// styles.
		theme.objectDefaults = new DrawingMLCTObjectStyleDefaults();

		DrawingMLTheme impl = new DrawingMLTheme(theme);

		// The base color scheme sets all twelve keys from dk1 through folHlink to fixed RGB
		// values, wrapped as DrawingMLMSOColor.
		ColorScheme colorScheme = new ColorScheme();
		colorScheme.setColor(ColorSchemeKey.dk1, new DrawingMLMSOColor(new com.tf.awt.Color(0x000000)));
		colorScheme.setColor(ColorSchemeKey.lt1, new DrawingMLMSOColor(new com.tf.awt.Color(0xffffff)));
		colorScheme.setColor(ColorSchemeKey.dk2, new DrawingMLMSOColor(new com.tf.awt.Color(0x1f497d)));
		colorScheme.setColor(ColorSchemeKey.lt2, new DrawingMLMSOColor(new com.tf.awt.Color(0xeeece1)));
		colorScheme.setColor(ColorSchemeKey.accent1, new DrawingMLMSOColor(new com.tf.awt.Color(0x4f81bd)));
		colorScheme.setColor(ColorSchemeKey.accent2, new DrawingMLMSOColor(new com.tf.awt.Color(0xc0504d)));
		colorScheme.setColor(ColorSchemeKey.accent3, new DrawingMLMSOColor(new com.tf.awt.Color(0x9bbb59)));
		colorScheme.setColor(ColorSchemeKey.accent4, new DrawingMLMSOColor(new com.tf.awt.Color(0x8064a2)));
		colorScheme.setColor(ColorSchemeKey.accent5, new DrawingMLMSOColor(new com.tf.awt.Color(0x4bacc6)));
		colorScheme.setColor(ColorSchemeKey.accent6, new DrawingMLMSOColor(new com.tf.awt.Color(0xf79646)));
		colorScheme.setColor(ColorSchemeKey.hlink, new DrawingMLMSOColor(new com.tf.awt.Color(0x0000ff)));
		colorScheme.setColor(ColorSchemeKey.folHlink, new DrawingMLMSOColor(new com.tf.awt.Color(0x800080)));
		
		impl.setColorScheme(colorScheme);
		
		ArrayList<ExtraColorScheme> extraColorSchemes = new ArrayList<ExtraColorScheme>();
		
		// Twenty-one extra schemes are registered in order. DEFAULT1 to DEFAULT5 use the default
		// color map, the same one createMaster gives a master, and DEFAULT6 to DEFAULT21 use the
		// alternate map.
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT1.getColorScheme() , ColorSchemeUtil.getDefaultColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT2.getColorScheme() , ColorSchemeUtil.getDefaultColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT3.getColorScheme() , ColorSchemeUtil.getDefaultColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT4.getColorScheme() , ColorSchemeUtil.getDefaultColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT5.getColorScheme() , ColorSchemeUtil.getDefaultColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT6.getColorScheme() , ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT7.getColorScheme() , ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT8.getColorScheme() , ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT9.getColorScheme() , ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT10.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT11.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT12.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT13.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT14.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT15.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT16.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT17.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT18.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT19.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT20.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		extraColorSchemes.add(new ExtraColorScheme(ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT21.getColorScheme(), ColorSchemeUtil.getAlternateColorMap()));
		
		impl.setExtraColorSchemes(extraColorSchemes);
		
		// The theme name comes from ShowResources, so it follows the resource locale rather than
		// the "Office" name given to the font and format schemes.
		impl.setName(ShowResources.getString("IDS_NAME_DEFAULT_THEME"));
		
		// In an East Asian locale, or when auto-recovery is enabled, the fonts from
		// createFontCollection are replaced. Otherwise they stay as that factory built them.
		if (LocaleProvider.isEastAsianLocale(ShapeUtils.getSafeLocale()) || AutoRecoverySettings.isEnabled()) {
			// change the default fonts
			String defaultFontName = FontManager.getDefaultFontNameForShow();
			DrawingMLCTFontScheme fontScheme = impl.getFontScheme();
			DrawingMLCTTextFont latinFont = new DrawingMLCTTextFont();
			// One DrawingMLCTTextFont with the platform default font fills the latin and ea slots
			// of both the major and minor fonts, and one Arial font fills both cs slots. Those
			// slots therefore share objects, and changing one changes the others.
			latinFont.typeface = defaultFontName;
			DrawingMLCTTextFont csFont = new DrawingMLCTTextFont();
			csFont.typeface = "Arial";
			fontScheme.majorFont.latin = latinFont;
			fontScheme.majorFont.ea = latinFont;
			fontScheme.majorFont.cs = csFont;
			fontScheme.minorFont.latin = latinFont;
			fontScheme.minorFont.ea = latinFont;
			fontScheme.minorFont.cs = csFont;
		}
		return impl;
	}
}
