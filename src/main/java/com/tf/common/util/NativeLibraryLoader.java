/*
 * Loads native libraries for the running platform, given either a bare name or a full platform
 * file name. load picks the source by the tfo.install.type property: type 2 downloads the file
 * from the applet codebase into the temporary directory through loadFromCodebase and
 * extractLibrary; otherwise the file is loaded from PathManager's system directory, with
 * System.loadLibrary as the fallback for bare names. loadModuleLibrary separately loads a module's
 * library named after the module plus "_v". load and loadFromCodebase share the class lock and the
 * loadedLibraryPaths map, which loadFromCodebase fills after a successful load so repeated
 * requests return early.
 */
package com.tf.common.util;

import com.tf.base.TFLog;
import com.tf.common.ModuleInfo;
import com.tf.common.manager.PathManager;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 사용자 시스템에 설치된 native library를 열어주는 클래스입니다.
 *
 */
public final class NativeLibraryLoader {


    private static final Set<String> libraryNames = Collections.synchronizedSet(new HashSet<String>());
    private static final String installDir = PathManager.getInstance().getSystemDirectory();
    //로드된 라이브러리의 전체 경로를 저장한다.
    private static HashMap<String, String> loadedLibraryPaths = new HashMap<String, String>();


    /**
     * Returns true on success and false when any step throws; every Throwable is caught and
     * logged, including UnsatisfiedLinkError from System.load.
     */
    public static synchronized boolean load(String lib) {
        // win32 dll : *loaded_library 확장자
        // linux : libloaded_library.so

        //이미 로드된 라이브러리는 다시 로드하지 않는다.
        if(loadedLibraryPaths.containsKey(lib)) return true;
        
        String realLibPath = null;
        boolean result = true;
        try {
            boolean isLibName = false;
            // isLibName is true when lib already has this platform's file-name form, such as a
            // name ending in .dll on Windows or lib*.so on Linux; it is then used unchanged as the
            // file name.
            if(AutoRecoverySettings.isWindows() && lib.toLowerCase().endsWith(".dll")) {
                isLibName = true;
            } else if(AutoRecoverySettings.isLinux() && lib.toLowerCase().startsWith("lib") &&
                lib.toLowerCase().endsWith(".so")) {
                isLibName = true;
            } else if(AutoRecoverySettings.isMac() && lib.toLowerCase().startsWith("lib") &&
                lib.toLowerCase().endsWith(".jnilib")) {
                isLibName = true;
            }

            String fileName = lib;
            // Bare names get the platform form: on Mac "lib" + name + ".jnilib", elsewhere
            // System.mapLibraryName, so "abc" becomes "libabc.so" on Linux and "abc.dll" on
            // Windows.
            if(!isLibName) {
                if(AutoRecoverySettings.isMac())
                    fileName = "lib" + lib + ".jnilib";
                else
                    fileName = System.mapLibraryName(lib);
            }

            int install_type = getInstallType();
            // applet 설치인 경우 codebase에서 내려받아 로드한다.
            if(install_type == 2) {
                // The codebase load uses the platform file name, not lib, both as the download
                // name and as the map key.
                if(!loadFromCodebase(fileName))
                    result = false;
            } else if( isLibName ){
                PathManager pathManager = PathManager.getInstance();
                String sysDir = pathManager.getSystemDirectory();
                // Adds a separator only when the system directory lacks a trailing one.
                String fileSeparator = (sysDir.endsWith(File.separator)) ? "" : File.separator;
                realLibPath = sysDir + fileSeparator + lib;
                // A full file name is tried only in the system directory; if that fails, the outer
                // catch makes the result false with no library-path fallback.
                System.load(new File(realLibPath).getCanonicalPath());
            } else {
                boolean isLoadSuccess = false;
                try {
                    PathManager pathManager = PathManager.getInstance();
                    String sysDir = pathManager.getSystemDirectory();
                    String fileSeparator = (sysDir.endsWith(File.separator)) ? "" : File.separator;
                    realLibPath = sysDir + fileSeparator + fileName;
                    // System.load needs an absolute path, which getCanonicalPath supplies.
                    System.load(new File(realLibPath).getCanonicalPath());
                    isLoadSuccess = true;
                } catch (Throwable e) {
                	TFLog.verboseWithThrowable(TFLog.Category.COMMON, "[NativeLibrary] " + e.getClass().getName() + "::" + e.getMessage(), e);
                }
                // System.loadLibrary gets the bare name because it maps it to the platform file
                // name itself and searches java.library.path.
                if(!isLoadSuccess) {
                    // 시스템 디렉토리에서 로드하지 못하면 library path에서 찾는다.
                    System.loadLibrary(lib);
                }
            }

        }catch (Throwable e){
        	result = false;
        	TFLog.verboseWithThrowable(TFLog.Category.COMMON, "[NativeLibrary] " + e.getClass().getName() + "::" + e.getMessage(), e);
        }
        return result;
    }

