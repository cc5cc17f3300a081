/*
 * Turns a theme's parsed color scheme, style matrix and font scheme into in-memory tables and
 * serves them by index. applyStyleMatrix builds the line, fill, background-fill, effect and blip
 * lists, each starting with a placeholder at index 0. The getters clamp indexes past the end to
 * the last entry and return copy() of the stored entry rather than the entry itself. Fill and blip
 * indexes of 1000 and above are routed to the background lists, minus that offset. Typeface lookup
 * maps a language tag to a script code and falls back through the theme's fonts; clone and copy
 * both go through deepCopy.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;
import com.tf.drawing.util.ShapeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 테마의 Fill, Line, Effect 스타일을 저장하는 곳
 */
public class DrawingMLThemeCore implements DrawingMLImpl, Serializable, Cloneable {
	private static final long serialVersionUID = 8911237173816324993L;

	/** color scheme */
	protected ColorScheme colorScheme = null;

	/**
	 * Index 0 is a no-stroke placeholder; index k holds the k-th a:ln of lnStyleLst. Null until
	 * applyStyleMatrix sees a line style list.
	 */
	protected ArrayList<LineFormatContext> lnStyleList = null;
	/**
	 * Index 0 is a no-fill placeholder. Built in step with blipStyleList, so both lists have the
	 * same length and matching indexes.
	 */
	protected ArrayList<FillFormatContext> fillStyleList = null;
	/**
	 * Background fills, reached through indexes offset by 1000. Kept parallel with bgBlipFillList
	 * in the same way as the foreground pair.
	 */
	protected ArrayList<FillFormatContext> bgStyleList = null;
	/**
	 * Index 0 holds a no-shadow placeholder, which getEffectStyle never returns because it rejects
	 * index 0.
	 */
	protected ArrayList<EffectFormatContext> effectStyleList = null;
	/**
	 * Carries the duotone colors that buildFillStyles moves out of each fill entry; the entry at
	 * index 0 is an empty BlipFormatContext.
	 */
	protected ArrayList<BlipFormatContext> blipStyleList = null;
	protected ArrayList<BlipFormatContext> bgBlipFillList = null;
	
	/** font scheme */
	protected DrawingMLCTFontScheme fontScheme = null;
	
	/** fmt scheme */
	protected DrawingMLCTStyleMatrix fmtScheme = null;

	
	/**
	 * 복사본을 만든다.
	 */
	@Override
	public Object clone() {
		// Does not call super.clone(), so the result is always a plain DrawingMLThemeCore built by
		// deepCopy, even for a subclass.
		return deepCopy();
	}

	@Override
	public final DrawingMLImpl copy() {
		return deepCopy();
	}
		
	/**
	 * The color scheme of an a:clrScheme element; slots the element lacks stay unset.
	 */
	protected static ColorScheme toColorScheme(DrawingMLCTColorScheme theme) {
		// Each present slot goes through ColorChoiceConverter.toColorContext and then
		// toDrawingColor, so transforms in the color choice are resolved before storing.
		ColorScheme scheme = new ColorScheme();
		// dk1 is dark text 1, lt1 light back 1, dk2 dark text 2, lt2 light back 2,
		// accent1~6 the accents, hlink and folHlink the hyperlinks
		if (theme.dk1 != null) {
			scheme.setColor(ColorSchemeKey.dk1, ColorChoiceConverter.toColorContext(theme.dk1._EG_ColorChoice).toDrawingColor());
		}
		if (theme.lt1 != null) {
			scheme.setColor(ColorSchemeKey.lt1, ColorChoiceConverter.toColorContext(theme.lt1._EG_ColorChoice).toDrawingColor());
		}
		if (theme.dk2 != null) {
			scheme.setColor(ColorSchemeKey.dk2, ColorChoiceConverter.toColorContext(theme.dk2._EG_ColorChoice).toDrawingColor());
		}
		if (theme.lt2 != null) {
			scheme.setColor(ColorSchemeKey.lt2, ColorChoiceConverter.toColorContext(theme.lt2._EG_ColorChoice).toDrawingColor());
		}
		if (theme.accent1 != null) {
			scheme.setColor(ColorSchemeKey.accent1, ColorChoiceConverter.toColorContext(theme.accent1._EG_ColorChoice).toDrawingColor());
		}
		if (theme.accent2 != null) {
			scheme.setColor(ColorSchemeKey.accent2, ColorChoiceConverter.toColorContext(theme.accent2._EG_ColorChoice).toDrawingColor());
		}
		if (theme.accent3 != null) {
			scheme.setColor(ColorSchemeKey.accent3, ColorChoiceConverter.toColorContext(theme.accent3._EG_ColorChoice).toDrawingColor());
		}
		if (theme.accent4 != null) {
			scheme.setColor(ColorSchemeKey.accent4, ColorChoiceConverter.toColorContext(theme.accent4._EG_ColorChoice).toDrawingColor());
		}
		if (theme.accent5 != null) {
			scheme.setColor(ColorSchemeKey.accent5, ColorChoiceConverter.toColorContext(theme.accent5._EG_ColorChoice).toDrawingColor());
		}
		if (theme.accent6 != null) {
			scheme.setColor(ColorSchemeKey.accent6, ColorChoiceConverter.toColorContext(theme.accent6._EG_ColorChoice).toDrawingColor());
		}
		if (theme.hlink != null) {
			scheme.setColor(ColorSchemeKey.hlink, ColorChoiceConverter.toColorContext(theme.hlink._EG_ColorChoice).toDrawingColor());
		}
		if (theme.folHlink != null) {
			scheme.setColor(ColorSchemeKey.folHlink, ColorChoiceConverter.toColorContext(theme.folHlink._EG_ColorChoice).toDrawingColor());
		}
		return scheme;
	}

