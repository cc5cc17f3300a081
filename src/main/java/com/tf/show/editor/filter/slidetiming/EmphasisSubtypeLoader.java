/*
 * Fills the inherited animationInfo with emphasis details read from the child time-node list of
 * timeNode, such as a font, styles, a scale, a spin, a percentage or a color. onParsed picks a
 * branch from the property type of the preset ID. Each branch inspects one kind of child node and
 * falls back to fixed defaults when that node or its target value is absent. The color branch also
 * looks up the animated shape on the slide, so the color can be resolved against that shape.
 */
package com.tf.show.editor.filter.slidetiming;

import static com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType.*;

import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;

import com.tf.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * emphasis의 subtype을 로딩하는 클래스
 */
public final class EmphasisSubtypeLoader extends TimeNodeAnimationParser {
	/**
	 * Fallback color, used whenever a color target is missing or cannot be resolved against a
	 * shape.
	 */
	public static final Color defaultColor = new Color(0x82, 0x0a, 0xa0);
	
	/**
	 * TimeNode에서 emphasis를 분석한다.
	 * @param timeNode 로딩 할 {@link CTTLCommonTimeNodeData}
	 */
	public EmphasisSubtypeLoader(final CTTLCommonTimeNodeData timeNode, final Slide slide) {
		super(timeNode, slide);
	}
	
