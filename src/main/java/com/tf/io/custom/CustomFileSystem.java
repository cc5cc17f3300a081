/*
 * Maps path strings to FileObject implementations chosen by protocol. At class load, system
 * properties fill two shared maps: registered roots keyed by uri plus rootPath, and known protocol
 * names. extractScheme takes the text before the first colon, checks it against those names, and
 * for non-local schemes may replace it with a matching root's realProtocol. loadFileObjectClass2
 * turns that name into a cached provider class, and the resolve methods build instances
 * reflectively, falling back to the local provider. exists also counts paths under registered
 * roots.
 */
package com.tf.io.custom;

import com.tf.base.TFLog;
import com.tf.common.util.CommonUtil;
import com.tf.io.HttpUtils;
import com.tf.io.custom.provider.local.LocalFileObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
public final class CustomFileSystem {

	private static HiddenFileHandler hiddenFileHandler = null;
	private static PathResolver pathResolver = null;
	private static SecurityHandler securityHandler = null;
	
	private static String hideValue = "hide";
	private static boolean customProtocolsEnabled = false;
	/**
	 * Boolean.getBoolean is true only when the system property reads "true", in any case.
	 */
	public static boolean verbose = Boolean.getBoolean("tfo.common.filesystem.verbose");
	
	/**
	 * Caches provider classes by resolved protocol name. Only loadFileObjectClass2 fills it.
	 */
	private static Map<String, Class<? extends FileObject>> fileObjectClasses = Collections.synchronizedMap(new HashMap<String, Class<? extends FileObject>>(8));
	private static Map<String, Class<? extends CustomRootFileObject>> rootFileObjectClasses = Collections.synchronizedMap(new HashMap<String, Class<? extends CustomRootFileObject>>(8));
	/**
	 * The TreeMap keeps keys (uri + rootPath) sorted, so a loop sees a root before any longer key
	 * that extends it. Lookups that let the last match win are therefore decided by the deepest
	 * nested root.
	 */
	private static Map<String, CustomFileSystemInfo> fileSystemInfos = Collections.synchronizedMap(new TreeMap<String, CustomFileSystemInfo>());
	private static Map<String, String> protocolNames = Collections.synchronizedMap(new TreeMap<String, String>());
	
	private static CommonUtil util = null;
	
	public static void setSecurityHandler(SecurityHandler handler){
		
		securityHandler = handler;
	}
	public static CommonUtil getUtil(){
		
		return util;
	}
	
	
	// 동적으로 protocol을 받아 적용
	static {
		// Runs after the field initialisers above, so the maps already exist when
		// CustomFileSystemInfo.register writes into them during this class's initialisation.
		// stringArgTypes and parentArgTypes, declared further down, are not yet set at this point.
		loadProtocols();
	}
	
