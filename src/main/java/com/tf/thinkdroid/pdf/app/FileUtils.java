package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.StorageUtils;
import com.tf.thinkdroid.pdf.lib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File manipulation utilities
 * 
 */
final public class FileUtils
{

    /**
     * Copies src to dst in 1 KB chunks and calls notify only after both streams are closed. On any
     * failure the partial dst is deleted, an alert is shown and notify is not called.
     */
    public static void copyFile(Context ctx, FileCopyListener notify, File src, File dst, boolean display)
    {
        boolean started = false;
        try
        {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            started = true;

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream. A zero-length read would also end the loop, which
            // for a file stream only happens at end of file.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // notify must be non-null. A NullPointerException here lands in the catch below, which
            // deletes the fully copied dst.
            notify.onCopied(src, dst);
        }
        catch (Exception err)
        {
            // If we started copying, remove any partial file we created
            if (started && dst.exists())
            {
                try
                {
                    // dst is deleted only once it has been opened for writing.
                    dst.delete();
                }
                catch (SecurityException ignore)
                {
                }
            }

            PdfUiUtils.showMessageDialog(ctx, R.string.tfp_err_operation_failed, false, false);
        }
    }

    /**
     * appendFile()
     *
     * Appends the contents of src to the end of dst.
     */

    public static void appendFile(Context ctx, File dst, File src, boolean append)
    {
        // Unlike copyFile, an error leaves whatever bytes were already appended in dst. The append
        // parameter is not used; dst is always opened in append mode.
        try
        {
            // The second argument true opens dst for appending rather than truncating it. A
            // missing dst is created.
            OutputStream out = new FileOutputStream(dst,true);
            InputStream in = new FileInputStream(src);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf,0,len);
            }
            in.close();
            out.close();
        } catch (Exception err)
        {
            PdfUiUtils.showMessageDialog(ctx, R.string.tfp_err_operation_failed, false, false);
        }
    }

    /**
     * createFile()
     *
     * Creates a new file with the given name in a new time-stamped
     * subdirectory of the send directory.
     *
     * @param context the Android context
     * @param origName is the desired filename (without path)
     * @return the file, even if it could not be created
     */

    public static File createFile(Context context, String origName)
    {
        // The file is returned even when createNewFile fails or throws. Callers must check
        // exists() themselves.
        File file = null;

        try
        {
            // Generate a unique path in which to save the file we're about to create.
            file = new File( getSendDirectory(context, Long.toString(System.currentTimeMillis())) +
                    File.separator + PdfUiUtils.sanitizeFileName(origName) );
            // Returns false without an exception if the name already exists in the new directory.
            // The timestamped subdirectory makes that unlikely but not impossible within the same
            // millisecond.
            file.createNewFile();
        }
        catch (IOException err)
        {
        }

        return file;
    }

    /**
     * Utility createUniqueFile()
     * 
     * Creates a new file with the given name. The file may have an alternate
     * name if it is is already in use.
     * 
     * @param name
     *            is the desired filename (without path)
     * @param external
     *            true to prefer external storage
     * @param internal
     *            true to force internal storage
     * @param cacheDirName
     *            suffix of the temporary directory name; if not empty, an
     *            existing file with the candidate name is deleted first
     * @return new file; if creation failed, the last candidate tried
     */
    public static File createUniqueFile(Context ctx, String name,
            boolean external, boolean internal, String cacheDirName)
    {
        // A null name throws NullPointerException, which is not caught here. A null cacheDirName
        // fails the same way at isEmpty.
        File result = null;

        try
        {
            // The number goes before the last dot, so "a.pdf" becomes "a (1).pdf", "a (2).pdf",
            // and so on. A name without a dot becomes "(1) a".
            int iDot = name.lastIndexOf('.');
            int count = 0;

            while (true)
            {
                String candidate;
                if (count == 0)
                    candidate = name;
                else if (iDot != -1)
                {
                    candidate = name.substring(0, iDot) + " (" + Integer.toString(count) + ")" + name.substring(iDot);
                }
                else
                {
                    candidate = "(" + Integer.toString(count) + ") " + name;
                }

                // With a non-empty cacheDirName, an existing file with this name is removed first,
                // so the original name is normally reused rather than numbered.
                if(!cacheDirName.isEmpty()) {
                    // Delete file in the cache directory.
                    File cacheFile = new File(getTempDirectory(ctx, external, internal, cacheDirName)
                            + File.separator + PdfUiUtils.sanitizeFileName(candidate));
                    if(cacheFile.exists()) cacheFile.delete();
                }

                // If getTempDirectory returns null because no cache directory name is set, the
                // path starts with the text "null".
                result = new File( getTempDirectory(ctx, external, internal, cacheDirName) +
                                   File.separator + PdfUiUtils.sanitizeFileName(candidate) );
                ++count;

                // The loop only ends when createNewFile succeeds or throws. A directory where
                // creation keeps returning false loops forever.
                if (result.createNewFile())
                    break;
            }
        }
        catch (IOException e)
        {
        }

        return result;
    }

    /**
     * deleteRecursively()
     *
     * Delete all files in a directory and sub-directories.
     *
     * @param dir is the directory
     * @return true if the directory itself was deleted
     */

    public static boolean deleteRecursively(File dir)
    {
        if (dir.exists())
        {
            // listFiles returns null for a non-directory or on an I/O error, which would throw
            // NullPointerException here.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    // Children are emptied before this call deletes the directory itself. Only the
                    // outermost result is returned.
                    deleteRecursively(files[i]);
                }
                else
                {
                    files[i].delete();
                }
            }
        }
        // This is also called when dir does not exist, so it then returns false.
        return dir.delete();
    }

    /**
     * getSendDirectory()
     *
     * Return the path of the send directory, creating it if needed. When a
     * cache directory name is set, this is the "send" directory under it.
     *
     * @param subDir an optional subdirectory to append to the path
     */

    static String getSendDirectory(Context ctx, String subDir)
    {
        String result;

        // The flag selects the app-private files directory over the shared documents root.
        if (FeatureFlags.getEnabled()) {
            result = StorageUtils.getFilesDirPath(ctx);
        } else {
            result = StorageUtils.getDocumentsRootDir();
        }

        String cacheName = StorageUtils.cacheDirName;
        if (cacheName != null)
        {
            // Example: root "/x" with cache name "c" and subDir "123" gives "/x/c/send/123".
            result = result + File.separator + cacheName + File.separator + "send";
        }
        if (subDir != null)
        {
            result = result + File.separator + subDir;
        }

        File f = new File(result);
        // mkdirs creates any missing parents. The mkdir after it only matters if mkdirs failed
        // partway.
        f.mkdirs();
        f.mkdir();
        return result;
    }

    /**
     * getTempDirectory()
     *
     * Returns the path of the temporary directory, creating it if needed.
     * Internal or external storage is chosen by the available space.
     *
     * @param dup true to prefer external storage
     * @param internal true to force internal storage
     * @param cacheDirName suffix appended to the temporary directory name
     * @return the path, or null if no cache directory name is set
     */
    private static String getTempDirectory(Context ctx, boolean dup,
            boolean internal, String cacheDirName)
    {
        String result = null;
        String cacheName = StorageUtils.cacheDirName;

        if (cacheName != null)
        {
            String prefix;
            String suffix = "";
            String intPrefix = null;
            String extPrefix = null;
            // 20 MB of free space is the minimum for choosing a location without forcing it.
            int lThreshold = 20 * 1024 * 1024;
            long intAvailable = 0;
            long extAvailable = 0;

            intPrefix = ctx.getFilesDir().getAbsolutePath();
            extPrefix = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            StatFs intFs = new StatFs(Environment.getDataDirectory()
                    .getAbsolutePath());
            // The cast to long comes before the multiply so large volumes do not overflow int.
            intAvailable = (long) intFs.getAvailableBlocks() * intFs.getBlockSize();

            boolean mounted = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);

            if (mounted)
            {
                StatFs extFs = new StatFs(extPrefix);
                extAvailable = (long) extFs.getAvailableBlocks() * extFs.getBlockSize();
            }

            // && binds tighter than ||, so internal forces internal storage no matter how much
            // space is free. Otherwise internal storage is used only when it has over 20 MB and
            // external is not preferred.
            if (intAvailable > lThreshold && !dup || internal)
            {
                prefix = intPrefix;
                suffix = "temp" + cacheDirName;
            }
            else if ((mounted && extAvailable > lThreshold)
                    || dup)
            {
                prefix = extPrefix + java.io.File.separator + cacheName;
                suffix = "temp" + cacheDirName;
            }
            else
            {
                prefix = intPrefix;
                suffix = "temp" + cacheDirName;
            }

            result = prefix + java.io.File.separator + suffix;

            File f = new File(result);
            f.mkdirs();
            f.mkdir();
        }
        return result;
    }

    public static void sendByEmail(Context ctx, String attachTitle, Uri attachUri)
    {
        // "%1" in the resource string is replaced by the attachment title.
        String title = ctx.getString(R.string.tfp_misc_emailing);
        title = PdfUiUtils.replaceAllOccurrences(title, "%1", attachTitle);

        Intent i = new Intent(Intent.ACTION_SEND);
        /* 
            The reader should send mail with pdf file. 
            It should grant permission to email app to read attachUri(it's pdf file path). 
         */
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_SUBJECT, title);
        i.putExtra(Intent.EXTRA_STREAM, attachUri);
        i.setType("application/pdf");
        // A null chooser title lets the platform supply its default title.
        ctx.startActivity(Intent.createChooser(i, null));
    }
}
