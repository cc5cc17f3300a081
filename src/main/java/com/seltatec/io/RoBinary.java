/*
 * Base type for read-only binary content addressed by byte position. Subclasses supply length,
 * byteAt, ranged copyToBytes and openStream, and the shared methods are built on those. Static
 * factories wrap a byte array or a file, or copy a stream into a session temp file, a session
 * cache file, or memory. Which of file or memory fromStream uses is fixed once per process.
 * Content is compared in full by equals, by sampling in equalsWeakly, or through an MD4 digest
 * that is computed lazily from openStream and kept in md4.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.util.algo.MD4Provider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Random;

public abstract class RoBinary implements Serializable {
    static {
        // Registering the provider at class load lets MessageDigest.getInstance("MD4") in
        // computeMd4 resolve.
        Security.addProvider(new MD4Provider());
    }
    public static int version=3;
    
    public static long sequence=0;

    public boolean isCacheable() {
    	return true;
    }
    
    public String sourceUri = null;
    public byte[] md4 = null;
    

    /**
     * Package-private; FileRoBinary sets it to the file's absolute path.
     */
    String path = null;
    
    protected RoBinary() {}

    public static RoBinary copyFromSession(InputStream cis, DocumentSession session, String path) {
        if(session==null) {
            throw new IllegalArgumentException("session can not be null");
        }
        
        // path goes to the session's createTempFile; fromStream passes null for it.
        File file = session.createTempFile("docviewer",path);
        
        return copyToFile(cis, file, -1);
    }
    
    public static RoBinary copyFromCache(InputStream cis, String path, DocumentSession session) {
        if(path==null) {
            throw new IllegalArgumentException("cacheId can not be null");
        }

    	// path is appended directly to the static directory, with no separator added.
    	String fullPath = session.getStaticDir() + path;
    	File file = new File(fullPath);
    	boolean complete = session.isCached(path);
        
        if(DebugLog.getDebugEnabled()) {
            DebugLog.printTagged("RoBinary.copyFrom(InputStream," + path + ", DocumentSession)", "Cache complete ? " + complete);
        }
        
        // A cached entry is wrapped without reading cis, so the stream is left unconsumed.
        if (complete) {
            RoBinary bin = fromFile(file);
            return bin;
        }

        RoBinary bin = copyToFile(cis, file, -1);
        if(!complete) {
            // Reached only after copyToFile returned, because a failed copy throws before this
            // point.
            session.createInfoFile(path);
        }
        
        return bin;
    }
    

    public static RoBinary copyToFile(InputStream cis, File file, int maxEntrySize) {
    	
    	File parent = file.getParentFile();

    	
    	// A failed mkdirs is only logged with a stack dump. The FileOutputStream below then fails
    	// to open, and that failure is rethrown as a RuntimeException.
    	if (!parent.exists() && !parent.mkdirs()) {
    		DebugLog.print("Directory creation failed : " + parent);
    		Thread.dumpStack();
    	}
    	try {
    		FileOutputStream fos = new FileOutputStream(file);
    		IoUtil.copy(cis, fos);
    		// The output is closed before the file is wrapped, so the FileRoBinary sees the full
    		// content; cis itself is not closed here.
    		fos.close();
    		FileRoBinary bin = RoBinary.fromFile(file);
    		if(DebugLog.getDebugEnabled()) {
    			DebugLog.print("[RoBinary.copyFrom] created : " + file.getAbsolutePath());
    		}
    		return bin;
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}

    }
    public static ByteArrayRoBinary fromBytes(byte[] data) {
        return new ByteArrayRoBinary(data);
    }

    public static FileRoBinary fromFile(File srcFile) {
    	FileRoBinary bb = new FileRoBinary(srcFile);
    	return bb;
    }

    public static FileRoBinary fromPath(String path) {
        return fromFile(new File(path));
    }
    
    public static RoBinary fromStream(DocumentSession session, InputStream is) {
        int storageMode = detectStorageMode();
        RoBinary result = null; 
        
        // In memory mode the whole stream is buffered. An IOException is printed and leaves the
        // result null.
        if(storageMode == 1) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                IoUtil.copy(is, baos );
                result = RoBinary.fromBytes(baos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = RoBinary.copyFromSession(is, session, null );
        }
        return result;
    }
    
    private static int storageMode;
    
    // 0: not yet detected, 1: keep content in memory, 2: keep content in files
    private final static int detectStorageMode() {
        // Synchronizing makes concurrent first calls agree on one mode.
        synchronized (RoBinary.class) {
            if(storageMode==0) {
                // The property is consulted only while storageMode is 0, so later changes to it
                // have no effect.
                if(System.getProperty("tfo.use.memory")!=null && System.getProperty("tfo.use.memory").equalsIgnoreCase("TRUE")) {
                    storageMode = 1;
                } else {
                    storageMode = 2;
                }
            }
            return storageMode;
        }
    }
    
    public abstract byte[] copyToBytes();

    public abstract byte[] copyToBytes(int offset, int size);
    
    public final byte[] readAllBytes() {
        return copyToBytes(0, length());
    }

    /**
     * An older name of copyToBytes(), as some callers write it; ByteArrayRoBinary overrides it to
     * give its array itself, not a copy.
     */
    public byte[] getBytes() {
        return copyToBytes();
    }

	private static TimeMeasure md4Timer = TimeMeasure.create("RoBinary.constructMD4");

	public abstract int length();

    public abstract InputStream openStream();

	public abstract void close();

    public abstract byte byteAt(int iPosition);

    public boolean equalsWeakly(RoBinary other) {
        if(DebugLog.debugFlag) {
            DebugLog.printStackTrace2("equalsWeakly(" + other + ")");
        }
        if(other == null) {
            return false;
        }
        int len = this.length();
        if(len!=other.length()) {
            return false;
        }
        Random r = new Random();
        // Samples one byte at a random place in each block of about sqrt(len) bytes. For len 100,
        // skip is 10, and i=3 compares one position from 30 to 39. The highest index reached is
        // skip*skip-1, which is below len. For len 0 the loop does not run and the result is true.
        int skip = (int)Math.sqrt(len);
        for(int i=0;i<skip;i++) {
            int j = skip * i + r.nextInt(skip);
            if (len < j) {
                j = len - 1;
            }
            if(this.byteAt(j)!=other.byteAt(j)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(DebugLog.debugFlag) {
            DebugLog.printStackTrace2("RoBinary.equals() can be very slow");
        }
        if(obj==null) {
            return false;
        }
        if(!(obj instanceof RoBinary)) {
            return false;
        }
        
        RoBinary other = (RoBinary)obj;
        int len = this.length();
        if(len!=other.length()) {
            return false;
        }
        
        // Compares every byte through byteAt, which costs len calls on each side.
        for(int i=0;i<len;i++) {
            if(this.byteAt(i)!=other.byteAt(i)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * With ensure false this returns whatever is cached, which is null until a digest has been
     * computed.
     */
    public final byte[] getMd4(boolean ensure) {
        if(ensure && md4==null) {
            this.md4 = this.computeMd4();
        }
        return this.md4;
    }

	private byte[] computeMd4() {
		DigestInputStream is = null;
		try {
			if  (md4Timer!=null)md4Timer.start();
		    is = new DigestInputStream(this.openStream(), MessageDigest.getInstance("MD4"));
		    byte [] buff = new byte[1024];
		    int readLen = 0;
            // Reading to the end of the stream feeds every byte into the digest; the buffer
            // contents themselves are discarded.
            do {
		    	readLen = is.read(buff, 0, buff.length);
		    } while(readLen!=-1);
			
			byte[] digest = is.getMessageDigest().digest();
			if  (md4Timer!=null)md4Timer.stop();
			return digest;
		} catch (IOException e) {
		    // An I/O failure and a missing MD4 algorithm are both reported as unchecked exceptions
		    // with the same message.
		    throw new RuntimeException("call Security.addProvider(new MD4Provider()) first", e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("call Security.addProvider(new MD4Provider()) first", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