	/**
	 * ColorScheme 설정
	 */
	public final void applyColorScheme(DrawingMLCTColorScheme theme) {
		// A null theme leaves the existing color scheme unchanged; slots the element lacks stay unset.
		if(theme==null)
			return;
		
		// A fresh scheme replaces the field, so colors from an earlier scheme are not carried into
		// slots the new element lacks.
		colorScheme = toColorScheme(theme);
	}

	public final void applyStyleMatrix(DrawingMLCTStyleMatrix styleMatrix) {
		// A null matrix changes nothing, not even fmtScheme. A null sub-list leaves the list built
		// by an earlier call in place.
		if(styleMatrix != null){
			if(styleMatrix.lnStyleLst != null){
				DrawingMLCTLineStyleList lnStyles = styleMatrix.lnStyleLst;
				
				// The list is rebuilt from scratch on each call, so line styles from an earlier
				// matrix are dropped.
				lnStyleList = new ArrayList<LineFormatContext>();
				LineFormatContext line_fc = new LineFormatContext();
				// 0번 스타일은 선 없음
				line_fc.noStroke = true;
				
				// The placeholder shifts every real entry up by one, so the first a:ln lands at
				// index 1.
				lnStyleList.add(line_fc);

				for (DrawingMLCTLineProperties ln: lnStyles.lns) {
					line_fc = new LineFormatContext();
					lnStyleList.add(line_fc);
					
					// compound style
					if(ln.cmpd != null){
						// Values outside the five known names leave compoundStyle at whatever
						// LineFormatContext starts with; the same holds for every string mapping
						// below.
						String cmpd = ln.cmpd;
						if ("sng".equals(cmpd)){
							line_fc.compoundStyle = 0;
						} else if ("dbl".equals(cmpd)) {
							line_fc.compoundStyle = 1;
						} else if ("thickThin".equals(cmpd)) {
							line_fc.compoundStyle = 2;
						} else if ("thinThick".equals(cmpd)) {
							line_fc.compoundStyle = 3;
						} else if ("tri".equals(cmpd)) {
							line_fc.compoundStyle = 4;
						}
					}
					
					// endCap style
					if(ln.cap != null){
						String cap = ln.cap;
						// The codes do not follow schema order: rnd maps to 0, sq to 1 and flat to
						// 2.
						if ("flat".equals(cap)) {
							line_fc.endCapStyle = 2;
						} else if ("rnd".equals(cap)) {
							line_fc.endCapStyle = 0;
						} else if ("sq".equals(cap)) {
							line_fc.endCapStyle = 1;
						}
					}
					
					// line width
					if(ln.w != null)
						line_fc.width = ln.w.value.value.intValue()/12700.0;

					// Width and length share one scale: sm is 0, med 1 and lg 2. Type codes: none
					// 0, triangle 1, stealth 2, diamond 3, oval 4, arrow 5.
					if(ln.headEnd != null){
						if (ln.headEnd.w != null) {
							String size = ln.headEnd.w;
							if ("lg".equals(size)) {
								line_fc.headEndWidth = 2;
							} else if ("med".equals(size)) {
								line_fc.headEndWidth = 1;
							} else if ("sm".equals(size)) {
								line_fc.headEndWidth = 0;
							}
						}

						// head type
						if (ln.headEnd.type != null) {
							String type = ln.headEnd.type;
							if ("arrow".equals(type)) {
								line_fc.headEndType = 5;
							} else if ("diamond".equals(type)) {
								line_fc.headEndType = 3;
							} else if ("none".equals(type)) {
								line_fc.headEndType = 0;
							} else if ("oval".equals(type)) {
								line_fc.headEndType = 4;
							} else if ("stealth".equals(type)) {
								line_fc.headEndType = 2;
							} else if ("triangle".equals(type)) {
								line_fc.headEndType = 1;
							}
						}

						// head length
						if (ln.headEnd.len != null) {
							String len = ln.headEnd.len;
							if ("lg".equals(len)) {
								line_fc.headEndLength = 2;
							} else if ("med".equals(len)) {
								line_fc.headEndLength = 1;
							} else if ("sm".equals(len)) {
								line_fc.headEndLength = 0;
							}
						}
					}
					
					// Uses the same codes as the head end, applied to the tail fields.
					if(ln.tailEnd != null){
						if (ln.tailEnd.w != null) {
							String size = ln.tailEnd.w;
							if ("lg".equals(size)) {
								line_fc.tailEndWidth = 2;
							} else if ("med".equals(size)) {
								line_fc.tailEndWidth = 1;
							} else if ("sm".equals(size)) {
								line_fc.tailEndWidth = 0;
							}
						}

						// tail type
						if (ln.tailEnd.type != null) {
							String type = ln.tailEnd.type;
							if ("arrow".equals(type)) {
								line_fc.tailEndType = 5;
							} else if ("diamond".equals(type)) {
								line_fc.tailEndType = 3;
							} else if ("none".equals(type)) {
								line_fc.tailEndType = 0;
							} else if ("oval".equals(type)) {
								line_fc.tailEndType = 4;
							} else if ("stealth".equals(type)) {
								line_fc.tailEndType = 2;
							} else if ("triangle".equals(type)) {
								line_fc.tailEndType = 1;
							}
						}

						// tail length
						if (ln.tailEnd.len != null) {
							String len = ln.tailEnd.len;
							if ("lg".equals(len)) {
								line_fc.tailEndLength = 2;
							} else if ("med".equals(len)) {
								line_fc.tailEndLength = 1;
							} else if ("sm".equals(len)) {
								line_fc.tailEndLength = 0;
							}
						}
					}
					
					if (ln._EG_LineDashProperties != null) {
						// Only preset dashes are mapped; any other dash object leaves dashStyle
						// unset. The codes run from solid 0 through lgDashDotDot 10.
						if (ln._EG_LineDashProperties.object instanceof DrawingMLCTPresetLineDashProperties ) {
							String val = ((DrawingMLCTPresetLineDashProperties)ln._EG_LineDashProperties.object).val;
							if ("solid".equals(val)) {
								line_fc.dashStyle = 0;
							} else if ("sysDash".equals(val)) {
								line_fc.dashStyle = 1;
							} else if ("sysDot".equals(val)) {
								line_fc.dashStyle = 2;
							} else if ("sysDashDot".equals(val)) {
								line_fc.dashStyle = 3;
							} else if ("sysDashDotDot".equals(val)) {
								line_fc.dashStyle = 4;
							} else if ("dot".equals(val)) {
								line_fc.dashStyle = 5;
							} else if ("dash".equals(val)) {
								line_fc.dashStyle = 6;
							} else if ("lgDash".equals(val)) {
								line_fc.dashStyle = 7;
							} else if ("dashDot".equals(val)) {
								line_fc.dashStyle = 8;
							} else if ("lgDashDot".equals(val)) {
								line_fc.dashStyle = 9;
							} else if ("lgDashDotDot".equals(val)) {
								line_fc.dashStyle = 10;
							}
						}
					}
					
				    if(ln._EG_LineJoinProperties != null){
						// Joins map by element class: bevel 0, miter 1, round 2.
						if(ln._EG_LineJoinProperties.object instanceof DrawingMLCTLineJoinBevel){
							line_fc.joinStyle = 0;
						} else if(ln._EG_LineJoinProperties.object instanceof DrawingMLCTLineJoinMiterProperties){
							line_fc.joinStyle = 1;
						} else if(ln._EG_LineJoinProperties.object instanceof DrawingMLCTLineJoinRound){
							line_fc.joinStyle = 2;
						}
					}
					
					if(ln._EG_LineFillProperties != null){
						// Only a solid fill sets the line color; other fill kinds leave color and
						// alpha untouched.
						if(ln._EG_LineFillProperties.object instanceof DrawingMLCTSolidColorFillProperties){
							
							ColorContext colorValue = FillPropertyUtils.toColorValue(((DrawingMLCTSolidColorFillProperties)ln._EG_LineFillProperties.object)._EG_ColorChoice);
							
							// Alpha is scaled to 0..1 from a 0..255 value, so 255 gives 1.0 and
							// 128 gives about 0.502.
							double alpha = (double)colorValue.alphaValue()/(double)255;
							line_fc.color = colorValue.toDrawingColor();
							line_fc.alpha = alpha;
						}
					}
				}
			}
			
			if(styleMatrix.fillStyleLst != null){
				buildFillStyles(styleMatrix.fillStyleLst);
			}

			if(styleMatrix.bgFillStyleLst != null){
				buildBgFillStyles(styleMatrix.bgFillStyleLst);
			}
			
			if(styleMatrix.effectStyleLst != null){
				buildEffectStyles(styleMatrix.effectStyleLst);
			}

			// Stored even when some of its sub-lists were null, so fmtScheme always reflects the
			// last non-null matrix passed in.
			this.fmtScheme = styleMatrix;
		}
	}
	

