package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.filter.FilterChangeListener;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.LimitSource;
import com.tf.spreadsheet.doc.AuxHelper;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.seltatec.ole.StorageEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class CVWorkbook extends Workbook implements LimitSource {

  public boolean showGridlines = false;
  public boolean showHeaders = false;
  
  public boolean dirty2 = false;
  
  public boolean readOnly = false;

  /** the workbook was read from an xlsx package */
  public boolean xlsxFormat = false;

  public int sheetIndex;
  public StorageEntry storageEntry; 
  
  
  public boolean hidden = false;
  
  public boolean recalcPending = false;

  /** Workbook protection and options as read from the file (WINDOWPROTECT, PROTECT, PASSWORD, PROT4REV, BACKUP, USESELFS). */
  public boolean bookProtected, structureProtected, windowProtected, revisionProtected, backupOnSave, useSelfs;
  public int passwordHash;
  /** the highest sheet tab id (TABID) */
  public int lastTabId;
  
  private Vector pendingSheets = new Vector();

  /**
   * 리스너
   */
  public List<FilterChangeListener> listeners;

  /**
   * Returns the active sheet.
   */
  public CVSheet getActiveSheet2(){
  	return (CVSheet) super.getActiveSheet();
  }

  /**
   * Returns the box of a cell of the active sheet, in pixels at zoom 1 from the sheet's top-left
   * (the units CellGeometry gives shapes in).
   */
  public com.tf.awt.Rectangle getCellPosition(int row, int col){
  	return com.tf.cvcalc.doc.util.CellGeometry.getCellBounds(getActiveSheet2(),
  			new ShapeBounds(new CellAnchor(row, 0, col, 0, row, 256, col, 1024)));
  }

  @Override
  public SpreadsheetSheet getSheet(int index){
  	return getSheet2(index);
  }

  public CVSheet getSheet2(int index){
  	return (CVSheet) super.getSheet(index);
  }

  public CVSheetCollection getSheetCollection() {
    return (CVSheetCollection) super.getDocumentInfo();
  }
  
	public AuxHelper getSheetOptions() {
		return super.getHelper();
	}
  
  @Override
  public SpreadsheetSheet createSheet(int index) {
    return new CVSheet(this, index);
  }

  public FormatSettings getWorkbookState() {
    return (FormatSettings) super.getSettings();
  }

  @Override
  public void initCaches() {
    settings = new FormatSettings();
    defaultStyles = new ColorPalette();
  }

  @Override
  public void fireSheetEvent(SpreadsheetSheet sheet, String name, Object oldValue, Object newValue) {
    fireEvent(new CVEvent(sheet, name, oldValue, newValue));
  }

  /** { @inheritDoc } */
  @Override
  public int getSourceType() {
    return 1;
  }
  
  /** { @inheritDoc } */
  @Override
  public void initialize() {
    super.initialize();
    
    // listeners stays null until initialize runs, and the forwarding methods below iterate it
    // without a null check.
    listeners = new ArrayList<>();
  }
  
	/** Forwards onLoad to each listener. */
	@Override
	public void onLoad() {
		for (FilterChangeListener l : listeners) { l.onLoad(); }
	}

	/** Forwards a row range change to each listener. */
	@Override
	public void onRangeChanged(int workbookIndex, int newFirstRow) {
		for (FilterChangeListener l : listeners) { l.onRangeChanged(workbookIndex, newFirstRow); }
	}

	/** Forwards a sheet change to each listener. */
	@Override
	public void onSheetChanged(int workbookIndex) {
		for (FilterChangeListener l : listeners) { l.onSheetChanged(workbookIndex); }
	}
	
	@Override
	public void initHelper() {
		this.auxHelper = new AuxHelper(this);
	}
	
	/**
	 * Activates the sheet at the given index and fires the active sheet event.
	 */
	@Override
	public void activateSheet(SpreadsheetSheet activeSheet, int selectedSheetIndex) {
		activeSheetIndex = selectedSheetIndex;
		// Sheet flags are updated only when every visible sheet is window locked or the target
		// sheet is not locked; a lone locked target keeps the current group.
		if (isAllSelected() || ! getSheet2(selectedSheetIndex).isWindowLocked()) {
			selectSheet2(selectedSheetIndex);
		}

		CVSheet newSheet = (CVSheet) super.getActiveSheet();
		
		fireEvent(new CVEvent(this, "activeSheet", activeSheet, newSheet));
	}

	private void selectSheet2(int selectedSheetIndex) {
		for (int i = 0; i < getSheetCount(); i++) {
			CVSheet sh = getSheet2(i);
			// Hidden sheets are never flagged. Locked sheets other than the target are cleared,
			// and unlocked ones are left alone.
			if (!sh.isHiddenMode()) {
				if (i == selectedSheetIndex) {
					sh.setSelected(true);
				} else if (sh.isWindowLocked()) {
					sh.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Changes the active sheet and fires the selection and active sheet events.
	 */
	@Override
	public void selectSheet(int selectedSheetIndex) {
		// preActiveSheet is read before activeSheetIndex changes so that the event carries the old
		// and new sheets.
		CVSheet preActiveSheet = getSheet2(activeSheetIndex);
		CVSheet activeSheet = getSheet2(selectedSheetIndex);

		if (activeSheetIndex != selectedSheetIndex) {
			activeSheetIndex = selectedSheetIndex;
			if (isAllSelected() || ! getSheet2(selectedSheetIndex).isWindowLocked()) {
				selectSheet2(selectedSheetIndex);
			}
			activeSheet = (CVSheet) super.getActiveSheet();
		}
		
		// Both events fire even when the index does not change.
		fireEvent(new CVEvent(this, "multiSheetSelectionChanged", null, null));
		fireEvent(new CVEvent(this, "activeSheet", preActiveSheet, activeSheet));
	}

	
	/**
	 * Hidden sheets are skipped, so a workbook whose sheets are all hidden counts as all selected.
	 */
	private boolean isAllSelected() {
		for (int i = 0; i < getSheetCount(); i++) {
			if (getSheet2(i).isHiddenMode()) {
				continue;
			}
			if (! getSheet2(i).isWindowLocked()) {
				return false;
			}
		}
		
		return true;
	}

	/** Applies the definedName selection to the corresponding sheet. */
	public void loadFilterDatabase(CVRegion region) {
		if (region == null) { return; }

		int index = region.resolveIndex(this);
		// Switching sheets first makes the region's sheet the active one before the lock checks
		// below.
		if (index != getActiveSheetIndex()) { this.selectSheet(index); }

		boolean selectAll = false;
		for (int i = 0; i < getSheetCount(); i++) {
			CVSheet sheet = getSheet2(i);

			// A locked sheet other than the active one means sheets are grouped, so the selection
			// is copied to every locked sheet.
			if (getActiveSheetIndex() != i && sheet.isWindowLocked()) {
				selectAll = true;
				break;
			}
		}

		if (selectAll) {
			for (int i = 0; i < this.sheets.length; i++) {
				CVSheet sheet = (CVSheet) this.sheets[i];
				if (sheet.isWindowLocked()) { loadSheetFilter(region, i); }
			}
		} else {
			loadSheetFilter(region, getActiveSheetIndex()); 
		} 
	}
	
	private final void loadSheetFilter(CVRegion region, int index) {
		// A single range is widened to cover any merged cells it crosses, on the sheet the region
		// names.
		if (region.getRangeCount() == 1) {
			int regionIdx = region.resolveIndex(this);
			CellRange rng = region.getRange(0);
			CVSheet sh = getSheet2(regionIdx);
			CellRange merged = sh.mergedRegions.mergeInto(rng);
			region.setRangeAt(0, false, merged.firstRow, false, merged.firstCol, false, merged.lastRow, false, merged.lastCol);
		}
		CellSelection selection = getSheet2(index).getSelection();
		region.copyTo( selection );
		// The last range becomes current and its top-left cell active.
		selection.rangeIndex = selection.getRangeCount() - 1;
		selection.setActiveCell(selection.getCurrentRange().firstRow, selection.getCurrentRange().firstCol);
	}

	/**
	 * Types a text as typed input is typed: TRUE or FALSE becomes a Boolean, a number (also with
	 * grouping, currency or percent as the number formats read them) a Double, anything else stays
	 * the String.
	 */
	public Object parseValue(String text) {
		String trimmed = text.trim();
		if (trimmed.equalsIgnoreCase("TRUE")) {
			return Boolean.TRUE;
		}
		if (trimmed.equalsIgnoreCase("FALSE")) {
			return Boolean.FALSE;
		}
		if (trimmed.length() > 0) {
			NumberParser parser = new NumberParser();
			try {
				parser.parseWithFormats(styleSheet, trimmed.toCharArray());
				return Double.valueOf(parser.value);
			} catch (NumberFormatException e) {
				// not a number: kept as text
			}
		}
		return text;
	}
}
