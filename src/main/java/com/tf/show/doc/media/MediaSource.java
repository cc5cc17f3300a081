/*
 * Base for media held in a show document as a file name plus a read-only binary. When a file path
 * is needed, a binary that is not file-backed is copied once into a temporary file from the
 * document's session. The binary field is then replaced by the file-backed one so later calls
 * reuse it, and release closes that file binary.
 */
package com.tf.show.doc.media;

import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

abstract class MediaSource {

    private ShowDoc doc;
    private String fileName;
    private RoBinary binary;
	
    public MediaSource(ShowDoc doc, String fileName, RoBinary binary) {
        this.doc = doc;
		this.fileName = fileName;
        this.binary = binary;
	}

    public String getFileName() {
        return fileName;
    }
    
    /**
     * Returns null when there is no binary, or when copying was cancelled or failed with an error
     * other than an IOException.
     */
    public String getFilePath() throws IOException {
    	FileRoBinary binary = toFileBinary();
    	if (binary != null)
    		return binary.srcFile.getAbsolutePath();
    	return null;
    }
    
    /**
     * Copies the binary into a temporary file unless it is already file based.
     */
    private FileRoBinary toFileBinary() throws IOException {
        if (this.binary instanceof FileRoBinary) {
            return (FileRoBinary)this.binary;
        } else if (this.binary == null) {
            return null;
        } else {
        	System.nanoTime();
        	File tmpFile = null;
        	BufferedInputStream in = null;
        	BufferedOutputStream out = null;
        	try {
        		tmpFile = DocumentContext.getSessionOf(doc).createTempFile("seltatec", null);
        		
            	in = new BufferedInputStream(this.binary.openStream());
        		out = new BufferedOutputStream(new FileOutputStream(tmpFile));
        		IoUtil.copy(in, out);
        		out.flush();
        		// A cancelled copy clears the cancel flag so the next copy is not aborted, and
        		// leaves binary unchanged so a later call tries again.
        		if (IoUtil.isCancelled())
            	{
                	IoUtil.setCancelled(false);
            		return null;
            	}
            	
        		this.binary = new FileRoBinary(tmpFile);
        		return (FileRoBinary)this.binary;
        	} catch (IOException e) {
        		IoUtil.setBusy(false);
        		throw e;
        	} catch (Exception e) {
        		e.printStackTrace();
        		return null;
        	} finally {
        		// Both streams are closed on every path, including cancel and failure.
        		IoUtil.closeQuietly(in);
            	IoUtil.closeQuietly(out);
        	}
        }
    }
    
    public void release() {
		// Only a file-backed binary is closed; any other binary is left as is.
		if(binary instanceof FileRoBinary)
		{
			((FileRoBinary) binary).close();
		}
    }
}