	private void buildFillStyles(DrawingMLCTFillStyleList fillStyleLst) {
		// Both lists are replaced together and grown one entry per fill, which keeps blip index k
		// aligned with fill index k.
		fillStyleList = new ArrayList<FillFormatContext>();
		blipStyleList = new ArrayList<BlipFormatContext>();

		FillFormatContext fill_fc = new FillFormatContext();
		fill_fc.noFill = true;
		fillStyleList.add(fill_fc);

		BlipFormatContext blip_fc = new BlipFormatContext();
		blipStyleList.add(blip_fc);

		for (DrawingMLEGFillProperties fill : fillStyleLst._EG_FillPropertiess) {
			fill_fc = FillPropertyUtils.applyFillProperties(fill, new FillFormatContext());
			
			blip_fc = new BlipFormatContext();

			// Duotone colors are moved onto the blip entry and the flag is cleared, so the fill
			// entry no longer reports a duotone effect.
			if (fill_fc.isDuotoneEffect) {
				blip_fc.duotoneColor = fill_fc.fillColor;
				blip_fc.duotoneSecondColor = fill_fc.secondColor;
				fill_fc.isDuotoneEffect = false;
				// 그림 채우기
				if (fill_fc.fillType.intValue() == 3) {
					// For fill type 3 the fill entry keeps no colors, so the duotone colors live
					// only in the blip entry.
					fill_fc.fillColor = null;
					fill_fc.secondColor = null;
				}
			}

			blipStyleList.add(blip_fc);
			fillStyleList.add(fill_fc);
		}
	}

