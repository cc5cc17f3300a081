/*
 * Treats an HTTP URL path as a read-only file. The first call to exists, length, lastModified or
 * openInputStream runs ensureInitialized. It builds the URL, sends a HEAD request with Basic
 * credentials looked up by path, and records existence from the status code. The connection and
 * the existence flag are kept in the shared fields uc and exists, so later calls reuse them;
 * openInputStream then replaces uc with a GET connection and returns its body.
 */
package com.tf.io.custom.provider.http;

import com.tf.base.TFLog;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.FileObject;
import com.tf.io.HttpUtils;
import com.tf.io.XFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileObject extends CustomFileObject{
	
	private static final long serialVersionUID = 4964119549876380569L;
	protected HttpURLConnection uc;
	protected boolean isInit;
	protected URL url;
	protected String fullPath;
	protected boolean exists;
	
	public HttpFileObject(String pathname) {
		super(pathname);
		this.fullPath = pathname;
	}
	
	public HttpFileObject(FileObject parent, String childPath){
		this(parent.getAbsolutePath() + childPath);
		super.parent = parent;
	}
	
	@Override
	public final InputStream openInputStream() throws IOException
	{
		ensureInitialized();
		uc = openConnection(url, true, null, null);		
		return uc.getInputStream();			
	}
		
	public boolean exists() 
	{
		try {
			ensureInitialized();
		} catch(IOException ioe) {
			return false;
		}		
		return exists;
	}
	
	 public int compareTo(File pathname) {
		 if (pathname instanceof HttpFileObject) {
           return ((HttpFileObject)pathname).getPath().compareTo(getPath());
       }
       return -1;
}

	public String getCanonicalPath() {
		return getAbsolutePath();
	}
	
	/**
	 * Reads the content length from whichever connection uc currently holds, which can be -1 when
	 * the server sends none; if initialisation fails, 0 is returned.
	 */
	public long length() 
	{
		long len = 0L;	
		try
		{
			ensureInitialized();				
			len = uc.getContentLength();
		} catch(IOException ioe){
			//do nothing.
		}
		return len;
	}

	public long lastModified() {
		long modified = 0L;
		try
		{
			ensureInitialized();				
			modified = uc.getLastModified();
		} catch(Exception e){
			//do nothing.
		}
		return modified;
	}
	
	public String getAbsolutePath() 
	{
		String s = fullPath.replaceAll("\t", "");
		if(s == null) s = fullPath;
		
		return s.replaceAll(" ", "%20").replaceAll("\\+", "%20");
	}
	
	public String getParent(){
		String parent = getAbsolutePath();
		if (parent.split("/").length == 3){
			if (!parent.endsWith("/")){
				parent += "/";
			}
			return parent;
		}
		if (!parent.endsWith("/")){
			parent = parent.substring(0, parent.lastIndexOf("/"));
			return parent;
		}
		return parent;
	}
	
	private void ensureInitialized() throws IOException 
	{
		if(!isInit) {			
			exists = false;			
			String fullPath2 = XFileUtil.encodePath(fullPath);
			
			// URL 열기
			url = new URL(fullPath2);
			String username = CustomFileSystemInfo.findUsername(getAbsolutePath().replace('\\', '/'));
			String password = CustomFileSystemInfo.findPassword(getAbsolutePath().replace('\\', '/'));
			
			uc = openConnection(url, false, username, password);
			// The code stays 404 if reading the status throws NullPointerException, so exists
			// stays false; any status from 200 to 299 counts as existing.
			int code = 404;
			try {
				code = uc.getResponseCode(); 
			}
			catch (NullPointerException e) {
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			if (code >= 200 && code < 300) {
				exists = true;
			}
		}
		// This line is skipped when the URL or connection step throws, so a failed attempt leaves
		// isInit false and the next call tries again.
		isInit = true;
	}
	
	private HttpURLConnection openConnection(URL url, boolean get, String username, String password) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) (url.openConnection());
		conn.setUseCaches(false);
		conn.addRequestProperty("User-Agent", "Mozilla/4.0 (Seltatec/Online)");
		
		
		if (username == null || username.trim().equals(""))
			username = CustomFileSystemInfo.findUsername(getAbsolutePath().replace('\\', '/'));
		
		if (password == null || password.trim().equals(""))
			password = CustomFileSystemInfo.findPassword(getAbsolutePath().replace('\\', '/'));
		
		// Builds user:password, keeping the colon when one part is blank. User u alone gives u:,
		// password p alone gives :p, and with no credentials no Authorization header is sent.
		String auth = "";
		if (username != null && !username.trim().equals("")) {
			auth = username + ":";
		}
		if (password != null && !password.trim().equals("")) {
			if (auth.equals("")) auth = ":" + password;
			else auth += password;
		}
		if (!auth.equals("")) {
			conn.addRequestProperty("Authorization", "Basic " + HttpUtils.encode(auth));	
		}		
		// Probe connections from ensureInitialized use HEAD, so only headers are fetched;
		// openInputStream passes true and keeps the default method.
		if (!get) {		
			conn.setRequestMethod("HEAD");
		}
		return conn;
	}

	public boolean canRead(){
		return true;
	}

	public boolean canWrite(){
		return false;
	}

	public File getCanonicalFile(){
		return this;
	}

	@Override
	public final OutputStream openOutputStream(){
		return null;
	}

	public File getParentFile(){
		return null;
	}

	public boolean isAbsolute(){
		return true;
	}

	public boolean isDirectory(){
		return false;
	}

	public boolean isFile(){
		return true;
	}

	public boolean isHidden(){
		return false;
	}

	public boolean renameTo(File dest){
		return false;
	}
}
