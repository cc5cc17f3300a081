/*
 * Builds a table style as a map from table parts (TableStyleElement) to TableStyleContext, filled
 * when the constructor runs a fixed sequence of init hooks. The base class fills only the
 * whole-table part: black text at all nine text levels taken from the master text style provider,
 * a white background, thin black inner borders and thicker black outer borders. Every other hook
 * is empty, for subclasses to override. Lookups go through getTableStyleContext, and clear
 * releases every context and drops the map.
 */
package com.tf.show.doc.table.style.template;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextAttributes;

import com.tf.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class DefaultTableStyle implements Serializable {

	private static final long serialVersionUID = -5871007799681347923L;
	
	/**
	 * Holds one context per part; only parts that an init hook or a subclass put here are found,
	 * and any other part comes back as null.
	 */
	protected HashMap<TableStyleElement, TableStyleContext> styles;
	
	/**
	 * Both stay null unless a subclass assigns them, as TemporaryTableStyle does through its
	 * setters.
	 */
	protected Integer backgroundFillRef = null;
	protected MSOColor backgroundFillColor = null;
	
	public static final int PARENTTEXTSTYLE_LV0 = 0;
	public static final int PARENTTEXTSTYLE_LV1 = 1;
	public static final int PARENTTEXTSTYLE_LV2 = 2;
	public static final int PARENTTEXTSTYLE_LV3 = 3;
	public static final int PARENTTEXTSTYLE_LV4 = 4;
	public static final int PARENTTEXTSTYLE_LV5 = 5;
	public static final int PARENTTEXTSTYLE_LV6 = 6;
	public static final int PARENTTEXTSTYLE_LV7 = 7;
	public static final int PARENTTEXTSTYLE_LV8 = 8;
	
	/**
	 * The hooks run inside this constructor, before any subclass field initializers or constructor
	 * body, so an override must not rely on subclass fields.
	 */
	public DefaultTableStyle(MasterTextStyleProvider provider) {
		initTableStyle(provider);
	}
	
	/**
	 * The map is created before the hooks because each hook puts its part into it; the whole-table
	 * part is built first.
	 */
	protected void initTableStyle(MasterTextStyleProvider provider) { 
		styles = new HashMap<TableStyleElement, TableStyleContext>();
		
		initWholeTableStyle(provider);
		initBand1HorizontalStyle(provider);
		initBand2HorizontalStyle(provider);
		initBand1VerticalStyle(provider);
		initBand2VerticalStyle(provider);
		
		initLastColumeStyle(provider);
		initFirstColumeStyle(provider);
		
		initFirstRowStyle(provider);
		initLastRowStyle(provider);
		
		initNorthEastCellStyle(provider);
		initNorthWestCellStyle(provider);
		
		initSouthEastCellStyle(provider);
		initSouthWestCellStyle(provider);
		
		// 추가 스타일 정의하고자 한다면 여기서 추가..
	}
	
	public Integer getBackgroundFillRef() { return backgroundFillRef; }
	public MSOColor getBackgroundFillColor() { return backgroundFillColor; }
	/**
	 * The base class has no background effect or main color and returns null for all three.
	 */
	public MSOColor getBackgroundEffectColor() { return null;}
	public Integer getBackgroundEffectRef() { return null; }
	public ColorSchemeKey getMainColor() { return null; }
	
	public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
	}

	public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
	}

	public void initBand2HorizontalStyle(MasterTextStyleProvider provider) {
	}

	public void initBand2VerticalStyle(MasterTextStyleProvider provider) {
	}

	public void initFirstColumeStyle(MasterTextStyleProvider provider) {
	}
	
	public void initFirstRowStyle(MasterTextStyleProvider provider) {
	}

	public void initLastColumeStyle(MasterTextStyleProvider provider) {
	}
	
	public void initLastRowStyle(MasterTextStyleProvider provider) {
	}
	

	public void initNorthEastCellStyle(MasterTextStyleProvider provider) {
	}
	
	public void initNorthWestCellStyle(MasterTextStyleProvider provider) {
	}
	
	public void initSouthEastCellStyle(MasterTextStyleProvider provider) {
	}
	
	public void initSouthWestCellStyle(MasterTextStyleProvider provider) {
	}

	public void initWholeTableStyle(MasterTextStyleProvider provider) {
		TableStyleContext wholeStyle = new TableStyleContext();
		
		MasterStyleContext textStyle = initTextStyle(provider);
		// Whole-table text is set to black at every level, whatever color the master style used.
		initTextColor(textStyle, new MSOColor(Color.BLACK));
		
		wholeStyle.style = textStyle;
		wholeStyle.setBackgroundColor(new MSOColor(Color.WHITE));
		
		// One black solid template line is copied into each border so every border owns its own
		// context; the width goes from 1 to 3 only after the two inside borders are copied, so
		// they keep 1 while the four outer borders get 3.
		TableLineContext lineContext = new TableLineContext();
		lineContext.setLineColor(new MSOColor(Color.BLACK));
		lineContext.setLineWidth(1);
		lineContext.setLineDashVal(STPresetLineDashVal.Solid);
		
		wholeStyle.setLineContext(TableStyleBorderType.InsideHorizontalBorder, lineContext.copy());
		wholeStyle.setLineContext(TableStyleBorderType.InsideVerticalBorder, lineContext.copy());
		
		lineContext.setLineWidth(3);
		
		wholeStyle.setLineContext(TableStyleBorderType.LeftBorder, lineContext.copy());
		wholeStyle.setLineContext(TableStyleBorderType.RightBorder, lineContext.copy());
		wholeStyle.setLineContext(TableStyleBorderType.TopBorder, lineContext.copy());
		wholeStyle.setLineContext(TableStyleBorderType.BottomBorder, lineContext.copy());
		
		styles.put(TableStyleElement.Whole_Table, wholeStyle);
	}
	
	public boolean hasTableStyleContext(TableStyleElement element) {
		return styles.containsKey(element);
	}
	
	public TableStyleContext getTableStyleContext(TableStyleElement element) {
		return hasTableStyleContext(element)? styles.get(element) : null;
	}
	
	protected void initTextStyleToWholeStyle(MasterStyleContext masterStyle) {
		getTableStyleContext(TableStyleElement.Whole_Table);
	}
	
	/**
	 * Creates a context named "table" with one style per level 0 through 8, each taken from the
	 * provider's master text style for that level.
	 */
	protected MasterStyleContext initTextStyle(MasterTextStyleProvider host) {
		MasterStyleContext style = new MasterStyleContext("table");
		
		for (int i = PARENTTEXTSTYLE_LV0; i <= PARENTTEXTSTYLE_LV8; i++) 
			style.createStyle(getLevelName(i), host.getMasterTextStyle(6, i));
		return style;
	}
	
	protected void initTextColor(MasterStyleContext style, MSOColor color) {
		for (int i = PARENTTEXTSTYLE_LV0; i <= PARENTTEXTSTYLE_LV8; i++) {
			// A new FillFormat is made for each level so the levels do not share one fill object,
			// while the color object itself is shared.
			FillFormat format = new FillFormat();
			format.setColor(color);
			TextAttributes.setTextFillFormat(style.getStyle(getLevelName(i)), format);
		}
	}
	
	protected void initTextBoldStyle(MasterStyleContext style, boolean isBold) {
		for (int i = PARENTTEXTSTYLE_LV0; i <= PARENTTEXTSTYLE_LV8; i++) 
			TextAttributes.setBold(style.getStyle(getLevelName(i)), isBold);
	}
	
	protected void initTextItalicStyle(MasterStyleContext style, boolean isBold) {
		for (int i = PARENTTEXTSTYLE_LV0; i <= PARENTTEXTSTYLE_LV8; i++) 
			TextAttributes.setItalic(style.getStyle(getLevelName(i)), isBold);
	}
	
	public String toString() {
		return toXMLString();
	}
	
	protected String toXMLString() {
		StringBuilder builder = new StringBuilder();
		TableStyleElement key;
		
		for (Iterator<TableStyleElement> keys = styles.keySet().iterator(); keys.hasNext();) {
			key = keys.next();
			styles.get(key).toString();
		}
		return builder.toString();
	}
	
	public void clear() {
		// Only a non-empty map is cleared and nulled; an empty map stays in place, and a second
		// call does nothing because of the null check.
		if (styles != null && styles.size() > 0) {
			for (Iterator<TableStyleElement> elements = styles.keySet().iterator(); elements.hasNext();) {
				TableStyleElement definition = elements.next();
				TableStyleContext context = styles.get(definition);
				
				context.clear();
			}
			
			styles.clear();
			styles = null;
		}
	}
	
	/**
	 * Maps levels 0 to 8 onto themselves and any other value to level 0, so getLevelName(12)
	 * returns 0.
	 */
	public static int getLevelName(int level) {
		switch (level) {
			case PARENTTEXTSTYLE_LV0 : return PARENTTEXTSTYLE_LV0;
			case PARENTTEXTSTYLE_LV1 : return PARENTTEXTSTYLE_LV1;
			case PARENTTEXTSTYLE_LV2 : return PARENTTEXTSTYLE_LV2;
			case PARENTTEXTSTYLE_LV3 : return PARENTTEXTSTYLE_LV3;
			case PARENTTEXTSTYLE_LV4 : return PARENTTEXTSTYLE_LV4;
			case PARENTTEXTSTYLE_LV5 : return PARENTTEXTSTYLE_LV5;
			case PARENTTEXTSTYLE_LV6 : return PARENTTEXTSTYLE_LV6;
			case PARENTTEXTSTYLE_LV7 : return PARENTTEXTSTYLE_LV7;
			case PARENTTEXTSTYLE_LV8 : return PARENTTEXTSTYLE_LV8;
		}
		
		return PARENTTEXTSTYLE_LV0;
	}
}
