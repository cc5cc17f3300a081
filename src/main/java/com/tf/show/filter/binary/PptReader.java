package com.tf.show.filter.binary;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.drawing.filter.MHeader;
import com.tf.io.CountingInputStream;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.importer.BinaryShowImporter;
import com.tf.show.filter.binary.importer.PersistDirectory;
import com.tf.show.filter.binary.importer.RecordEntry;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.PersistPtrIncrementalBlock;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PptReader extends AbstractShowReader {
    
    private PropertySet summaryInfo;
    private PropertySet docSummaryInfo;
    
    /* 
     * Persist Directory에 의한 파일 구조 파악용 구조체들 
     */
    private PersistDirectory persistDirectory = null; // 파일의 전체적인 구조 정보
    
    /* 
     * Binary State
     */
    private int offset = 0;
        
    public PptReader(DocumentSession session) {
        super(session);
        persistDirectory = new PersistDirectory(session);
    }
    
    /**
     * 파일을 읽고 
     */
    @Override
    public void read(RoBinary input, ShowDoc document) throws ShowFilterException {
        PersistDirectory dir = openDocument(input);
        
        source.setAttribute("com.tf.show.persist.directory", dir);
        
        BinaryShowImporter importer = new BinaryShowImporter(dir, document, source);
    	
    	try {
            importer.setListeners(listeners);
            importer.loadDocument();
            importer.importMasters();
            importer.loadSlides();
        } catch (ShowFilterException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace(System.err);
        } finally {
            dir.close();
        }
    	
        importer.fixHyperlinks();
        
        for (Master master : document.getMasters()) {
            master.finishLoading();
        }
        
        for (Layout layout : document.getLayouts()) {
            layout.finishLoading();
        }
    }
    
    @Override
    public final DocumentProperties getDocumentProperties() {
    	DocumentProperties p = new DocumentProperties();
    	
    	if (summaryInfo != null) {
            Date time = summaryInfo.getPropertyDate(0xc);
            
            if (time != null) {
                p.setCreated(time);
            }
            
            String s = null;
            s = summaryInfo.getPropertyString(4);
            if (s != null) {                
                p.setCreator(s);
            }
            
            s = summaryInfo.getPropertyString(6);
            if (s != null) {
                p.setDescription(s);
            }

            s = summaryInfo.getPropertyString(5);
            if (s != null) {    
                p.setKeywords(s);
            }

            s = summaryInfo.getPropertyString(8);
            if (s != null) {
                p.setLastModifiedBy(s);
            }
            
            Date savedTime = summaryInfo.getPropertyDate(0xb);
            if (savedTime != null) {
                p.setLastPrinted(savedTime);
            }
            
            Date moddedTime = summaryInfo.getPropertyDate(0xd);
            if (moddedTime != null) {
                p.setModified(moddedTime);
            }
            
            Integer tmp = summaryInfo.getPropertyInt(9);
            if (tmp != null) {
                p.setRevision(tmp);
            }
            
            if ((s = summaryInfo.getPropertyString(3)) != null) {            
                p.setSubject(s);
            }
            
            if ((s = summaryInfo.getPropertyString(2)) != null) {
                p.setTitle(s);
            }
            
            if ((s = summaryInfo.getPropertyString(0x12)) != null) {
                p.setApplication(s);
            }
            
            Integer indexOfSlide = summaryInfo.getPropertyInt(0x10);
            if (indexOfSlide != null) {
                p.setCharacters(indexOfSlide);
            }
            
            tmp = summaryInfo.getPropertyInt(0x13);
            if (tmp != null) {
                p.setSecurity(tmp);
            }
            
            tmp = summaryInfo.getPropertyInt(0xe);
            if (tmp != null) {
                p.setPages(tmp);
            }
            
            s = summaryInfo.getPropertyString(7);
            if (s != null) {
                p.setTemplate(s);
            }
            
            Date totalTimeDate = summaryInfo.getPropertyDate(0x0a);
            BigInteger bigInteger = null;
            if (totalTimeDate != null) {
                // Convert to 100ns units since 1601 (read as unsigned), then to minutes
                long fileTime = (totalTimeDate.getTime() + 11644473600000L) * 10000L;
                BigInteger unsignedTime = BigInteger.valueOf(fileTime & 0x7fffffffffffffffL);
                if ((fileTime & 0x8000000000000000L) != 0L) {
                    unsignedTime = unsignedTime.add(BigInteger.valueOf(Long.MAX_VALUE)).add(BigInteger.valueOf(1L));
                }
                bigInteger = unsignedTime.divide(BigInteger.valueOf(600000000L));
            }
            if (bigInteger != null) {
                p.setTotalTime(bigInteger);
            }
            
            tmp = summaryInfo.getPropertyInt(0xf);
            if (tmp != null) {
            	p.setWords(tmp);
            }
    	}
        
        if (docSummaryInfo != null) {    
            String s = docSummaryInfo.getPropertyString(0x2);
            
            if (s != null) {
                p.setCategory(s);
            }
            
            s = docSummaryInfo.getPropertyString(0xf);
            if (s != null) {
                p.setCompany(s);
            }
            
            Integer tmp = docSummaryInfo.getPropertyInt(0x9);
            if (tmp != null) {
                p.setHiddenSlides(tmp);
            }
            
            tmp = docSummaryInfo.getPropertyInt(0x5);
            if (tmp != null) {
                p.setLines(tmp);
            }
            
            Boolean tmpb = docSummaryInfo.getPropertyBoolean(0x10);
            
            if (tmpb != null) {
                p.setLinksUpToDate(!tmpb.booleanValue());
            }
            
            s = docSummaryInfo.getPropertyString(0xe);
            if (s != null) {
            	p.setManager(s);
            }
            
            tmp = docSummaryInfo.getPropertyInt(0xa);
            if (tmp != null) {
                p.setMultimediaClips(tmp);
            }
            
            tmp = docSummaryInfo.getPropertyInt(0x8);
            if (tmp != null) {
                p.setNotes(tmp);
            }
            
            tmp = docSummaryInfo.getPropertyInt(0x6);
            if (tmp != null) {
                p.setParagraphs(tmp);
            }
            
            s = docSummaryInfo.getPropertyString(0x3);
            if (s != null) {
                p.setPresentationFormat(s);
            }
            
            tmpb = docSummaryInfo.getPropertyBoolean(0xb);
            if (tmpb != null) {
                p.setScaleCrop(tmpb.booleanValue());
            }
            
            tmp = docSummaryInfo.getPropertyInt(0x7);
            if (tmp != null) {
                p.setSlides(tmp);
            }
        }
        
        return p;
    }
    
    private void readCurrentUser(StreamEntry curUser) throws ShowFilterException {
    	InputStream input = null;
    	try {
	        if (curUser == null || curUser.getSize() < 12) {
	        	throw new ShowFilterException(1003);
	        }
	        
	        input = curUser.getBinary().openStream();
	
	        @SuppressWarnings("unused")
            MHeader header = readHeader(input);
	        CurrentUserAtom userAtom = new CurrentUserAtom();
	        userAtom.Size = readUInt(input);
	        userAtom.Magic = readRequiredInt(input);
	        userAtom.OffsettoCurrentEdit = readUInt(input);
	        userAtom.LenUserName = readUShort(input);
	        userAtom.DocFileVersion = readUShort(input);
	
	        if (userAtom.Magic == -204356385) {
	        	throw new ShowFilterException(1004);
	        }
	        
	        if (userAtom.Magic != -476987297 || 
	        		userAtom.DocFileVersion != 1012){
	            throw new ShowFilterException(1003);
	        }	        
    	} catch(IOException e) {
    		throw new ShowFilterException(1003);
    	} finally {
    		if(input != null) {
    			try { input.close(); } catch (IOException ignored) { ignored.printStackTrace(); }
    		}
    	}
    }

    public final PersistDirectory openDocument(RoBinary input) throws ShowFilterException {
        PropertySet propSet = summaryInfo, docPropSet = docSummaryInfo;
        
        try {
            IOleFileSystem oleFileSystem = OleFileSystemFactory.getShared().openFileSystem(input, source);
            StorageEntry root = oleFileSystem.getRoot();
            
            boolean skipReadingCurrentUser = false;
            
            Decryptor decryptor = EncryptedDocument.getDecryptor();
            if(decryptor != null) {
                if(decryptor.isEncrypted(2)) {
                    skipReadingCurrentUser = true;
                }
            }
            
            if(!skipReadingCurrentUser) {
            	Entry encryptedSummary = root.getEntry("EncryptedSummary");
            	if (encryptedSummary != null) {
                	throw new ShowFilterException(1004);
                }
            	
            	Entry ppt40 = root.getEntry("PP40");
                if (ppt40 != null) {
                	throw new ShowFilterException(1003);
                }

                Entry curUser = root.getEntry("Current User");
                if (curUser == null) {
                	if (EncryptedDocument.hasEncryptionStreams(root)) {
                		throw new ShowFilterException(1104);
                	}
                	throw new ShowFilterException(1002);	
                } else {
                    readCurrentUser((StreamEntry) curUser);
                }
            }
            
            StreamEntry stream = (StreamEntry) root.getEntry("PowerPoint Document");
            RoBinary mainBinary = stream.getBinary();
            persistDirectory.mainBinary = mainBinary;
            InputStream is = null;
            
            if(decryptor != null) {
                if(decryptor.isEncrypted(2)) {
                    is = EncryptedDocument.getDecryptor().openDecryptedStream("PowerPoint Document");
                } 
                else {
                    is = mainBinary.openStream();
                }
            }
            else {
                is = mainBinary.openStream();
            }
            
            int streamSize = ((CountingInputStream) is).getLength();
            List<PersistPtrIncrementalBlock> persistPtrIncrBlockList = new ArrayList<PersistPtrIncrementalBlock>();
            MHeader tmpHeader;
            
            // 1. Read all PersistIncrBlocks
            try {
                while (offset + 8 <= streamSize) {
                    tmpHeader = readHeader(is);
                    
                    if (tmpHeader == null) {
                        continue;
                    }
                    
                    if (tmpHeader.getRecType() == 6002) {
                        persistPtrIncrBlockList.add(readPersistBlock(is, tmpHeader));
                    }
                    else {
                        long length = tmpHeader.getRecLen();
                        
                        try {
                            is.skip(length);
                        } catch (Exception e) {
                            TFLog.verboseWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    
                    offset += tmpHeader.getRecLen() + 8;
                }
            }
            catch (EOFException e) {
                /* Nothing */
            }

            // 2. Read the persist directory
            readPersistDirectory(is, persistPtrIncrBlockList);

            IoUtil.closeQuietly((Closeable) is);
                        
            StreamEntry picturesStream = (StreamEntry) root.getEntry("Pictures");
            
            if (picturesStream != null && picturesStream.getSize() != 0) {
                persistDirectory.auxBinary = picturesStream.getBinary();            
            }
            
            if(decryptor != null) {
                if(decryptor.isEncrypted(2)) {
                    PropertySet[] toReturn = decryptor.getPropertySets();
                    
                    if(toReturn != null) {                    
                        for(int ii = 0; ii < toReturn.length; ii++) {
                            if(toReturn[ii].isDocumentSummaryInformation()) {
                                docPropSet = toReturn[ii];
                            }
                            else {
                                propSet = toReturn[ii];
                            }
                        }
                    }
                    else {
                        propSet = root.getPropertySet(oleFileSystem, "\u0005SummaryInformation");
                        docPropSet = root.getPropertySet(oleFileSystem, "\u0005DocumentSummaryInformation");
                    }
                }
                else {
                    propSet = root.getPropertySet(oleFileSystem, "\u0005SummaryInformation");
                    docPropSet = root.getPropertySet(oleFileSystem, "\u0005DocumentSummaryInformation");
                }
            }
            else {
                propSet = root.getPropertySet(oleFileSystem, "\u0005SummaryInformation");
                docPropSet = root.getPropertySet(oleFileSystem, "\u0005DocumentSummaryInformation");
            }
        }
        catch (IOException e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            throw new ShowFilterException(1006, e);
        }
        
        summaryInfo = propSet;
        docSummaryInfo = docPropSet;        
            
        return persistDirectory;
    }
    
    //	----------------------------------------------------------------------------------------------------------------
    
    private PersistPtrIncrementalBlock readPersistBlock(InputStream is, MHeader header) {
        PersistPtrIncrementalBlock persistPtrIncrBlock = new PersistPtrIncrementalBlock();
        
        int streamPos = 0;
        int recordLength = 0;
        
        try {
            CountingInputStream countingInputStream = (CountingInputStream) is;
            long remaining = (long) countingInputStream.getLength() - countingInputStream.getPosition();
            recordLength = (int) Math.max(0L, Math.min(header.getRecLen(), remaining));
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
        
        persistPtrIncrBlock.data = new int[recordLength];

        try {
            while (streamPos < recordLength) {
                persistPtrIncrBlock.data[streamPos] = readRequiredByte(is);
                streamPos++;
            }
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
        
        return persistPtrIncrBlock;
    }
    
	//	----------------------------------------------------------------------------------------------------------------
    
    private void readPersistDirectory(InputStream is, List<PersistPtrIncrementalBlock> persistPtrIncrBlockList)
	        throws IOException {
	    		PersistPtrIncrementalBlock cur = null;
	    		int toSkip;
	    		int index = 0;
	    		
	        for (PersistPtrIncrementalBlock ptr : persistPtrIncrBlockList) {
	            cur = ptr;
	            index = 0;
	            
	            while (index + 4 <= Array.getLength(cur.data)) {
	                int startPos = joinBytes(cur.data[index], cur.data[index + 1]);
	                index += 4;
	                
	                int info = joinBytes(cur.data[index - 2], cur.data[index - 1]);                
	                int index_for_info2 = joinBytes(cur.data[index - 2], cur.data[index - 1]) & 0xf;
	                // Persist Index 4가 넘어가는 경우, 처리해줌
	                if (index_for_info2 > 0) {
	                    startPos += (1 << 16 * index_for_info2);
	                }
	                
	                int count = info >> 4;                
	                
	                // The reference only advances once a record header has been read
	                int persistRef = startPos;
	                for (int n = 0; n < count; n++) {
	                    if (index + 4 > Array.getLength(cur.data)) {
	                        break;
	                    }
	                    toSkip = (cur.data[index + 3] << 24) + (cur.data[index + 2] << 16) + (cur.data[index + 1] << 8) + (cur.data[index + 0] << 0);
	                    
	                    try {                    	
	                        ((CountingInputStream) is).seek(toSkip);
	                    } catch (Exception e) {
	                        TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
	                    }

	                    MHeader newHeader = null;
	                    
	                    // Decrypt
	                    // 문서가 Encrypt되었을 경우, 레코드의 페이즈로 복호화를 진행한다.
	                    Decryptor decryptor = EncryptedDocument.getDecryptor();
	                    if (decryptor == null || decryptor.getDocumentType() != 2) {
	                        newHeader = readHeader(is);
	                    } else {
	                        byte[] headerByte = new byte[8];
	                        is.read(headerByte);
	                        headerByte = decryptor.decrypt(headerByte, persistRef);
	                        
	                        {
	                            int as1stByte = (int) EncryptedDocument.readUShortAt(headerByte, 0);
	                            readLittleShort(headerByte, 0);
	                            int recType = (int) EncryptedDocument.readUShortAt(headerByte, 2);
	                            readLittleShort(headerByte, 2);
	                            long recLen = EncryptedDocument.readUIntAt(headerByte, 4);
	                            
	                            int recVer = (as1stByte & 0xF);
	                            int recInstance = (as1stByte & 0xFFF0) >> 4;
	                            
	                            newHeader = new MHeader(recVer, recInstance, recType, (int) recLen);
	                        }
	                    }
	                    
	                    if (newHeader == null) {
	                        continue;
	                    } 
	                    
	                    readRecord(is, newHeader, persistRef);
	                    persistRef++;
	                    index += 4;
	                }
	            }
	        }
	        
	        ((CountingInputStream) is).seek(0L);
	    }
		
	//	----------------------------------------------------------------------------------------------------------------	
			
    private void readRecord(InputStream is, MHeader header, int persist_reference) {
        long length;
        RecordEntry entry;
        CountingInputStream countingInputStream = (CountingInputStream) is;
		        
        try {
            int type = header.getRecType();
            int offset = (int) countingInputStream.getPosition() - 8;
            length = header.getRecLen() + 8;
            entry = new RecordEntry(persistDirectory, type, persist_reference, offset, length);                 
            
            // Keep only the latest entry of these record kinds
            if (entry.type == 1000) {
                for (int i = 0; i < persistDirectory.entries.size(); i++) {
                    if (persistDirectory.entries.elementAt(i).type == entry.type) {                        
                        persistDirectory.entries.removeElementAt(i);
                        break;
                    }
                }
            }
            else if (entry.type == 1006 ||
                     entry.type == 1008 ||
                     entry.type == 1016 ||
                     entry.type == 4041) {
	                for (int i = 0; i < persistDirectory.entries.size(); i++) {
		                    if (persistDirectory.entries.elementAt(i).ref == entry.ref) {                        
		                        persistDirectory.entries.removeElementAt(i);
		                        break;
		                    }
	                }		            		
            }
            
            persistDirectory.entries.addElement(entry);            
            is.skip(header.getRecLen());
        } catch (Exception ex) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
    }
    
    private static int readLittleShort(final byte[] ba, int offset) throws EOFException {
        int ch1 = ba[0 + offset] & 0xFF;
        int ch2 = ba[1 + offset] & 0xFF;
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return ((ch2 << 8) + (ch1 << 0));
    }
    
    // ----------------------------------------------------------------------------------------------------------------

    private MHeader readHeader(InputStream is) throws EOFException {
        int verInstance = readUShort(is);
        int recType = readUShort(is);
        long recLen = readUInt(is);
        int recVer;

        if (verInstance == 0 && recType == 0 && recLen == 0) {
            offset += 8;
            int tmp = 0;
            while (tmp == 0) {
                try {
                    tmp = readRequiredByte(is);
                    offset++;
                } catch (EOFException e) {
                    return null;
                }
            }
            tmp %= 256;
            tmp <<= 8;
            tmp += (readByte(is));
            verInstance = tmp;
            recType = readUShort(is);
            recLen = readUInt(is);
        }
        recVer = (verInstance & 0xF);
        int recInstance = (verInstance & 0xFFF0) >> 4;

        return new MHeader(recVer, recInstance, recType, (int) recLen);
    }

    private static int readByte(InputStream is) {
        int data = 0;

        try {
            data = is.read();
        } catch (Exception e) {
            TFLog.verboseWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            data = -1;
        }

        return data;
    }
    
    private final int readRequiredByte(final InputStream is) throws EOFException {
        final int toReturn = readByte(is);
        
        if (toReturn < 0) {
            throw new EOFException();
        }

        return toReturn;
    }
    
    private final int readRequiredInt(final InputStream is) throws EOFException {
        int ch1 = readByte(is);
        int ch2 = readByte(is);
        int ch3 = readByte(is);
        int ch4 = readByte(is);
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    private final int readUShort(final InputStream is) throws EOFException {
        int ch1 = readByte(is);
        int ch2 = readByte(is);
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return ((ch2 << 8) + (ch1 << 0));
    }

    private final long readUInt(final InputStream is) throws EOFException {
        long ch1 = readByte(is);
        long ch2 = readByte(is);
        long ch3 = readByte(is);
        long ch4 = readByte(is);
        if ((ch1 | ch2 | ch3 | ch4) < 0L)
            throw new EOFException();
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }
    
    //----------------------------------------------------------------------------------------------------------------
    
    private static int joinBytes(int bits0, int bits8) {
        return bits0 + (bits8 << 8);
    }

}
