/*
 * Ties one document URI to a working area on disk and to a map of named attributes that holds the
 * session's state: its start time, its URI, its lazily opened binary, and an optional reader and
 * import file system. Instances come from one factory that is chosen lazily on first use.
 * Subclasses supply getBaseDir, under which the static cache, the transient temp folder and
 * subsessions live. getBinary opens the document on its first call, either as a local file or by
 * fetching a URL into the cache, and close releases the binary, reader and import file system
 * before deleting directories.
 */
package com.seltatec.io;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.AutoRecoverySettings;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class DocumentSession implements BinarySource
{
    /**
     * Shared by every attribute call with no locking; keys in use include session.start,
     * session.uri, session.binary, ooxml.reader and session.importFileSystem.
     */
    private Map<Object, Object> attributes = new HashMap<Object, Object>();

    public DocumentSession(String docUri)
    {
        setAttribute("session.start", System.currentTimeMillis());
        setAttribute("session.uri", docUri);
    }

    private static DocumentSessionFactory sessionFactory;

    private static DocumentSessionFactory getFactory()
    {
        // The factory is picked once under the class lock, and the tfo.use.memory property is read
        // only at that moment, so changing it later has no effect.
        synchronized (DocumentSession.class)
        {
            if (sessionFactory == null)
            {
                // create session factory according to the system property
                if (System.getProperty("tfo.use.memory") != null && System.getProperty("tfo.use.memory").equalsIgnoreCase("TRUE"))
                {
                    DebugLog.printTagged("DocumentSession.getFactory()", "sessionFactory has not been set. falling back to ByteArrayDocumentSessionFactory");
                    sessionFactory = (DocumentSessionFactory) new ByteArrayDocumentSessionFactory();
                }
                else
                {
                    DebugLog.printTagged("DocumentSession.getFactory()", "sessionFactory has not been set. falling back to DefaultDocumentSessionFactory");
                    sessionFactory = (DocumentSessionFactory) new DefaultDocumentSessionFactory();
                }
            }
        }

        return sessionFactory;
    }

    public static DocumentSession createSession(String docUri)
    {
        TFLog.verbose(Category.COMMON, "Creating session for " + docUri);
        return getFactory().createSession(docUri);
    }

    public static DocumentSession createNewDocument(long sessionTimeStamp)
    {
        // setStart overwrites the constructor's start time so that it equals the timestamp
        // embedded in the URI, which close relies on when it decides to remove the whole base
        // directory.
        DocumentSession session = createSession(newDocumentUri(sessionTimeStamp));
        session.setStart(sessionTimeStamp);
        return session;
    }

    public static String newDocumentUri(long sessionTimeStamp)
    {
        return "file:///newDocument/" + sessionTimeStamp;
    }

    public void start()
    {
        if(DebugLog.getDebugEnabled())
        {
            DebugLog.printTagged("DocumentSession", "starting for [" + getAttribute("session.uri").toString() + "]");
        }
    }

    protected static void recreateDir(String dirName)
    {
        File dir = new File(dirName);

        if (dir.exists())
            IoUtil.deleteRecursively(dir);

        if (!dir.mkdirs())
            throw new IllegalStateException("Failed to create directory : " + dir);

    }

    public abstract String getBaseDir();

    public final String getUri()
    {
        return getAttribute("session.uri").toString();
    }

    /** The document's binary (getBinary under its other name). */
    public final RoBinary getSource()
    {
        return getBinary();
    }

    public final RoBinary getBinary()
    {
        // The first call builds the binary from the URI and stores it under session.binary, and
        // later calls return that same object.
        RoBinary binary = (RoBinary) getAttribute("session.binary");
        if (binary == null)
        {
            binary = createBinary(getUri());

            setAttribute("session.binary", binary);
        }
        return binary;
    }

    private RoBinary createBinary(String docUri)
    {
        if(DebugLog.getDebugEnabled())
        {
            DebugLog.print("[DocumentSession.createBinary] for " + docUri);
        }

        // Spaces and hash signs are escaped so that URI.create accepts the path and does not read
        // a hash sign as a fragment.
        docUri = docUri.replace(" ", "%20").replace("#", "%23");

        if (AutoRecoverySettings.isWindows() && docUri.startsWith("file") && (!docUri.startsWith("file:////") && !docUri.startsWith("file:///")))
        {
            if (docUri.startsWith("file://"))
            {
                String temp_filePath = docUri.substring(8);
                String temp = docUri.substring(7, 8);
                docUri = "file:/" + temp + ":" + temp_filePath;
            }
            else if (docUri.startsWith("file:///"))
            {
            }
        }
        URI uri = URI.create(docUri);

        RoBinary binary;
        // Local files are wrapped directly; any other scheme goes through openUrl, and its checked
        // exceptions are rethrown unchecked.
        if (uri.getScheme().equals("file"))
        {
            binary = RoBinary.fromFile(new File(uri));
        }
        else
        {
            try
            {
                binary = openUrl(docUri);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        return binary;
    }




    public final String getStaticDir()
    {
        char separatorChar = File.separatorChar;
        StringBuilder sb = new StringBuilder(getBaseDir());
        sb.append(separatorChar);
        sb.append("static");
        sb.append(separatorChar);

        return sb.toString();
    }



    public final File createTempFile(String prefix, String suffix)
    {
        try
        {
            if (suffix == null)
                suffix = "bin";

            // The transient directory is created on demand, and File.createTempFile, which needs a
            // prefix of at least three characters, inserts a random part between prefix and
            // suffix, giving names like seltatec12345.bin.
            File dir = getTransientDir(true);
            File file = File.createTempFile(prefix, "." + suffix, dir);

            if(DebugLog.getDebugEnabled())
            {
                DebugLog.print("[DocumentSession.createTempFile] create file: " + file);
                Thread.dumpStack();
            }

            return file;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }


    }

    public final String getTransientPath()
    {
        try
        {
            return getTransientDir(true).getPath();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private File getTransientDir(boolean create)
    {
        char separatorChar = File.separatorChar;

        File result = new File(getBaseDir() + separatorChar + "transient");

        if (create && !result.exists())
        {
            if (!result.mkdirs())
            {
                throw new IllegalStateException("Failed to create directory : " + result.getPath());
            }
        }

        return result;
    }

    public final void setStart(long startTimeStamp) {
        setAttribute("session.start", startTimeStamp);
    }

    public void close()
    {
        RoBinary binary = (RoBinary) getAttribute("session.binary");
        if (binary != null)
            binary.close();

        Object reader = getAttribute("ooxml.reader");
        if (reader != null)
        {
            try
            {
                ((Closeable) reader).close();
            }
            catch (IOException e)
            {
                DebugLog.print("got IOException while closing ZipFile but ignored");
            }
        }
        
        // cleanup ImportFileSystem if exists
        ImportFileSystem importFileSystem = (ImportFileSystem) getAttribute("session.importFileSystem");
        if (importFileSystem != null) {
            importFileSystem.dispose();
        }

        if(DebugLog.getDebugEnabled())
        {
            DebugLog.printTagged("DocumentSession", "closed for [" + getUri() + "]");
        }

        // The start time is turned into text so that the URI can be searched for it. Only sessions
        // whose URI carries that timestamp, as URIs built by createNewDocument do, lose their
        // whole base directory; other sessions keep the static cache and drop only the transient
        // and subsession folders.
        String sessionTimeStamp = "" + ((Long) getAttribute("session.start")).longValue();

        if (getUri().contains(sessionTimeStamp)) {
            removeDir(getBaseDir());
        } else {
            removeDir(getTransientDir(false).getPath());
            removeDir(getBaseDir() + "subsession" + File.separatorChar);
        }

    }

    /**
     * Removes the directory, renaming it first when possible.
     * @param workingDirPath
     */
    public void removeDir(String workingDirPath)
    {
        File workingDir = new File(workingDirPath);
        // Renaming first, with the current time appended, frees the original path at once, even if
        // some files in the renamed copy can only be removed at exit. If the rename fails, the
        // original directory is deleted in place.
        File renamedWorkingDir = new File(workingDir.getParentFile(), workingDir.getName() + "_" + System.currentTimeMillis());

        if (workingDir.renameTo(renamedWorkingDir)) {
            if(DebugLog.getDebugEnabled())
            {
                DebugLog.printTagged("DocumentSession", "try to remove renamed Dir [" + renamedWorkingDir.getAbsolutePath() + "]");
            }
            IoUtil.deleteRecursively(renamedWorkingDir);
        } else {
            if(DebugLog.getDebugEnabled())
            {
                DebugLog.printTagged("DocumentSession", "try to remove original Dir [" + workingDir.getAbsolutePath() + "]");
            }
            IoUtil.deleteRecursively(workingDir);
        }
    }

    public DocumentSession subsession(String subDir) {
        // The subsession is a separate session obtained from the factory for a URI nested under
        // this session's URI.
        return DocumentSession.createSession(getUri() + "/subsession/" + subDir + "/");
    }

    public final boolean isCached(String filename)
    {
        // A cached result counts only when both the file and its companion .info marker exist;
        // createInfoFile creates that empty marker.
        String resultPath = getStaticDir() + filename;
        if (!new File(resultPath).exists())
            return false;

        String infoPath = resultPath + ".info";

        return (new File(infoPath).exists());
    }

    public final void createInfoFile(String filename)
    {
        String resultPath = getStaticDir() + filename;
        String infoPath = resultPath + ".info";

        File file = new File(infoPath);
        try
        {
            file.createNewFile();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public final void setAttribute(Object key, Object value)
    {
        attributes.put(key, value);
    }

    public final Object getAttribute(Object key)
    {
        return attributes.get(key);
    }
    
    /**
     * Creates an output stream backed by a new temporary file.
     * The resulting binary is available after the stream has been closed.
     * 
     * @return
     */
    public BinaryOutputStream createOutputStream() {
        File f = newTempFile();
        OutputStream out;
        try {
            // 0xA000 is a 40960-byte buffer. Because the BinaryOutputStream wraps a
            // BufferedOutputStream rather than a ByteArrayOutputStream, closing it yields a binary
            // read from the temp file.
            out = new BufferedOutputStream(new FileOutputStream(f), 0xA000);
            return new BinaryOutputStream(out, f);
        } catch (FileNotFoundException e) {
            // file creation error
            throw new RuntimeException(e);
        }
    }
    
    public RoBinary openUrl(String url) throws IOException
    {
        URLConnection connection = URI.create(url).toURL().openConnection();

        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setInstanceFollowRedirects(true);
            // Both the per-connection flag and the JVM-wide redirect flag are set, so the latter
            // affects every later HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(true);
        }
        
        // The cached copy is reused only when the server reports a last-modified time and a
        // urlcontents file with its .info marker exists; otherwise the content is read from the
        // connection and handed to copyFromCache.
        if (connection.getLastModified() > 0) {
            if (isCached("urlcontents")) {
                String cachePath = getStaticDir() + '/' + "urlcontents";
                return RoBinary.fromFile(new File(cachePath));
            }
        }
        InputStream input = connection.getInputStream();
        RoBinary binaryResult = RoBinary.copyFromCache(input, "urlcontents", this);
        input.close();
        
        return binaryResult;
    }

    public final File newTempFile() {
        // New temp files use the prefix seltatec and, because the suffix is null, the .bin
        // extension.
        return createTempFile("seltatec", null);
    }
}