	protected final void onParsed() {
		// Branches on the property type derived from the preset ID. Types not handled here leave
		// animationInfo as it was.
		switch (Emphasis.propertyTypeOf(animationInfo.getPresetID())) {
		case Change_Font_Name: {
			final CTTimeNodeList tnList = (CTTimeNodeList) timeNode.getChildNode("childTnLst");
			final CTTLSetBehavior setBehaviour = (CTTLSetBehavior) tnList.getChildNode("set");
			
			String fontName = null;
			// When a "to" value is present, its string value is expected to be non-null.
			final CTTLAnimVariant to = setBehaviour.getTo();
			if (to != null) {
				fontName = to.getStringValue().getValue();
			}
			
			// With no target font, the default show font name is stored instead.
			if (fontName == null) {
				fontName = FontManager.getDefaultFontNameForShow(); // default font name
			}
			animationInfo.setEffectProperty(fontName);
			
		} break;
		
		case Change_Font_Style: {
			final CTTimeNodeList tnList = (CTTimeNodeList) timeNode.getChildNode("childTnLst");
			final List<DocElement> animationNodes = tnList.getChildNodes("set");
			
			final List<String> fontStyles = new LinkedList<String>();
			
			// Each set node adds at most one style, compared case-insensitively. For example
			// "BOLD" adds "Bold", and "true" adds "Underline". Unrecognised values are skipped,
			// and repeated styles are kept.
			for (final DocElement node : animationNodes) {
				String stringValue = null;
				final CTTLSetBehavior sb = (CTTLSetBehavior)node;
				final CTTLAnimVariant to = sb.getTo();
				if (to != null) {
					stringValue = to.getStringValue().getValue();
					
					stringValue = stringValue.toLowerCase();
					
					if (stringValue.equals("italic")) {
						fontStyles.add("Italic");
					} else if (stringValue.equals("bold")) {
						fontStyles.add("Bold");
					} else if (stringValue.equals("true")) {
						fontStyles.add("Underline");
					}
				}
			}
			
			// If no set node yields a known style, the property becomes a single-element list
			// holding "Bold".
			if (fontStyles.size() == 0) {
				fontStyles.add("Bold");
			}
			
			animationInfo.setEffectProperty(fontStyles);
			
		} break;
			
		case Tiny_Small_Lager_Huge_NonAdvOption: {
			final CTTimeNodeList tnList = (CTTimeNodeList) timeNode.getChildNode("childTnLst");
			final CTTLAnimateBehavior anim = (CTTLAnimateBehavior) tnList.getChildNode("anim");
			int size = -1;
			if (anim != null) {
				final String result = anim.getTo();
				if (result != null) {
					// The target factor is scaled by 100 and truncated, so "1.5" gives 150. A
					// non-numeric string throws NumberFormatException.
					size = (int)(Double.valueOf(result) * 100d);
				}
			}
			
			// A missing or non-positive result falls back to the Tiny value.
			if (size > 0) {
				animationInfo.setAdvancedValue(size);
				
			} else {
				animationInfo.setAdvancedValue(Tiny.value);
				return;
			}
		} break;
		
		case Tiny_Small_Lager_Huge: {
			// tag : animScale
			final DocElement tnList = timeNode.getChildNode("childTnLst");
			final DocElement node = tnList.getChildNode("animScale");
			
			if (node == null) {
				animationInfo.setAdvancedSubtype(Both);
				animationInfo.setAdvancedValue(Tiny.value);
				break;
			}
			
			final CTTLAnimateScaleBehavior animateScale = (CTTLAnimateScaleBehavior)node;
			final CTTLPoint scale = animateScale.getBy();
			
			// The permillicent values are divided by 100000 to get a factor, so 150000 becomes
			// 1.5.
			final Double x = scale.getX().permillicent() / 100000d;
			final Double y = scale.getY().permillicent() / 100000d;
			
			// If both axes change, the subtype is Both with x's percent. If x is 1, it is Vertical
			// with y's percent. Otherwise, when y is 1, it is Horizontal. For example x=1.0 and
			// y=2.0 give Vertical, 200. If both are 1, the result is Vertical, 100.
			if(x.doubleValue() != 1.0f && y.doubleValue() != 1.0f) {
				animationInfo.setAdvancedSubtype(Both);
				animationInfo.setAdvancedValue((int) (x.doubleValue() * 100));
			} else if(x.doubleValue() == 1.0f)  {
				animationInfo.setAdvancedSubtype(Vertical);
				animationInfo.setAdvancedValue((int) (y.doubleValue() * 100));
			} else	{
				animationInfo.setAdvancedSubtype(Horizontal);
				animationInfo.setAdvancedValue((int) (x.doubleValue() * 100));
			}
		}break;
		
		case QuarterSpin_HalfSpin_FullSpin_TwoSpin: {
			// tag : animRot
			final DocElement tnList = timeNode.getChildNode("childTnLst");
			final DocElement node = tnList.getChildNode("animRot");

			// Without animRot, only the preset subtype and value default to QuarterSpin. The
			// advanced subtype is not set.
			if (node == null) {
				animationInfo.setPresetSubtype(QuarterSpin);
				animationInfo.setAdvancedValue(QuarterSpin.value);
				break;
			}
			final CTTLAnimateRotationBehavior animateRotation = (CTTLAnimateRotationBehavior)node;
			// The rotation is in 60000ths of a degree, and integer division truncates it. For
			// example -10800000 gives -180, which becomes CounterClockwise with 180. An angle of 0
			// also counts as CounterClockwise.
			Integer angle = animateRotation.getBy().intValue() / 60000;
			if (angle > 0) {
				animationInfo.setAdvancedSubtype(AnimationInfoSubType.Clockwise);
				
			} else {
				animationInfo.setAdvancedSubtype(AnimationInfoSubType.CounterClockwise);
				angle *= -1;
			}
			
			// The preset subtype changes only when the angle equals one of the four spin values.
			// The advanced value always gets the angle.
			if (angle == QuarterSpin.value) {
				animationInfo.setPresetSubtype(QuarterSpin);
				
			} else if (angle == HalfSpin.value) {
				animationInfo.setPresetSubtype(HalfSpin);
				
			} else if (angle == FullSpin.value) {
				animationInfo.setPresetSubtype(FullSpin);
				
			} else if (angle == TwoSpin.value) {
				animationInfo.setPresetSubtype(TwoSpin);
				
			}
			
			animationInfo.setAdvancedValue(angle);
			
		} break;
		
		case Percent25_Percent50_Percent75_Percent100: {
			final DocElement tnList = timeNode.getChildNode("childTnLst");
			final DocElement node = tnList.getChildNode("set");
			
			if (node == null) {
				animationInfo.setAdvancedSubtype(Percent25);
				animationInfo.setAdvancedValue(Percent25.value);
				break;
			}
			
			final CTTLSetBehavior setBehaviour = (CTTLSetBehavior)node;
			
			final CTTLAnimVariant to = setBehaviour.getTo();
			if (to == null) {
				animationInfo.setAdvancedSubtype(Percent25);
				animationInfo.setAdvancedValue(Percent25.value);
				break;
			}
			final String strTo = to.getStringValue().getValue();
			
			// The target fraction is turned into a percentage as 100 - to*100, so "0.5" gives 50.
			// The match uses exact double equality. A value that matches none of the four keeps
			// the earlier subtype and stores only the truncated percentage.
			final Double percentage = 100 - (Double.valueOf(strTo) * 100);
			if (percentage == Percent25.value) {
				animationInfo.setAdvancedSubtype(Percent25);
				animationInfo.setAdvancedValue(Percent25.value);
				
			} else if(percentage == Percent50.value) {
				animationInfo.setAdvancedSubtype(Percent50);
				animationInfo.setAdvancedValue(Percent50.value);
				
			} else if(percentage == Percent75.value) {
				animationInfo.setAdvancedSubtype(Percent75);
				animationInfo.setAdvancedValue(Percent75.value);
				
			} else if(percentage == Percent100.value) {
				animationInfo.setAdvancedSubtype(Percent100);
				animationInfo.setAdvancedValue(Percent100.value);
				
			} else {
				animationInfo.setAdvancedValue(percentage.intValue());
			}
		} break;

		case Color_Chooser: {
			// Set first, so that every exit path of this branch keeps the Color_Chooser subtype.
			animationInfo.setPresetSubtype(Color_Chooser);
			final DocElement tnList = timeNode.getChildNode("childTnLst");
			
			CustomElement to;
			MSOColor msoColor;
			DocElement node;
			
			// case 1 : clr->to 
			node = tnList.getChildNode("animClr");
			// animClr is checked before set, and the first node found decides the color. With
			// neither node, the default color is used.
			if (node != null) {
				final CTTLAnimateColorBehavior animationColor = (CTTLAnimateColorBehavior)node;
				to = animationColor.getTo();
				if (to == null) {
					// default value
					animationInfo.setEffectProperty(defaultColor);
					break;
				}
				
				msoColor = (MSOColor) to.custom;
				resolveColor(msoColor);
				return;
			}
			
			// case 2 : set->to
			node = tnList.getChildNode("set");
			if (node != null) {
				final CTTLSetBehavior setBehaviour = (CTTLSetBehavior)node;
				final CTTLAnimVariant variant = setBehaviour.getTo();
				if (variant == null) {
					// default value
					animationInfo.setEffectProperty(defaultColor);
					break;
				}
				
				msoColor = (MSOColor) variant.getColorValue().custom;
				resolveColor(msoColor);
				return;
			}
			
			// case 3 : default value
			animationInfo.setEffectProperty(defaultColor);
		} break;
		default: break;
		}
	}
	
	/**
	 * Scans the slide's shapes in order for the first one whose ID equals the animation's shape
	 * ID. If there is no stored ID, the ID is -1. The color is converted relative to the matched
	 * shape. A null color or no matching shape stores the default color instead.
	 */
	private void resolveColor(final MSOColor msoColor) {
		IShape shape = null;
		if (msoColor != null) {
			final ShapeCollection shapes = slide.getChildContainer();
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				final IShape iShape = shapes.getShape(i);
				if (animationInfo.getShapeID() == iShape.getShapeID()) {
					shape = iShape;
					break;
				}
			}

			if (shape != null) {
				animationInfo.setEffectProperty(msoColor.toColor(shape));
				return;
			}
		}
		animationInfo.setEffectProperty(defaultColor);
	}
	
	
}
