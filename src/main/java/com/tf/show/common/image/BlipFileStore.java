/*
 * Keeps picture data on disk. Each stored binary is appended to a numbered file (prefix plus
 * index) in one directory, and a table maps its key to file index, offset and length so readBlip
 * can read the bytes back. selectFile moves on to the next file once the current one would pass
 * 12MB. Every public method is synchronized on the store.
 */
package com.tf.show.common.image;

import com.tf.base.TFLog;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class BlipFileStore {

    private String directory;
    private String filePrefix;
    
    private int currentFileIndex;
    
    Hashtable<Integer, BlipEntry> entries;
    
    public BlipFileStore(String dir, String prefix) {
        // Adds a trailing separator so file names can be appended directly.
        this.directory = (!dir.endsWith(File.separator))? (dir+File.separator) : dir; 
        this.filePrefix = prefix;
        this.currentFileIndex = 1;
        this.entries = new Hashtable<Integer, BlipEntry>();
    }
    
    public synchronized void storeBlip(int key, RoBinary binary, int type) {
    	
        try {
            XFile naviFile = selectFile( binary.length() );
            
            Integer blipId = key;
            // Storing a key again replaces its entry; the older bytes stay in the file but can no
            // longer be reached through the table.
            if( entries.containsKey(blipId) ) {
                entries.remove(blipId);
            }
            
            // The offset is the file's length before this append; for example, a 5,000-byte file
            // takes the new data at offset 5000.
            BlipEntry entry = new BlipEntry(currentFileIndex, type, naviFile.getLength(), binary.length());
            entries.put(blipId, entry);
            
            // Append mode keeps the offsets of blips already in the file valid.
            FileOutputStream fos = new FileOutputStream( naviFile.fileObject.getPath(), true );
            InputStream is = binary.openStream();
            XFileUtil.copyStream( is, fos );
            
            is.close();
            fos.close();
        } catch (FileNotFoundException fnf) {
        	TFLog.warnWithThrowable(TFLog.Category.SHOW, fnf.getMessage(), fnf);
		} catch (IOException ioe) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW, ioe.getMessage(), ioe);
		}
    }
    
    public synchronized byte[] readBlip(int id) {
        
        Integer key = id;
        
        if( !entries.containsKey(key) ) {
            return null;
        }
        
        BlipEntry entry = entries.get(key);
        
        byte[] data = null;
        
        FileInputStream fis = null;
        try {
            String filename = filePrefix + entry.fileIndex;
            fis = new FileInputStream(directory+filename);
            data = new byte[(int)entry.length];
             fis.skip( entry.offset );
            // On a missing file the result is null. On a failed skip or read, the allocated buffer
            // is returned as it stands.
            if( fis.read( data, 0, (int)entry.length) < 0 ) {
                throw new IOException("End-of-stream");
            }
        } catch (FileNotFoundException e) {
        	TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        } catch (IOException e) {
        	TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
        	if( fis != null ) {
        		try {
        			fis.close( );
        		} catch ( IOException e ) {
        			TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        		}
        	}
        }
        
        return data;
    }
    
    public synchronized void clear() {
        String filename;
        File tempFile;
    	// Index 0 up to the current index inclusive are each deleted if present.
    	for(int i = 0 ; i <= currentFileIndex ; i++) {
            filename = filePrefix + i;
            tempFile = new File(directory + filename);
            if(tempFile.exists())
                TFLog.info(TFLog.Category.SHOW, "Delete Temp File : " + filename + " / " + tempFile.delete());
        }
        currentFileIndex = 1;
        
        entries.clear();
    }
    
    /**
     * Select the latest used file, or a new one if its length plus the given
     * data length exceeds a threshold.
     */
    private synchronized XFile selectFile( int length ) {
        String filename = filePrefix + currentFileIndex;
        XFile f = new XFile(directory + filename);
        
        // Rolls over only when the file exists and the append would exceed 0xC00000 bytes. For
        // example, 12,000,000 + 600,000 > 12,582,912, so the next index is used.
        if (f.exists() && (f.getLength() + length) > 0xC00000 /*12MB*/) {
            ++currentFileIndex;
            filename = filePrefix + currentFileIndex;
            f = new XFile(directory + filename);
        }
        return f;
    }

}
