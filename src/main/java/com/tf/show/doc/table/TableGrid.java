/*
 * Keeps a table's grid columns as children named gridCol and lets callers count, list, insert,
 * remove and copy them.
 */
package com.tf.show.doc.table;

import java.util.ArrayList;

public class TableGrid extends TableElement {
		@ElementInfo("com.tf.show.doc.table.TableGridColumn")
		private static final String TableCol = "gridCol";
		public TableGrid(String name) {
			super(name);
		}

		/**
		 * Counts only children named gridCol, although setGridColumnList adds columns whatever
		 * their name.
		 */
		public int size() {
			return getChildren(TableCol).size();
		}

		/**
		 * Clears all children, not only gridCol ones, before adding the given columns.
		 */
		public void setGridColumnList(TableElementList<TableGridColumn> tableColList) {
			this.getChildren().clear();
			this.getChildren().addAll(tableColList);
		}

		public TableElementList<TableGridColumn> getGridColumnList() {
			TableElementList<TableGridColumn> ret = new TableElementList<TableGridColumn>();

			ArrayList<TableElement> list = this.getChildren(TableCol);

			for (TableElement obj : list) {
				ret.add((TableGridColumn) obj);
			}
			return ret;
		}

		public void addGridColumn(TableGridColumn tgc) {
			this.appendChild(tgc);
		}
		 public void addGridColumn(int idx ,TableGridColumn tgc) {
			 this.appendChild(idx, tgc);
		 }
		/**
		 * colPos indexes the gridCol children; removal then takes out the first child equal to
		 * that column.
		 */
		public void removeGridColumn(int colPos) {
			TableGridColumn tgc = getGridColumnList().get(colPos);
			this.removeChild(tgc);
		}

		/**
		 * Elements other than grid columns are ignored.
		 */
		@Override
		public void addChildElement(TableElement element) {
			if (element instanceof TableGridColumn) {
				this.addGridColumn((TableGridColumn) element);
			}
		}

		@Override
		public Object clone() {
			return copyTableGrid();
		}

		/**
		 * The copy is always named tblGrid and receives each column's copyTableGridColumn result
		 * in order.
		 */
		public TableGrid copyTableGrid() {
			TableGrid clone = new TableGrid("tblGrid");

			TableElementList<TableGridColumn> list = this.getGridColumnList();
			for (TableGridColumn tgc : list) {
				clone.addGridColumn(tgc.copyTableGridColumn());
			}
			return clone;

		}
}
