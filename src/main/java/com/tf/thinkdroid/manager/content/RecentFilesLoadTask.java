/*
 * Loads recent files from the recent-files provider, keeping only rows whose path names an
 * existing non-directory file that passes the optional type filter. Rows that point at directories
 * or missing files are collected during the scan. They are deleted from the provider after the
 * cursor is closed, so the stored list is pruned on each load.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FileIconUtil;
import com.tf.thinkdroid.manager.util.FileTypeFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Task for loading recent file with a particular filter mode.
 * 
 *
 */
public final class RecentFilesLoadTask extends FileListLoadTask {
    private FileTypeFilter sortOptions;
    private Uri recentUri;

    public RecentFilesLoadTask(Context context) {
		super(context);
		recentUri = RecentFilesProvider.getRecentContentUri(context);
	}

    /**
     * Sets the filter mode for the task.
     * @param mode the file type to filter by
     */
    public final void setFilterMode(int mode) {
        // The hidden-files preference is read here, so a later change takes effect only on the
        // next setFilterMode; until this is first called, sortOptions is null and every file
        // passes.
        boolean showHidden = ManagerPreferences.getInstance(context).isShowHiddenFiles();
        sortOptions = new FileTypeFilter(showHidden);
        sortOptions.fileType = mode;
    }

    @Override protected final ArrayList<FileItem> loadFiles() {
    	ArrayList<FileItem> fileList = null;

		// Only rows with state 1 are loaded; a null cursor leaves fileList null, and the listener
		// then receives null.
		String whereClause = "state=1";
		Cursor cursor = context.getContentResolver().query(recentUri, null, whereClause, null, null);
		
    	ArrayList<Integer> invalidIdList = new ArrayList<Integer>();
    	if (cursor != null) {
    		// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any of
    		// these columns.
    		int indexId        = cursor.getColumnIndexOrThrow("_id");
			int indexFileName  = cursor.getColumnIndexOrThrow("name");
    		int indexFilePath  = cursor.getColumnIndexOrThrow("file_path");
    		int indexFileSize  = cursor.getColumnIndexOrThrow("file_size");
    		int indexFileDate  = cursor.getColumnIndexOrThrow("modify_date");
			
			int index;
			
			fileList = new ArrayList<FileItem>();
			// Cancellation stops the scan early; the items found so far are returned and the
			// invalid rows already seen are still pruned.
			for (index = 0; index < cursor.getCount() && !isCancelled(); index++) {
				cursor.moveToPosition(index);

				String filePath = cursor.getString(indexFilePath);
				int id        = cursor.getInt(indexId);
				LocalFile file  = new LocalFile(filePath);
    			if (file.isDirectory()) {
    				// directory is not allowed
					invalidIdList.add(Integer.valueOf(id));
    			} else if (!file.exists()) {
					invalidIdList.add(Integer.valueOf(id));
    			} else {
	    			String fileName   = cursor.getString(indexFileName);
	    			long   fileSize   = cursor.getLong(indexFileSize);
	    			long   date       = cursor.getLong(indexFileDate);
	        		
	        		FileItem item = new FileItem();
	        		item.id = id;
					item.file = file;
	        		item.name = fileName;
	        		item.iconResId  = FileIconUtil.getFileIconResId(fileName);
					
					String size = Formatter.formatFileSize(context, fileSize);
					
	                StringBuilder sb = new StringBuilder(size);
					sb.append(", ");
					sb.append(DeviceUtils.formatDateTime(context, new Date(date)));
					
	        		// Size, modification time and parent come from the file on disk, not from the
	        		// provider row.
	        		item.size = file.getSize();
					item.lastModified = file.lastModified();
					item.parentPath = file.getParent();
	
					// add the item if it passes the filter
					if (sortOptions != null ? sortOptions.accept(file) : true) {
						fileList.add(item);
					}
    			}
			}
			
			cursor.close();
    	}
    	
		// Remove invalid file paths from database
    	Iterator<Integer> iterator = invalidIdList.iterator();
		while(iterator.hasNext()) {
			int id = iterator.next().intValue();
        	// The id is quoted, so for id 42 the clause is _id="42"; each invalid row costs one
        	// delete call.
        	whereClause = "_id=\"" + String.valueOf(id) + "\"";
        	context.getContentResolver().delete(recentUri, whereClause, null);
		}

    	return fileList;
    }
}
