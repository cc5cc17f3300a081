/*
 * Shares part of the active sheet, chosen by shareType. Type 0 shares the active cell's text from
 * CellTextExporter as plain text when the first selected range is one cell or exactly one merged
 * region, and otherwise an image of the current range. Type 1 shares an image with isCurrentRange
 * false. Type 2 shares the PNG from CalcShareImage.exportShapeAsPng. Images for types 0 and 1 come
 * from a PageExportTask whose SharePngTask listener opens the share chooser. FeatureFlags picks
 * between a file-provider content URI with read permission and a plain file URI.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcShareImage;
import com.tf.thinkdroid.calcchart.util.CellTextExporter;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

public final class ShareAction extends CalcAction {
   /**
    * Values 0, 1 and 2 select the branch in doIt; any other value makes doIt do nothing.
    */
   int shareType;

   public ShareAction(TFActivity activity, int actionId, int shareType) {
      super(activity, actionId);
      this.shareType = shareType;
   }

   @Override
   protected final void doIt(ActionData actionData) {
      CVSheet sheet = this.getCalcActivity().getWorkbook().getActiveSheet2();
      boolean selectedCellsISText = false;
      if(this.shareType == 0) {
         // Only the first range of the selection is checked; with no range, the image path is
         // taken.
         CellRange selectedRange = sheet.getSelection().getRange(0);
         if(selectedRange != null) {
            if(selectedRange.isSingleCell()) {
               selectedCellsISText = true;
            } else if(sheet.mergedRegions != null) {
               CellRange range = sheet.mergedRegions.getCell(selectedRange.firstRow, selectedRange.firstCol);
               if(range != null && selectedRange.equals(range)) {
                  selectedCellsISText = true;
               }
            }
         }

         if(selectedCellsISText) {
            CalcViewerActivity activityx = this.getCalcActivity();
            Workbook wb = activityx.getWorkbook();
            SpreadsheetSheet sheet1 = wb.getActiveSheet();
            // The text comes from the active cell of the workbook's active sheet, with that cell
            // format's fontIndex passed as the format index.
            CellRange range = sheet1.getSelection().activeCell;
            CellValue cv = sheet1.getCell(range.firstRow, range.firstCol);
            short fmtIndex = sheet1.getCellFormat(range.firstRow, range.firstCol).fontIndex;
            CellTextExporter cellExporter = new CellTextExporter();
            cellExporter.setCell(wb, sheet1, cv, fmtIndex);
            String str = cellExporter.getText();
            // A cell with no text is shared as a single space, so the intent always carries text.
            if(str == null) {
               str = " ";
            }

            Intent it = IntentUtils.createShareChooserIntent(activityx, "text/plain", str, null);
            IntentUtils.startActivityIfResolvable(activityx, it);
         } else {
            this.shareImage(true, 3);
         }
      } else if(this.shareType == 1) {
         this.shareImage(false, 3);
      } else if(this.shareType == 2) {
         CalcViewerActivity activityx = this.getCalcActivity();
         activityx.getIntent();
         boolean backgroundEnabled = true;
         // A null file means nothing was exported, and nothing is shared.
         File file = CalcShareImage.exportShapeAsPng(activityx, backgroundEnabled);
         if(file != null) {
            Intent intent;
            if(FeatureFlags.getEnabled()) {
               Uri uri = TFFileProvider.getUriForFile(activityx, FilePathUtils.getFileProviderAuthority(activityx), file);
               intent = IntentUtils.createShareChooserIntent(activityx, "image/png", null, uri);
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

               try {
                  IntentUtils.startActivityIfResolvable(activityx, intent);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               Uri uri = Uri.fromFile(file);
               intent = IntentUtils.createShareChooserIntent(activityx, "image/png", null, uri);
               IntentUtils.startActivityIfResolvable(activityx, intent);
            }
         }
      }

   }

   /**
    * Exports into a folder named after the current time in milliseconds under the provider files
    * directory.
    */
   private void shareImage(boolean isCurrentRange, int type) {
      CalcViewerActivity activity = this.getCalcActivity();
      PageExportTask task = new PageExportTask();
      long currentTime = System.currentTimeMillis();
      String shareDir = "image" + File.separator + currentTime;
      String workingDir = FileUtils.getProviderFilesDir(activity) + shareDir;
      SharePngTask postTask = new SharePngTask(this, this, workingDir);
      task.addListener(postTask);
      task.setExportType(3);
      // SharePngTask picks up the first page written under this prefix, calc_share_png0.png.
      task.fileNamePrefix = "calc_share_png";
      // Arguments are the activity, the output folder, whether to export only the current range,
      // then two zeros.
      task.execute(activity, workingDir, Boolean.valueOf(isCurrentRange), Integer.valueOf(0), Integer.valueOf(0));
   }
}
