/*
 * Opens or creates fonts.db through SQLiteOpenHelper. The helper calls onCreate for a new database
 * and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.tf.thinkdroid.manager.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the downloaded fonts: table "font" (_id, filename, description: the file size,
 * meta: the font's names, mdate).
 */
final class FontDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "fonts.db";
    /**
     * Raising this runs onUpgrade on existing databases, which drops the table and every stored
     * font row before creating it empty.
     */
    private static final int DATABASE_VERSION = 1;

    FontDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses the _id of a deleted row.
        db.execSQL("CREATE TABLE font (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, description INTEGER, meta TEXT, mdate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS font");
        onCreate(db);
    }
}
