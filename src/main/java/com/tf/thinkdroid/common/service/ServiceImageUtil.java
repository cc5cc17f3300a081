/*
 * Writes bitmaps to image files for the service and works out output file names and paths. Each
 * public generate method turns the output string into a target: an existing directory or a path
 * ending in '/' gets a per-page name such as image05.png, while an existing file or a name with an
 * image extension is written directly. The private makeImageFile overloads do the write, either
 * compressing to disk at a quality of 80, 60 or 100 or handing the bitmap to an encrypt interface.
 * Every generate method recycles the bitmap in a finally block, so the caller must not use it
 * afterwards. The WithException variants throw a runtime exception when compression fails instead
 * of only returning null.
 */
package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.RemoteException;
import android.util.Log;

import com.lordedor.office.service.IEncryptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ServiceImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Built once, when the class loads, from ServicePaths.basePath; it ends with '/', so file
     * names can be appended directly.
     */
    private static final String TEMPORARY_DIR = ServicePaths.basePath + "/tmp/";

    private static final char EXTENSION_SEPARATOR = '.';

    private static final char WINDOWS_SEPARATOR = '\\';

    private static final char UNIX_SEPARATOR = '/';

    private static final String IMAGE_FILE_PNG_EXTENTION = ".png";

    private static final String IMAGE_FILE_JPG_EXTENTION = ".jpeg";

    private static final String IMAGE_FILE_PREFIX = "image";
    
    private static final String PREFIX_NAME     = "image";

    /**
     * The path, width and height arguments are only logged; the file name comes from the temporary
     * directory's entry count. The bitmap from encrypt is recycled once written, and a
     * RemoteException gives null.
     */
    public static String makeTemporaryImageFile(String path, int width, int height, com.samsung.android.sdk.office.aidl.a encrypt) {
        Log.d(TAG, "makeTemporaryImageFile: path " + path + " width = " + width + " height"
                + height + " encrypt = " + encrypt);
        String outputPath = null;

        if (encrypt != null) {
            try {
                Bitmap bitmap = encrypt.b();
                if (bitmap != null) {
                    outputPath = makeTemporaryBitmapToImageFile(bitmap);
                    // The inner null check is always true here; the isRecycled test keeps recycle
                    // from running twice on one bitmap.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return outputPath;
    }

    /**
     * Returns the number of entries already in the folder, used as the next file index; a folder
     * with image0.png to image2.png gives 3. A missing folder is created and gives 0, and 0 also
     * comes back when creation fails or the listing is null.
     */
    public static int getImageIndexing(String filePath) {
        int indexingNumber = 0;

        File dirCheckFile = new File(filePath);
        if (!dirCheckFile.exists()) {
            // If mkdirs fails the index is still 0, and the write in
            // makeTemporaryBitmapToImageFile then fails and returns null.
            if (!dirCheckFile.mkdirs()) {
                return indexingNumber;
            }
        } else {
            File[] lists = dirCheckFile.listFiles();
            if (lists == null) {
                return indexingNumber;
            } else {
                indexingNumber = lists.length;
            }
        }

        return indexingNumber;
    }
    
    public static String makeTemporaryBitmapToImageFile(Bitmap bitmap) {
        // Counting entries gives names in sequence only while files are never deleted; if
        // image1.png is removed from three files the count becomes 2 and image2.png is
        // overwritten.
        int indexingNumber = getImageIndexing(TEMPORARY_DIR);
        String fileName = PREFIX_NAME + indexingNumber + IMAGE_FILE_PNG_EXTENTION;
        String outputFilePath = null;

        File file = new File(TEMPORARY_DIR, fileName);

        try {
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);

            // PNG at 100, so the lossless image is stored as it is; any failure, including in
            // createNewFile, is printed and null is returned.
            bitmap.compress(CompressFormat.PNG, 100, os);
            os.close();

            outputFilePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputFilePath;
    }

    /**
     * Two-argument form with no encryption and a fixed quality of 80; otherwise the same target
     * selection as the encrypting overload below.
     */
    public static String generateBitmapToPNGFile(Bitmap bitmap, String output, int page) {
        Log.e(TAG, "generateBitmapToPNGFile() output = " + output + " page = " + page
                + " bitmap = " + bitmap);

        if (bitmap == null) {
            return null;
        }

        File outputFile = new File(output);

        // A trailing '/' marks a folder even before it exists; for any other string only the
        // parent folder is made, and getParentFile returns null for a bare file name with no
        // separator, which would throw here.
        if (outputFile.isDirectory() || output.endsWith(String.valueOf(UNIX_SEPARATOR))) {
            outputFile.mkdirs();
        } else {
            if (outputFile.getParentFile().isDirectory() || !outputFile.getParentFile().exists()) {
                Log.e(TAG, " outputFile.getParentFile() = "
                        + outputFile.getParentFile().getAbsolutePath());
                outputFile.getParentFile().mkdirs();
            }

        }

        String outputFilePath = null;
        try {
            // isFile covers an existing file of any extension, and isImageFileString covers a
            // not-yet-created png, jpg, jpeg or bmp path; anything else gets a per-page name
            // inside output.
            if (outputFile.isFile() || isImageFileString(output)) {
                outputFilePath = makeImageFile(outputFile, bitmap);
            } else {
                outputFilePath = makeImageFile(new File(output, makeFileNameTempTemplate(page, 0)),
                        bitmap);
            }
        } finally {

            // Runs even when writing fails, so the caller's bitmap is always recycled once a
            // non-null bitmap gets this far.
            bitmap.recycle();
        }

        return outputFilePath;
    }
    
    public static String generateBitmapToImgFile(Bitmap bitmap, String output, int page, IEncryptInterface encrypt, boolean lowQuality, int imgType) {
        
        Log.e(TAG, "generateBitmapToImgFile() output = " + output + " page = " + page
                + " bitmap = " + bitmap + " encrypt = " + encrypt+" type = "+imgType);

        String imagePath = null;
        // Type 0 means PNG and any other value means JPEG; generateBitmapToImgFileWithException
        // uses the opposite test, where 1 means PNG.
        if (imgType == 0) {
            imagePath = generateBitmapToPNGFile(bitmap, output, page, encrypt, lowQuality);
        } else {
            imagePath = generateBitmapToJPGFile(bitmap, output, page, encrypt, lowQuality, imgType);
        }
        return imagePath;
    }
    
    public static String generateBitmapToJPGFile(Bitmap bitmap, String output, int page, IEncryptInterface encrypt, boolean lowQuality, int imgType) {
        Log.e(TAG, "generateBitmapToJPGFile() output = " + output + " page = " + page
                + " bitmap = " + bitmap + " encrypt = " + encrypt);

        if (bitmap == null) {
            return null;
        }

        File outputFile = new File(output);

        if (outputFile.isDirectory() || output.endsWith(String.valueOf(UNIX_SEPARATOR))) {
            outputFile.mkdirs();
        } else {
            if (outputFile.getParentFile().isDirectory() || !outputFile.getParentFile().exists()) {
                Log.e(TAG, " outputFile.getParentFile() = "
                        + outputFile.getParentFile().getAbsolutePath());
                outputFile.getParentFile().mkdirs();
            }

        }

        String outputFilePath = null;
        try {
            if (outputFile.isFile() || isImageFileString(output)) {
                outputFilePath = makeImageFile(outputFile, bitmap, encrypt, lowQuality, imgType);
            } else {
                // imgType is passed on unchanged, so the file name extension and compress format
                // follow it: 0 gives .png and PNG, any other value gives .jpeg and JPEG.
                outputFilePath = makeImageFile(new File(output, makeFileNameTempTemplate(page, imgType)),
                        bitmap, encrypt, lowQuality, imgType);
            }
        } finally {

            bitmap.recycle();
        }

        return outputFilePath;
    }
    
    public static String generateBitmapToPNGFile(Bitmap bitmap, String output, int page, IEncryptInterface encrypt, boolean lowQuality) {
        Log.e(TAG, "generateBitmapToPNGFile() output = " + output + " page = " + page
                + " bitmap = " + bitmap + " encrypt = " + encrypt);

        if (bitmap == null) {
            return null;
        }

        File outputFile = new File(output);

        if (outputFile.isDirectory() || output.endsWith(String.valueOf(UNIX_SEPARATOR))) {
            outputFile.mkdirs();
        } else {
            if (outputFile.getParentFile().isDirectory() || !outputFile.getParentFile().exists()) {
                Log.e(TAG, " outputFile.getParentFile() = "
                        + outputFile.getParentFile().getAbsolutePath());
                outputFile.getParentFile().mkdirs();
            }

        }

        String outputFilePath = null;
        try {
            if (outputFile.isFile() || isImageFileString(output)) {
                outputFilePath = makeImageFile(outputFile, bitmap, encrypt, lowQuality);
            } else {
                outputFilePath = makeImageFile(new File(output, makeFileNameTempTemplate(page, 0)),
                        bitmap, encrypt, lowQuality);
            }
        } finally {

            bitmap.recycle();
        }

        return outputFilePath;
    }
    
    /**
     * The page number is padded to at least two digits: page 5 with type 0 gives image05.png, page
     * 123 with type 1 gives image123.jpeg.
     */
    private static String makeFileNameTempTemplate(int num, int type) {
        String ext = (type == 0) ? ".png" : ".jpeg";
        String ret = String.format("%s%02d%s", IMAGE_FILE_PREFIX, num, ext);
        return ret;
    }

    private static String makeImageFile(File file, Bitmap bitmap) {
        String outputFilePath = null;

        try {
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);

            // PNG compression is lossless on Android, so the quality value of 80 has no effect on
            // the file.
            bitmap.compress(CompressFormat.PNG, 80, os);
            os.close();

            outputFilePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputFilePath;
    }
    
    /**
     * With an encrypt interface nothing is written here: the bitmap and target path go to EnCrypt
     * and its returned string becomes the result, and quality and format are not used. A
     * RemoteException leaves the result null.
     */
    private static String makeImageFile(File file, Bitmap bitmap, IEncryptInterface encrypt, boolean lowQuality, int imgType) {
        String outputFilePath = null;

        int quality = 80;
        
        // Only JPEG output changes with quality; for PNG the 80 or 60 value makes no difference.
        if (lowQuality) {
            quality = 60;
        }
        CompressFormat format = (imgType == 0) ? CompressFormat.PNG : CompressFormat.JPEG; 

        if (encrypt != null) {
            try {
                outputFilePath = encrypt.EnCrypt(bitmap, file.getAbsolutePath());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);

                bitmap.compress(format, quality, os);
                os.close();

                outputFilePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputFilePath;
    }
   
    
    /**
     * Same as the overload above, but always writes PNG.
     */
    private static String makeImageFile(File file, Bitmap bitmap, IEncryptInterface encrypt, boolean lowQuality) {
        String outputFilePath = null;

        int quality = 80;
        
        if (lowQuality) {
            quality = 60;
        }

        if (encrypt != null) {
            try {
                outputFilePath = encrypt.EnCrypt(bitmap, file.getAbsolutePath());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);

                bitmap.compress(CompressFormat.PNG, quality, os);
                os.close();

                outputFilePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputFilePath;
    }
    
    /**
     * Checks only the extension after the last dot, ignoring case: photo.JPG gives true and
     * photo.gif or a name with no dot gives false.
     */
    public static boolean isImageFileString(String imagePath) {
        boolean result = false;
        String ext = getExtension(imagePath);

        if (ext.equalsIgnoreCase("png")) {
            result = true;
        } else if (ext.equalsIgnoreCase("jpg")) {
            result = true;
        } else if (ext.equalsIgnoreCase("jpeg")) {
            result = true;
        } else if (ext.equalsIgnoreCase("bmp")) {
            result = true;
        }
        return result;
    }

    /**
     * Null path gives null and no extension gives ""; otherwise the text after the dot, so a/b.png
     * gives png.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int index = indexOfExtension(path);
        if (index == -1) {
            return "";
        } else {
            return path.substring(index + 1);
        }
    }

    /**
     * A dot before the last separator belongs to a folder, not the file: for dir.v1/file,
     * lastIndexOf('.') is 3 and the last separator is 6, so -1 is returned.
     */
    public static int indexOfExtension(String path) {
        if (path == null) {
            return -1;
        }
        int extensionPos = path.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = indexOfLastSeparator(path);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Both '/' and '\\' count, so the result is right for either style and for mixed paths.
     */
    public static int indexOfLastSeparator(String path) {
        if (path == null) {
            return -1;
        }
        int lastUnixPos = path.lastIndexOf(UNIX_SEPARATOR);
        int lastWindowsPos = path.lastIndexOf(WINDOWS_SEPARATOR);
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Returns the folder that will hold output files: the path itself when it is a folder or ends
     * with '/', otherwise its parent once that is made. Null comes back for a null path, for a
     * parent that exists but is not a folder, or when anything throws.
     */
    public static String prepare(String path) {
        if (path == null) {
            return null;
        }

        File outputFolder = new File(path);

        try {
            if (outputFolder.isDirectory() || path.endsWith(String.valueOf(UNIX_SEPARATOR))) {
                outputFolder.mkdirs();
                Log.i(TAG, "OLE Folder prepare make directory ::  " + outputFolder.getAbsolutePath());
                return outputFolder.getAbsolutePath();
            } else {
                // Creating the parent is needed for a new file path whose folder is missing; an
                // existing parent folder only gets a no-op mkdirs.
                if (outputFolder.getParentFile().isDirectory()
                        || !outputFolder.getParentFile().exists()) {
                    outputFolder.getParentFile().mkdirs();
                    Log.i(TAG, "OLE Folder prepare make directory :: "
                            + outputFolder.getParentFile().getAbsolutePath());
                    return outputFolder.getParentFile().getAbsolutePath();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }

    /**
     * Always writes JPEG at quality 100 to exactly the output path, with no naming template and no
     * encryption; the bitmap is recycled whether or not the write succeeds.
     */
    public static String generateFiles(Bitmap bitmap, String output) {
        if (bitmap == null) {
            return null;
        }

        File outputFile = new File(output);
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }

        String outputFilePath = null;
        try {
            outputFilePath = makeImageFile(outputFile, bitmap, CompressFormat.JPEG);
        } finally {
            bitmap.recycle();
        }

        return outputFilePath;
    }

    private static String makeImageFile(File file, Bitmap bitmap, CompressFormat format) {
        String outputFilePath = null;

        try {
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);

            bitmap.compress(format, 100, os);
            os.close();

            outputFilePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputFilePath;
    }

    /**
     * Here imgType 1 selects PNG and any other value goes to the JPEG writer, which ignores the
     * value it gets. The catch passes the exception on unchanged, and because the callees declare
     * no checked exceptions only runtime ones come through.
     */
    public static String generateBitmapToImgFileWithException(Bitmap bitmap, String output, int page, com.samsung.android.sdk.office.aidl.a encrypt, boolean lowQuality, int imgType) {

        String imagePath = null;
        try {
            if (imgType == 1) {
                imagePath = generateBitmapToPNGFileWithException(bitmap, output, page, encrypt, lowQuality);
            } else {
                imagePath = generateBitmapToJPGFileWithException(bitmap, output, page, encrypt, lowQuality, imgType);
            }
        } catch (Exception e) {
            throw e;
        }
        return imagePath;
    }
    
    /**
     * Target selection matches generateBitmapToPNGFile; the difference is that a failed
     * compression comes back as a thrown exception instead of null.
     */
    public static String generateBitmapToPNGFileWithException(Bitmap bitmap, String output, int page, com.samsung.android.sdk.office.aidl.a encrypt, boolean lowQuality) {
        Log.e(TAG, "generateBitmapToPNGFile() output = " + output + " page = " + page
                + " bitmap = " + bitmap + " encrypt = " + encrypt);

        if (bitmap == null) {
            return null;
        }

        File outputFile = new File(output);

        if (outputFile.isDirectory() || output.endsWith(String.valueOf(UNIX_SEPARATOR))) {
            outputFile.mkdirs();
        } else {
            if (outputFile.getParentFile().isDirectory() || !outputFile.getParentFile().exists()) {
                Log.e(TAG, " outputFile.getParentFile() = "
                        + outputFile.getParentFile().getAbsolutePath());
                outputFile.getParentFile().mkdirs();
            }

        }

        String outputFilePath = null;
        try {
            if (outputFile.isFile() || isImageFileString(output)) {
                outputFilePath = makePNGImageFileWithException(outputFile, bitmap, encrypt, lowQuality);
            } else {
                outputFilePath = makePNGImageFileWithException(new File(output, makeFileNameTempTemplate(page, 0)),
                        bitmap, encrypt, lowQuality);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            bitmap.recycle();
        }

        return outputFilePath;
    }
    
    public static String generateBitmapToJPGFileWithException(Bitmap bitmap, String output, int page, com.samsung.android.sdk.office.aidl.a encrypt, boolean lowQuality, int imgType) {
        Log.e(TAG, "generateBitmapToJPGFile() output = " + output + " page = " + page
                + " bitmap = " + bitmap + " encrypt = " + encrypt);

        if (bitmap == null) {
            return null;
        }

        File outputFile = new File(output);

        if (outputFile.isDirectory() || output.endsWith(String.valueOf(UNIX_SEPARATOR))) {
            outputFile.mkdirs();
        } else {
            if (outputFile.getParentFile().isDirectory() || !outputFile.getParentFile().exists()) {
                Log.e(TAG, " outputFile.getParentFile() = "
                        + outputFile.getParentFile().getAbsolutePath());
                outputFile.getParentFile().mkdirs();
            }

        }

        String outputFilePath = null;
        try {
            if (outputFile.isFile() || isImageFileString(output)) {
                // Type 1 is always passed, so this method writes JPEG with a .jpeg name whatever
                // imgType was given.
                outputFilePath = makeImageFileWithException(outputFile, bitmap, encrypt, lowQuality, 1);
            } else {
                outputFilePath = makeImageFileWithException(new File(output, makeFileNameTempTemplate(page, 1)),
                        bitmap, encrypt, lowQuality, 1);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            bitmap.recycle();
        }

        return outputFilePath;
    }
    
    /**
     * With an encrypt interface nothing is compressed here: the absolute path is returned only
     * when the call on encrypt gives true, and null otherwise. Without one the PNG is written, and
     * a false result from compress becomes an exception.
     */
    private static String makePNGImageFileWithException(File file, Bitmap bitmap, com.samsung.android.sdk.office.aidl.a encrypt, boolean lowQuality) {
        String outputFilePath = null;

        int quality = 80;
        
        if (lowQuality) {
            quality = 60;
        }

        if (encrypt != null) {
            try {
                String absolutePath = file.getAbsolutePath();
                if (encrypt.a())
                    return absolutePath;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);

                boolean flag = bitmap.compress(CompressFormat.PNG, quality, os);
                os.close();
                if (flag) {
                    outputFilePath = file.getAbsolutePath();
                } else if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    throw new IllegalArgumentException("Bitmap compress error"
                            + " width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                } else {
                    throw new IllegalStateException("Memory is full exception");
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputFilePath;
    }
    
    /**
     * Like makePNGImageFileWithException but the format follows imgType, 0 for PNG and otherwise
     * JPEG, and a zero-size bitmap is not treated as an error.
     */
    private static String makeImageFileWithException(File file, Bitmap bitmap, com.samsung.android.sdk.office.aidl.a encrypt, boolean lowQuality, int imgType) {
        String outputFilePath = null;

        int quality = 80;
        
        if (lowQuality) {
            quality = 60;
        }
        CompressFormat format = (imgType == 0) ? CompressFormat.PNG : CompressFormat.JPEG;

        if (encrypt != null) {
            try {
                String absolutePath = file.getAbsolutePath();
                if (encrypt.a())
                    return absolutePath;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);

                boolean flag = bitmap.compress(format, quality, os);
                // An empty bitmap is treated as a successful compression
                if ((bitmap.getWidth() == 0) || (bitmap.getHeight() == 0)) {
                    flag = true;
                }
                // The stream is closed after the size check, so a 0 by 10 bitmap still leaves a
                // file behind and its path is returned.
                os.close();
                if (flag) {
                    outputFilePath = file.getAbsolutePath();
                } else if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    throw new IllegalArgumentException("Bitmap compress error"
                            + " width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                } else {
                    throw new IllegalStateException("Memory is full exception");
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputFilePath;
    }

    
}
