/*
 * Turns an xlsx file already on disk into an encrypted OLE compound file written back to the same
 * path. doExport creates a root storage tagged with the Excel class id and asks an
 * EncryptionEngine for the EncryptionInfo stream for the password. It then encrypts the file's
 * bytes into the EncryptedPackage stream, adds both streams under the root, and writes the whole
 * file system over filePath. IOExceptions are logged and reported through the boolean result.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.EncryptionEngine;
import com.tf.io.FileSource;
import com.tf.io.StreamFactory;
import com.tf.spreadsheet.filter.OleFilterUtil;
import com.tf.spreadsheet.filter.biff.BiffExporter;
import com.seltatec.io.RoBinary;
import com.seltatec.io.BinarySource;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CalcCryptoExporter extends BiffExporter {
    /**
     * Path used both as the plain xlsx source and as the encrypted output target.
     */
    private String filePath;
    /**
     * Passed to the superclass, to the EncryptionEngine and to the input stream factory.
     */
    private BinarySource session;
    private String password = null;
    
    /**
     * Constructor
     * @param filePath
     * @param session
     * @param password
     */
    public CalcCryptoExporter(String filePath, BinarySource session, String password) {
        super(session, null);
        this.session = session;
        this.filePath = filePath;
        this.password = password;
    }
    
    public boolean doExport(){
        
        InputStream is = null;
        OutputStream os = null;
        try{
            // 먼저 OLE 복합 문서 포맷으로써 루트스토리지 요소를 만든다.
            WritableOleFileSystem ome = OleFilterUtil.newOleFileSystem();
            // 루트 스토리지 만들고 CLSID설정.
            WritableStorageEntry root = ((WritableStorageEntry)ome.getRoot());
            // Tags the root storage with the Excel class id.
            root.setCLSID(ClassID.CLSID_EXCEL);
            
            // EncryptionEngine 생성
            EncryptionEngine engine = new EncryptionEngine(session, false, false);
            // Info 스트림을 생성 
            RoBinary encryptionInfo = engine.createEncryptionInfo(password);
            
            // 암호화할 xlsx 파일 스트림
            is = StreamFactory.openInput(new FileSource(filePath), session).openStream();
            RoBinary xlsx = null;
            if (engine.packageEncryptor != null) {
                xlsx = engine.packageEncryptor.encryptor.encrypt(is);
            }
            // 루트스토리지 아래 encryptionInfo , EncpytedPackage 스트림을 넣는다. 
            root.addStreamEntry("EncryptionInfo", encryptionInfo);
            root.addStreamEntry("EncryptedPackage", xlsx);
            
            // 스트림에 쓰기.
            os = StreamFactory.openOutput(new FileSource(filePath));
            // IOExceptions are logged, and false is returned so a failure can be told apart
            // from success.
            ome.writeTo(os);
            
        }catch(IOException e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return false;
        }finally{
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e1) {
                	TFLog.debugWithThrowable(TFLog.Category.CALC, e1.getMessage(), e1);
                }
            }
            if(os!=null){
                try {
                    os.close();
                } catch (IOException e) {
                	TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }
        return true;
    }   
}
