/*
 * Opens an OLE compound file and decrypts its encrypted parts once a password has been checked. A
 * constructor opens the file system and keeps its root. verifyPassword then opens the encryption
 * header: the EncryptionInfo stream, or in PowerPoint mode a crypt-session record found through
 * the Current User stream. initEncryptor picks an encryptor from the header version and checks the
 * password, and a success puts this object in a cache keyed by session. The decrypt methods,
 * getDecryptedBinary and getPropertySets use the encryptor's stream, so they need a verified
 * password first.
 */
package com.tf.common.filter.crypto;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class EncryptedDocument implements CryptoSession {

	/**
	 * Any failure, including the RuntimeException from openFileSystem, is logged only in debug
	 * mode and yields false; the file system is disposed on every path.
	 */
	public static boolean isEncryptedDocument(RoBinary roBinary, DocumentSession source) {
	    IOleFileSystem ole = null;
	    try {
	        ole = openFileSystem(roBinary, source);
	        return hasEncryptionStreams(ole.getRoot());
	    } catch (Exception e) {
	        if (DebugLog.getDebugEnabled()) {
	            TFLog.d(TFLog.Category.COMMON, e.getMessage(), e);
	        }
	    } finally {
			if (ole != null) {
				ole.dispose();
			}
	    }
	    return false;
	}

	public static boolean hasEncryptionStreams(StorageEntry root) {
		// The casts throw ClassCastException if either name is a storage; isEncryptedDocument
		// catches this and returns false.
		StreamEntry encryptionInfo = (StreamEntry) root.getEntry("EncryptionInfo");
		StreamEntry encryptedPackage = (StreamEntry) root.getEntry("EncryptedPackage");
		return encryptionInfo != null && encryptedPackage != null;
	}

	private static IOleFileSystem openFileSystem(RoBinary roBinary, DocumentSession source) {
		IOleFileSystemFactory fileSystemFactory = OleFileSystemFactory.getShared();
		try {
			IOleFileSystem ole = fileSystemFactory.openFileSystem(roBinary, source);
			return ole;
		} catch (IOException e) {
			// RoBinary 데이터를 read 하면서 오류가 날 수가 있겠지만 없을 것이라고 보고 처리
			// instance creation error를 위해 IOException을 wrapping 해서 throw
			throw new RuntimeException(e);
		}
	}

    private StorageEntry root;
    /**
     * Stays null until initEncryptor creates one.
     */
    CryptoFilterBase encryptor;
    DocumentSession source;
    /**
     * Set only by openPowerPointStream, and skipped by getStream, so in other modes streams start
     * at byte 0.
     */
    long offset;
    boolean usePowerPoint;
    boolean strict;
	/**
	 * Written only inside synchronized blocks; a later verify for the same session replaces the
	 * earlier entry.
	 */
	private static HashMap<DocumentSession, Decryptor> cache = new HashMap<DocumentSession, Decryptor>();
	static Decryptor instance;

	public EncryptedDocument(RoBinary roBinary, DocumentSession source) {
	    this(roBinary, source, false);
	}

	public EncryptedDocument(RoBinary roBinary, DocumentSession source, boolean usePowerPoint) {
		this(openFileSystem(roBinary, source), source, usePowerPoint);
	}
	
	private EncryptedDocument(IOleFileSystem ole, DocumentSession source, boolean usePowerPoint) {
		this.source = source;
		this.root = ole.getRoot();
		// Every construction overwrites the shared static, so getInstance and getDecryptor return
		// the most recently constructed document whether or not it verified.
		instance = this;
		this.usePowerPoint = usePowerPoint;		
	}

	public static Decryptor getInstance() {
		return instance;
	}

	/** The decryptor of the document being opened, or null when it is not encrypted. */
	public static Decryptor getDecryptor() {
		return instance;
	}
	
	@Override
	public final int getType() {
		// Returns 2 in PowerPoint mode and 1 otherwise.
		return usePowerPoint? 2: 1;
	}
	
	@Override
	public final boolean isPowerPoint(int type) {
		// The type argument is ignored; only the constructor flag matters.
		return usePowerPoint;
	}

	/**
     * 전체 해독된 바이너리를 제공 한다.
     */
	@Override
	public final RoBinary getDecryptedBinary() {
		// PowerPoint mode always gets null; otherwise the whole EncryptedPackage stream is
		// decrypted in one pass and the stream is closed quietly.
		if (!usePowerPoint) {
		    InputStream is = null;
			try {
				is = openStream("EncryptedPackage");
				return decryptStream(is);
			} finally {
				IoUtil.closeQuietly((Closeable) is);
			}
		}
		return null;
	}

	private RoBinary decryptStream(InputStream is) {
		// Yields null both before a password has been verified and when decryption throws
		// IOException.
		if (encryptor == null) {
			return null;
		}
		try {
			return encryptor.stream.decrypt(is);
		} catch (IOException e) {
			return null;
		}
	}
    
    /**
     * stream을 제공 한다.
     */
	private InputStream openStream(String path) {
		StreamEntry stream = (StreamEntry) root.getEntry(path);
		if (stream != null) {
			return stream.getBinary().openStream();
		}
		return null;
	}
	
	/**
	 * offset 위치부터 읽는 stream을 구함
	 */
	@Override
	public final InputStream getStream(String path) {
		try {
			InputStream is = openStream(path);
			is.skip(offset);
			return is;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * summary information과 document summary information의 property 들
	 */
	@Override
	public final PropertySet[] getPropertySets() {
		InputStream is = null;
		PropertySet[] pss = null;
		try {
			is = openStream("EncryptedSummary");
			if (is == null) {
				return null;
			}

			// The first 8 bytes, decrypted as block 0, hold the little-endian offset and length of
			// the directory.
			byte[] buffer = new byte[8];
			is.read(buffer);
			buffer = encryptor.stream.decrypt(buffer, 0);

			long offset = readUIntAt(buffer, 0);
			int length = (int) readUIntAt(buffer, 4);
			// Eight bytes are already consumed, so an offset of 0x200 skips 0x1F8.
			is.skip(offset - 8);
			if (length < 0 || length > is.available()) {
				throw new EOFException();
			}
			buffer = new byte[length];
			is.read(buffer);
			buffer = encryptor.stream.decrypt(buffer, 0);

			int index = 0;
			int offset1 = 4;
			int numPropertySets = (int) readUIntAt(buffer, 0);
			// each entry takes at least 16 bytes of the directory
			if (numPropertySets < 0 || numPropertySets > (buffer.length - 4) / 16) {
				throw new EOFException();
			}
			pss = new PropertySet[numPropertySets];
			// Each entry holds a 4-byte offset, 4-byte length, 2-byte block id, a 1-byte count and
			// 5 skipped bytes, then count * 2 key bytes plus 2 more; a count of 3 advances 16 + 8
			// bytes.
			while (index < numPropertySets) {
				offset = readUIntAt(buffer, offset1);
				offset1 += 4;
				length = (int) readUIntAt(buffer, offset1);
				offset1 += 4;
				int blockId = (int) readUShortAt(buffer, offset1);
				offset1 += 2;
				int numProperties = 0xff & buffer[offset1];
				offset1++;
				offset1 += 5;
				int envelopeKeyLength = numProperties * 2;
				String envelopeKey = null;
				if (envelopeKeyLength > 0) {
					byte[] key = new byte[envelopeKeyLength];
					System.arraycopy(buffer, offset1, key, 0, envelopeKeyLength);
					// Decodes with the platform default charset.
					envelopeKey = new String(key);
					offset1 += (envelopeKeyLength + 2);
				}
				InputStream inputStream = null;
				ByteArrayInputStream propertySetStream = null;
				try {
					// A fresh stream makes the skip an absolute offset from the start of
					// EncryptedSummary.
					inputStream = openStream("EncryptedSummary");
					inputStream.skip(offset);
					if (length < 0 || length > inputStream.available()) {
						throw new EOFException();
					}
					byte[] propertySetBuffer = new byte[length];
					inputStream.read(propertySetBuffer);
					// Each property set is decrypted with its own block id rather than block 0.
					propertySetBuffer = encryptor.stream.decrypt(propertySetBuffer, blockId);
					propertySetStream = new ByteArrayInputStream(propertySetBuffer);
					pss[index] = new com.tf.ole2.PoiPropertySet(propertySetStream);
				} finally {
					if (propertySetStream != null) {
						propertySetStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				}
				index++;
			}
			return pss;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {	
				}
			}
		}
		return pss;
	}
	
	private boolean initEncryptor(String password, InputStream is) {
		DocumentReader reader = new DocumentReader(is, 0x2024);
		try {
			int major = reader.readUShort();
			int minor = reader.readUShort();
			// Version 4.4 skips four bytes through the reader and then passes the raw stream, not
			// the reader, to AgileEncryptor.
			if (major == 4 && minor == 4) {
				// agile
				reader.readBytes(4);
				encryptor  = new AgileEncryptor(is, source);
			} else if (major == 1 && minor == 1) {
				// no encryptor is created for this version
			} else {
				// Every version other than 4.4 and 1.1 is read as standard encryption, using the
				// mode flags.
				encryptor = new StandardEncryption(reader, usePowerPoint, strict, source);
			}
			
			if (encryptor.verifyPassword(password)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public final byte[] decrypt(byte[] array, int block) {
		return encryptor.stream.decrypt(array, block);
	}
	
	/**
	 * Reads all available bytes in one read and decrypts them in 1024-byte chunks, reinitialising
	 * the engine per chunk with parameters for its index; 2500 bytes become chunks of 1024, 1024
	 * and 452 with indices 0, 1 and 2.
	 */
	public final byte[] decryptBlocks(InputStream is, int block) throws IOException {
		FilterStream stream = encryptor.stream;
		byte[] plainBytes = new byte[is.available()];
		is.read(plainBytes);
		byte[] encryptedBytes = new byte[plainBytes.length];

		int remaining = plainBytes.length;

		long blockIndex = 0;
		int offset = 0, length;
		final int STREAMING_BLOCK_SIZE = 1024;
		byte[] blocks = new byte[STREAMING_BLOCK_SIZE];
		CipherMode engine = stream.cipherProvider.createEngine();

		while (remaining > 0) {
			length = Math.min(remaining, STREAMING_BLOCK_SIZE);
			InitParameter params = stream.cipherProvider.createParameters(blockIndex);
			engine.init(false, params);
			engine.processBytes(plainBytes, offset, length, blocks, 0);
			// RC4Engine writes its output to the start of blocks, hence the copy from index 0.
			System.arraycopy(blocks, 0, encryptedBytes, offset, length);
			offset += length;
			remaining -= length;
			blockIndex++;
		}

		return encryptedBytes;
	}

	@Override
	public final byte[] decrypt(byte[] array) {
		// Same as decrypt(array, 0).
		return encryptor.stream.decrypt(array, 0);
	}
	
	@Override
	public final boolean hasEncryptionInfo() {
		return openEncryptionInfo() != null;
	}
	
	@Override
	public final boolean verifyPassword(String password) {
	    InputStream is = null;
	    try {
	        is = openEncryptionInfo();
	        // Only a verified password caches this document.
	        if (is != null && initEncryptor(password, is)) {
	            synchronized(cache) { cache.put(source, this); }
                return true;
            }
	        return false;
	    } finally {
	        if (is != null) {
	            try { is.close(); } catch (IOException e) {}
	        }
	    }
	}

	/**
	 * Closes the caller's stream whatever the outcome.
	 */
	public final boolean verifyPassword(String password, InputStream is) {
		try {
			if (!initEncryptor(password, is)) {
				return false;
			}
			synchronized(cache) { cache.put(source, this); }
            return true;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private InputStream openEncryptionInfo() {
		return usePowerPoint ?
				     openPowerPointStream("PowerPoint Document") :
				     openStream("EncryptionInfo");
	}

	private InputStream openPowerPointStream(String path) {
		InputStream current_user = openStream("Current User");
		try {
			if (current_user == null) {
				return null;
			}
			// Skips an 8-byte header and a 4-byte size to reach the little-endian header token.
			current_user.skip(8); // header
			readUInt(current_user); // size
			int ch1 = current_user.read();
			int ch2 = current_user.read();
			int ch3 = current_user.read();
			int ch4 = current_user.read();
			if ((ch4 | ch3 | ch2 | ch1) < 0)
				throw new EOFException();
			long header_token = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
			// Both the unencrypted and the encrypted token are accepted; any other value returns
			// null.
			if (header_token == 0xF3D1C4DF || header_token == 0xE391C05F) { // header token: unencrypted, encrypted
				long offset = readUInt(current_user);
				// Nulled so the finally block does not close it a second time.
				current_user.close();
				current_user = null;

				// parse persist object directories
				InputStream docstr = openStream(path);
				docstr.skip(offset + 20);
				// The offset read 20 bytes past the current-edit position is kept for getStream,
				// and the value 12 bytes later is the count.
				this.offset = readUInt(docstr);
				docstr.skip(12);
				long count = readUInt(docstr);
				docstr.close();

				InputStream offset_table = openStream(path);
				// With this.offset 1000 and count 3 the skip is 1000 + 8 + 12 = 1020 bytes.
				offset_table.skip(this.offset + 8 + count * 4);
				long position = readUInt(offset_table);
				offset_table.close();

				InputStream powerpoint_document = openStream(path);
				powerpoint_document.skip(position);
				int ver_and_instance = readUShort(powerpoint_document);
				// The record must have version nibble 0xF and type 0x2f14; its 4-byte length is
				// skipped so the returned stream starts at the container content.
				if ((ver_and_instance & 0xf) == 0xf && readUShort(powerpoint_document) == 0x2f14) { // RT_CryptSession10Container
					powerpoint_document.skip(4);
					return powerpoint_document;
				}
			}
		}
		catch (IOException ignored) {
			ignored.printStackTrace();
		}
		finally {
			try { if (current_user != null) current_user.close(); } catch (IOException ignored) { }
		}

	    return null;
	}
	
	/**
	 * Little-endian, unlike BigEndianUtil; bytes 34 12 give 0x1234.
	 */
	public static long readUShortAt(byte[] data, int offset) {
		int b1 = 0xff & data[offset + 0];
		int b2 = 0xff & data[offset + 1];
		return (b2 << 8) + (b1 << 0);
	}
	
	public static long readUIntAt(byte[] data, int offset) {
		int b1 = 0xff & data[offset + 0];
		int b2 = 0xff & data[offset + 1];
		int b3 = 0xff & data[offset + 2];
		int b4 = 0xff & data[offset + 3];
		return (b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0);
	}

	/**
	 * Computed in long, so bytes FF FF FF FF give 4294967295 rather than -1; any read returning -1
	 * raises EOFException.
	 */
	private static long readUInt(InputStream is) throws IOException {
		long ch1 = is.read();
		long ch2 = is.read();
		long ch3 = is.read();
		long ch4 = is.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
	}

	/**
	 * Little-endian 16-bit read; EOFException if either byte is missing.
	 */
	private static int readUShort(InputStream is) throws IOException {
		int ch1 = is.read();
		int ch2 = is.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (ch2 << 8) + (ch1 << 0);
	}
}
