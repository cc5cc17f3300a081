package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatEngine;

/**
 * Holds the interface methods needed in order to be able to draw a chart.
 */
public interface ChartHost
   {
   public Double[] getValues(int index);

   /**
    * The duplicate flag is passed through to the implementation; its meaning is defined there.
    */
   public String getLabel(int index, boolean duplicate);

   public String[] getLabels(int index, boolean duplicate);

   /**
    * The code selects the series, and start chooses which value set is returned.
    */
   public Double[] getSeriesValues(int code, boolean start);

   public FontTable getFormat();

   public BuiltinFormatTable getStyle();

   public SpreadsheetSheet getRange();

   public ChartController getController();

   public ChartModel getDocument();

   public SeriesFormat getModel();

   public FormatEngine getAttributes();

   /**
    * Reads a short from the buffer at offset i.
    */
   short readShort(byte[] buffer, int i);

   LayoutBox getLayout();

   public boolean isEnabled();

   /**
    * Whether the workbook counts dates from 1904 (date axes convert serial numbers with it).
    */
   public boolean is1904();

   /**
    * This is the renderer handed to the painters' paint methods.
    */
   public ChartRenderer<?> getCanvas();
   }