	private void buildBgFillStyles(DrawingMLCTBackgroundFillStyleList bgFillStyleLst){
		// Mirrors buildFillStyles for the background lists, with the same placeholder at index 0
		// and the same duotone handling.
		bgStyleList = new ArrayList<FillFormatContext>();
		bgBlipFillList = new ArrayList<BlipFormatContext>();

		FillFormatContext bg_fc = new FillFormatContext();
		bg_fc.noFill = true;
		bgStyleList.add(bg_fc);
		
		BlipFormatContext blip_fc = new BlipFormatContext();
		bgBlipFillList.add(blip_fc);

		for (DrawingMLEGFillProperties fill : bgFillStyleLst._EG_FillPropertiess) {
			bg_fc = FillPropertyUtils.applyFillProperties(fill, new FillFormatContext());
			
			blip_fc = new BlipFormatContext();

			// Same duotone move as for foreground fills: colors go to the blip entry, and they are
			// cleared from the fill entry when its type is 3.
			if (bg_fc.isDuotoneEffect) {
				blip_fc.duotoneColor = bg_fc.fillColor;
				blip_fc.duotoneSecondColor = bg_fc.secondColor;
				bg_fc.isDuotoneEffect = false;
				// 그림 채우기
				if (bg_fc.fillType.intValue() == 3) {
					bg_fc.fillColor = null;
					bg_fc.secondColor = null;
				}
			}

			bgBlipFillList.add(blip_fc);
			bgStyleList.add(bg_fc);
		}

	}
	