	private static void loadProtocols(){
		
		String protocolHandleProvider = System.getProperty("tf.custom.protocols");
		
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "=== protocol Handler : " + protocolHandleProvider);
		}
		if (protocolHandleProvider == null || protocolHandleProvider.equalsIgnoreCase("")) {
			customProtocolsEnabled = false;
		} else {
			customProtocolsEnabled = true;
			// tf.custom.protocols holds '|'-separated entries of ','-separated fields: uri,
			// rootPath, then optionally username, password, realProtocol, display name, additional
			// data and a show flag. For U,R,u,p,nos,D,X,hide, paths under U+R resolve to protocol
			// nos, and exists answers false for missing paths there.
			String[] handles = protocolHandleProvider.split("\\|");
			for (int i = 0; i < handles.length; i++) {
				try {
					String[] protocolFullInfo = handles[i].split(",");
					String uri = protocolFullInfo[0];
					// An entry with fewer than two fields throws here, and the catch below skips
					// only that entry.
					String rootPath = protocolFullInfo[1];
					String username = "";
					String password = "";
					if(protocolFullInfo.length>2){
						username = protocolFullInfo[2];
						if(protocolFullInfo.length>3){
							password = protocolFullInfo[3];
						}						
					}
					String protocol = "";
					String displayName = "";
					String userAdditionalData = "";
					boolean showFileDialog = true;
					
					if(protocolFullInfo.length>4){
						protocol = protocolFullInfo[4];
						if(protocolFullInfo.length>5){
							displayName = protocolFullInfo[5];
							
							if(protocolFullInfo.length>6){
								userAdditionalData = protocolFullInfo[6];
								
								if(protocolFullInfo.length>7){
									String showString = protocolFullInfo[7];
									// Only the exact text "hide" turns the flag off; any other
									// value leaves it true.
									showFileDialog =  (!hideValue.equals(showString));
								}
							}
						}
					}
					
					// Registering also adds the realProtocol to protocolNames, so extractScheme
					// accepts it afterwards.
					CustomFileSystemInfo fs = CustomFileSystemInfo.register(uri, rootPath, username, password, protocol, displayName, showFileDialog, userAdditionalData);
					if(verbose){
						TFLog.verbose(TFLog.Category.COMMON, "FileSystemInfo : " + fs.toString());
					}
				} catch (Exception e) {
					if(verbose){
						TFLog.verbose(TFLog.Category.COMMON, "=========== Exception in set Custom Protocol Handler===");
						TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
					}
				} 
			}
		}
		
		String projectProtocols = System.getProperty("tf.custom.protocols.typelist");
		if (projectProtocols == null) {
			// With the property unset, the name list is the five built-in protocols. A set value
			// is appended to them.
			projectProtocols = "local|http|https|nos|editorapi";
		} else {
			if (projectProtocols.endsWith("|")) {
				projectProtocols = "local|http|https|nos|editorapi" + projectProtocols;
			} else {
				projectProtocols = "local|http|https|nos|editorapi" + "|" + projectProtocols;
			}
		}
		if (projectProtocols != null && !projectProtocols.trim().equals("")) {
			String[] protocolNameList = projectProtocols.split("\\|");
			for (int i = 0; i < protocolNameList.length; i++) {
				// Each name maps to itself, so the map works as a set that extractScheme scans
				// without regard to case.
				protocolNames.put(protocolNameList[i], protocolNameList[i]);
			}
		}
		
	}
	
	/**
	 * 프로토콜 별 기본 정보 (key : uri + rootPath)
	 */
	public static final Map<String, CustomFileSystemInfo> getFileSystemInfos(){
		
		return fileSystemInfos;
	}
	
	/**
	 * 등록된 프로토콜명 리스트.
	 */
	public static final Map<String, String> getProtocolNames() {
		
		return protocolNames;
	}
	
	public static FileObject resolveFile(String fullPath) {
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "FileSystem : filePath : " + fullPath);
		}
		FileObject fileObject = null;
		// extractScheme returns null only when the text before a colon is not a known protocol,
		// such as the drive letter C. A path with no scheme yields "local" and still takes this
		// branch.
		if (extractScheme(fullPath) != null) {
			try {
				Class<? extends FileObject> fileObjectClass = loadFileObjectClass2(fullPath);

				if(verbose){
					TFLog.verbose(TFLog.Category.COMMON, "파일 및 클래스 이름 : " + fullPath + " : " + fileObjectClass);
				}
				
				// Needs a public (String) constructor. Without one, invokeConstructor returns
				// null, and that null is what the caller receives.
				fileObject = invokeConstructor(fileObjectClass, stringArgTypes, new Object[] { fullPath });
				if(verbose){
					TFLog.verbose(TFLog.Category.COMMON, "[FileSystem].resolveFile(String) : filePath = " + fullPath);
					TFLog.verbose(TFLog.Category.COMMON, "" + fileObject);
				}
				return fileObject;
			} catch (Throwable e) {
				if (verbose) {
					TFLog.verbose(TFLog.Category.COMMON, "================ Error in FileSystem resolveFile(String)");
					TFLog.verbose(TFLog.Category.COMMON, "filePath : " + fullPath);
					TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);				
				}
				
				// 실패하면 로컬 FileObject로 처리
				fileObject = resolveLocalFile(fullPath);
				
				if(verbose){
					TFLog.verbose(TFLog.Category.COMMON, "[FileSystem].resolveFile(String) : filePath - throw Exception = " + fullPath);
					TFLog.verbose(TFLog.Category.COMMON, "" + fileObject.getClass());
				}
				return fileObject;
			}
		} else {
			return resolveLocalFile(fullPath);
		}
		
		
	}
	//메서드 오버로딩
	public static FileObject resolveFile(FileObject parent, String child) throws IOException {
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "FileSystem : parent : " + parent.getAbsolutePath() + "    filePath : " + child);
		}
		// The provider is chosen from the parent's path and then built through its (FileObject,
		// String) constructor.
		if (extractScheme(parent.getAbsolutePath()) != null) {
			try {
				FileObject fileObject = newFileObject(loadFileObjectClass2(parent.getAbsolutePath()), parent, child);
				if(verbose){
					TFLog.verbose(TFLog.Category.COMMON, "[FileSystem].resolveFile(FileObject,fileName) : = " + parent.getAbsolutePath() + " :: " + child);
					TFLog.verbose(TFLog.Category.COMMON, fileObject.toString());
				}
				return fileObject;
			} catch (Throwable e) {
				if (verbose) {
					TFLog.verbose(TFLog.Category.COMMON, "================ Error in FileSystem resolveFile(FileObject,String)");
					TFLog.verbose(TFLog.Category.COMMON, "parent   : " + parent.getAbsolutePath());
					TFLog.verbose(TFLog.Category.COMMON, "fileName : " + child);
					TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
				}
				// Unlike the single-path overload, failures here are not retried as local paths.
				throw new IOException("can't create FileObject(parent,fileName");
			}
		} else {
			return resolveLocalFile(parent, child);
		}		
	}

	public static final String extractScheme(String fullPath) {
		
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "======================= FileSystem.extractSchema(String)");
		}
		int len = fullPath.length();
		boolean match = false;
		String protocol = "local";
		for(int i = 0; i < len; i++) {
			char ch = fullPath.charAt(i);
			if(ch == ':') protocol = fullPath.substring(0, i);
			// 스킴에 쓸 수 없는 문자가 나오면 중단
			if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
					&& (i <= 0 || (ch < '0' || ch > '9') && ch != '+' && ch != '-' && ch != '.')) {
				break;
			}
		}
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "[FileSystem] extractScheme : FullPath Protocol = " + protocol);
		}
		// Iterating over a synchronizedMap's key set requires holding the map's own lock.
		synchronized (protocolNames) {
			Set<String> keys = protocolNames.keySet();
			for(Iterator<String> it = keys.iterator();it.hasNext();){
				String el = it.next();
				if(protocol.equalsIgnoreCase(el)){
					match = true;
					break;
				}
			}
			if(!match) return null;
		}
		
		synchronized (fileSystemInfos) {
			Set<String> fullKeys = fileSystemInfos.keySet();
			Iterator<String> fullIt = fullKeys.iterator();
			String bestMatchKey = "";
			if(!protocol.equals("local")){
				// For non-local schemes, the trimmed URL with a '/' appended is tested against
				// each root's uri + rootPath. This lets a URL that equals a root without its
				// trailing slash still match. Roots with an empty realProtocol are ignored.
				String tmpUrl = HttpUtils.cutUserInfo(fullPath);
				while(fullIt.hasNext()){
					CustomFileSystemInfo fs = fileSystemInfos.get(fullIt.next());
					if((tmpUrl+"/").startsWith(fs.uri)){
						if(!fs.realProtocol.equals("")){
							if((tmpUrl+"/").startsWith(fs.uri+fs.rootPath)){
								if(!fs.realProtocol.equals("")){
									bestMatchKey = fs.realProtocol;
								}
							}
						}
					}
				}
				// bestMatchKey holds the realProtocol of the last matching root in key order. With
				// no match, http and https become "abstractHttp", while other schemes keep their
				// own name.
				if(bestMatchKey == null || bestMatchKey.equals("")){
					if(protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")){
						protocol = "abstractHttp";
					}
				} else {
					protocol = bestMatchKey;
				}
			}
		}
		
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "[FileSystem] extractScheme : Match Protocol = " + protocol);
		}
		return protocol;
	}
	
	
	// File을 로컬 FileObject로 변환한다.
	public static FileObject resolveFile(File file){
		// Always uses the local provider, whatever the File's path looks like.
		return resolveLocalFile(file.getAbsolutePath());		
	}

	public static FileObject toFileObject(File file) throws IOException {
		return resolveFile(file);
	}

	public static FileObject resolveChild(FileObject parent, String child) throws IOException {
		return resolveFile(parent, child);
	}

	public static boolean exists2(String fullPath) {
		return exists(fullPath);
	}
	
	private static FileObject resolveLocalFile(FileObject parent, String child) {
		IOException ioe;
		try {
			// The path "local:" makes extractScheme return "local", which selects the local
			// provider class.
			return newFileObject(loadFileObjectClass2("local:"), parent, child);
		} catch (Throwable t) {
			ioe = new IOException();
			ioe.initCause(t);
		}
		// Reached only after a failure. The IOException escapes without a throws clause.
		throw sneakyThrow(ioe);
	}
	
	private static FileObject resolveLocalFile(String fullPath){
		IOException ioe;
		try {
			// A null parent sends the full path through the (FileObject, String) constructor, not
			// the (String) one that resolveFile(String) uses.
			return newFileObject(loadFileObjectClass2("local:"), null, fullPath);
		} catch (Throwable t) {
			ioe = new IOException();
			ioe.initCause(t);
		}
		throw sneakyThrow(ioe);
	}
	
	
	/**
	 * Constructor signatures used in reflective lookups: (String) for full paths, and (FileObject,
	 * String) for a parent and a child.
	 */
	private static final Class<?>[] stringArgTypes = new Class<?>[]{String.class};
	private static final Class<?>[] parentArgTypes = new Class<?>[]{FileObject.class ,String.class};

	private static FileObject newFileObject(Class<? extends FileObject> fileObjectClass, 
											FileObject parent, String child){

		return invokeConstructor(fileObjectClass, parentArgTypes, new Object[] {parent, child});
	}
	
	private static FileObject invokeConstructor(Class<? extends FileObject> fileObjectClass, Class<?>[] argTypes, Object[] args) {
		try {
			Constructor<? extends FileObject> constructor = fileObjectClass.getConstructor(argTypes);
			if(verbose){
				TFLog.verbose(TFLog.Category.COMMON, "[FileSystem] invokeNewInstance : constructor = " + constructor);
			}
			return invokeNewInstance(constructor, args);
		}  catch (SecurityException e) {
			if(verbose){
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			throw e;
		} catch (NoSuchMethodException e) {
			if(verbose){
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			// A missing constructor yields null rather than an exception, so callers may receive
			// null.
			return null;
		} 
		
	}

	/**
	 * Wrong argument types yield null. Instantiation and access failures are rethrown unchanged.
	 * An exception thrown by the constructor itself comes back wrapped in a RuntimeException that
	 * carries its cause.
	 */
	private static FileObject invokeNewInstance(Constructor<? extends FileObject> constructor, Object[] args) {
		try {
			return constructor.newInstance(args);
		} catch (IllegalArgumentException e) {
			if(verbose){
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			return null;
		} catch (InstantiationException e) {
			if(verbose){
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			throw sneakyThrow(e);
		} catch (IllegalAccessException e) {
			if(verbose){
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			throw sneakyThrow(e);
		} catch (InvocationTargetException e) {
			if(verbose){
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * <code>Class.forName(protocol)</code> 
	 * <p><b>tfo.protocol.custom.pkgs</b>를 추가하면 <b>tfoweb.allInOne.FileObjectImpl|...</b> 형식으로<br/>
	 * path prefix를 지정해주면 된다.</p>
	 */
	private static Class<? extends FileObject> loadFileObjectClass2(String fullPath){
		
		// The cache key is the resolved protocol, not the path text. http URLs under a registered
		// root therefore share the class of that root's realProtocol.
		String protocol = extractScheme(fullPath);
		if(protocol == null || protocol.length() <= 0){
			throw new IllegalArgumentException("invalid protocol " + protocol);
		}
		
		Class<? extends FileObject> fileObjectClass = fileObjectClasses.get(protocol);
		if(fileObjectClass != null) {
			return fileObjectClass;
		}

	    // Packages from tfo.protocol.custom.pkgs, separated by '|', are tried before
	    // com.tf.io.custom.provider.
	    String customPkgs = System.getProperty("tfo.protocol.custom.pkgs");
	    if(customPkgs == null) customPkgs = "";
	    else customPkgs = customPkgs + "|";
	    customPkgs += "com.tf.io.custom.provider";
	    
	    // Only the first letter is upper-cased. "abstractHttp" gives AbstractHttpFileObject, which
	    // is looked up as com.tf.io.custom.provider.abstractHttp.AbstractHttpFileObject.
	    String firstChar = protocol.toUpperCase().substring(0, 1);
	    if(protocol.length() > 1) firstChar += protocol.substring(1);
	    
	    String className = firstChar + "FileObject";
	    
	    boolean found = false;
	    StringTokenizer ft = new StringTokenizer(customPkgs, "|");
	    while(ft.hasMoreTokens() && !found) {
	    	// With the custom property set to a.b, protocol nos first tries a.b.nos.NosFileObject
	    	// and then com.tf.io.custom.provider.nos.NosFileObject.
	    	String path = ft.nextToken().trim() + "." + protocol + "." + className;
	    	try {
	    		if(verbose){
    				TFLog.verbose(TFLog.Category.COMMON, "============ FileSystem loadFileObjectClass(String) : " + fullPath);
					TFLog.verbose(TFLog.Category.COMMON, "fullPath : " + fullPath);
					TFLog.verbose(TFLog.Category.COMMON, "className: " + path);
				}
	    		
				fileObjectClass = (Class<? extends FileObject>) Class.forName(path);
				found = true;
				break;
			} catch (Exception ee) {
				if(verbose){
					TFLog.verbose(TFLog.Category.COMMON, "================ Error in FileSystem loadFileObjectClass(String)");
					TFLog.debugWithThrowable(TFLog.Category.COMMON, ee.getMessage(), ee);
					TFLog.verbose(TFLog.Category.COMMON, "================ Class not found. try localFileObject");
					TFLog.verbose(TFLog.Category.COMMON, "find path = " + "com.tf.io.custom.provider.local.LocalFileObject");
				}
				
				try {
					// A failed package leaves LocalFileObject as the result, but the loop goes on,
					// so a later package that has the class still replaces it.
					fileObjectClass = (Class<? extends FileObject>) Class.forName("com.tf.io.custom.provider.local.LocalFileObject");
				} catch (Throwable ignore) {
					if(verbose){
						TFLog.verbose(TFLog.Category.COMMON, "\ubb50\ub0d0\u3150.. \uc65c \uc548\ucc3e\uc544 \uc9c0\ub294\uac70\ub0d0 -_-;; \uc65c \ud074\ub798\uc2a4\uc5d0 \ubb38\uc81c\uac00 \uc788\ub0d0 -_- \uc81d\uc77c -_-;");
						TFLog.debugWithThrowable(TFLog.Category.COMMON, ignore.getMessage(), ignore);
					}
				}
			}
	    }
		    
	    // Null only when even LocalFileObject cannot be loaded. A ClassNotFoundException is then
	    // thrown without being declared.
	    if(fileObjectClass == null){
			if(verbose){
				TFLog.verbose(TFLog.Category.COMMON, "============ Class Not Found in FileSystem loadFileObjectClass(String) : " + fullPath);
			}
			throw sneakyThrow(new ClassNotFoundException());
		}
			
		if(verbose){
			TFLog.verbose(TFLog.Category.COMMON, "[FileSystem].loadFileObjectClass(fullPath) : " + fileObjectClass);
		}
		// The class is cached even when it is the LocalFileObject fallback, so later calls for
		// this protocol skip the search.
		fileObjectClasses.put(protocol, fileObjectClass);
		return fileObjectClass;
	}
	
	/**
	 * @see java.io.File#exists()
	 */
	public static boolean exists(String fullPath) {
		
		// A path that java.io.File finds returns true at once. Otherwise the answer comes from the
		// registered roots.
		File file = new File(fullPath);
		if( file.exists() ){
			return true;
		}else{
			/* 
			 * 핸들링이 되는 Protocol의 exists를 TRUE로 처리 해주는 부분.
			 */
			return isShowFileDialog(fullPath);
		}	
	}	
	/*
	 * 등록된 custom protocol 경로는 File.exists()에서 false이므로
	 * 해당 경로에 등록된 showFileDialog 값을 돌려준다.
	 */
	private static boolean isShowFileDialog(String fullPath) {
		
		synchronized (fileSystemInfos) {
			Set<String> keys = fileSystemInfos.keySet();
			Iterator<String> it = keys.iterator();
			boolean showFileDialog = false;
			while(it.hasNext()){
				CustomFileSystemInfo fs = fileSystemInfos.get(it.next());
				// Appending '/' lets a path that equals a root without its trailing slash still
				// match. The last match in key order, the deepest root, sets the result, and no
				// match gives false.
				if((fullPath+"/").startsWith(fs.uri+fs.rootPath)){
					showFileDialog = fs.showFileDialog;	
				}
			}
			return showFileDialog;
		}
		
	}
	
	/**
	 * @see java.io.File#isHidden()
	 */
	public static boolean isHidden(LocalFileObject parent, File realFileObject) {
		if(hiddenFileHandler != null) {
			return hiddenFileHandler.isHidden();
		} else {
			return false;
		}
	}
	
	/**
	 * @see java.io.File#getName()
	 */
	public static String getDisplayName(LocalFileObject parent, File realFileObject){
		if(hiddenFileHandler != null) {
			return hiddenFileHandler.getDisplayName();
		} else {
			return parent.getName(); 
		}
	}
	
	/**
	 * @see java.io.File#getAbsolutePath()
	 */
	public static String translatePath(String path){
		if(pathResolver != null) {
			return pathResolver.resolvePath();
		} else {
			return path;
		}
	}
	
	/**
	 * Throws IllegalStateException until setSecurityHandler has been given a handler; after that
	 * it always returns true.
	 */
	public static boolean isSecurityReady(String protocol) {
		
		if(securityHandler == null) {
			throw new IllegalStateException("SecurityFileSystem");
		}
		return true;
	}
	
	// checked 예외를 선언 없이 던진다.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
