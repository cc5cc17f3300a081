/*
 * Presents a MediaStore files cursor to the search framework under suggestion column names: a
 * lookup for the suggestion text, second line or intent id columns finds the title, _data or _id
 * column. Names are translated both ways. Lookups by suggestion name are rewritten before they
 * reach the wrapped cursor, and names the wrapped cursor reports are rewritten on the way out.
 * Positioning, value reads, observers and closing go straight to the wrapped cursor. A column
 * index obtained under either name therefore reads the same data. SearchableFilesProvider builds
 * one of these around each suggestion query result.
 */
package com.tf.thinkdroid.common.provider;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;

class CursorWrapper implements Cursor {

    /**
     * The wrapped cursor; nearly every method delegates to it, so it must be non-null before the
     * wrapper is used.
     */
    Cursor peer;
    final SearchableFilesProvider provider;

    public CursorWrapper(SearchableFilesProvider provider, Cursor cursor) {
        this.provider = provider;

        this.peer = cursor;
    }

    public int getCount()
    {
        return peer.getCount();
    }

    public int getPosition()
    {
        return peer.getPosition();
    }

    public boolean move(int offset)
    {
        return peer.move(offset);
    }

    public boolean moveToPosition(int position)
    {
        return peer.moveToPosition(position);
    }

    public boolean moveToFirst()
    {
        return peer.moveToFirst();
    }

    public boolean moveToLast()
    {
        return peer.moveToLast();
    }

    public boolean moveToNext()
    {
        return peer.moveToNext();
    }

    public boolean moveToPrevious()
    {
        return peer.moveToPrevious();
    }

    public boolean isFirst()
    {
        return peer.isFirst();
    }

    public boolean isLast()
    {
        return peer.isLast();
    }

    public boolean isBeforeFirst()
    {
        return peer.isBeforeFirst();
    }

    public boolean isAfterLast()
    {
        return peer.isAfterLast();
    }

    public int getColumnIndex(String columnName)
    {
        // Suggestion names map to the MediaStore column they stand for, so SUGGEST_COLUMN_TEXT_1
        // becomes title; any other name passes through unchanged, so the real names still work,
        // and a null name throws NullPointerException here.
        if ( columnName.equals( SearchManager.SUGGEST_COLUMN_TEXT_1 ) ) {
            columnName = MediaStore.Files.FileColumns.TITLE;
        } else if ( columnName.equals( SearchManager.SUGGEST_COLUMN_TEXT_2 ) ) {
            columnName = MediaStore.Files.FileColumns.DATA;
        } else if ( columnName.equals( SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID ) ) {
            columnName = BaseColumns._ID;
        }

        return peer.getColumnIndex(columnName);
    }

    public int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException
    {
        // Same mapping as getColumnIndex; if the mapped name is absent, the wrapped cursor throws
        // IllegalArgumentException.
        if ( columnName.equals( SearchManager.SUGGEST_COLUMN_TEXT_1 ) ) {
            columnName = MediaStore.Files.FileColumns.TITLE;
        } else if ( columnName.equals( SearchManager.SUGGEST_COLUMN_TEXT_2 ) ) {
            columnName = MediaStore.Files.FileColumns.DATA;
        } else if ( columnName.equals( SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID ) ) {
            columnName = BaseColumns._ID;
        }

        return peer.getColumnIndexOrThrow(columnName);
    }

    public String getColumnName(int index)
    {
        // Reverses the lookup mapping: for the projection title, _data, _id, index 0 is reported
        // as SUGGEST_COLUMN_TEXT_1, index 1 as SUGGEST_COLUMN_TEXT_2 and index 2 as
        // SUGGEST_COLUMN_INTENT_DATA_ID.
        String columnName = peer.getColumnName(index);

        if ( columnName.equals( MediaStore.Files.FileColumns.TITLE ) ) {
            columnName = SearchManager.SUGGEST_COLUMN_TEXT_1;
        } else if ( columnName.equals( MediaStore.Files.FileColumns.DATA ) ) {
            columnName = SearchManager.SUGGEST_COLUMN_TEXT_2;
        } else if ( columnName.equals( BaseColumns._ID ) ) {
            columnName = SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID;
        }

        return columnName;
    }

