/*
 * Keeps a document's table styles in two maps, built-in ones keyed by TableStyleIDList and
 * file-supplied ones keyed by string id, and resolves the style a table shape should draw with.
 * getTableStyle tries the built-in map first, then the temporary map, binding a style found there
 * to the slide's master text styles. If neither has it, it builds a fresh DefaultTableStyle from
 * that master. dispose clears every held style and nulls both maps, after which the map-based
 * methods can no longer be used.
 */
package com.tf.show.doc.table.style.factory;

import com.tf.base.TFLog;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.util.ShapeStyles;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class TableStyleList implements Serializable {
	
	private static final long serialVersionUID = -1094698260970886275L;
	
	/** Default table style */
	public TableStyleIDList defaultTableStyleID = TableStyleIDList.Medium_9;
	
	/** is table grid line is painting ? */
	public boolean isDrawGuideLine = true;
	
	/**
	 * Built-in styles; the first style added for an id is kept and later adds for the same id are
	 * ignored.
	 */
	private HashMap<TableStyleIDList, DefaultTableStyle> presetList;
	/**
	 * Styles read from the file; getTableStyle casts entries found here to TemporaryTableStyle, so
	 * only instances of that class may be stored.
	 */
	private HashMap<String, DefaultTableStyle> temporaryList;
	
	
	/**
	 * 파일로부터 얻어온 로컬 테이블 스타일Id로 템플릿을 결정한다.
	 */
	public DefaultTableStyle getTableStyle(ShowTableShape shape) {
		TableStyleID styleId = shape.getTableProperties().getTableStyleId();
		DefaultTableStyle style = null;
		
		// Lookup order is built-in id first, then the temporary id; with no style id at all the
		// fallback below is used.
		if (styleId != null) {
			style = getTableStyle(styleId.getTableStyleID());
			if (style == null) {
				style = getTemporaryTableStyle(styleId.temporaryID);
				
				// A hit in the temporary map is bound to the master resolved for the shape's
				// slide; TemporaryTableStyle applies only the first such binding.
				if (style != null) {
					TFLog.info(TFLog.Category.SHOW, "Current Table Style Id(" + styleId + ") is Use Temporary TableStyle.");
					// Assumes the shape sits directly on a Slide, since its container is cast to
					// one.
					Slide slide = (Slide)shape.getContainer();
					Master master = ShapeStyles.resolveMaster(slide.doc, slide);
					
					((TemporaryTableStyle)style).setMasterTextStyle(master);
				}
			}
		}
		
		// The fallback is created anew on each call and is not stored in either map.
		if (style == null) { 
			Slide slide = (Slide)shape.getContainer();
			Master master = ShapeStyles.resolveMaster(slide.doc, slide);
			style = new DefaultTableStyle(master);
		}
			
		
		return style;
	}
	
	/**
	 * 빌트인 테이블 스타일을 추가한다.
	 */
	public void addTableStyle(TableStyleIDList idList, DefaultTableStyle style) {
		if (presetList.containsKey(idList)) return;
			
		presetList.put(idList, style);
	}
	
	/**
	 * 사용자 테이블 스타일을 추가한다. 
	 */
	public void addTemporaryTableStyle(String styleId, DefaultTableStyle style) {
		if (temporaryList.containsKey(styleId)) return;
		
		temporaryList.put(styleId, style);
	}
	
	/**
	 * 빌트인 테이블 스타일 key값을 얻는다.
	 */
	public Iterator<TableStyleIDList> getTableStyleIDIterator() {
		return presetList.keySet().iterator();
	}
	
	/**
	 * 사용자 테이블 스타일 key값을 얻는다.
	 */
	public Iterator<String> getTemporaryTableStyleIDIterator() {
		return temporaryList.keySet().iterator();
	}
	
	/**
	 * 빌트인 테이블 스타일을 가져온다.
	 */
	private DefaultTableStyle getTableStyle(TableStyleIDList idList) {
		return presetList.get(idList);
	}
	
	/**
	 * 사용자 테이블 스타일을 가져온다.
	 */
	public DefaultTableStyle getTemporaryTableStyle(String styleId) {
		return temporaryList.get(styleId);
	}
	
	/**
	 * 모든 테이블 스타일을 해제한다.
	 */
	public void dispose() {
		if (presetList.size() > 0) {
			for (Iterator<TableStyleIDList> keys = presetList.keySet().iterator(); keys.hasNext();) {
				TableStyleIDList key = keys.next();
				DefaultTableStyle style = presetList.get(key);
				
				if (style != null)
					style.clear();
			}
			
			presetList.clear();
		}
		
		presetList = null;
		
		if (temporaryList.size() > 0) {
			String key;
			for (Iterator<String> keys = temporaryList.keySet().iterator(); keys.hasNext();) {
				key = keys.next();
				temporaryList.get(key).clear();
			}
			
			temporaryList.clear();
		}
		
		temporaryList = null;
	}
	
	/**
	 * 테이블 스타일이 있는지 여부를 반환한다.
	 */
	public boolean hasTableStyle(TableStyleIDList styleId) {
		// Temporary styles are matched by the enum constant's toString, so a file id equal to that
		// name also counts as present.
		return presetList.containsKey(styleId) || temporaryList.containsKey(styleId.toString());
	}

	private TableStyleList() {
		presetList = new HashMap<TableStyleIDList, DefaultTableStyle>();
		temporaryList = new HashMap<String, DefaultTableStyle>();
	}
	
	public static TableStyleList newInstance() {
		return new TableStyleList();
	}
	
}
