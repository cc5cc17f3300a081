/*
 * Keeps an SQLite table that maps each file path to a saved reading position and the time it was
 * stored. open must be called first, because mDatabase stays null until then; close releases it.
 * Saving a path that already exists replaces its row, and each save then trims the oldest rows.
 */
package com.lordedor.office;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class LordedorOfficeViewerActivity$History extends SQLiteOpenHelper {
   private static final int MAX_ITEM = 1000;
   private static final String TABLE_NAME = "history";
   final LordedorOfficeViewerActivity this$0;
   private SQLiteDatabase mDatabase = null;

   LordedorOfficeViewerActivity$History(LordedorOfficeViewerActivity activity, Context context) {
      // The database file is named history at schema version 1; onUpgrade does nothing, so raising
      // the version keeps the old table as it is.
      super(context, "history", (SQLiteDatabase.CursorFactory)null, 1);
      this.this$0 = activity;
   }

   public void addFilePosition(String path, float position) {
      try {
         // The path is bound as an argument instead of being spliced into the statement
         this.mDatabase.execSQL("INSERT OR REPLACE INTO history VALUES(?, ?, CURRENT_TIMESTAMP);", new Object[]{String.valueOf(path), Float.valueOf(position)});
         // Keep only the most recent entries
         String trimSql = "DELETE FROM history WHERE time < (SELECT time FROM history ORDER BY time DESC LIMIT 1 OFFSET 1000);";
         // With 1002 rows, OFFSET 1000 picks the time of the 1001st newest row, and only rows
         // older than it are deleted; with 1000 or fewer rows the subquery yields NULL and nothing
         // is removed.
         this.mDatabase.execSQL(trimSql);
      } catch (SQLException e) {
         if(Constants.DEBUG) {
            Log.d("LordedorViewerActivity", "SQL error");
         }
      }

   }

   public void close() {
      this.mDatabase.close();
   }

   public float getFilePosition(String path) {
      String[] columns = new String[]{"position"};
      Cursor cursor = this.mDatabase.query("history", columns, "path = ?", new String[]{String.valueOf(path)}, (String)null, (String)null, (String)null);
      float position;
      // A path that was never saved yields position 0.
      if(cursor.moveToFirst()) {
         int columnIndex = cursor.getColumnIndex("position");
         position = cursor.getFloat(columnIndex);
      } else {
         position = 0.0F;
      }

      cursor.close();
      return position;
   }

   public void onCreate(SQLiteDatabase database) {
      // A failed create is only logged, and only in debug builds; the exception does not leave
      // this method.
      try {
         database.execSQL("CREATE TABLE history (path TEXT UNIQUE, position FLOAT, time INTEGER);");
      } catch (SQLException e) {
         if(Constants.DEBUG) {
            Log.d("LordedorViewerActivity", "Cannot create history db\n");
            return;
         }
      }

   }

   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }

   public void open() {
      SQLiteDatabase database = this.getWritableDatabase();
      this.mDatabase = database;
   }
}
