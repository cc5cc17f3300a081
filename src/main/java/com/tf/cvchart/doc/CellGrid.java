/*
 * Stores chart cell values in up to four layers, each a row-by-column array addressed by layer,
 * row and column. setNumber and setText write a cell; when the index reaches past lastRow or
 * lastColumn they first call grow, which raises the bounds and copies each existing layer into
 * larger arrays. A layer is allocated on its first write. getNumbers and getTexts read one line of
 * a layer: down a fixed column when orientation is 1, along a fixed row otherwise, with getTexts
 * always using layer 2. clone builds a separate grid with cloned cells.
 */
package com.tf.cvchart.doc;

public final class CellGrid {
	
	// four layers, each a two-dimensional matrix of cells
	public CellValue[][][] cells;
	
	/**
	 * Bounds are inclusive, so the row count is lastRow - firstRow + 1, and the default 0,0,0,0
	 * gives a 1-by-1 layer.
	 */
	public int firstRow = 0;
	public int firstColumn = 0;
	public int lastRow = 0; 
	public int lastColumn = 0;
	
	/**
	 * A value of 1 makes getNumbers and getTexts read down the rows of a fixed column; any other
	 * value reads across the columns of a fixed row.
	 */
	public byte orientation = 1;
	
	public CellGrid(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		
		this.firstRow = firstRow;
		this.firstColumn = firstColumn;
		this.lastRow = lastRow;
		this.lastColumn = lastColumn;
		
		// Only the outer array is made here; each layer stays null until its first write, and the
		// readers treat a null layer as empty.
		cells = new CellValue[4][][];
	}
	
	public CellGrid() {
		this(0, 0, 0, 0);
	}
	
	private int getRowCount() {
		return (lastRow - firstRow + 1);
	}
	
	private int getColumnCount() {
		return (lastColumn - firstColumn + 1);
	}
	
	private CellValue getCell(int type, int row, int column) {
	
		if (cells[type] == null) {
			return null;
		}
	
		if ((row <= cells[type].length -1) &&
			(column <= cells[type][row].length -1)) {
			
			 return cells[type][row][column];
		}
		
		return null;
	}
	
	public final void setNumber(int type, int row, int column, 
		double other, short style) {
		
		// Example: with bounds 0..0, a write to row 0 calls grow, which sets lastRow to 1 and
		// makes the layers two rows tall before the cell is stored.
		if (row >= lastRow ||
			column >= lastColumn) {
			
			grow(row, column);
		}
		
		if (cells[type] == null) {
			cells[type] = new CellValue[getRowCount()][getColumnCount()];
		}
	
		if (cells[type][row][column] == null) {
			cells[type][row][column] = new CellValue(other, style);
		} else {
			cells[type][row][column].setNumber(other);
			cells[type][row][column].style = style;
		}
	}
	
	/**
	 * Raises lastRow and lastColumn so the given indexes fit, never lowering them. Each non-null
	 * layer is then replaced by a rowCount-by-colCount copy in which old cells keep their
	 * positions and new slots are null.
	 */
	private void grow(int row, int column) {
		lastRow = Math.max(row+1, lastRow);
		lastColumn = Math.max(column+1, lastColumn);
		
		final int rowCount = getRowCount(),
				  colCount = getColumnCount();
					
		for (int i=0; i<4; ++i) {
			
			if (cells[i] == null) {
				continue;
			}
						
			final CellValue[][] temp = new CellValue[rowCount][colCount];
			
			for (int r=0; r< cells[i].length; ++r) {
				if (cells[i][r] == null) {
					continue;
				}
				
				final CellValue[] tempCol = new CellValue[colCount];
				System.arraycopy(cells[i][r], 0, tempCol, 0, cells[i][r].length);
				
				temp[r] = tempCol;
			}
			
			cells[i] = temp;
		}
	}
	
	public final void setText(int type, int row, int column, 
		String other, short style) {
		
		if (row > lastRow ||
			column > lastColumn) {
			
			grow(row, column);
		}
		
		if (cells[type] == null) {
			cells[type] = new CellValue[getRowCount()][getColumnCount()];
		}
	
		if (cells[type][row][column] == null) {
			cells[type][row][column] = new CellValue(other, style);
		} else {
			cells[type][row][column].value = other;
			cells[type][row][column].style = style;
		}	
	}	
	