	private void buildEffectStyles(DrawingMLCTEffectStyleList effectStyleLst){
		effectStyleList = new ArrayList<EffectFormatContext>();
		
		EffectFormatContext effect_fc = new EffectFormatContext();
		ShadowFormatContext shadow_fc = new ShadowFormatContext();
		shadow_fc.noShadow = true;
		// Only the placeholder is explicitly marked noShadow; later entries are not.
		effect_fc.shadowFormatContext = shadow_fc;
		effectStyleList.add(effect_fc);

		for (DrawingMLCTEffectStyleItem effect : effectStyleLst.effectStyles) {
			
			effect_fc = new EffectFormatContext();
			shadow_fc = new ShadowFormatContext();
			
			// Only an inline effect list with an outer shadow sets shadowFormatContext. Any other
			// item keeps EffectFormatContext's initial value for that field.
			if(effect._EG_EffectProperties != null && effect._EG_EffectProperties.object instanceof DrawingMLCTEffectList){
				DrawingMLCTEffectList effectList = (DrawingMLCTEffectList)effect._EG_EffectProperties.object;
				if(effectList.outerShdw != null){
					ShapeUtil.applyShadow(effectList, shadow_fc);
					effect_fc.shadowFormatContext = shadow_fc;
				}
			}
			

			effectStyleList.add(effect_fc);
		}
	}

	/**
	 * Stored by reference; resolveTypeface reads majorFont and minorFont from it directly.
	 */
	public final void setFontScheme(DrawingMLCTFontScheme fontScheme) {
		this.fontScheme = fontScheme;
	}

	@Override
	public final void setColorScheme(ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
	}
	
	@Override
	public final ColorScheme getColorScheme() {
		return this.colorScheme;
	}
	
	@Override
	public final LineFormatContext getLineStyle(int idx) {
		if( this.lnStyleList != null){
			// Indexes past the end clamp to the last entry: with four entries (placeholder plus
			// three), idx 7 returns entry 3. A negative idx reaches ArrayList.get and throws
			// IndexOutOfBoundsException.
			int fixIdx = (idx >= lnStyleList.size())? lnStyleList.size() - 1 : idx;
			return lnStyleList.get(fixIdx).copy();
		}
		return null;
	}
	@Override
	public final FillFormatContext getFillStyle(int idx) {
		if( this.fillStyleList != null){
			// Indexes of 1000 and above go to the background list. This happens only when
			// fillStyleList exists; otherwise the result is null before the check.
			if(idx >= 1000) return getBgFillStyle(idx);
			int fixIdx = (idx >= fillStyleList.size())? fillStyleList.size() - 1 : idx;
			return fillStyleList.get(fixIdx).copy();
		}
		return null;
	}
	@Override
	public final BlipFormatContext getBlipStyle(int idx) {
		if( this.blipStyleList != null){
			if(idx >= 1000) return getBgBlipFill(idx);

			// Clamps against fillStyleList's size, which equals blipStyleList's size because the
			// two lists are built in step.
			int fixIdx = (idx >= fillStyleList.size())? fillStyleList.size() - 1 : idx;
			return blipStyleList.get(fixIdx).copy();
		}
		return null;
	}
	@Override
	public final FillFormatContext getBgFillStyle(int idx) {
		if( this.bgStyleList != null){
			// Below 1000 this defers to getFillStyle, and getFillStyle defers back only for 1000
			// and above, so the two calls cannot loop.
			if(idx < 1000) return getFillStyle(idx);
			// 1000이 빠지면 그 뒷부분은 idx 이랑 인덱스가 일치한다.
			idx -= 1000;
			int fixIdx = (idx >= bgStyleList.size())? bgStyleList.size() - 1 : idx;
			return bgStyleList.get(fixIdx).copy();
		}
		return null;
	}
	@Override
	public final BlipFormatContext getBgBlipFill(int idx) {
		// Unlike getBgFillStyle, an index below 1000 returns null here instead of deferring to the
		// foreground blip list.
		if( this.bgBlipFillList != null && idx >= 1000){
			idx -= 1000;
			// Clamps against bgStyleList, which has the same length as bgBlipFillList.
			int fixIdx = (idx >= bgStyleList.size())? bgStyleList.size() - 1 : idx;
			return bgBlipFillList.get(fixIdx).copy();
		}
		return null;
	}
	@Override
	public final EffectFormatContext getEffectStyle(int idx) {
		// Index 0 and negatives return null, so a reference to style 0 yields no effect context at
		// all.
		if( this.effectStyleList != null && idx > 0){
			int fixIdx = (idx >= effectStyleList.size())? effectStyleList.size() - 1 : idx;
			return effectStyleList.get(fixIdx).copy();
		}
		return null;
	}
	
