/*
 * Describes one registered custom root and keeps the registry of roots in CustomFileSystem's
 * shared maps. register stores an entry under uri + rootPath and adds its realProtocol to the
 * protocol names, so extractScheme accepts it. unregister removes an entry by URL, and
 * findUsername and findPassword look up credentials for a path among the matching roots.
 */
package com.tf.io.custom;

import com.tf.base.TFLog;
import com.tf.io.HttpUtils;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CustomFileSystemInfo {
	
	/**
	 * True only when the system property tfo.common.filesystem.info reads "true". It gates logging
	 * of the registry.
	 */
	private static boolean infoEnabled = Boolean.getBoolean("tfo.common.filesystem.info");
	
	public String uri;
	public String rootPath;
	public String username;
	public String password;
	/**
	 * The protocol name that extractScheme returns for URLs under uri + rootPath. An empty value
	 * means this root selects no protocol.
	 */
	public String realProtocol;
	String rootDisplayName;
	public boolean showFileDialog;
	
	/**
	 * User 별 부가 정보
	 */
	String userAdditionalData;
	
	/*
	 * uri : 시작하는 스킴. 전체 URL과 비교된다. 이곳으로 시작하는 URL인 경우 realProtocol의 값을 돌려준다.
	 * showFileDialog : 이 경로로 시작하는 custom protocol 경로의 exists() 결과로 쓰인다.
	 */
	private CustomFileSystemInfo(String uri, String rootPath, String username, String password, String realProtocol, String rootDisplayName, boolean showFileDialog, String userAdditionalData){
		
		this.uri = uri;
		this.rootPath = rootPath;
		this.username = username;
		this.password = password;
		this.realProtocol = realProtocol;
		this.rootDisplayName = rootDisplayName;
		this.showFileDialog = showFileDialog;
		this.userAdditionalData = userAdditionalData;
	}
	
	public final String toString() {
		
		String s = "";
		// A non-empty password is printed as ****. The username and all other fields appear as
		// they are.
		s = s + "uri : " + uri + "\nrootPath : " + rootPath + "\nusername : " + username + "\npassword : " + (password == null || password.length() == 0 ? "" : "****") + "\nrealProtocol : " + realProtocol + "\nrootDisplayName : " + rootDisplayName + "\nisShowFileDialog : " + showFileDialog + "\nuserAdditionalData : " + userAdditionalData +"\n";
		return s;
	}
	
	public static synchronized CustomFileSystemInfo register(String uri, String rootPath,String username, String password, String protocol, String displayName , boolean showFileDialog , String userAdditionalData){
		
		// Nulls become empty strings, so neither the key nor any field is ever null.
		if(uri == null) uri = "";
		if(rootPath == null) rootPath = "";
		if(username == null) username = "";
		if(password == null) password = "";
		if(protocol == null) protocol = "";
		if(displayName == null) displayName = "";
		if(userAdditionalData == null) userAdditionalData = "";
		
		CustomFileSystemInfo fs = CustomFileSystem.getFileSystemInfos().get(uri+rootPath);
		fs = new CustomFileSystemInfo(uri, rootPath, username, password, protocol, displayName, showFileDialog, userAdditionalData);
		// A second registration with the same uri + rootPath replaces the first.
		CustomFileSystem.getFileSystemInfos().put(uri+rootPath, fs);
		CustomFileSystem.getProtocolNames().put(protocol, protocol);
		
		if(infoEnabled){
			TFLog.verbose(TFLog.Category.COMMON, fs.toString());
		}
		
		return fs;
	}
	
	public static synchronized void unregister(String uri){
		
		// Only URLs that HttpUtils.isHttpUrl accepts are handled, and only an entry whose key
		// equals the trimmed URL is removed.
		if(HttpUtils.isHttpUrl(uri)) {
			String tmpUrl = HttpUtils.cutUserInfo(uri);
			CustomFileSystemInfo el = CustomFileSystem.getFileSystemInfos().remove(tmpUrl);
			if(infoEnabled){
				TFLog.verbose(TFLog.Category.COMMON, "=== remove CustomFileSystemInfo :");
				TFLog.verbose(TFLog.Category.COMMON, el.toString());
			}
		}
	}
	
	public static String findUsername(String fullpath) {
		return find(fullpath, false);
	}

	public static String findPassword(String fullpath) {
		return find(fullpath, true);
	}

	private static String find(String fullpath, boolean password) {
		Map<String, CustomFileSystemInfo> fileSystemInfos = CustomFileSystem.getFileSystemInfos();
		String username = "";
		synchronized (fileSystemInfos) {
			Set<String> keys = fileSystemInfos.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				CustomFileSystemInfo el = CustomFileSystem.getFileSystemInfos().get(it.next());
				String url = el.uri + el.rootPath;
				try {
					String[] spec = HttpUtils.splitUrl(url);
					String specRootPath = spec[0];
					// An exact match, with or without a trailing slash, ends the search. A prefix
					// match is kept, but a later root in key order may replace it.
					if(fullpath.equals(specRootPath)) {
						username = password ? el.password : el.username;
						break;
					} else if((fullpath + "/").equals(specRootPath)) {
						username = password ? el.password : el.username;
						break;
					} else if(fullpath.startsWith(specRootPath)) {
						username = password ? el.password : el.username;
					} else if((fullpath + "/").startsWith(specRootPath)) {
						username = password ? el.password : el.username;
					}
				} catch (MalformedURLException e) {
					if(infoEnabled){
						TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
					}
					return "";
				}
			}
		}
		// Empty when no root matches the path.
		return username;

	}
	
	
	
}
