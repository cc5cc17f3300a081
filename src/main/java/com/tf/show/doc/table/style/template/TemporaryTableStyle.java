/*
 * A table style filled from a file rather than preset: it starts from the base whole-table part
 * built over a new DefaultStyledDocument, and callers then add element contexts, font attribute
 * sets and background values. setMasterTextStyle later rebuilds, from a real master, the text
 * style of each element that has a font attribute set, applying the stored color, bold and italic,
 * and does so only once.
 */
package com.tf.show.doc.table.style.template;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 사용자가 지정한 테이블 스타일을 설정하기 위한 클래스이다. 
 * 
 * 사용자가 사이즈만 가지고 있고 스타일이 없을경우 사용자가 지정한 스타일을 해당 클래스의 인자로 넘겨주어야 제대로 보여진다.
 * 해당 클래스를 생성하고 해당 클래스에서 가장 관계가 깊은 마스터 텍스트 스타일을 가져와야 한다.
 * 스타일 Element는 TableStyleElement 참조..
 */
public class TemporaryTableStyle extends DefaultTableStyle {
	
	/**
	 * Set after the first setMasterTextStyle; later calls, even with a different master, return at
	 * once.
	 */
	private boolean isInitiallization = false;
	/**
	 * Created after super() returns, so it is null while the inherited init hooks run.
	 */
	private HashMap<TableStyleElement, SimpleAttributeSet> fontStyles;
	
	public TemporaryTableStyle() {
		super(new DefaultStyledDocument());
		fontStyles = new HashMap<TableStyleElement, SimpleAttributeSet>();
	}
	
	public void setMasterTextStyle(MasterTextStyleProvider masterProvider) {
		if (isInitiallization) return;
		
		TableStyleElement element;
		for (Iterator<TableStyleElement> elements = styles.keySet().iterator(); elements.hasNext();) {
			element = elements.next();
			
			// Elements with a context but no font set keep the text style they already have; for
			// the whole-table part that is the one built from the DefaultStyledDocument.
			SimpleAttributeSet fontStyle = fontStyles.get(element);
			
			if (fontStyle != null) {
				// A fresh context per element, so overrides for one element do not leak into
				// another.
				MasterStyleContext masterContext = initTextStyle(masterProvider);
				
				// 38: text fill, 3: bold, 4: italic attribute keys
				if (fontStyle.getAttribute(38) != null) {
					FillFormat fillFormat = TextAttributes.getTextFillFormat(fontStyle);
					MSOColor msoColor = fillFormat.getColor();
					
					initTextColor(masterContext, msoColor);
				}
				
				if (fontStyle.getAttribute(3) != null) {
					boolean isBold = TextAttributes.isBold(fontStyle);
					initTextBoldStyle(masterContext, isBold);
				}
				
				if (fontStyle.getAttribute(4) != null) {
					boolean isItalic = TextAttributes.isItalic(fontStyle);
					initTextItalicStyle(masterContext, isItalic);
				}
				
				getTableStyleContext(element).style = masterContext;
			}
		}
		
		isInitiallization = true;
	}
	
	/**
	 * Rejects duplicates instead of replacing them; Whole_Table is already registered by the
	 * constructor, so putting it throws.
	 */
	public void putTableStyleContext(TableStyleElement element, TableStyleContext elementContext) {
		if (hasTableStyleContext(element))
			throw new IllegalArgumentException("Can`t put duplicate style element..");
		
		styles.put(element, elementContext);
	}
	
	public void putFontStyleContext(TableStyleElement element, SimpleAttributeSet fontStyle) {
		if (hasFontStyleContext(element))
			throw new IllegalArgumentException("Can`t put duplicate style element..");
		
		fontStyles.put(element, fontStyle);
	}
	
	public void setBackgroundFillRef(Integer backgroundFillRef) { this.backgroundFillRef = backgroundFillRef; }
	public void setBackgroundFillColor(MSOColor backgroundFillColor) { this.backgroundFillColor = backgroundFillColor; }
	
	public SimpleAttributeSet getFontStyleContext(TableStyleElement element) {
		return fontStyles.get(element);
	}
	
	public boolean hasFontStyleContext(TableStyleElement element) {
		return fontStyles.containsKey(element);
	}
	
	@Override
	public void initWholeTableStyle(MasterTextStyleProvider provider) {
		super.initWholeTableStyle(provider);
	}
	
	@Override
	public void clear() {
		super.clear();
		
		if (fontStyles != null && fontStyles.size() > 0) {
			fontStyles.clear();
			
			fontStyles = null;
		}
	}

}