	@Override
	public final String getTypeface(ThemeFontType fontType, String lang) {
		// Passes true so that an east-asian lookup with no match falls back to the Latin typeface.
		return resolveTypeface(fontType, lang, true);
	}
	
	@Override
	public final String getTypefaceOrDefault(ThemeFontType fontType, String lang, String defFont) {
		// The first pass skips the Latin fallback. If it yields null or "", defFont is passed in
		// the language position, so it goes through the same tag-to-script mapping with the
		// fallback on.
		String font = resolveTypeface(fontType, lang, false);
		if (font == null || font.equals("")) {
			font = resolveTypeface(fontType, defFont, true);
		}

		return font;
	}
	
	private String resolveTypeface(ThemeFontType fontType, String lang, boolean def) {
		
		String ltnTypeface = lang;
		String orgLang = ltnTypeface;
		
		if(orgLang != null){		
			// Only these five tags map to script codes; any other tag, or null, becomes "", which
			// the lookups below then use as the script.
			if(ltnTypeface.equals("ko-KR")){
				ltnTypeface = "Hang"; 
			}else if(ltnTypeface.equals("ja-JP")){
				ltnTypeface = "Jpan";
			}else if(ltnTypeface.equals("zh-CN")){
				ltnTypeface = "Hans" ;
			}else if(ltnTypeface.equals("zh-TW")){
				ltnTypeface = "Hant" ;
			}else if(ltnTypeface.equals("th-TH")){
				ltnTypeface = "Thai" ;	
			}else{
				ltnTypeface = "";
			}
		}else{
			ltnTypeface = "";
		}
		
		String typeface = ""; 

		
		// Without a font scheme the method returns null, whatever the type or language.
		if(this.fontScheme != null){
			if (fontType == ThemeFontType.MAJOR_COMPLEX) {
				// Complex script falls back in order: the cs typeface, then
				// ColorChoiceConverter.getScriptFont for the script code, then the Latin typeface.
				typeface = this.fontScheme.majorFont.cs.typeface;
				if(typeface.equals("")){
					typeface = ColorChoiceConverter.getScriptFont(ltnTypeface);
				}
				if(typeface.equals("")){
					typeface = this.fontScheme.majorFont.latin.typeface;
				}
			}
			
			if (fontType == ThemeFontType.MAJOR_EAST_ASIA) {
				typeface = this.fontScheme.majorFont.ea.typeface;

				// An empty ea typeface is replaced by the first supplemental font whose script
				// equals the code. For example, ja-JP looks for script "Jpan".
				if(typeface.equals("")){
					Iterator<DrawingMLCTSupplementalFont> iterator = this.fontScheme.majorFont.getFontIterator();
					while (iterator.hasNext()) {
						DrawingMLCTSupplementalFont supFont = iterator.next();
						if (supFont.script.equals(ltnTypeface)) {
							typeface = supFont.typeface;
							break;
						}
					}
				}
			}

			if (fontType == ThemeFontType.MAJOR_LATIN) {
				typeface = this.fontScheme.majorFont.latin.typeface;
			}
			
			if (fontType == ThemeFontType.MINOR_COMPLEX) {
				typeface = this.fontScheme.minorFont.cs.typeface;
				if(typeface.equals("")){
					typeface = ColorChoiceConverter.getScriptFont(ltnTypeface);
				}
				if(typeface.equals("")){
					typeface = this.fontScheme.minorFont.latin.typeface;
				}
			}
			
			if (fontType == ThemeFontType.MINOR_EAST_ASIA) {
				typeface = this.fontScheme.minorFont.ea.typeface;

				if(typeface.equals("")){
					Iterator<DrawingMLCTSupplementalFont> iterator = this.fontScheme.minorFont.getFontIterator();
					while (iterator.hasNext()) {
						DrawingMLCTSupplementalFont supFont = iterator.next();
						if (supFont.script.equals(ltnTypeface)) {
							typeface = supFont.typeface;
							break;
						}
					}
				}
			}

			// Only one of these branches can match. A fontType outside the six handled values
			// leaves typeface as "".
			if (fontType == ThemeFontType.MINOR_LATIN) {
				typeface = this.fontScheme.minorFont.latin.typeface;
			}
			
			
			// The Latin fallback applies only to the east-asian types and only when def is true;
			// complex types already fell back above.
			if(typeface.equals("") && def){
				if(fontType == ThemeFontType.MAJOR_EAST_ASIA){
					typeface = fontScheme.majorFont.latin.typeface;
				}else if(fontType == ThemeFontType.MINOR_EAST_ASIA){
					typeface = fontScheme.minorFont.latin.typeface;
				}
			}
			return typeface;
		}
		return null;
	}
	