    /**
     * 주어진 url을 이용해서 임시경로에 library를 만들고 만들어진
     * 경로를 리턴한다.
     */
    private static String extractLibrary(String libName, URL url) throws IOException {
    	    	
    	// The temporary file only serves to find the temporary directory; the library is written
    	// there under its own name, and this placeholder is deleted in the finally block.
    	File tempFile = File.createTempFile(libName, "lib");

        BufferedInputStream in2 = null;
        BufferedOutputStream out1 = null;
        BufferedInputStream enuInputStream = null;
        BufferedOutputStream enuOut = null;
        
        File fpath = null;
        BufferedInputStream fin = null;
        String resultPath = null;
        try {
            File dir = tempFile.getParentFile();
            fpath = new File(dir, libName);
            boolean isExsits = fpath.exists();
            byte[] buf = new byte[1024 * 40];
            int len;
            URLConnection urlConnection = url.openConnection();
            
            in2 = new BufferedInputStream(urlConnection.getInputStream());
            
            boolean isDobj = true;  //will be downloaded - .enu & .dll
            out1 = null;
            try {
                // When the target cannot be opened for writing, isDobj becomes false and an
                // existing file is compared with the download instead of being overwritten.
                out1 = new BufferedOutputStream(new FileOutputStream(fpath));
            } catch (IOException e) {
                TFLog.verbose(TFLog.Category.COMMON,
                    "can not write to " + libName);
                isDobj = false;
                if(isExsits) {
                    TFLog.verbose(TFLog.Category.COMMON,
                        "library " + libName + " is already exists.");
                }

            }
            if(!isDobj){
                if(isExsits) {
                    // The whole download and the existing file are read into memory so their bytes
                    // can be compared.
                    ByteArrayOutputStream urlLibBytes =
                        new ByteArrayOutputStream();
                    while ((len = in2.read(buf)) != -1) {
                        urlLibBytes.write(buf, 0, len);
                    }
                    urlLibBytes.flush();
                    byte[] urlLibByteArray = urlLibBytes.toByteArray();

                    ByteArrayOutputStream fLibBytes =
                        new ByteArrayOutputStream();
                    fin = new BufferedInputStream(new FileInputStream(fpath));
                    while((len = fin.read(buf)) != -1) {
                        fLibBytes.write(buf, 0, len);
                    }
                    fLibBytes.flush();
                    // 기존 파일과 내용이 다르면 이름에 현재 시각을 붙인 새 파일에 저장한다.
                    if(!Arrays.equals(urlLibByteArray, fLibBytes.toByteArray())){
                        String fn = "";
                        int ext = libName.lastIndexOf('.');
                        if(ext != -1){
                            fn = libName.substring(0, ext) + "."
                                + System.currentTimeMillis() + libName.substring(
                                ext, libName.length());
                        }
                        fpath = new File(dir, fn);
                        FileOutputStream fout = null;
                        BufferedOutputStream out2 = null;
                        try {
                            fout = new FileOutputStream(fpath);
                            out2 = new BufferedOutputStream(fout);
                            out2.write(urlLibByteArray);
                        } finally {
                            // out2 is closed first so its buffer is flushed into fout before fout
                            // itself is closed.
                            IoUtil.closeQuietly(out2);
                            IoUtil.closeQuietly(fout);
                        }
                    }
                }
            } else { // isDobj
                // Normal case: the download is copied straight into the target file.
                while ((len = in2.read(buf)) != -1) {
                    out1.write(buf, 0, len);
                }
                out1.flush();
            }
            
            // HncB*.dll 인 경우 같은 이름의 .enu 파일도 내려받는다.
            if (libName.startsWith("HncB") && libName.endsWith(".dll")) {  
                URL enuUrl = null;
                String enuStr = "";
                File enuPath = null;
                String enuName = "";
                try{
                    enuStr = url.toString();
                    enuStr = enuStr.replace(".dll", ".enu");
                    enuUrl = new URL(enuStr);
                    enuName = libName.replace(".dll", ".enu");
                    enuPath = new File(dir, enuName);             
                    byte[] enuBytes = new byte[1024 * 40];
                    int enuLen;
                    URLConnection enuUrlConnection = enuUrl.openConnection();
                    enuInputStream = new BufferedInputStream(enuUrlConnection.getInputStream());                                      
                    enuOut = new BufferedOutputStream(new FileOutputStream(enuPath));                                                     
                    while ((enuLen = enuInputStream.read(enuBytes)) != -1) {
                        enuOut.write(enuBytes, 0, enuLen);
                    }
                    enuOut.flush();                
                }catch(IOException e){
                    TFLog.verbose(TFLog.Category.COMMON,
                       "can not download " + libName.replace(".dll", ".enu"));
                   //if fail to download will ignore
                   TFLog.verbose(TFLog.Category.COMMON,
                       "Ignore donwload exception.");
                }
           }
            
            // fpath is the target file, or the timestamped copy when the existing file differed.
            resultPath = fpath.getCanonicalPath();

            return resultPath;

        } finally {
            // Every opened stream is closed here; the placeholder temp file is deleted, or marked
            // for deletion on exit if that fails.
            if (in2 != null) {
                in2.close();
            }
            if(out1 != null) {
                out1.close();
            }
            if(enuInputStream != null) {
                enuInputStream.close();
            }
            if(enuOut != null) {
                enuOut.close();
            }
            if (fin != null) {
                fin.close();
            }
            if(tempFile != null) {
                if(!tempFile.delete()) {
                    tempFile.deleteOnExit();
                }
            }
        }

    }

