/*
 * Builds and launches Intents for the app's document screens, and works out a file name for the
 * document an Intent carries. Name lookup tries the "EXCHANGE_FILENAME" extra first, then a path
 * taken from the URI, then the provider's display name, and last a "Temp" name built from the
 * clock; queryDisplayNameFromUri falls back on queryDisplayNameFromIntent when its own query
 * throws. The save-as builders either hand off to BranoniaConnect or fill an explicit
 * SaveAsActivity intent. That intent starts from the calling activity's own extras and the
 * StorageFacade volume roots. On API 24 and later, the share and start helpers replace a file: URI
 * with a media content URI before the intent leaves the app.
 */
package com.tf.thinkdroid.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.activity.FilePropertiesActivity;
import com.tf.thinkdroid.common.activity.SaveToSdcardActivity;
import com.tf.thinkdroid.common.activity.ShareDeliveryActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.manager.StorageFacade;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.showlicense.License;
import com.seltatec.showlicense.LicensedProject;
import com.seltatec.showlicense.android.LicenseListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is a utility class for making Intent.
 * 
 */
public final class IntentUtils {

    /**
     * Both query helpers look these columns up by name, so their order here does not matter.
     */
    public static final String[] QUERY_PROJECTION = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA };
    /**
     * True on API 24 (N) and later, where a file: URI may not be handed to another app. It gates
     * the content-URI swaps in createSendIntent and in both start helpers.
     */
    public static final boolean apiAtLeast24 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    /** from API 24 a file: URI may not leave the app, so new and template documents are made in the cache folder */
    public static final boolean useCacheDirForNewFile = apiAtLeast24;

    /**
     * For a content URI this returns the DATA column of the first row, which is usually a full
     * path, or DISPLAY_NAME when DATA is null. For a file URI it returns the URI path, and for any
     * other scheme it returns null. Any exception from the query is swallowed, leaving null. The
     * intent's data and its scheme must be non-null.
     */
    public static String queryDisplayNameFromIntent(ContentResolver resolver, Intent intent) {
        String str = null;
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        if (scheme.equals("content")) {
            Cursor c = null;
            try {
                c = resolver.query(uri, QUERY_PROJECTION, null, null, null);
                // getColumnIndexOrThrow throws when the provider lacks the column. The catch below
                // then leaves the result null.
                int column_file_path = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int column_display_name = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                // Only the first row is read.
                if (c != null && c.moveToFirst()) {
                    str = c.getString(column_file_path);
                    if (str == null) {
                        str = c.getString(column_display_name);
                    }
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed on every path, including after a swallowed exception.
                if (c != null) {
                    c.close();
                }
            }

        } else if (scheme.equals("file")) {
            str = uri.getPath();
        }
        return str;
    }

    /**
     * get filename
     * 
     * @param context
     * @param intent
     * @return fileName
     */
    public static String resolveFileNameFromIntent(Context context, Intent intent) {
        // The order is: the "EXCHANGE_FILENAME" extra used as given, then the last segment of the
        // FilePathUtils path, then the provider display name when no extension is seen, then a
        // generated name.
        Bundle extras = intent.getExtras();
        String fileName = null;
        if (extras != null && extras.getString("EXCHANGE_FILENAME") != null) {
            fileName = extras.getString("EXCHANGE_FILENAME");
        } else {
            Uri uri = intent.getData();
            // There is no extra and no data, so there is nothing to name.
            if (uri == null)
                return null;

            fileName = FilePathUtils.getFilePathFromUri(context, intent.getData());
            // 파일명만 가져온다.
            if (fileName != null && fileName.lastIndexOf(File.separator) >= 0) {
                // Keeps the text after the last separator, e.g. /sdcard/Docs/report.xlsx becomes
                // report.xlsx.
                fileName = fileName.substring(fileName.lastIndexOf(File.separator) + File.separator.length());
            }
            // 처리안되면 디스플레이네임을 가져온다.
            if (fileName == null || !fileName.contains(".")) {
                // Runs when there is no path or the name has no '.', taken to mean it lacks an
                // extension.
                ContentResolver resolver = context.getContentResolver();
                fileName = queryDisplayNameFromUri(resolver, uri);
            }
            if (fileName == null) {
                // This is the last resort. The generated name is "Temp" followed by epoch
                // milliseconds, and it has no extension.
                fileName = "Temp" + System.currentTimeMillis();
            }
        }
        return fileName;
    }

    /**
     * get filename
     * 
     * @param contentResolver
     *            ContentProvider를 통해 가져와야 할 경우
     * @return fileName
     */
    public static String resolveFileName(ContentResolver contentResolver, Intent intent) {
        // Uses the same order as resolveFileNameFromIntent. The first guess comes from
        // queryDisplayNameFromIntent rather than FilePathUtils, so only a ContentResolver is
        // needed, not a Context.
        Bundle extras = intent.getExtras();

        String fileName = null;
        if (extras != null && extras.getString("EXCHANGE_FILENAME") != null) {
            fileName = extras.getString("EXCHANGE_FILENAME");
        } else {
            Uri uri = intent.getData();
            if (uri == null)
                return null;

            // This returns the provider's DATA path or display name for content URIs, or the path
            // for file URIs, and may still contain directories.
            fileName = queryDisplayNameFromIntent(contentResolver, intent);

            // 파일명만 가져온다.
            if (fileName != null && fileName.lastIndexOf(File.separator) >= 0) {
                fileName = fileName.substring(fileName.lastIndexOf(File.separator) + File.separator.length());
            }

            // 처리안되면 디스플레이네임을 가져온다.
            if (fileName == null || !fileName.contains(".")) {
                // Asks for the bare display name when the first guess is missing or has no '.'.
                fileName = queryDisplayNameFromUri(contentResolver, uri);
            }

            if (fileName == null) {
                // Reached when both lookups return null.
                fileName = "Temp" + System.currentTimeMillis();
            }
        }
        return fileName;
    }

    /**
     * For a content URI this reads DISPLAY_NAME from the first row and keeps only its last path
     * segment. If the query, column lookup or name handling throws, it retries through
     * queryDisplayNameFromIntent and strips the directory. For a file URI it returns the last
     * segment, and for any other scheme null.
     */
    public static String queryDisplayNameFromUri(ContentResolver resolver, Uri uri) {
        String str = null;
        String scheme = uri.getScheme();
        if (scheme.equals("content")) {
            Cursor c = null;
            try {
                c = resolver.query(uri, QUERY_PROJECTION, null, null, null);
                int column_display_name = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                if (c != null && c.moveToFirst()) {
                    String filePath = c.getString(column_display_name);
                    // Uri.fromFile followed by getLastPathSegment trims any directory part, e.g.
                    // "a/b.pdf" gives "b.pdf". A null display name makes new File throw, which
                    // sends control to the fallback below.
                    str = Uri.fromFile(new File(filePath)).getLastPathSegment();
                }
            } catch (Exception e) {
                // queryDisplayNameFromIntent reads only getData(), so the action string has no
                // effect. The intent only carries the URI.
                Intent intentFake = new Intent("android.intent.action.AIRPLANE_MODE", uri);
                // The fallback may return a DATA path, which is why the directory is stripped
                // next.
                str = queryDisplayNameFromIntent(resolver, intentFake);
                if (str != null && str.lastIndexOf(File.separator) >= 0) {
                    str = str.substring(str.lastIndexOf(File.separator) + File.separator.length());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else if (scheme.equals("file")) {
            // For file URIs the last path segment is already the bare file name.
            str = uri.getLastPathSegment();
        }

        return str;
    }

    /**
     * Opens a file uri directly; any other uri is read through the ContentResolver and copied
     * into a FileRoBinary using the given session.
     */
    public static FileRoBinary openRoBinary(ContentResolver resolver, Uri uri, DocumentSession session) {
        // A file: URI goes straight to RoBinary.fromFile on the URI path. Any other scheme is
        // streamed from the ContentResolver.
        if (uri.getScheme().equals("file")) {
            return RoBinary.fromFile(new File(uri.getPath()));
        } else {
            try {
                InputStream in = null;
                // The asset file descriptor is tried first. openInputStream is used only when the
                // provider throws FileNotFoundException for it.
                try {
                    in = resolver.openAssetFileDescriptor(uri, "r").createInputStream();
                } catch (FileNotFoundException e) {
                    Log.d("IntentUtils", "could not create a asset file descriptor from " + resolver.toString() + " at " + uri);
                    Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
                    in = resolver.openInputStream(uri);
                }

                // The stream is copied with the given session, and the result is cast to
                // FileRoBinary.
                FileRoBinary copied = (FileRoBinary) RoBinary.copyFromSession(in, session, null);
                in.close();

                return copied;
            } catch (IOException e) {
                // An IOException from opening, copying or closing reaches callers as an unchecked
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * returns a intent for creating a share intent of multiple files.
     * 
     * @param ctx
     * @param uris
     * @param title
     * @param mimeType
     */
    public static Intent createSendMultipleIntent(Context ctx, ArrayList<Uri> uris, String title, String mimeType) {
        String type = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType(type);

        if (!TextUtils.isEmpty(title))
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // All the URIs go in one EXTRA_STREAM extra, as ACTION_SEND_MULTIPLE expects.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
        // Carries the localized "share" label under "share_title" for the delivery screen.
        shareIntent.putExtra("share_title", ctx.getString(R.string.share));
        
        // setClass makes the intent explicit, so it always opens ShareDeliveryActivity rather than
        // the system resolver. The action, type and extras travel with it as data.
        shareIntent.setClass(ctx, ShareDeliveryActivity.class);
        return shareIntent;
    }

    /**
     * @param ctx
     * @param file
     * @return SEND intent for share or somethings
     */
    public static Intent createSendIntent(Context ctx, Uri file, String title) {
        // This probe intent is never started. It only checks whether SaveToSdcardActivity
        // resolves, which decides the "send_chooser" extra below.
        Intent i = new Intent(ctx, SaveToSdcardActivity.class);
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String ext = FileUtils.getUriFileExtension(file);
        String mimeType = MimeTypes.getMimeType(ext);
        // The MIME type comes from the URI's extension, and an unknown extension falls back to
        // application/octet-stream.
        shareIntent.setType(mimeType == null ? "application/octet-stream" : mimeType);

        if (!TextUtils.isEmpty(title))
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

        // For content URIs from the two listed provider prefixes, the URI is replaced by a media
        // URI for the real path that the launching activity's intent carries. ctx must be an
        // Activity here because of the cast.
        if (file.getScheme().equals(ContentResolver.SCHEME_CONTENT)
                && (file.toString().startsWith("content://downloads")
                || file.toString().startsWith("content://com.whatsapp.provider.media")
                )
        ) {

            String localpath = ((Activity) ctx).getIntent().getStringExtra("local_contenturi_realpath");
            // If there is no real path, or no media URI is found for it, the original content URI
            // is kept.
            if (null != localpath) {
                Uri filteruri = FilePathUtils.getMediaUriForPath(ctx, localpath);
                if (null != filteruri) {
                    file = filteruri;
                }
            }
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, file);
        // On API 24 and later a file: URI is swapped for its media content URI. When none is
        // found, the file: URI stays in EXTRA_STREAM.
        if (apiAtLeast24 && file != null && file.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            Uri contentUri = FilePathUtils.getMediaUriForPath(ctx, file.getPath());
            if (contentUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType(mimeType);
            }
        }

        shareIntent.putExtra("share_title", ctx.getString(R.string.share));

        // "send_chooser" is set only when SaveToSdcardActivity resolved with MATCH_DEFAULT_ONLY.
        if (null != infos && 0 < infos.size()) {
            shareIntent.putExtra("send_chooser", true);
        }
        
        shareIntent.setClass(ctx, ShareDeliveryActivity.class);

        return shareIntent;
    }

    /**
     * @param ctx
     * @param mimeType
     * @param text
     * @param stream
     * @return SEND intent for share or somethings
     */
    public static Intent createShareChooserIntent(Context ctx, String mimeType, String text, Uri stream) {
        CharSequence title = ctx.getString(R.string.share);
        // The text and the stream are each added only when present. The result is wrapped in the
        // system chooser titled with the localized "share" string.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);

        if (!TextUtils.isEmpty(text))
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null)
            shareIntent.putExtra(Intent.EXTRA_STREAM, stream);
        return Intent.createChooser(shareIntent, title);
    }

    /**
     * The stack trace is printed to the log only in debug mode, but it is always attached as
     * "errorLog" when an exception is given.
     */
    public static Intent createErrorIntent(String title, String msg, Throwable exception, Context ctx) {
        if (DebugLog.getDebugEnabled() && exception != null) {
            exception.printStackTrace();
        }

        Intent func = new Intent("com.tf.intent.action.ERROR");
        // In release builds the intent is limited to this app's package, so no other app can
        // receive it. Debug builds leave it open.
        if (!DebugLog.getDebugEnabled()) {
            func.setPackage(ctx.getPackageName());
        }
        // header
        func.putExtra("title", title);

        // message
        func.putExtra("message", msg);

        // errorLog
        if (exception != null) {
            // Renders the full stack trace into a string so it can travel as an intent extra.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            func.putExtra("errorLog", sw.toString());
        }
        return func;
    }

    public static Intent createAboutIntent(Context ctx) {
        return new Intent(ctx, AboutActivity.class);
    }

    /**
     * Returns null when initFy is null or empty. Otherwise the name, directory and extension list
     * are derived from the path and the items and passed to BranoniaConnect.
     */
    public static Intent createSaveAsIntent(String initFy, SaveAsRadioItem[] items, boolean isSimpleInfo) {
        Intent intent = null;
        if (null != initFy && 0 < initFy.length()) {

            /*
             * extension of each item: the text after its first '.'
             */
            String[] extension = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                String item = items[i].getFormatName();
                // Keeps the text after the first '.', e.g. "x.docx" gives "docx". A name with no
                // '.' makes indexOf return -1, so the whole name is kept.
                extension[i] = item.substring(item.indexOf('.') + 1);
            }

            /*
             * /mnt/sdcard/new.hwpml -> new
             */
            String initName = initFy;
            String initDir = null;
            int index = initFy.lastIndexOf(File.separatorChar);
            // Trace for "/mnt/sdcard/new.hwpml": the index is 11, initDir is "/mnt/sdcard"
            // (non-simple only) and initName is "new". A separator only at position 0 leaves
            // initFy whole, extension included.
            if (index > 0) {
                // When isSimpleInfo is true, initDir stays null and only the name is passed on.
                if (!isSimpleInfo) {
                    // complex
                    initDir = initFy.substring(0, index);
                }
                initName = initFy.substring(index + 1);

                index = initName.lastIndexOf('.');
                // The check is index > 0, so a name starting with '.' keeps its full text.
                if (index > 0) {
                    initName = initName.substring(0, index);
                }
            }

            if (DebugLog.getDebugEnabled()) {
                Log.d("BranoniaConnect.createSaveAsIntent()", "init_name = " + initName);
                for (int i = 0; i < extension.length; i++)
                    Log.d("BranoniaConnect.createSaveAsIntent()", "extension[" + i + "] = " + extension[i]);
                Log.d("BranoniaConnect.createSaveAsIntent()", "init_dir = " + initDir);
            }

            // The third argument, 0, is passed to BranoniaConnect as given.
            intent = BranoniaConnect.createSaveAsIntent(initName, extension, 0, initDir);
            // These two logs run whether or not debug logging is enabled.
            Log.d("BranoniaConnect.createSaveAsIntent()- intent.getAction() : ", "" + intent.getAction());
            Log.d("BranoniaConnect.createSaveAsIntent()- intent.getPackage() : ", "" + intent.getPackage());
        }
        return intent;
    }

    public static Intent createSaveAsIntentForExtension(String initFy, String extension, Activity activity, int officeType) {
        // Delegates with office type 0, request code -1 and no formatted date.
        return createSaveAsActivityIntent(initFy, extension, activity, 0, -1, null);
    }

    public static Intent createSaveAsActivityIntent(String path, String extension, Activity activity, int ofcType, int requestCode,
            String formattedDate) {
        // AmDrive builds go through BranoniaConnect and may return null for an empty path. Other
        // builds always return an explicit SaveAsActivity intent.
        if (ProductUtils.isAmDriveBuild(activity)) {
            Intent intent = null;
            if (null != path && 0 < path.length()) {
                String initName = path;
                String initDir = null;
                int index = initName.lastIndexOf(File.separatorChar);
                // Unlike createSaveAsIntent, the directory is always passed here and the extension
                // is stripped even when the path has no separator. For example, "docs/a.b.xlsx"
                // gives dir "docs" and name "a.b".
                if (index > 0) {
                    initDir = initName.substring(0, index);
                    initName = initName.substring(index + 1);
                }

                index = initName.lastIndexOf('.');
                if (index > 0) {
                    initName = initName.substring(0, index);
                }

                Log.d("com.branonia.intent.action.SAVE_AS", "init_name = " + initName);
                Log.d("com.branonia.intent.action.SAVE_AS", "extension = " + extension);
                Log.d("com.branonia.intent.action.SAVE_AS", "init_dir = " + initDir);

                intent = BranoniaConnect.createSaveAsIntent(initName, extension, initDir);
            }
            return intent;
        }

        // SAVE ACTIVITY 가 곧 SAVE AS 임.
        Intent intent = new Intent();
        // The component is named by class-name string within the caller's own package.
        intent.setComponent(new ComponentName(activity.getPackageName(), "com.tf.thinkdroid.common.activity.SaveAsActivity"));

        String storagePath = null;
        boolean isAllsdcardIdx = false;
        Set<String> keySet = null;
        String keyPath = null;
        // The volume map can be null until getStorageRoot has run, and may stay null afterwards.
        if (StorageFacade.getVolumeFiles() == null) {
            StorageFacade.getStorageRoot(activity); // onceVFs가 null로 채워질 수도 있다.
        }
        if (StorageFacade.getVolumeFiles() != null) {
            keySet = StorageFacade.getVolumeFiles().keySet();
            for (String key : keySet) {
                // Path must be non-null whenever the volume map exists. The first key the path
                // starts with wins, in the map's iteration order.
                if (path.startsWith(key)) {
                    isAllsdcardIdx = true;
                    keyPath = key;
                    break;
                }
            }

            // storagePath is set only when a LocalFile is found for the matched key.
            LocalFile lf = StorageFacade.getVolumeFiles().get(keyPath);
            if (null != lf) {
                storagePath = lf.getPath();
            }
        }

        if (!DebugLog.getDebugEnabled()) {
            intent.setPackage(activity.getPackageName());
        }

        if (null != activity.getIntent().getExtras()) {
            // The caller's extras are copied before the putExtra calls below, so the keys set
            // afterwards override any with the same name.
            intent.putExtras(activity.getIntent().getExtras());
        }

        if (null != path && 0 < path.length()) {
            String initName = path;
            int index = initName.lastIndexOf(File.separatorChar);
            // The split happens at the last separator, e.g. "/sdcard/a.docx" gives init_dir
            // "/sdcard" and init_name "a.docx". Unlike the builders above, the extension is kept.
            if (index > 0) {
                intent.putExtra("init_dir", path.substring(0, index));
                intent.putExtra("init_name", path.substring(index + 1));
            } else {
                intent.putExtra("init_name", path);
            }
            if (null != formattedDate) {
                // formattedDate replaces only init_name; init_dir from the path stays.
                intent.putExtra("init_name", formattedDate);
            }
        }

        // "isBoardFile" can only come from the copied caller extras. It forces init_dir to the My
        // Documents path. Otherwise a matched volume replaces init_dir with that volume's
        // storagePath.
        if (intent.getBooleanExtra("isBoardFile", false) == true) {
            intent.putExtra("init_dir", FileUtils.getMyDocumentsPath());
        } else {
            if (isAllsdcardIdx) {
                intent.putExtra("init_dir", storagePath);
            }
        }

        intent.putExtra("titleResId", R.string.save_as);
        intent.putExtra("is_select_format", false);
        intent.putExtra("extension", extension);
        intent.putExtra("dir_tag", "local");
        intent.putExtra("office_type", ofcType);
        // The caller activity's data URI travels as EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, activity.getIntent().getData());

        return intent;
    }

    /**
     * make SaveActivity's intent
     */
    public static Intent createSaveAsRadioIntent(Activity activity, String path, int selectedRadioItemID, SaveAsRadioItem[] itemArr,
            int ofcType) {
        // Delegates with office type 2 and no name override.
        return createSaveAsRadioIntentWithName(activity, path, selectedRadioItemID, itemArr, 2, null);
    }

    /**
     * Builds the same intent as the non-BranoniaConnect branch of createSaveAsActivityIntent, but
     * with a format picker. It sets is_select_format true and adds the selected radio item id and
     * the item list. It has no extension extra.
     */
    public static Intent createSaveAsRadioIntentWithName(Activity activity, String path, int selectedRadioItemID,
            SaveAsRadioItem[] itemArr, int ofcType, String initName) {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), "com.tf.thinkdroid.common.activity.SaveAsActivity"));

        String storagePath = null;
        boolean isAllsdcardIdx = false;
        Set<String> keySet = null;
        String keyPath = null;
        if (StorageFacade.getVolumeFiles() == null) {
            StorageFacade.getStorageRoot(activity); // onceVFs가 null로 채워질 수도 있다.
        }
        if (StorageFacade.getVolumeFiles() != null) {
            keySet = StorageFacade.getVolumeFiles().keySet();

            for (String key : keySet) {
                if (path.startsWith(key)) {
                    isAllsdcardIdx = true;
                    keyPath = key;
                    break;
                }
            }

            LocalFile lf = StorageFacade.getVolumeFiles().get(keyPath);
            if (null != lf) {
                storagePath = lf.getPath();
            }
        }

        if (!DebugLog.getDebugEnabled()) {
            intent.setPackage(activity.getPackageName());
        }

        if (null != activity.getIntent().getExtras()) {
            intent.putExtras(activity.getIntent().getExtras());
        }

        if (null != path && 0 < path.length()) {
            String _initName = path;
            int index = _initName.lastIndexOf(File.separatorChar);
            if (index > 0) {
                intent.putExtra("init_dir", path.substring(0, index));
                intent.putExtra("init_name", path.substring(index + 1));
            } else {
                intent.putExtra("init_name", path);
            }

            // A given initName replaces the name taken from the path but keeps init_dir.
            if (null != initName) {
                intent.putExtra("init_name", initName);
            }
        }

        if (intent.getBooleanExtra("isBoardFile", false) == true) {
            intent.putExtra("init_dir", FileUtils.getMyDocumentsPath());
        } else {
            if (isAllsdcardIdx) {
                intent.putExtra("init_dir", storagePath);
            }
        }

        intent.putExtra("titleResId", R.string.save_as);
        intent.putExtra("is_select_format", true);
        intent.putExtra("selected_radio_item_id", selectedRadioItemID);
        intent.putExtra("dir_tag", "local");
        intent.putExtra("office_type", ofcType);

        Bundle radioBundle = new Bundle();
        // The items are nested in a Bundle under "radio_item_list_bundle", and that Bundle is
        // stored as "radio_item_list". The receiver must unwrap both keys.
        radioBundle.putParcelableArray("radio_item_list_bundle", itemArr);

        intent.putExtra("radio_item_list", radioBundle);
        intent.putExtra(Intent.EXTRA_STREAM, activity.getIntent().getData());

        return intent;
    }

    /**
     * returns an intent for OSL open source system.
     * 
     * 
     * @param ctx
     * @return license list intent
     */
    public static Intent createLicenseListIntent(Context ctx) {
        // These four projects are what the license list screen shows.
        LicensedProject[] licensedProejts = new LicensedProject[] {
                new LicensedProject("Apache Harmony", null, "http://harmony.apache.org/subcomponents/classlibrary/awt.html",
                        License.APACHE2),
                new LicensedProject("Apache POI", null, "http://poi.apache.org", License.APACHE2),
                new LicensedProject("showlicense", "com.seltatec.android:showlicense:0.1",
                        "http://github.com/example-user/showlicense", License.APACHE2),
                new LicensedProject("excanvas", null, "http://github.com/example-user/excanvas", License.APACHE2) };

        Intent intent = new Intent(ctx, LicenseListActivity.class);
        intent.putExtra("project", licensedProejts);
        return intent;
    }

    public static boolean startActivityIfResolvable(Context context, Intent intent) {
        // Shows a "not found" toast when nothing can handle the intent.
        return startIntentIfResolvable(context, intent, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean startIntentIfResolvable(Context context, Intent intent, boolean msgVisible) {
        // Nothing is started and a toast is shown when no activity resolves. The on-device check
        // runs before any URI swap.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (null != componentName) {
            if (apiAtLeast24 && intent.getData() != null) {
                if (intent.getData().getScheme().equals(ContentResolver.SCHEME_FILE)) {
                    // The original file: URI is kept in the "fileUri" extra before the data is
                    // replaced.
                    intent.putExtra("fileUri", intent.getData());
                    Uri contentUri = FilePathUtils.getMediaUriForPath(context, intent.getData().getPath());
                    // With no media URI for the path, the "originaluri" extra is used. If that
                    // extra is also absent, the data becomes null.
                    if (contentUri == null) {
                        contentUri = (Uri) intent.getExtras().get("originaluri");
                    }
                    // setDataAndType is used because setData alone would clear the type already
                    // set on the intent.
                    intent.setDataAndType(contentUri, intent.getType());
                }
            }
            context.startActivity(intent);
            return true;
        } else {
            // The caller gets false after this toast, with the intent unchanged.
            Toast.makeText(context, R.string.msg_activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
        
    }

    /**
     * @return Intent for startActivity
     */
    public static Intent createFilePropertiesIntent(Uri uri, String name, Activity activity) {
        // Release builds are limited to this app's package. The caller's extras are copied after
        // "filename", so a "filename" extra from the caller replaces name.
        Intent intent = new Intent(activity, FilePropertiesActivity.class);

        if (!DebugLog.getDebugEnabled()) {
            intent.setPackage(activity.getPackageName());
        }
        intent.putExtra("filename", name);
        intent.setData(uri);
        if (null != activity.getIntent().getExtras()) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        return intent;
    }

    public static boolean startActivityForResultIfResolvable(Activity activity, Intent intent, int requestCode) {
        // Works like startIntentIfResolvable, including the API 24 file: URI swap and "fileUri"
        // extra, but starts for a result with requestCode.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            if (apiAtLeast24 && intent.getData() != null) {
                if (intent.getData().getScheme().equals(ContentResolver.SCHEME_FILE)) {
                    intent.putExtra("fileUri",intent.getData());
                    Uri contentUri = FilePathUtils.getMediaUriForPath(activity,intent.getData().getPath());
                    if (contentUri == null) {
                        contentUri = (Uri) intent.getExtras().get("originaluri");
                    }
                    intent.setDataAndType(contentUri,intent.getType());
                }
            }
            activity.startActivityForResult(intent,requestCode);
            return true;

        } else {
            // The toast is posted with runOnUiThread, so this method can also be called off the
            // main thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, R.string.msg_activity_not_found, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

    /** The display name of the intent's document (the provider's display name, else the file name). */
    public static String getDisplayName(ContentResolver resolver, Intent intent) {
        // Uses the same lookup order as resolveFileName, so a generated "Temp" name is returned
        // when nothing else is found.
        return resolveFileName(resolver, intent);
    }
}
