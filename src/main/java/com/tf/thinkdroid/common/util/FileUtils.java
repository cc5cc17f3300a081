/*
 * Static helpers for file names and extensions, storage locations, copying, moving and deleting,
 * zip output and file-name checks. getExternalRootPath works out the external storage root once,
 * creating My Documents there, and caches it in cachedStorageDir. getDocumentsRootDir appends
 * cacheDirName to that root, and the template, fonts and send folders sit below it.
 * FeatureFlags.getEnabled chooses between the app's private files or cache folders and that
 * documents root in getAttachmentCacheDir, getProviderFilesDir and getSendDirectory.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.app.TFApplication;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {

    /**
     * The tfo.io.cache.dirname system property, read once at class load, overrides the default
     * folder name.
     */
    public static final String cacheDirName = System.getProperty("tfo.io.cache.dirname", ".seltatec");
    private static String cachedStorageDir;
    
    /**
     * Returns filename in directory if it is free; otherwise returns the first free basename-N.ext
     * for N = 1, 2 and so on. For example, with report.doc and report-1.doc taken it returns
     * report-2.doc. A missing directory is created, and null is returned if that fails. A null
     * directory throws NullPointerException and an existing non-directory throws
     * IllegalArgumentException.
     */
    public static File getUniqueFile(final File directory, final String filename) {
        if (directory == null) {
            throw new NullPointerException();
        }
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("invalid directory: " + directory);
        }
        final File target = new File(directory, filename);
        if (!target.exists()) {
            return target;
        }
        String basename;
        String extension;
        final int dotPos = filename.lastIndexOf('.');
        // A dot at position 0 is not taken as an extension, so .profile becomes .profile-1.
        if (dotPos > 0) {
            basename = filename.substring(0, dotPos);
            extension = filename.substring(dotPos);
        } else {
            basename = filename;
            extension = "";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(basename);
        sb.append('-');
        // length is taken once, so each pass truncates back to basename- before appending the next
        // number and the extension.
        for (int length = sb.length(), i = 1;; ++i) {
            sb.setLength(length);
            sb.append(i);
            sb.append(extension);
            final File alter = new File(directory, sb.toString());
            if (!alter.exists()) {
                return alter;
            }
        }
    }

    public static void copyStream(InputStream in,OutputStream out) throws IOException{
        IoUtil.copy(in, out);
    }

    /**
     * Tries path, then path-1, path-2 and so on, each suffix added to the original path, and
     * returns the first that does not exist. For example, it returns out-2 when out and out-1
     * exist. The folder is made with a single mkdir, so it is only created when its parent exists,
     * but the path is returned either way.
     */
    public static String createUniqueDirectory(String path){
        boolean isExit = true;
        String dirPath = path;
        int count = 1;

        File dir = new File(dirPath);
        while(isExit){
            if(dir.exists()){
                dirPath = path +"-"+count;
                dir = new File(dirPath);
                isExit = true;
                count = count+1;
            }else{
                isExit = false;
            }
        }

        dir.mkdir();
        return dirPath;
    }

    public static String getMyDocumentsPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/My Documents";
    }

    public static String getMyDocumentsDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/My Documents";
    }

    //ex:) "abc.doc" -> "doc" , "123.txt" -> "txt"
    public static String getFileExtensionFromPath(String path) {
        // Returns the text after the last dot of the last segment, so archive.tar.gz gives gz.
        // With no dot, lastIndexOf gives -1 and the substring starts at 0, so README comes back
        // whole.
        String fileName = getFileNameFromPath(path);
        if (fileName == null)
            return null;

        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    //ex:) 123.doc -> "doc"
    public static String getFileExtension(File file) {
        if (file == null)
            return null;

        return getFileExtensionFromPath(file.getName());
    }

    //ex:) content://a/b/c/file.doc -> "doc"
    public static String getUriFileExtension(Uri uri) {
        if (uri == null)
            return null;
        return getFileExtensionFromPath(uri.toString());
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }

        return path.substring(path.lastIndexOf('/') + 1);
    }

    //ex:) a/b/c/file_name.ext -> "file_name"
    public static String getFileBaseName(String absolutePath) {
        if (absolutePath == null) {
            return null;
        }

        String fileName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);

        // Only the last extension is dropped, so a.tar.gz gives a.tar. A name whose only dot comes
        // first, like .hidden, gives an empty string.
        int posOfDot = fileName.lastIndexOf('.');
        if (posOfDot >= 0) {
            return fileName.substring(0, posOfDot);
        } else {
            return fileName;
        }
    }

    /**
     * Falls back to createDirectories, which builds the path one segment at a time, when mkdirs
     * fails.
     */
    public static boolean ensureDirectory(String dirPath) {
        File dir = new File(dirPath);

        if (dir.exists()) {
            return true;
        }

        if (dir.mkdirs()) {
            return true;
        }

        return createDirectories(dirPath);
    }

    // Create directories if needed
    private static boolean createDirectories(String dstDir) {

        File dir = new File(dstDir);
        if (dir.exists()) {
            return true;
        }

        // Each token gets a slash prefix, starting from an empty string, so even a relative dstDir
        // is rebuilt from the root: a/b is tried as /a, then /a/b. The tokenizer skips empty
        // segments from doubled slashes, and the first segment that cannot be made gives false.
        StringTokenizer st = new StringTokenizer(dstDir, "/");
        String dirPath = "";
        while (st.hasMoreTokens()) {
            dirPath += "/" + st.nextToken();

            //if the dir is already exist, continue
            dir = new File(dirPath);
            if (dir.exists()) {
                continue;
            }

            if (!dir.mkdir()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean hasWritePermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the amount of storage space available in the app's files directory, measured in bytes.
     * 
     * @param context
     *            The context of the Android app.
     * @return The number of bytes available in the app's files directory.
     */
    public static long getAvailableCacheSpace(Context context) {
        StatFs cacheStats = new StatFs(getFilesDirPath(context));
        // Both factors are widened to long before multiplying because the int product overflows.
        // For example, 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, past the int
        // maximum of 2,147,483,647.
        return (long)cacheStats.getBlockSize() * (long)cacheStats.getAvailableBlocks();
    }

    /**
     * Returns the amount of storage space available on the external storage, measured in bytes.
     * 
     * @return The number of bytes available on the external storage.
     */
    public static long getAvailableStorageSpace() {
        StatFs statFs = new StatFs(getExternalRootPath());
        return (long)statFs.getBlockSize() * (long)statFs.getAvailableBlocks();
    }
    
    public static String getExternalRootPath() {
        if (cachedStorageDir == null) {
            
            cachedStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // A trailing slash is ensured so that getDocumentsRootDir and the My Documents path
            // can append names directly. The root is cached whether or not the mkdir below
            // succeeds.
            cachedStorageDir = cachedStorageDir.endsWith("/") ? cachedStorageDir : cachedStorageDir + "/";
            
            File myDoc = new File(cachedStorageDir + getMyDocumentsName());
            if (!myDoc.exists()) {
                myDoc.mkdir();
            }
        }
        
        return cachedStorageDir;
    }

    /**
     * Builds filesDir/scheme/thumbnail/, then the uri's scheme-specific part after
     * replaceDotSegments, then a closing slash, giving each uri its own folder.
     */
    public static String getThumbnailCacheDir(Context context, Uri uri) {
        StringBuilder sb = new StringBuilder(getFilesDirPath(context));
        
        sb.append('/');
        sb.append(uri.getScheme());
        sb.append('/');
        sb.append("thumbnail/");
        sb.append(replaceDotSegments(uri.getSchemeSpecificPart()));
        sb.append('/');
        return sb.toString();
    }

    private static String replaceDotSegments(String path) {
        if (path == null) {
            return null;
        }
        // The -1 limit keeps trailing empty strings, so every slash of the input comes back out.
        // Only segments that are exactly . or .. change, each dot becoming an underscore, so
        // //host/../x becomes //host/__/x while ..x is left as it is.
        String[] segments = path.split("/", -1);
        StringBuilder sb = new StringBuilder(path.length());
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            String segment = segments[i];
            if (segment.equals(".") || segment.equals("..")) {
                segment = segment.replace('.', '_');
            }
            sb.append(segment);
        }
        return sb.toString();
    }
    
    public static String getAttachmentCacheDir(Context context, Uri uri) {
        StringBuilder sb;
        // With the flag on, the cache sits in the private files folder; with it off, it sits under
        // the documents root.
        if (FeatureFlags.getEnabled()) {
            sb = new StringBuilder(getFilesDirPath(context));
        } else {
            sb = new StringBuilder(getDocumentsRootDir());
        }
        
        sb.append('/');
        sb.append(uri.getScheme());
        sb.append('/');

        // Uris from the gmail-ls provider map to
        // root/content/gmail-ls/messages/account/serial/partId/, and all others to
        // root/scheme/scheme-specific part/. fromUri throws IllegalArgumentException when the
        // account or message id segment is missing. load runs the attachment's provider query
        // before serial is read.
        if (GmailAttachment.isGmailAttachmentUri(uri)) {
            GmailAttachment attachment = GmailAttachment.fromUri(context.getContentResolver(), uri);
            sb.append(uri.getHost());
            sb.append('/');
            sb.append("messages/");
            sb.append(replaceDotSegments(attachment.params.get("account")));
            sb.append('/');
            attachment.load();
            sb.append(attachment.serial);
            sb.append('/');
            sb.append(replaceDotSegments(attachment.params.get("partId")));
            sb.append('/');
        } else {
            sb.append(replaceDotSegments(uri.getSchemeSpecificPart()));
            sb.append('/');
        }

        return sb.toString();
    }

    public static String getDocumentsRootDir() {
        return getExternalRootPath() + cacheDirName;
    }
    
    public static String getFilesDirPath(Context context) {
        if (context == null) {
            return TFApplication.applicationContext.getFilesDir().getAbsolutePath();
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    public static String getTemplateDir() {
        return getDocumentsRootDir() + "/template";
    }
    
    public static String getFontsDir(){
        return getDocumentsRootDir()+"/fonts/";
    }
    
    private static String getSendDir() {
        return getDocumentsRootDir()+"/send/";
    }
    
    public static String getProviderFilesDir(Context context) {
        String providerDir;
        // Flag on gives a provider_files folder in the app cache; flag off gives the send folder.
        // Either is created before it is returned.
        if (FeatureFlags.getEnabled()) {
            providerDir = context.getCacheDir().getAbsolutePath() + "/provider_files/";
        } else {
            providerDir = getSendDir();
        }
        ensureDirectory(providerDir);
        return providerDir;
    }
    
    /**
     * A file uri reports File.length, or 0 if the file is missing. A content uri is read to the
     * end in 40 KB chunks and its bytes are counted, which costs a full read. A null argument, a
     * null or other scheme, or an exception while reading gives 0.
     */
    public static long getContentSize(ContentResolver cr, Uri uri) {
        long length = 0;
        
        if (uri == null || cr == null) {
            return length;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return length;
        }
        
        if (scheme.equalsIgnoreCase("file")) {
            String path = uri.getPath();
            File file = new File(path);
            if (file.exists()) {
                length = file.length();
            }
            
        } else if (scheme.equalsIgnoreCase("content")) {
            InputStream in = null;
            try {
                in = cr.openInputStream(uri);
                if (in != null) {
                    byte temp[] = new byte[40 * 1024];
                    int count = 0;
                    // the size is only taken once the whole stream was read
                    long total = 0;
                    while (true) {
                        count = in.read(temp);
                        if (count < 0)
                            break;
                        total += count;
                    }
                    length = total;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            } 
            finally {
               IoUtil.closeQuietly(in);
            }
            
        }
        
        return length;
    }

    /**
     * Copies the direct entries of a directory, or a single file, to the destination.
     * 
     * 
     * @param src
     * @param dest
     * @throws IOException
     */
    public static void copyRecursively(File src, File dest) throws IOException {
        // Copies only direct entries, each through copyFile, creating dest with mkdir first if
        // needed. The first IOException stops the loop and propagates, leaving the entries copied
        // so far in place.
        if (src.isDirectory()) {
            File str;
            
            if (!dest.exists()) {
                dest.mkdir();
            }

            String list[] = src.list();
            if (list == null) {
                return;
            }

            for (int i = 0; i < list.length; i++) {
                str = new File(src, list[i]);
                File tmp = new File(dest, list[i]);
                copyFile(str, tmp);
            }
            
        } else {
            copyFile(src, dest);
        }
    }

    /**
     * dest is truncated and overwritten. Both streams are closed quietly on every path, and an
     * IOException is printed only when debug logging is on, then rethrown.
     */
    public static void copyFile(File src, File dest) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            IoUtil.copy(fis, fos);
            
        } catch (IOException e) {
            if (DebugLog.getDebugEnabled()) {
                e.printStackTrace();
            }
            throw e;
            
        } finally {
            IoUtil.closeQuietly(fis);
            IoUtil.closeQuietly(fos);
        }
    }
    
    /**
     * Moves a directory or file to the destination.
     * 
     * @param src - Source file or directory.
     * @param dest - Destination.
     * @return boolean value which says the file is moved or not.
     * @throws IOException
     */
    public static boolean moveFile(File src, File dest) throws IOException {
        // A rename is tried first. When it fails, for example across file systems, the source is
        // copied and then deleted, and true is returned whenever no exception is thrown.
        if (src.renameTo(dest)) {
            return true;
        } else {
            copyRecursively(src, dest);
            IoUtil.deleteRecursively(src);
            return true;
        }
    }
    
    /**
     * Deletes all files and directories under param dir except the send folder.
     * 
     * @param file - File or directory.
     * @return true if the specified file exists and is successfully deleted; false otherwise.
     */
    public static boolean deleteRecursively(File file) {
        // Children are deleted before their parent so the directory is empty when it is removed.
        // The return value reflects only this file itself. A missing file gives false, and a
        // directory whose listing fails gives true without being deleted.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return true;
                }
                
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            
            // This test comes after the children were visited, so the send folder's contents are
            // deleted while the folder itself stays and true is returned.
            File send = new File(getSendDir());
            if (send.equals(file)) {
                return true;
            } else {
                Log.d("FileUtils", "file : " + file.getName());
                return file.delete();
            }
        }
        return false;
    }
    
    public static boolean isValidFileName(String filename) {
        if (filename == null || filename.length() == 0)
            return false;
        
        // ignore a file name which contains only dot characters.
        if (filename.matches("[.]+"))
            return false;
        
        // The name fails on any character from invalidFileNameChars and on any supplementary code
        // point, such as an emoji. At a high surrogate, codePointAt returns the full code point,
        // so the check catches it there.
        boolean valid = true;
        for (char c : invalidFileNameChars) {
            if (filename.indexOf(c) >= 0) {
                valid = false;
                break;
            }
        }
        if (valid) {
            // check supplementary code point
            for (int i = 0; i < filename.length(); i++) {
                int codePoint = filename.codePointAt(i);
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }
    
    /**
     * Each invalid character becomes an underscore, so a:b?.doc gives a_b_.doc. Dot-only names and
     * supplementary code points are kept, so the result can still fail isValidFileName.
     */
    public static String replaceInvalidChars(String filename) {
        for (char c : invalidFileNameChars) {
            filename = filename.replace(c, '_');
        }
        return filename;
    }
    
    /**
     * @return what the view shows, drawn into a bitmap of its size
     */
    public static android.graphics.Bitmap screenShotHelper(android.app.Activity activity, android.view.View view) {
        // Sizes are raised to at least 1 because Bitmap.createBitmap rejects zero, so a view not
        // yet laid out gives a 1×1 bitmap.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * The numbered entries (page images) that writeZip puts in a zip file.
     */
    public interface ImageSource {
        int getCount();

        InputStream getInputStream(int index) throws IOException;

        String getName(int index);
    }

    /**
     * Throws if path climbs out of where it points with ".." segments (a path handed in from
     * outside must name its folder directly). A null path passes.
     */
    public static void checkPath(String path) {
        if (path == null) {
            return;
        }
        // Only a segment that is exactly .. is rejected: a/../b throws, while a/..b and a/./b
        // pass.
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                throw new IllegalArgumentException("path with ..: " + path);
            }
        }
    }

    public static void writeZip(String path, ImageSource imageSource) 
            throws IOException {
        // An existing file at path is replaced. Entries are written in index order under
        // getName(i), and a null stream skips that index. A repeated name makes ZipOutputStream
        // throw ZipException. The finally closes the current stream and the zip, so a failure
        // mid-copy still releases both.
        FileOutputStream fos = new FileOutputStream(path);
        ZipOutputStream zos = new ZipOutputStream(fos);
        
        InputStream is = null;
        try {
            for (int i=0; i<imageSource.getCount(); i++) {
                is = imageSource.getInputStream(i);
                if (is != null) {
                    zos.putNextEntry(new ZipEntry(imageSource.getName(i)));
                    IoUtil.copy(is, zos);
                    is.close();
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
            zos.close();
        }
    }
    
    /** writeZip under the PDF viewer's name */
    public static void zip(String path, ImageSource source) throws IOException {
        writeZip(path, source);
    }

    public static boolean isHiddenPath(File file) {
        if (file.isHidden()) {
            return true;
        } 
        
        String path = file.getPath();
        // Besides File.isHidden, any segment that begins with a dot counts, including . and ..
        // themselves, so ./docs/a.txt and /sdcard/.cache/x are both hidden.
        String tokens[] = path.split("/");
        for (String token : tokens) {
            if (token.startsWith(".")) {
                return true;
            }
        }
        
        return false;
    }

    private static final char[] invalidFileNameChars = new char[] { '/', '\\', ':', '*', '?', '"', '<', '>', '|', '\n' };

    public static String getMyDocumentsName() {
        return "My Documents";
    }

    // ex:) "/a/b/file.PNG" -> "png"; no extension gives "".
    public static String getExtension(String path) {
        String ext = getFileExtensionFromPath(path);
        if (ext == null || path.lastIndexOf('.') < 0) {
            return "";
        }
        // Locale.ROOT keeps the lower-casing independent of the device language. A null path gives
        // an empty string.
        return ext.toLowerCase(java.util.Locale.ROOT);
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing regular file at path gives false, because it is not a directory and mkdirs
        // cannot create it.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The app's temporary folder (in its cache directory), ending with a separator. */
    public static String getTempDirPath(Context context) {
        Context c = context != null ? context : TFApplication.applicationContext;
        String path = c.getCacheDir().getAbsolutePath() + File.separator + "temp" + File.separator;
        makeDirs(path);
        return path;
    }

    /**
     * The folder for files to send (the private files folder's cache folder or the documents root, by the feature flag, then "send"), with subDir appended when given; it is created.
     */
    public static String getSendDirectory(Context context, String subDir) {
        String result;
        if (FeatureFlags.getEnabled()) {
            // With the flag on, this folder lies under the private files directory and is not the
            // folder deleteRecursively keeps. With the flag off, it is that same send folder, and
            // subDir mail gives root/send/mail.
            result = getFilesDirPath(context) + File.separator + cacheDirName + File.separator + "send";
        } else {
            // the documents root already ends with the cache folder name
            result = getDocumentsRootDir() + File.separator + "send";
        }
        if (subDir != null) {
            result = result + File.separator + subDir;
        }
        makeDirs(result);
        return result;
    }

    /**
     * Appends the contents of src to the end of dst (created when missing). The append flag is not
     * used: dst is always appended to. Errors are logged.
     */
    public static void appendFile(Context context, File dst, File src, boolean append) {
        try {
            OutputStream out = new FileOutputStream(dst, true);
            try {
                InputStream in = new FileInputStream(src);
                try {
                    copyStream(in, out);
                } finally {
                    in.close();
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            android.util.Log.e("FileUtils", "appendFile failed: " + src + " -> " + dst, e);
        }
    }
}