	/**
	 * Every style list and the color scheme are rebuilt from per-element copy() results.
	 * fontScheme and fmtScheme are shared by reference between original and copy.
	 */
	private DrawingMLThemeCore deepCopy(){
		DrawingMLThemeCore c = new DrawingMLThemeCore();

		// colorScheme
		if(this.colorScheme != null)
			c.colorScheme = this.colorScheme.copy();
		
		// lnStyleList
		if(this.lnStyleList != null){
			ArrayList<LineFormatContext> t = new ArrayList<LineFormatContext>();
			for(LineFormatContext l: this.lnStyleList){
				t.add(l.copy());
			}
			c.lnStyleList = t;
		}
		
		// fillStyleList
		if(this.fillStyleList != null){
			ArrayList<FillFormatContext> t = new ArrayList<FillFormatContext>();
			for(FillFormatContext f: this.fillStyleList){
				t.add(f.copy());
			}
			c.fillStyleList = t;
		}
		
		// bgStyleList
		if(this.bgStyleList != null){
			ArrayList<FillFormatContext> t = new ArrayList<FillFormatContext>();
			for(FillFormatContext f: this.bgStyleList){
				t.add(f.copy());
			}
			c.bgStyleList = t;
		}

		// effectStyleList
		if(this.effectStyleList != null){
			ArrayList<EffectFormatContext> t = new ArrayList<EffectFormatContext>();
			for(EffectFormatContext f: this.effectStyleList){
				t.add(f.copy());
			}
			c.effectStyleList = t;
		}

		// blipStyleList
		if(this.blipStyleList != null){
			ArrayList<BlipFormatContext> t = new ArrayList<BlipFormatContext>();
			for(BlipFormatContext f: this.blipStyleList){
				t.add(f.copy());
			}
			c.blipStyleList = t;
		}

		// bgBlipFillList
		if(this.bgBlipFillList != null){
			ArrayList<BlipFormatContext> t = new ArrayList<BlipFormatContext>();
			for(BlipFormatContext f: this.bgBlipFillList){
				t.add(f.copy());
			}
			c.bgBlipFillList = t;
		}
			
		// fontScheme
		c.fontScheme = this.fontScheme;

		// fmtScheme
		c.fmtScheme = this.fmtScheme;
				
		return c;
	}

	@Override
	public final  DrawingMLCTFontScheme getFontScheme() {
		return fontScheme;
	}

	@Override
	public final void replaceImageIndex(int startIdx, int replaceStartIdx) {

		
		/** 
		 * Fill의 imageIndex만 바꾼다.
		 * Line, effect는 바꾸지 않는다.
		 */
		for (FillFormatContext fill : this.fillStyleList) {
			// Both fill lists must already exist: if applyStyleMatrix has not built them, the loop
			// throws NullPointerException. Only entries equal to startIdx are renumbered; blip,
			// line and effect entries are left alone.
			if(fill.imageIndex != null && fill.imageIndex == startIdx){
				fill.imageIndex = replaceStartIdx;
			}
		}
		for(FillFormatContext fill : this.bgStyleList){
			if(fill.imageIndex != null && fill.imageIndex == startIdx){
				fill.imageIndex = replaceStartIdx;
			}
		}
	}
	 
}