    public String[] getColumnNames()
    {
        // Writes the mapped names back into the array obtained from the wrapped cursor and returns
        // that same array, with the same mapping as getColumnName applied to each entry.
        String[] columnNames = peer.getColumnNames();

        for ( int i = 0 ; i<columnNames.length ; ++i ) {
            String columnName = columnNames[i];

            if ( columnName.equals( MediaStore.Files.FileColumns.TITLE ) ) {
                columnName = SearchManager.SUGGEST_COLUMN_TEXT_1;
            } else if ( columnName.equals( MediaStore.Files.FileColumns.DATA ) ) {
                columnName = SearchManager.SUGGEST_COLUMN_TEXT_2;
            } else if ( columnName.equals( BaseColumns._ID ) ) {
                columnName = SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID;
            }

            columnNames[i] = columnName;
        }

        return columnNames;
    }

    public int getColumnCount()
    {
        // Renaming never adds or hides columns, so the count is the wrapped cursor's.
        return peer.getColumnCount();
    }

    public byte[] getBlob(int columnIndex)
    {
        return peer.getBlob(columnIndex);
    }

    public String getString(int columnIndex)
    {
        // Values are read by index without translation, because an index is the same under either
        // naming.
        return peer.getString(columnIndex);
    }

    public void copyStringToBuffer(int columnIndex,
            CharArrayBuffer buffer)
    {
        peer.copyStringToBuffer(columnIndex, buffer);
    }

    public short getShort(int columnIndex)
    {
        return peer.getShort(columnIndex);
    }

    public int getInt(int columnIndex)
    {
        return peer.getInt(columnIndex);
    }

    public long getLong(int columnIndex)
    {
        return peer.getLong(columnIndex);
    }

    public float getFloat(int columnIndex)
    {
        return peer.getFloat(columnIndex);
    }

    public double getDouble(int columnIndex)
    {
        return peer.getDouble(columnIndex);
    }

    public int getType(int columnIndex)
    {
        return peer.getType(columnIndex);
    }

    public boolean isNull(int columnIndex)
    {
        return peer.isNull(columnIndex);
    }

    @Deprecated
    public void deactivate()
    {
        peer.deactivate();
    }

    @Deprecated
    public boolean requery()
    {
        return peer.requery();
    }

    public void close()
    {
        // Closing the wrapper closes the wrapped cursor, which holds all the resources.
        peer.close();
    }

    public boolean isClosed()
    {
        return peer.isClosed();
    }

    public void registerContentObserver(ContentObserver observer)
    {
        peer.registerContentObserver(observer);
    }

    public void unregisterContentObserver(ContentObserver observer)
    {
        peer.unregisterContentObserver(observer);
    }

    public void registerDataSetObserver(DataSetObserver observer)
    {
        peer.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        peer.unregisterDataSetObserver(observer);
    }

    public void setNotificationUri(ContentResolver cr, Uri uri)
    {
        // Observers and the notification URI all live on the wrapped cursor, so changes it reports
        // reach observers registered through the wrapper.
        peer.setNotificationUri(cr, uri);

    }

    public boolean getWantsAllOnMoveCalls() {
        return peer.getWantsAllOnMoveCalls();
    }

    public void setExtras(Bundle extras) {
    }

    public Bundle getExtras() {
        return peer.getExtras();
    }

    public Bundle respond(Bundle extras) {
        return peer.respond( extras );
    }

    @Override
    public Uri getNotificationUri() {
        // Cursor.getNotificationUri exists only from KitKat on, so older devices get null instead
        // of a call to a method absent there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return peer.getNotificationUri();
        }
        return null;
    }
}