	/**
	 * Returns the line from its start up to its last non-null cell, with gaps left null, or null
	 * when the layer is missing. Example: orientation 1, firstRow 0, and cells at rows 0 and 2 of
	 * column 1 give three elements, with index 1 null.
	 */
	public Double[] getNumbers(int type, int fixedAxisPosition) {
		
		final Double[] numbers;
		if (orientation != 1) {
			if ((cells[type] == null) || 
				(cells[type].length -1 < fixedAxisPosition)) {
				
				return null;
			}
			
			// traverse to get max column
			int max = -1;
			for (int j=firstColumn; j<=lastColumn; ++j) {
				if (getCell(type, fixedAxisPosition, j) !=null) {
					max = j;
				}
			}
			
			numbers = new Double[max - firstColumn+1];
			// copy matched objects
			for (int j=firstColumn; j<=lastColumn; ++j) {
				final CellValue num = getCell(type, fixedAxisPosition, j);
				if (num != null) {
					numbers[j] = new Double(num.getNumber());
				}
			}
		} else {
			if ((cells[type] == null) || 
				(cells[type][0].length < fixedAxisPosition)) {
				
				return null;
			}
			
			// traverse to get max row
			int max = -1;
			for (int i=firstRow; i<=lastRow; ++i) {
				if (getCell(type, i, fixedAxisPosition) !=null) {
					max = i;
				}
			}
		
			numbers = new Double[max - firstRow+1];
			// copy matched objects
			for (int i=firstRow; i<=max; ++i) {
				final CellValue num = getCell(type, i, fixedAxisPosition);
				if (num != null) {
					numbers[i] = new Double(num.getNumber());
				}
			}
		}
		
		return numbers;
	}
	
	@Override
	public final Object clone() {
	
		// Layers are allocated in the copy only when they hold a non-null cell, so a layer with no
		// cells comes back null.
		final CellGrid bal = new CellGrid(this.firstRow, this.firstColumn, 
			this.lastRow, this.lastColumn);
		for (int i=0; i<cells.length; ++i) {
			for (int a=0; cells[i]!=null && a<cells[i].length; ++a) {
				for (int b=0; b < cells[i][a].length; ++b) {
					if (cells[i][a][b] != null) {
						if (bal.cells[i] == null) {
							bal.cells[i] = new CellValue[getRowCount()][getColumnCount()];
						}
					
						bal.cells[i][a][b] = (CellValue) cells[i][a][b].clone();
					}
				}
			}
		}
		bal.orientation = this.orientation;
		
		return bal;
	}
	
	/**
	 * Mirrors getNumbers on layer 2, but fills gaps with empty strings; cells holding numbers give
	 * empty text through getText.
	 */
	public final String[] getTexts(int fixedAxisPosition) {
	
		// text cells are kept in layer 2
		if ((cells[2] == null) ||
			(orientation != 1 && cells[2].length -1 < fixedAxisPosition)) {
			
			return null;
		}
	
		final String[] texts;
		if (orientation != 1) {
			if ((cells[2] == null) || 
				(cells[2].length -1 < fixedAxisPosition)) {
				
				return null;
			}
			
			// traverse to get max column
			int max = -1;
			for (int j=firstColumn; j<=lastColumn; ++j) {
				if (getCell(2, fixedAxisPosition, j) !=null) {
					max = j;
				}
			}
			
			texts = new String[max - firstColumn+ 1];
			// copy matched objects
			for (int j=firstColumn; j<=max; ++j) {
				final CellValue num = getCell(2, fixedAxisPosition, j);
				if (num != null) {
					texts[j] = num.getText();
				} else {
					texts[j] = "";
				}
			}
			
			return texts;
		} else {
			if ((cells[2] == null) || 
				(cells[2][0].length < fixedAxisPosition)) {
				
				return null;
			}
		
			// traverse to get max row
			int max = -1;
			for (int i=firstRow; i<=lastRow; ++i) {
				if (getCell(2, i, fixedAxisPosition) !=null) {
					max = i;
				}
			}
			
			texts = new String[max - firstRow+ 1];
			// copy matched objects
			for (int i=firstRow; i<=max; ++i) {
				final CellValue num = getCell(2, i, fixedAxisPosition);
				if (num != null) {
					texts[i] = num.getText();
				} else {
					texts[i] = "";
				}
			}
			
			return texts;
		}
	}
}