    private static int getInstallType() {
        try {
            // A missing or non-numeric tfo.install.type gives -1, which load treats like any type
            // other than 2.
            String type = System.getProperty("tfo.install.type");
            if(type != null) return new Integer(type).intValue();
        } catch (Exception e) {}
        return -1;
    }

    private static synchronized boolean loadFromCodebase(String s) {

        //이미 로드된 라이브러리라면, 로드하지 않는다.
        if(loadedLibraryPaths.containsKey(s)) return true;
                
    	// applet codebase에서 library를 내려받아 로드한다.
    	String codebase = System.getProperty("tfo.applet.codebase");
    	String url = null;
    	// The codebase is joined to the file name with nothing in between, so the property must
    	// end with a separator for the URL to be right.
    	if(codebase != null) {
    		url = codebase + s;
    	}
    	TFLog.verbose(TFLog.Category.COMMON,"[NativeLibrary].load:" + url);
    	if(url != null) {
    		try {
    			String localPath = extractLibrary(s
            , new URL(url));
    			// Only IOException is caught here; an error from System.load propagates to load,
    			// whose catch turns it into false.
    			System.load(localPath);

                //로드된 위치의 정보를 테이블에 저장해 놓는다. 중복로드를 막기 위해.
                loadedLibraryPaths.put(s, localPath);
                
                return true;
    		} catch(IOException ex) {
    			TFLog.verboseWithThrowable(TFLog.Category.COMMON, "", ex);
    		}
    	}


    	return false;
	}

    public static void loadModuleLibrary(String moduleName, Boolean isModular) {
    	// The library name is moduleName plus "_v", resolved by System.loadLibrary along
    	// java.library.path.
    	String libFileName = moduleName + "_v";
    	boolean isLoadSuccess = false;
    	
    	// isModular is unboxed, so null throws NullPointerException; when true a first attempt is
    	// made, and if it doesn't set isLoadSuccess the same name is loaded again below with no
    	// catch around it.
    	if(isModular){
    		try {
    			System.loadLibrary(libFileName);
    			isLoadSuccess = true;
    		} catch(Exception ex){
    			// 실패하면 아래에서 다시 로드한다.
    		}
        	
        }    	
        if(!isLoadSuccess){ 
        	System.loadLibrary(moduleName + "_v");
        }
    	// Only TfoWrite triggers the ModuleInfo logging call, after its library has loaded.
    	if("TfoWrite".equals(moduleName)) //TfoWrite 로딩시 logging
    		ModuleInfo.log_TfoWrite();
    }

}
