/*
 * Dispatches the Write viewer's action ids to document operations and routes the results of the
 * activities it starts back into them. The operations cover saving, save-as, PDF export, printing,
 * zoom, find and replace, speech, sharing, dictionary lookup and preferences. performAction is the
 * entry point: it reads the activity's DocumentSessionManager, runs the helper for the id, then
 * calls updateStatus so the status manager refreshes the UI. Saving flows from performAction,
 * showSaveDirectoryChooser, startAutoSave or onActivityResult into save(String, boolean, int,
 * boolean) and then save(String, int), which either copies an unchanged file or runs the native
 * save on a background task. Chooser results return through onActivityResult under the same
 * request codes that started them. The activity and WriteInterface given to the constructor are
 * shared by the helpers, along with mZoomPos, mFindContext, mTtsHelper and the pending
 * mReserveSaveAsPdf runnable.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.branonia.clientlib.IntentReader;
import com.branonia.clientlib.BranoniaConnect;
import com.syveza.print.service.PrintJob;
import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.common.framework.context.ApplicationContext;
import com.tf.common.util.FloatUtil;
import com.tf.io.XFile;
import com.tf.ni.Bounds;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaSizeUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.WlanWarningDialogs;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;
import com.tf.thinkdroid.common.widget.wiktionary.DictionaryLookupTask;
import com.tf.thinkdroid.common.widget.wiktionary.DictionaryPopup;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper;
import com.tf.thinkdroid.print.PrintServiceFinder;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IAction;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class WriteViewerActionManager implements IWriteActionManager {

    /**
     * Length in model units given to the longer side of a page in createTempPagesImageFiles before
     * pixel conversion; a 6000 by 8000 page becomes 7500 by 10000.
     */
    protected static final int FIXED_MAX_BITMAP_SIZE = 10000;

    @Override
    public TtsHelper getTtsHelper() {
        return mTtsHelper;
    }

    /** A Write activity */
    protected AbstractWriteActivity mWriteActivity;
    /** A WriteInterface */
    protected WriteInterface mNativeInterface;
    /**
     * Scroll position reused by changeZoom: filled from the native view before the zoom, then
     * overwritten with the target position passed to moveTo.
     */
    protected Position mZoomPos;

    /**
     * Built once in the constructor and started by showPreferenceActivity with request code
     * 9999030, so onActivityResult can reload preferences when the screen returns.
     */
    protected Intent mPreferenceIntent;
    /**
     * Deferred PDF export stored by savsAsPDF while the document is still filtering or laying out;
     * this class only stores it and exposes it through getReserveSaveAsPdfRunnable.
     */
    protected Runnable mReserveSaveAsPdf;
    /**
     * Find and replace state: created in the constructor, closed by IAction.DESELECT_FINDER, and
     * recreated by getFinderViewAction if it is null.
     */
    protected FindContext mFindContext;
    protected TtsHelper mTtsHelper;

    /**
     * Constructor
     * 
     * @param activity
     *            Activity
     */
    public WriteViewerActionManager(AbstractWriteActivity activity, WriteInterface nInterface) {

        mWriteActivity = activity;
        mNativeInterface = nInterface;
        // Must run after mWriteActivity is assigned, because the intent is built from that
        // activity; a subclass that overrides createPreferenceIntent changes which preferences
        // screen opens.
        mPreferenceIntent = createPreferenceIntent();
        mZoomPos = new Position();
        mFindContext = new FindContext(activity, nInterface);
        mTtsHelper = new TtsHelper(activity, nInterface); 
    }

    /**
     * 
     * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // The menu item id is used directly as the action id, and the click is always reported as
        // handled, even for ids that performAction ignores.
        performAction(item.getItemId());
        return true;
    }

    @Override
    public void performAction(int actionId) {

        // The extra only matters to the save ids 9999014 and 9999017, where a Boolean true selects
        // auto-save instead of the normal save path.
        performAction(actionId, null);
    }

    @Override
    public void performAction(int actionId, Object extra) {

        // Without a document session no action runs and updateStatus is not called.
        DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
        if (dsm == null) {
            return;
        }
        
        // The flag is true for file types 6 and 7. It is passed on as needPassword, which puts a
        // lost-password confirmation in front of the save-as chooser, and it also selects the
        // separate save branch below.
        boolean encrypted = (dsm.getFileType() == 6) 
                || (dsm.getFileType() == 7);
        
        switch (actionId) {

            // These ids have no work of their own; they break out of the switch only so that
            // updateStatus still refreshes the UI for them.
            case 9999001:
            case 9999002:
            case 9999005:
            case 9999006:
            case 9999008:
            case 9999009:
            case 9999010:
            case 9999011:
            case 9999012:
            case 9999013:
            case 9999019:
            case 9999021:
            case 9999022:
            case 9999026:
            case 9999027:
            case 9999031:
            case 9999032:
            case 9999033:
            case 9999034:
            case 9999036:
            case 9999037:
            case 9999038:
            case 9999039:
            case 9999040:
            case 9999041:
            case 9999042:
            case 9999043:
            case 9999044:
            case 9999045:
            case 9999046:
            case 9999047:
            case 9999048:
            case 9999049:
            case 9999050:
            case 9999051:
            case 9999052:
            case 9999053:
            case 9999054:
                // nothing to perform, only the status is updated
                break;

            // save; 9999017 saves online
            case 9999014:
            case 9999017: {

                // Stays 0 for file types the switch below does not list, and that 0 is what
                // reaches save or startAutoSave for such documents.
                int filterType = 0;
                int fileType = dsm.getFileType();
                // The extension is the text after the last dot; with no dot, lastIndexOf returns
                // -1 and the whole file name is used.
                String extension = dsm.getFilename().substring(dsm.getFilename().lastIndexOf('.') + 1);
                boolean saveOnline;
                if (actionId == 9999017) {
                    saveOnline = true;
                } else {
                    saveOnline = false;
                }

                // When set, the current file's extension does not fit its detected type, and a
                // local save is sent to the save-as chooser instead of overwriting the file.
                boolean formatMismatch = false;

                // Maps the session's file type to a filter code. The same codes are the radio item
                // ids in showSaveDirectoryChooser and the values onActivityResult derives from a
                // chosen extension.
                switch (fileType) {
                    case 0:
                        filterType = 182;
                        formatMismatch = false;
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        filterType = 161;
                        formatMismatch = !extension.equalsIgnoreCase("");
                        break;
                    case 2:
                    case 6:
                        filterType = 151;
                        formatMismatch = !extension.equalsIgnoreCase("doc");
                        break;
                    case 26:
                    case 27:
                        filterType = 211;
                        formatMismatch = !extension.equalsIgnoreCase("word");
                        break;
                }

                // A non-null extra must be a Boolean, since it is cast without a check. True hands
                // the save to startAutoSave, which picks the target path itself.
                if (extra != null && ((Boolean) extra).booleanValue() == true) {
                    startAutoSave(filterType, saveOnline);
                } else {
                    boolean isfileWriteable = true;
                    XFile originFile = new XFile(dsm.getFilePath());
                    isfileWriteable = originFile.isWritable();
                    
                    // Direct save is refused for cached copies and unwritable files. For local
                    // saves it is also refused when the session asks for a save-as dialog or the
                    // extension mismatches; online saves skip those two checks.
                    boolean cantUseDirectSave = dsm.isCachedFile() || !isfileWriteable;
                    
                    cantUseDirectSave = cantUseDirectSave|| (
                            (dsm.shouldShowSaveAsDialog() || formatMismatch) && !saveOnline);
                    
                    if (cantUseDirectSave) {
                        showSaveDirectoryChooser(encrypted, false);
                    } else {
                        // Unencrypted documents and online saves overwrite the current path using
                        // the filter computed above.
                        if (!encrypted || saveOnline) {
                            save(dsm.getFilePath(), false, filterType, saveOnline);
                        } else {
                            if (actionId == 9999014) {
                                // Local save of an encrypted file recomputes the filter: types 2
                                // and 6 keep 151, 3 and 7 give 161, 26 and 27 give 211, and any
                                // other type is passed through as its own number, so type 5 would
                                // save with filter 5.
                                int encryptedFilterType = 151;
                                if (fileType != 2 && fileType != 6) {
                                    if (fileType == 3 || fileType == 7) {
                                        encryptedFilterType = 161;
                                    } else if (fileType == 26 || fileType == 27) {
                                        encryptedFilterType = 211;
                                    } else {
                                        encryptedFilterType = fileType;
                                    }
                                }

                                if (encrypted) {
                                    // The save runs only after the user confirms the lost-password
                                    // message; the cancel button has no listener, so cancelling
                                    // leaves the document unsaved.
                                    AlertDialog dialog = new AlertDialog.Builder(mWriteActivity) 
                                    .create();
                                    dialog.setMessage(mWriteActivity.getString(R.string.msg_lost_password));
                                    // The values are copied into final locals so the anonymous
                                    // click listener can capture them.
                                    final DocumentSessionManager fdsm = dsm;
                                    final int ffilterType = encryptedFilterType;
                                    final boolean fsaveOnline = saveOnline;
                                    dialog.setButton(
                                                DialogInterface.BUTTON_POSITIVE,
                                                mWriteActivity.getString(R.string.ok),
                                                new android.content.DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       save(fdsm.getFilePath(), false,
                                                                ffilterType, fsaveOnline);
                                                   }
                                               });
                                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                                    dialog.show();
                                } else {
                                    showSaveDirectoryChooser(encrypted, false);
                                }
                            }
                        }
                    }
                }
                break;
            }
            // 9999015 opens the chooser for document formats and 9999016 the one for PDF.
            // showSaveDirectoryChooser starts each under the same number, so onActivityResult can
            // tell them apart.
            case 9999015:
                showSaveDirectoryChooser(encrypted, false);
                break;
            case 9999016:
                showSaveDirectoryChooser(encrypted, true);
                break;
            case 9999028: {
                showZoomDialogAction();
                break;
            }
            // Both ids open the finder with replace hidden; 9999056 below opens it with replace
            // shown.
            case 9999003:
            case 9999057: {
                showFinderViewAction();
                break;
            }
            case 9999056: {
                showReplaceViewAction();
                break;
            }
            case IAction.DESELECT_FINDER: {
                mFindContext.onClose();
                break;
            }
            case 9999007: {
                mWriteActivity.setFullScreenMode(true);
                break;
            }
            case 9999029: {
                tts();
                break;
            }
            case 9999023: {
                showPreferenceActivity();
                break;
            }
            case 9999020: {
                sendAction();
                break;
            }
            case 9999024: {
                // Media sizes are loaded and the soft keyboard is hidden before PrintUtils.print
                // takes over the screen.
                MediaSizeUtils.loadMediaSizes(mWriteActivity);
                mWriteActivity.hideSoftKeyboard();
                PrintUtils.print(mWriteActivity, 2);
                break;
            }
            case 9999068: {
                mWriteActivity.hideSoftKeyboard();
                // This id prints through the platform print framework, using
                // WriteKitkatPrintAction.
                showKitkatPrintDialog();
                break;
            }
            case 9999025: {
                showPropertiesActivity();
                break;
            }
            case 9999004: {
                // A device-target check chooses between two online lookups; both use the current
                // text selection.
                if (SamsungUtils.isChinaTargetDevice()) {
                    findDefinitionInBaidu();
                } else {
                    findDefinitionInWiki();
                }
                break;
            }
            case 9999035: {
                writeAttach();
                break;
            }
            case 9999069: {
                SamsungUtils.editAction(mWriteActivity);
                
                break;
            } 
            case 9999066: { 
                goHelpPage(); 
                break; 
            } 
            case 9999067: { 
                // As with the other launchers in this class, SetActivityHided(true) is called
                // before another activity is brought to the front.
                mWriteActivity.SetActivityHided(true);
                Intent intent = IntentUtils.createAboutIntent(mWriteActivity);
                intent.putExtra("title",R.string.tfwrite);
                IntentUtils.startActivityIfResolvable(mWriteActivity, intent);
                break; 
            } 
            case 9999060: { 
                shareShapeAction(); 
                break; 
            } 
            case 9999061: { 
                shareChartAction(); 
                break; 
            } 
            
            case 9999059: { 
                shareTextAction(); 
                break; 
            } 
            case 9999064: { 
                selectAll(); 
                break; 
            } 
            case 9999018: { 
                show1driveSaveDialog(false); 
                break; 
            } 
            
            case 9999070: {
                // Resets the encoding file of the current document session, then confirms with a
                // toast.
                WriteMaintainEncodingUtils.initEncodingFile(mWriteActivity.getDocumentSessionManager().getDocumentSession());
                String message = mWriteActivity.getString(R.string.encoding_initailize_complete);
                mWriteActivity.getWriteUIManager().showToastMessage(message);
                break; 
            } 
        
            default: {
                // Unknown ids return here, before updateStatus, so the UI is not refreshed for
                // them.
                return;
            }
        }
        // Reached by every handled id, including those that only opened a dialog; the status
        // update does not wait for the dialog to finish.
        updateStatus(actionId);
    }
    
    /**
     * Builds a confirmation dialog whose message includes the activity's current encoding from
     * getEncoding.
     */
    private void showInitEncodingDialog(){
        
        final AlertDialog.Builder popDialog = new AlertDialog.Builder(mWriteActivity);
        popDialog.setTitle(mWriteActivity.getString(R.string.encoding_initailize));
        String encodingMessage = "현재 인코딩 타입 : " + mWriteActivity.getEncoding();
        popDialog.setMessage("정말 초기화 하시겠습니까? \n" + encodingMessage );

        popDialog.setPositiveButton(mWriteActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {

             public void onClick(DialogInterface v, int i) {
                 System.out.println("초기화 ok");

             }
        });
        popDialog.setNegativeButton(mWriteActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

             public void onClick(DialogInterface v, int i) {
            	 System.out.println("초기화 cancel");
             }
        });
        
        popDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface = null;
            }
       });
        popDialog.show();
    }

    /**
     * Operator precedence groups this as (not "dotx" and type 3) or type 2 or type 1 or extension
     * "txt". For example, type 3 with "dotx" gives false, while type 2 with "dotx" gives true. The
     * comparisons are case-sensitive.
     */
    protected boolean checkSupportedFilterType(int fileType, String extension) {
        return !extension.equals("dotx") && fileType == 3 || fileType == 2 || fileType == 1 || extension.equals("txt");
    }

    /**
     * Renders the given pages into "page_N.png" files of the given directory, skipping pages already exported.
     */
    protected void createTempPagesImageFiles(Integer[] pages, String dirPath) {
        // One Bounds and one bitmap are reused across pages. The bitmap is rebuilt only when
        // orientation or scaled size differs from the previous page, and stays in use until the
        // finally block recycles it.
        Bounds bounds = new Bounds();
        FileOutputStream outputStream = null;
        int lastWidth = -1;
        int lastHeight = -1;
        int bitmapWidth = -1;
        int bitmapHeight = -1;
        int lastOrientation = 1;
        Bitmap bitmap = null;
        try {
            for (int i = 0; i < pages.length; i++) {
                int pageIndex = pages[i];
                // N in the file name is one-based, so page index 0 is written as page_1.png.
                File imageFile = new File(dirPath, "page_" + (pageIndex + 1) + ".png");
                if (imageFile.exists()) {
                    continue;
                }
                outputStream = new FileOutputStream(imageFile);
                mNativeInterface.getPageBounds(mWriteActivity.getDocId(), pageIndex, bounds);

                // the longer side of the page is scaled to the fixed size
                int width;
                int height;
                int orientation;
                // Portrait or square pages take the fixed height and a proportional width. Integer
                // division truncates, so a 5000 by 7000 page gives a width of 7142. The product
                // with 10000 stays inside int only for sides up to about 214748 model units.
                if (bounds.getWidth() <= bounds.getHeight()) {
                    width = bounds.getWidth() * FIXED_MAX_BITMAP_SIZE / bounds.getHeight();
                    height = FIXED_MAX_BITMAP_SIZE;
                    orientation = 1;
                } else {
                    height = bounds.getHeight() * FIXED_MAX_BITMAP_SIZE / bounds.getWidth();
                    width = FIXED_MAX_BITMAP_SIZE;
                    orientation = 0;
                }

                if (orientation != lastOrientation || width != lastWidth || height != lastHeight) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Model sizes are converted to pixels through FloatUtil and truncated to int;
                    // the bitmap is always ARGB_8888.
                    bitmapWidth = (int) FloatUtil.modelToPixel(width);
                    bitmapHeight = (int) FloatUtil.modelToPixel(height);
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    lastHeight = height;
                }

                // The native renderer draws into the reused bitmap at its pixel size. The PNG
                // quality argument has no effect, because PNG is lossless.
                mNativeInterface.drawPage(mWriteActivity.getDocId(), bitmap, pageIndex, bitmapWidth, bitmapHeight);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                lastOrientation = orientation;
                lastWidth = width;
            }
        } catch (FileNotFoundException e) {
            // the remaining pages are skipped
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on both caught exceptions, releasing the shared bitmap and the
            // last stream opened.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by the request code that started the activity. 9999015 and 9999016
        // come from showSaveDirectoryChooser, 9999018 from show1driveSaveDialog and 9999030 from
        // showPreferenceActivity. filterType starts at -1 and only the 9999018 branch changes it.
        int filterType = -1;
        switch (requestCode) {
            case 6516850:
                startPrint(data);
                break;
            case 9999015:
                // On OK, the chooser's extras are merged into the activity intent when it flagged
                // a save to board. The chosen directory is then saved as a new file, using the
                // chosen radio item id as the filter; any other result calls cancelFinishing.
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("is_save_to_board", false)) {
                        mWriteActivity.getIntent().putExtras(data);
                    }
                    save(data.getStringExtra("selected_dir"), true, data.getIntExtra("selected_radio_item_id", 0),
                            false);
                    return;
                }
                mWriteActivity.cancelFinishing();
                return;
            case 9999016:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("is_save_to_board", false)) {
                        mWriteActivity.getIntent().putExtras(data);
                    }
                    // The PDF chooser result exports the document to the chosen path through
                    // savsAsPDF.
                    savsAsPDF(data.getStringExtra("selected_dir"), -1, -1);
                    return;
                }
                mWriteActivity.cancelFinishing();
                return;
            case 9999018:
                if (resultCode == Activity.RESULT_OK) {
                    // The result path's lowercased extension decides what happens. "pdf" exports
                    // as PDF; otherwise the extension picks the filter, so "report.doc" gives 151
                    // and "notes.txt" gives 182. An extension no branch matches keeps -1.
                    String resultPath = IntentReader.readResultPathExtra(data);
                    if (resultPath != null && !resultPath.isEmpty()) {
                        String ext = resultPath.substring(resultPath.lastIndexOf('.') + 1).toLowerCase();
                        if (ext.equals("pdf")) {
                            if (data.getBooleanExtra("is_save_to_board", false)) {
                                mWriteActivity.getIntent().putExtras(data);
                            }
                            savsAsPDF(resultPath, -1, -1);
                            return;
                        }
                        if (ext.equals("")) {
                            filterType = 161;
                        } else if (ext.equals("doc")) {
                            filterType = 151;
                        } else if (ext.equals("txt")) {
                            filterType = 182;
                        } else if (ext.equals("word")) {
                            filterType = 211;
                        }
                        save(resultPath, true, filterType, false);
                        final ApplicationContext context = ApplicationContext.getContext(mWriteActivity);
                        // If the application context holds "action.save.send", sending starts one
                        // second after the save is issued, and the key is removed inside the
                        // runnable so it fires only once.
                        if (context.getBoolean("action.save.send")) {
                            mWriteActivity.getHandler().postDelayed(new Runnable() {
                                public void run() {
                                    mWriteActivity.startSendAction(true, null, null, Intent.ACTION_SENDTO);
                                    context.removeKey("action.save.send");
                                }
                            }, 1000);
                        }
                        return;
                    }
                    // A null or empty result path returns without saving and without calling
                    // cancelFinishing.
                    return;
                }
                mWriteActivity.cancelFinishing();
                return;
            case 9999030:
                // Preferences are reloaded whatever result code the screen returned.
                mWriteActivity.updatePreferences();
                return;
            default:
                break;
        }
    }
    
    /** Asynchronous print task */
    class AsyncPrintTask extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * Result codes from doInBackground. onPostExecute shows the failure toast for anything but
         * RESULT_OK. A task cancelled through cancel() gets onCancelled instead of onPostExecute,
         * as AsyncTask specifies.
         */
        private static final int RESULT_OK = 1;
        private static final int RESULT_FAIL = 11;
        private static final int RESULT_CANCEL = 21;

        Integer[] printRange; // pages to be printed
        Bundle printOptions;
        /**
         * File name prefix for exported pages; with "write", page index 0 becomes write00001.png
         * or write00001.skia.
         */
        String prefix;

        ProgressDialog mProgressDialog;
        /**
         * Directory that receives the exported page files; onCancelled deletes it recursively.
         */
        String mImagePath;

        /**
         * Constructor
         * 
         * @param printRange
         * @param printOptions
         */
        public AsyncPrintTask(Integer[] printRange, Bundle printOptions, String imagePath) {

            this.printRange = printRange;
            this.printOptions = printOptions;
            this.mImagePath = imagePath;
            this.prefix = "write";
        }

        /**
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {

            // The dialog is made non-cancelable, so touching outside it does nothing. Only the
            // back-key listener below can cancel the task, and only while the dialog is showing.
            this.mProgressDialog = new ProgressDialog(WriteViewerActionManager.this.mWriteActivity);

            this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mProgressDialog.setIndeterminate(true);
            this.mProgressDialog.setCancelable(false);

            if (!this.mProgressDialog.isShowing()) {
                this.mProgressDialog.show();
            }
            this.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                /**
                 * 
                 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface,
                 *      int, android.view.KeyEvent)
                 */
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK && AsyncPrintTask.this.mProgressDialog.isShowing()) {
                        // cancel(true) may interrupt the worker thread; the export loop also
                        // checks isCancelled after each page and stops with RESULT_CANCEL.
                        cancel(true);
                        return true;
                    }
                    return false;
                }
            });

        }

        /**
         * Kept in fields, not locals, so the finally block of doInBackground can release them even
         * after an exception.
         */
        PrintServiceFinder pClient;
        PrintJob printJob;

        /**
         * Exports the pages of the print range and hands them to the print job.
         * 
         * @param params
         *            The parameters of the task.
         * @return RESULT_OK, RESULT_FAIL or RESULT_CANCEL
         */
        @Override
        protected Integer doInBackground(Boolean... params) {

            int status = RESULT_OK;
            Bounds bounds = new Bounds();
            FileOutputStream outputStrem = null;
            BufferedOutputStream bos = null;
            Bitmap bitmap = null;
            // pages are exported as skia pictures from API level 18 on, as png images below it
            boolean skiaMode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;

            try {
                DocumentSessionManager dsm = WriteViewerActionManager.this.mWriteActivity.getDocumentSessionManager();
                // For new files the extension is dropped from the job name, so "Untitled.doc"
                // becomes "Untitled". Any exception here, as later, ends in the catch with
                // RESULT_FAIL.
                String filename = dsm.getFilename();
                if(dsm != null && dsm.isNewFile()){
                    filename = filename.substring(0, filename.lastIndexOf("."));
                }
                
                pClient = new PrintServiceFinder(mWriteActivity);
                // Assigned through the class, so the action is shared by every PrintServiceFinder;
                // it is set before connect is called.
                PrintServiceFinder.intentAction = "com.syveza.print.service.domp.apc.PAGEPRINT";
                // The print job is created with the caller's options and the document name, and
                // started before any page is exported.
                printJob = pClient.connect(5000L).startPrinterJob(printOptions, filename);
                printJob.start();
                
                final String string = mWriteActivity.getString(R.string.msg_printing, filename);
                // The message is set on the UI thread, because dialogs must not be touched from
                // the AsyncTask worker thread.
                mWriteActivity.runOnUiThread((new Runnable() {
                    public void run(){
                        mProgressDialog.setMessage(string);
                        mProgressDialog.show();
                    }
                }));

                // for each pages
                int lastOrientation = 1;
                int lastWidth = -1;
                int lastHeight = -1;
                int bitmapWidth = -1;
                int bitmapHeight = -1;
                // Pages are exported in printRange order. A page whose file already exists in
                // mImagePath is neither rendered nor passed to setOption again.
                for (int i = 0; i < printRange.length; i++) {
                    int pageIndex = printRange[i];
                    if(!skiaMode) {
                        Log.d(AsyncPrintTask.class.getName(), "print png image");

                        // The one-based page number is zero-padded to five digits, so page index
                        // 11 becomes write00012.png.
                        String fileString = String.format(prefix + "%05d.png", pageIndex + 1);
                        File imageFile = new File(mImagePath, fileString);
                        if (!imageFile.exists()) {
                            mNativeInterface.getPageBounds(mWriteActivity.getDocId(), pageIndex, bounds);
                            int width = bounds.getWidth();
                            int height = bounds.getHeight();
                            // Orientation is 1 for portrait or square pages and 0 for landscape;
                            // it is compared with the previous page to decide whether the bitmap
                            // can be reused.
                            int orientation = bounds.getWidth() <= bounds.getHeight() ? 1 : 0;

                            if (orientation != lastOrientation || width != lastWidth || height != lastHeight) {
                                // if the page size is changed, then we change the bitmap size.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }

                                // Unlike createTempPagesImageFiles, the bitmap here uses the
                                // page's own model size converted to pixels, with no fixed-size
                                // scaling.
                                bitmapWidth = (int) FloatUtil.modelToPixel(width);
                                bitmapHeight = (int) FloatUtil.modelToPixel(height);

                                // create bitmap to draw.
                                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

                                lastWidth = width;
                                lastHeight = height;
                                lastOrientation = orientation;
                            }

                            mNativeInterface.drawPage(mWriteActivity.getDocId(), bitmap, pageIndex, bitmapWidth, bitmapHeight);

                            outputStrem = new FileOutputStream(imageFile);
                            bos = new BufferedOutputStream(outputStrem);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStrem);

                            bos.close();
                            outputStrem.close();
                            // The second argument is 0 for PNG page files and 1 for the picture
                            // files written in the other branch.
                            printJob.setOption(imageFile.getAbsolutePath(), 0);
                        }
                    }
                    else{
                        Log.d(AsyncPrintTask.class.getName(), "print skia image");

                        String fileString = String.format(prefix + "%05d.skia", pageIndex + 1);
                        File skiaFile = new File(mImagePath, fileString);
                        if (!skiaFile.exists()) {
                            // save skia image.
                            mNativeInterface.getPageBounds(mWriteActivity.getDocId(), pageIndex, bounds);
                            String outPath = skiaFile.getAbsolutePath();
                            // The picture page is written by the native side straight to the file
                            // at the page's model size, so no bitmap is needed on this path.
                            mNativeInterface.savePicturePage(mWriteActivity.getDocId(), outPath, pageIndex, bounds.getWidth(), bounds.getHeight());
                            printJob.setOption(outPath, 1);
                        }
                    }

                    // if the task is cancelled, break loop and return RESULT_CANCEL
                    if (isCancelled()) {
                        status = RESULT_CANCEL;
                        if (DebugLog.getDebugEnabled()) {
                            Log.d(AsyncPrintTask.class.getName(), "print canceled on exporting images.");
                        }
                        break;
                    }
                }
            } catch (Throwable t) {

                // Any Throwable, including a failure to connect to the print service, ends the
                // task with RESULT_FAIL; page files already written stay on disk.
                status = RESULT_FAIL;
                if (DebugLog.getDebugEnabled()) {
                    Log.d(AsyncPrintTask.class.getName(), "print fail on exporting images.", t);
                }

            } finally {

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStrem != null) {
                    try {
                        outputStrem.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                // endPrint
                if (printJob != null) {
                    try {
                        printJob.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // shutServiceClient
                if (pClient != null) {
                    pClient.disconnect();
                }

            }
            return status;
        }

        /**
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Integer result) {

            // dismiss dialog.
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
                this.mProgressDialog = null;
            }

            // check result to print
            if (result != RESULT_OK) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(AsyncPrintTask.class.getName(), "fail to print.");
                }
                // Toast
                WriteViewerActionManager.this.mWriteActivity.getWriteUIManager().showToastMessage("The operation failed. Please try again.");
            }

        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            
            // Removes the export directory with all its page files, then dismisses the progress
            // dialog; AsyncTask runs this on the UI thread after doInBackground returns.
            rm(new File(mImagePath));
            
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
                this.mProgressDialog = null;
            }
        }
        
        /**
         * Deletes depth-first: subdirectories are emptied first, then files, then the directory
         * itself. Files that cannot be deleted now are registered with deleteOnExit. A path that
         * does not exist counts as success.
         */
        private boolean rm(File path) {
            if (!path.exists()) {
                return true;
            }
            File[] files = path.listFiles();
            for(int i=0; i<files.length; i++){
                if(files[i].isDirectory()){
                    rm(files[i]);
                }
                else if (!files[i].delete()) {
                    files[i].deleteOnExit();
                }
            }
            boolean res = path.delete();
            if (res) {
                path.deleteOnExit();
            }
            return res;
        }
    }

    /**
     * Parses the given page range for print.
     * 
     * @param pageRange
     *            page range string
     * @param totalRange
     *            total page count
     * @return the zero-based page indexes inside the total page count
     * @throws NumberFormatException
     *             if the page range can't be parsed
     */
    protected Integer[] checkPrintRanges(String pageRange, int totalRange) throws NumberFormatException {
        ArrayList<Integer> pageNumberList = new ArrayList<Integer>();
        // Spaces are removed first, so " 2 - 4, 7" is parsed as "2-4,7".
        String option = pageRange.replaceAll(" ", "");
        if (!Pattern.compile("").matcher(option).matches()) {
            throw new NumberFormatException();
        }

        // Each comma part is either a single one-based page or an inclusive start-end range, and
        // both are turned into zero-based indexes; "2-4,7" yields 1, 2, 3 and 6. A part that is
        // not a number makes parseInt throw NumberFormatException to the caller.
        String[] pageList = option.split(",");
        for (int i = 0; i < pageList.length; i++) {
            int hyphenindex = pageList[i].indexOf("-");
            if (hyphenindex != -1) { // there was on hyphen
                int start = Integer.parseInt(pageList[i].substring(0, hyphenindex)) - 1;
                int end = Integer.parseInt(pageList[i].substring(hyphenindex + 1)) - 1;
                // A reversed range such as 5-3 adds nothing, because the loop starts past its end.
                for (int j = start; j <= end; j++) { // add the list as range
                    pageNumberList.add(new Integer(j));
                }
            } else { // no any hyphen; it was one number.
                // pages in PageRageOption are counting from 1
                pageNumberList.add(new Integer(Integer.parseInt(pageList[i]) - 1));
            }
        }

        Collections.sort(pageNumberList); // sort the ArrayList

        // Indexes at or past totalRange are dropped. i-- keeps the loop on the element that moved
        // into the removed slot; with totalRange 5, [1, 2, 3, 6] becomes [1, 2, 3].
        for (int i = 0; i < pageNumberList.size(); i++) {
            if (pageNumberList.get(i) >= totalRange) {
                pageNumberList.remove(i);
                i--;
            }
        }

        // The HashSet removes duplicates from overlapping parts such as "1-3,2". The array takes
        // the set's iteration order, which HashSet does not promise to be sorted.
        HashSet<Integer> set = new HashSet<Integer>(pageNumberList);

        Integer[] array = new Integer[set.size()];

        set.toArray(array);
        return array;
    }

    /**
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateStatus(int actionId) {
        // Called at the end of performAction for each handled id; nothing happens when the
        // activity has no status manager.
        IWriteStatusManager wsm = mWriteActivity.getWriteStatusManager();
        if (null != wsm) {
            wsm.updateUIStatus(actionId);
        }
    }

    protected Intent createPreferenceIntent() {
        // Called from the constructor; a subclass can return an intent for a different preferences
        // screen.
        return new Intent(this.mWriteActivity, WriteViewerPreferences.class);
    }

    /**
     * Tts.
     */
    protected void tts() {
        mTtsHelper.speak();
    }

    public List<TextToSpeech.EngineInfo> getEngines() {
        return mTtsHelper.getEngines();
    }
    
    /**
     * Runs onPreSave(filePath) first. If the document is neither filtering nor laying out, all
     * pages, from 0 to the total page count, are exported to the activity's temporary save path at
     * once. Otherwise a preparing progress dialog is shown and the same export is stored in
     * mReserveSaveAsPdf for later.
     */
    protected void savsAsPDF(final String filePath, final int startPageNum, final int endPageNum) {
        if (filePath == null) {
            return;
        }
        
        mWriteActivity.onPreSave(filePath);
        
        if (!mWriteActivity.isFiltering() && mWriteActivity.isLayouting() == false) {
            int ret = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
                    mWriteActivity.getTempSaveFilePath(), 0, mWriteActivity.getTotalPageCount(), true);
            // Return code 11 shows the cannot-create-PDF toast; 10 sends a save-completed notice
            // for filePath, but only when ProductUtils.isAmDriveBuild is true.
            if (ret == 11) {
                Toast.makeText(mWriteActivity, mWriteActivity.getResources().getString(R.string.write_cannot_create_pdf), Toast.LENGTH_SHORT).show();
            } else if (ret == 10 && ProductUtils.isAmDriveBuild(mWriteActivity)) {
                BranoniaConnect.notifySaveCompleted(mWriteActivity, filePath);
            }
        } else {
            // preparing to save
            String msg = mWriteActivity.getResources().getString(R.string.write_preparing_to_save);
            mWriteActivity.getWriteUIManager().handleProgressDlg(
                    170, -1, msg, false);

            mReserveSaveAsPdf = new Runnable() {
                public void run() {
                    // The deferred export runs later, so it checks again that the session still
                    // exists, that the activity is not finishing and that the API level is not
                    // restricted.
                    if (mWriteActivity.getDocumentSessionManager() == null || mWriteActivity.isFinishing()) {
                        return;
                    }
                    if (mWriteActivity.getAPILevel().isRestricted()) {
                        return;
                    }
                    int ret = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
                            mWriteActivity.getTempSaveFilePath(), 0, mWriteActivity.getTotalPageCount(), true);
                    if (ret == 11) {
                        Toast.makeText(mWriteActivity, mWriteActivity.getResources().getString(R.string.write_cannot_create_pdf), Toast.LENGTH_SHORT).show();
                    } else if (ret == 10 && ProductUtils.isAmDriveBuild(mWriteActivity)) {
                        BranoniaConnect.notifySaveCompleted(mWriteActivity, filePath);
                    }
                }
            };
        }
    }

    /**
     * Save As
     * 
     * @param filePath
     *            a path of file
     * @param isNewFile
     *            whether the path is a new file
     * @param filterType
     *            the filter type to save with
     * @param saveOnline
     *            whether the document is saved online
     */
    protected void save(final String filePath, final boolean isNewFile, final int filterType, final boolean saveOnline) {
        if (filePath == null) {
            return;
        }

        DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();

        // Set before any other step, so the online flag is recorded even on the early-return
        // branch below.
        dsm.setSaveOnline(saveOnline);

        final String oldPath = dsm.getFilePath();

        // Displays toast message
        // if the new filePath is the same to the current file and nothing is modified.
        if (!dsm.isModified() && oldPath.equals(filePath)) {

            mWriteActivity.getWriteUIManager().showToastMessage(String.format(mWriteActivity.getString(R.string.msg_saved_to), filePath));
            
            final ApplicationContext context = ApplicationContext.getContext(mWriteActivity);
            if (context.getBoolean("action.save.send")) {
                mWriteActivity.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        mWriteActivity.startSendAction(true, null, null, Intent.ACTION_SENDTO);
                        context.removeKey("action.save.send");
                    }
                }, 1000);
            }

            // if it needs, notify to AMDrive of save complete.
            if (ProductUtils.isAmDriveBuild(mWriteActivity)) {
                BranoniaConnect.notifySaveCompleted(mWriteActivity, filePath);
            }

            return;
        }

        // onPreSave is called before the text-file warning, so it has already run even if the user
        // then cancels that dialog.
        mWriteActivity.onPreSave(filePath);

        String fileName = filePath;
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1);

        // Saving to a .txt path needs the user to confirm the text-file warning first; cancelling
        // skips the write.
        if (ext.equals("txt")) {

            AlertDialog dlg = new AlertDialog.Builder(mWriteActivity).create();
            dlg.setTitle(mWriteActivity.getApplicationName());
            dlg.setMessage(mWriteActivity.getString(R.string.saving_text_file_warning));

            DialogInterface.OnClickListener lsnr = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    save(filePath, filterType);

                }
            };

            dlg.setButton(DialogInterface.BUTTON_POSITIVE, mWriteActivity.getString(R.string.ok), lsnr);
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);

            dlg.show();

        } else {

            save(filePath, filterType);
        }
    }

    /**
     * Unmodified documents whose extension stays the same are copied file to file, and
     * onFilterEnded is then called directly. Otherwise author info is updated and the native save
     * writes to the temporary save path on a background task. IOException from the copy is only
     * printed.
     */
    final void save(final String filePath, final int filterType) {
        DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();

        String oldPath = dsm.getFilePath();

        String oldFileType = oldPath.substring(oldPath.lastIndexOf('.') + 1);
        String newFileType = filePath.substring(filePath.lastIndexOf('.') + 1);

        if (!dsm.isModified() && oldFileType.equals(newFileType)) {
            try {
                FileUtils.copyFile(new File(oldPath), new File(filePath));
                mWriteActivity.onFilterEnded(1, mWriteActivity.getDocId(), mWriteActivity.getDocType(), 9);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            updateAuthorInfo();
            
            // The native save runs off the UI thread; this task reports nothing itself when it
            // finishes.
            AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected Void doInBackground(Void... params) {

                    mNativeInterface.save(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), filterType);

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                }

            };

            saveTask.execute((Void[]) null);
        }
        
        // A real path passed in the launch intent is stored in the session once, then removed from
        // the intent, so later saves do not apply it again.
        String cachedFileRealPath = mWriteActivity.getIntent().getStringExtra("local_contenturi_realpath");
        
        if (cachedFileRealPath != null) {
            dsm.setCachedFileRealpath(cachedFileRealPath);
            mWriteActivity.getIntent().removeExtra("local_contenturi_realpath");
        }
    }

    private void writeAttach() {
        // Returns the launch intent to the caller as RESULT_OK and closes the viewer.
        mWriteActivity.setResult(Activity.RESULT_OK, mWriteActivity.getIntent());
        mWriteActivity.finish();
    }

    /**
     * Keeps the page point at the centre of the visible area fixed while zooming. That point is
     * converted to page coordinates at the old zoom, then the scroll position is recomputed at the
     * new zoom. Ignoring the pixel and model conversion, which cancels out: zoom 1 to 2 with a 500
     * px centre offset and scroll x 1000 gives page x 1500, and new scroll x (1500 - 250) * 2 =
     * 2500.
     */
    protected void changeZoom(float newZoom) {
        float oldZoom = mNativeInterface.getZoom(mWriteActivity);
        this.mNativeInterface.getPosition(mWriteActivity, mZoomPos);
        float[] screenSize = DeviceUtils.getScreenSizePixels(mWriteActivity);
        boolean showActionBar = mWriteActivity.getActionBar().isShowing();
        
        boolean isFullScreen = mWriteActivity.fullScreener.fullScreen;
        
        int actionbarHeight = 0;
        int statusbarHeight = 0;
        
        // The action bar and status bar heights are subtracted from the vertical centre only when
        // the action bar is showing in full-screen mode.
        if (showActionBar && isFullScreen) {
            actionbarHeight = mWriteActivity.getActionBar().getHeight();
            statusbarHeight = DeviceUtils.getStatusBarHeight(mWriteActivity);
        }
        
        float pageXOffset = screenSize[0] / 2;
        float pageYOffset = (screenSize[1] - actionbarHeight - statusbarHeight) / 2;

        float pageXCoord = FloatUtil.pixelToModel(pageXOffset) / oldZoom;
        float pageYCoord = FloatUtil.pixelToModel(pageYOffset) / oldZoom;
        pageXCoord += FloatUtil.pixelToModel(mZoomPos.x) / oldZoom;
        pageYCoord += FloatUtil.pixelToModel(mZoomPos.y) / oldZoom;

        // Set ShowZoomToast State
        mWriteActivity.setShowZoomToastState(true);
        mNativeInterface.changeZoom(mWriteActivity, newZoom);

        float zoom = mNativeInterface.getZoom(mWriteActivity);
        pageXOffset = FloatUtil.pixelToModel(pageXOffset) / zoom;
        pageYOffset = FloatUtil.pixelToModel(pageYOffset) / zoom;

        // -1 is the fit-to-width value from the zoom dialog, so the horizontal scroll is reset to
        // the left edge instead of being kept centred.
        if (newZoom == -1.0F) {
            mZoomPos.x = 0;
        } else {
            mZoomPos.x = (FloatUtil.modelToPixel(pageXCoord - pageXOffset)) * zoom;
        }
        mZoomPos.y = (FloatUtil.modelToPixel(pageYCoord - pageYOffset)) * zoom;

        // Set ShowPageToast State
        WriteViewerUIManager uiMgr = (WriteViewerUIManager) mWriteActivity.getWriteUIManager();
        uiMgr.setShowPageToastState(false);

        mNativeInterface.moveTo(mWriteActivity, mZoomPos);
    }

    /**
     * Returns false when actionData is null or lacks the key. showSaveDirectoryChooser puts
     * "write.action.save.exit" and "write.action.save.saveas" on its intent under these same key
     * strings.
     */
    public static boolean getExtraExit(ActionData actionData) {
        if (actionData != null && actionData.hasKey("write.action.save.exit"))
            return (Boolean) actionData.get("write.action.save.exit");
        return false;
    }

    public static void setExtraExit(ActionData actionData, boolean exit) {
        // actionData must not be null here, unlike in the getters.
        actionData.put("write.action.save.exit", exit);
    }

    public static boolean getExtraSaveAs(ActionData actionData) {
        if (actionData != null && actionData.hasKey("write.action.save.saveas"))
            return (Boolean) actionData.get("write.action.save.saveas");
        return false;
    }

    public static void setExtraSaveAs(ActionData actionData, boolean saveAs) {
        actionData.put("write.action.save.saveas", saveAs);
    }

    /**
     * Picks the save path itself. An existing document that is not a template and not type 1 is
     * saved over its own path. Otherwise a new file goes to the external My Documents folder,
     * named after the first line of the text, or the original name for type 1 with ".word".
     */
    protected void startAutoSave(int filterType, final boolean saveOnline) {
        WriteInterface nativeInterface = mNativeInterface;
        DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
        String fileName = documentSessionManager.getFilename();
        // The extension keeps its leading dot; a file name without a dot makes substring throw.
        String extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        int type = documentSessionManager.getFileType();
        boolean isNewFile = true;
        int fileIndex = 0;
        boolean useWordExtension = type == 1;
        String savePath = "";
        if (!documentSessionManager.isNewFile() && !documentSessionManager.isTemplateFile() && !useWordExtension) {
            savePath = documentSessionManager.getFilePath();
            isNewFile = false;
        } else {
            String extrnlDir = FileUtils.getExternalRootPath();
            String docDir = extrnlDir + FileUtils.getMyDocumentsName() + "/";

            String nameWithoutExt = fileName.substring(0, fileName.lastIndexOf("."));

            if (!useWordExtension) {
                // Gets up to 70 chars and
                // Trim the string from the first line feed
                String firstLine = nativeInterface.getText(mWriteActivity.getDocId(), 0, 70);
                // At most 70 characters are read, and the name is cut at the first line feed, so a
                // first paragraph "Minutes\nItem 1" names the file "Minutes".
                int lineFeedIndex = firstLine.indexOf('\n');
                if (lineFeedIndex != -1) {
                    firstLine = firstLine.substring(0, lineFeedIndex);
                }

                // Trim the first spaces
                if (firstLine.length() > 0) {
                    firstLine = firstLine.replaceAll("", "");
                    // Leading spaces are stripped, so "  Minutes" becomes "Minutes".
                    if (firstLine.startsWith(" ")) {
                        firstLine = firstLine.replaceFirst("[ ]+", "");
                    }
                }

                // An empty first line keeps the document's own name without its extension.
                if (firstLine.length() > 0) {
                    nameWithoutExt = firstLine;
                }
            } else {
                extension = ".word";
            }

            File saveDirectoryFile = new File(docDir + nameWithoutExt + extension);

            // Increase unique number for the new file while it is already
            // existed
            while (saveDirectoryFile.exists()) {

                saveDirectoryFile = new File(docDir + nameWithoutExt + (++fileIndex) + extension);
            }

            savePath = saveDirectoryFile.getPath();
        }

        save(savePath, isNewFile, filterType, saveOnline);
    }

    private void selectAll() {
        // The native side selects the whole document, then the selection context menu is shown and
        // the view is redrawn so the highlight appears.
        this.mNativeInterface.selectAll(this.mWriteActivity.getDocType(), this.mWriteActivity.getDocId());
        this.mWriteActivity.getWriteUIManager().getContextMenuHandler().showContextMenuOnTextSelection(
                8, WriteEventHandler.SelectionState.NONE);
        this.mWriteActivity.getWriteView().invalidate();
    }

    private void goHelpPage() { 

        Intent intent = new Intent(Intent.ACTION_VIEW); 
        Locale locale = Locale.getDefault(); 

        // The default locale's language decides which of the two help URL resources is opened.
        if (locale.getLanguage().equals("")) { 
            intent.setData(Uri.parse(this.mWriteActivity.getResources().getString(R.string.url_help_ko))); 
        } else { 
            intent.setData(Uri.parse(this.mWriteActivity.getResources().getString(R.string.url_help))); 
        } 

        this.mWriteActivity.SetActivityHided(true);
        this.mWriteActivity.startActivity(intent); 

    } 
    
    /**
     * Renders the selected shape to a PNG and shares it. A failed drawShape shares nothing, and
     * the bitmap is recycled on every path that reaches the end.
     */
    private void shareShapeAction() { 

        ShapeInfo gi = new ShapeInfo(); 
       this.mNativeInterface.getSelectedShapeInfo(this.mWriteActivity.getDocId(), gi); 

        // A selection with no positive width or height returns before a bitmap is created;
        // Bitmap.createBitmap rejects sizes of zero or less.
        if(gi.mW <= 0f || gi.mH <= 0f)
            return;

        float newW = gi.mW + gi.mExtentW; 
        float newH = gi.mH + gi.mExtentH; 

        float area = newW * newH; 

        final float fixedArea = 500000f;
        // Large shapes are scaled down to an area of 500000 pixels while keeping the aspect ratio:
        // 1000 by 1000 has area 1000000, r is about 0.707, giving about 707 by 707. If scaling
        // yields a size that is not positive, the unscaled size is restored.
        if(area > fixedArea) { 
            float r = (float) Math.sqrt(fixedArea / area);
            newW *= r;
            newH *= r;
            if(!(newW > 0) || !(newH > 0)) {
                newW = gi.mW + gi.mExtentW; 
                newH = gi.mH + gi.mExtentH;
            }
        } 

        Bitmap bmp = Bitmap.createBitmap((int) newW, (int) newH, Bitmap.Config.ARGB_8888); 

        if(this.mNativeInterface.drawShape(this.mWriteActivity.getDocId(), bmp, gi.mId, newW, newH)) { 
            
            // With the feature flag, the file goes to the provider directory and is shared as a
            // content URI with read permission granted. Otherwise it goes to the session's
            // temporary directory and is sent as a file URI.
            if (FeatureFlags.getEnabled()){
                try {
                    String path = FileUtils.getProviderFilesDir(mWriteActivity);
                    File dir = new File(path); 

                    // The current time in milliseconds names the file, so repeated shares produce
                    // separate files.
                    String fileName = System.currentTimeMillis() + ".png";
                    File file = new File(dir, fileName); 
                    if (!file.exists()) {
                        FileUtils.ensureDirectory(path);
                        file.createNewFile(); 
                    }
  
                    BufferedOutputStream bos = null; 
                    bos = new BufferedOutputStream(new FileOutputStream(file));     
                    // The quality argument has no effect for PNG, which is lossless.
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, bos); 
                    bos.close();
  
                    Uri uri = TFFileProvider.getUriForFile(mWriteActivity, FilePathUtils.getFileProviderAuthority(mWriteActivity), file);
                    Intent chooser = IntentUtils.createShareChooserIntent(mWriteActivity,  
                            "image/png", null, uri); 
                    chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try{ 
                        IntentUtils.startActivityIfResolvable(mWriteActivity, chooser); 
                    }catch(Exception e){ 
                        e.printStackTrace(); 
                    } 
                } catch (Exception e) { 
                    e.printStackTrace(); 
                } 
            } else {
                String path = mWriteActivity.getDocumentSessionManager().getDocumentSession().getTempDirPath() + "/"; 

                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(path, fileName); 
                try{
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));     
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, bos); 
                    bos.close();

                    Uri uri = Uri.fromFile(file);
                    Intent intent = IntentUtils.createSendIntent(mWriteActivity, uri, fileName); 
                    IntentUtils.startActivityIfResolvable(mWriteActivity, intent); 
                }catch(Exception e){ 
                    e.printStackTrace(); 
                } 


            }
        } 
        bmp.recycle(); 
        bmp = null; 

    } 

    private void shareTextAction() { 

        Intent chooser = null; 
        // The selected text goes through a plain-text share chooser; an empty selection is passed
        // on as returned.
        String str = this.mNativeInterface.getSelectedText(this.mWriteActivity.getDocId());

        chooser = IntentUtils.createShareChooserIntent(mWriteActivity, "text/plain", str, null); 

        IntentUtils.startActivityIfResolvable(mWriteActivity, chooser); 

    } 

    private void shareChartAction() { 

    } 

    protected void showPrintDialog() { 
    } 

    protected void showKitkatPrintDialog() {  
        // The document name and session are passed to the print action inside an ActionData; the
        // overrides in WriteKitkatPrintAction supply the page count and the PDF export.
        WriteKitkatPrintAction pa = new WriteKitkatPrintAction(this.mWriteActivity, 0); 

        ActionData data = new ActionData(); 
        data.put("document_name", mWriteActivity.getDocumentSessionManager().getFilename()); 
        data.put("document_session", mWriteActivity.getDocumentSessionManager().getDocumentSession()); 

        pa.doIt(data);
    }

    private void startPrint(Intent data) {
        
    }

    private void showFinderViewAction() {
        FinderView finderview = mWriteActivity.getWriteUIManager().getFinderView();
        boolean isReplaceShown = finderview.isReplaceShown();
        finderview.setReplaceVisible(false);
        // Toggle rule: a hidden finder is shown; a finder showing replace stays visible but
        // switches to plain find; a finder showing plain find is hidden.
        int visibility = finderview.getVisibility() == View.VISIBLE ? isReplaceShown ? View.VISIBLE : View.GONE : View.VISIBLE;
        finderview.setVisibility(visibility);
        // In SDK mode with read-only documents, opening the finder also switches to full screen if
        // not already there.
        if(mWriteActivity.isSDKMode()) {
            boolean isReadOnly = this.mWriteActivity.getActionController().isReadOnlyMode();
            if(isReadOnly && !mWriteActivity.fullScreener.fullScreen)
                mWriteActivity.fullScreener.setFullScreen(true);
        }
    }
    

    private void showReplaceViewAction() {
        FinderView finderview = mWriteActivity.getWriteUIManager().getFinderView();
        boolean isReplaceShown = finderview.isReplaceShown();
        finderview.setReplaceVisible(true);
        // Toggle rule: a hidden finder is shown with replace; a finder showing replace is hidden;
        // a finder showing plain find stays visible and gains replace.
        int visibility = finderview.getVisibility() == View.VISIBLE ? isReplaceShown ? View.GONE : View.VISIBLE : View.VISIBLE;
        finderview.setVisibility(visibility);
    }

    private void showPropertiesActivity() {
        mWriteActivity.SetActivityHided(true);
        // The display name from the launch intent is used as the path, falling back to the
        // session's "rawFilePath" attribute when it is null.
        String filePath = IntentUtils.queryDisplayNameFromIntent(mWriteActivity.getContentResolver(), mWriteActivity.getIntent());
        if (filePath == null) {
            filePath = (String) mWriteActivity.getDocumentSessionManager().getDocumentSession().getAttribute((Object) "rawFilePath");
        }
        Uri fileUri = Uri.fromFile(new File(filePath));
        Intent intent = IntentUtils.createFilePropertiesIntent(fileUri, mWriteActivity.getFileName(), mWriteActivity);
        mWriteActivity.startActivity(intent);
    }

    /**
     * Starts the save-as chooser under 9999016 for PDF or 9999015 otherwise, which
     * onActivityResult uses to route the answer. The current file type preselects a filter, the
     * format list offered depends on the package name, and needPassword puts a lost-password
     * confirmation first.
     */
    protected void showSaveDirectoryChooser(boolean needPassword, boolean isPDF) {
        mWriteActivity.SetActivityHided(true);
        Intent intent = null;

        int filterType = 0;

        DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();

        String filePath = dsm.getFilePath();
        int requestCode = 0;
        
        if (isPDF) {
            requestCode = 9999016;
        } else {
            requestCode = 9999015;
        }

        // Default-path and board documents are offered the external My Documents folder with their
        // current name, instead of their own location.
        if (dsm.shouldUseDefaultSavePath() || dsm.isBoardFile()) {
            String extrnlDir = FileUtils.getExternalRootPath();
            String docDir = extrnlDir + FileUtils.getMyDocumentsName() + "/";
            filePath = docDir + dsm.getFilename();

        }

        if (isPDF) {
            intent = IntentUtils.createSaveAsActivityIntent(filePath, "pdf", mWriteActivity,
                    2, -1, dsm.getFilename());
        } else {
            int docFileType = dsm.getFileType();
            // File types not listed, such as 1, 5 and 27, preselect 161.
            switch (docFileType) {
                case 2:
                case 6:
                    filterType = 151;
                    break;
                case 3:
                case 7:
                    filterType = 161;
                    break;
                case 0:
                    filterType = 182;
                    break;
                case 26:
                    filterType = 211;
                    break;
                default:
                    filterType = 161;
                    break;
            }
            SaveAsRadioItem[] items = null;
            String packageName = mWriteActivity.getPackageName();
            if (packageName.endsWith("")) {
                // This list has a 211 item ahead of the three items the other branch offers.
                items = new SaveAsRadioItem[] {
                        new SaveAsRadioItem(211, R.string.write_filter_type_word, ".word") 
                        ,new SaveAsRadioItem(151, R.string.write_filter_type_doc, ".doc")
                        ,new SaveAsRadioItem(161, R.string.write_filter_type_docx, "")
                        ,new SaveAsRadioItem(182, R.string.write_filter_type_txt, ".txt")
                };
                intent = IntentUtils.createSaveAsRadioIntent(mWriteActivity, filePath, filterType, items, 2);
            } else {
                items = new SaveAsRadioItem[] { new SaveAsRadioItem(151, R.string.write_filter_type_doc, ".doc"),
                        new SaveAsRadioItem(161, R.string.write_filter_type_docx, ""),
                        new SaveAsRadioItem(182, R.string.write_filter_type_txt, ".txt") };

                intent = IntentUtils.createSaveAsRadioIntent(mWriteActivity, filePath, filterType, items, 2);
            }
        }

        // Both flags are always set on the chooser intent, under the same key strings that
        // getExtraSaveAs and getExtraExit read from ActionData.
        intent.putExtra("write.action.save.saveas", true);
        intent.putExtra("write.action.save.exit", true);
        if (needPassword) {
            // show dialog to check password
            AlertDialog dialog = new AlertDialog.Builder(mWriteActivity).create();
            dialog.setMessage(mWriteActivity.getString(R.string.msg_lost_password));

            final Intent fIntent = intent;
            final int fRequestCode = requestCode; 
            
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mWriteActivity.getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1, int which) {
                    IntentUtils.startActivityForResultIfResolvable(mWriteActivity, fIntent, fRequestCode);
                }
            });
            
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
            dialog.show();
        } else {
            mWriteActivity.hideSoftKeyboard();
            IntentUtils.startActivityForResultIfResolvable(mWriteActivity, intent, requestCode);
        }
    }
    
    /**
     * Opens the external save-as screen for the current file, with its name split off the path:
     * "/sdcard/docs/report.doc" gives directory "/sdcard/docs" and name "report". It returns
     * silently when the path is empty or the name has no dot after its first character.
     */
    private void show1driveSaveDialog(boolean isPdf) {
        DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
        String fullpath1Drive = dsm.getFilePath();
        if (fullpath1Drive == null || fullpath1Drive.isEmpty()) {
            return;
        }

        String filename1Drive = new File(fullpath1Drive).getName();
        String dirpath1Drive = fullpath1Drive.substring(0, fullpath1Drive.lastIndexOf(filename1Drive) - 1);

        if (filename1Drive == null || filename1Drive.isEmpty() || dirpath1Drive == null || dirpath1Drive.isEmpty()) {
            return;
        }

        // if no '.' exists in filename
        if (filename1Drive.lastIndexOf('.') <= 0) {
            return;
        }

        String justFilename1Drive = filename1Drive.substring(0, filename1Drive.lastIndexOf('.'));

        String[] supportExtensions1Drive = null;
        // The preselected index picks the entry after "doc" in either list: index 2 of the four
        // names, or index 1 of the three.
        int selectedFormatIndex = 2;

        // if Pdf
        if (isPdf) {
            supportExtensions1Drive = new String[]{"pdf"};
            selectedFormatIndex = 0;

        // Normal
        } else {
            if (mWriteActivity.getPackageName().endsWith("")) {
                supportExtensions1Drive = new String[]{"word", "doc", "", "txt"};
            } else {
                supportExtensions1Drive = new String[]{"doc", "", "txt"};
                selectedFormatIndex = 1;
            }
        }

        // get remote path info.
        String remotePath1Drive = null;
        // A remote folder is suggested only for documents that have their own location, not for
        // default-path or board documents.
        if (!dsm.shouldUseDefaultSavePath() && !dsm.isBoardFile()) {
            remotePath1Drive = dirpath1Drive;
        }

        Intent saveAsIntent = null;
        String packageName = mWriteActivity.getPackageName();
        // For some package names the client library is first pointed at a matching storage
        // package.
        if (packageName.equals("com.branonia.tfoffice")) {
            BranoniaConnect.setPackageId("com.branonia.drive");
        } else if (packageName.equals("com.branonia.tfoffice.playsw")) {
            BranoniaConnect.setPackageId("kr.playsw.drive");
        } else if (packageName.equals("com.tf.thinkdroid.fibercorp")) {
            BranoniaConnect.setPackageId("ar.com.fibercorp.storagedrivebox");
        } else if (packageName.equals("com.tf.thinkdroid.editor.ir")) {
            BranoniaConnect.setPackageId("ir.lordedor.drive");
        }
        if (supportExtensions1Drive.length > 1) {
            saveAsIntent = BranoniaConnect.createSaveAsIntent(justFilename1Drive, supportExtensions1Drive, selectedFormatIndex, remotePath1Drive);
        } else if (supportExtensions1Drive.length == 1) {
            saveAsIntent = BranoniaConnect.createSaveAsIntent(justFilename1Drive, supportExtensions1Drive[0], remotePath1Drive);
        }

        // The chosen path comes back through onActivityResult under 9999018.
        mWriteActivity.startActivityForResult(saveAsIntent, 9999018);
    }

    private void sendAction() {
        // Unmodified documents are sent straight away. Modified ones get three choices: save and
        // then send through startSendAction, send the stored original, or cancel.
        if (!mWriteActivity.getDocumentSessionManager().isModified()) {
            sendOriginalDocument();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
            builder.setTitle(R.string.share);
            builder.setMessage(R.string.msg_ask_to_memo_save_before_send);
            builder.setPositiveButton(R.string.sendwithsave, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mWriteActivity.startSendAction(true, null, null, Intent.ACTION_SEND);
                }
            }); 
            builder.setNeutralButton(R.string.sendwithoutsave, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendOriginalDocument();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }
    
    @Override
    public void sendOriginalDocument() {
        // The intent must carry a data URI, since getPath is called on it. Paths containing
        // "/provider_files/" are re-wrapped as a content URI with read permission granted; any
        // other URI is sent as it is.
        Uri pathUri = mWriteActivity.getIntent().getData();
        Intent intent = null;
        String filename = mWriteActivity.getFileName();
        
        if (pathUri.getPath().contains("/provider_files/")) {
            File tmpFile = new File(pathUri.getPath());
            pathUri = TFFileProvider.getUriForFile(mWriteActivity, FilePathUtils.getFileProviderAuthority(mWriteActivity), tmpFile);
            intent = IntentUtils.createSendIntent(mWriteActivity, pathUri, filename); 
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mWriteActivity.SetActivityHided(true);
            try {
                IntentUtils.startActivityIfResolvable(mWriteActivity, intent);
            } catch (Exception e) {
                Log.e("SEND", e.getMessage());
            }
        } else {
            intent = IntentUtils.createSendIntent(mWriteActivity, pathUri, filename);
            mWriteActivity.SetActivityHided(true);
            IntentUtils.startActivityIfResolvable(mWriteActivity, intent);
        }
    }

    /**
     * Copies the content behind the URI into a temporary file in the "tmp" folder of the
     * activity's storage path. The file prefix is the URI with slashes replaced by underscores,
     * and the suffix comes from the mime type. Returns null if the temporary file cannot be
     * created.
     */
    private File saveFileFromContentProvider(AbstractWriteActivity activity, Uri uri, String mimeType) {
        File filesDirectory = new File(activity.getFileStoragePath(), "tmp");
        filesDirectory.mkdir();
        String fileName = uri.toString().replace('/', '_');
        String ext = getSuffixFromMimeType(mimeType);

        File tmpFile = null;
        try {
            tmpFile = File.createTempFile(fileName, ext, filesDirectory);

            InputStream input = activity.getContentResolver().openInputStream(uri);
            OutputStream output = new FileOutputStream(tmpFile);

            byte[] buffer = new byte[8192];
            int length = input.read(buffer);

            // The copy ends when read returns -1 at end of stream; with a non-empty buffer, read
            // never returns 0 before that.
            while (length > 0) {
                output.write(buffer, 0, length);
                length = input.read(buffer);
            }

            input.close();
            output.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return tmpFile;
    }
    
    private String getSuffixFromMimeType(String mimeType) {
        // The mime type is checked in this order and the first match wins; null and unknown types
        // give ".word".
        if (mimeType == null) {
            return ".word";
        } 
        else if (mimeType.contains("openxmlformats-officedocument.wordprocessingml.document")) {
            return "";
        } 
        else if (mimeType.contains("openxmlformats-officedocument.wordprocessingml.template")) {
            return ".dotx";
        } 
        else if (mimeType.contains("text/plain")) {
            return ".txt";
        } 
        else if (mimeType.contains("")) {
            return "";
        }
        else if (mimeType.contains("msword")) { // doc
            return ".doc";
        } else if (mimeType.contains("")) {
            return ".dot";
        } 
        else if (mimeType.contains("application/hword")) {
          return ".word";
      } else {
            return ".word";
        }
    }


    private void showPreferenceActivity() {
        mWriteActivity.SetActivityHided(true);
        // The result is handled in onActivityResult under 9999030, which reloads the preferences.
        IntentUtils.startActivityForResultIfResolvable(mWriteActivity, mPreferenceIntent, 9999030);
    }

    private void showZoomDialogAction() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
        builder.setTitle(R.string.zoom);

        // The list has one more entry than the zoom value resource: entry 0 is fit to width.
        // Labels are set only for indexes 0 to 5, so the resource must hold at least five values.
        int size = mWriteActivity.getResources().getIntArray(R.array.write_zoom_values).length + 1;
        String[] zoomList = new String[size];
        zoomList[0] = mWriteActivity.getString(R.string.write_fit_to_screen_width);
        zoomList[1] = mWriteActivity.getResources().getString(R.string.scale25);
        zoomList[2] = mWriteActivity.getResources().getString(R.string.scale50);
        zoomList[3] = mWriteActivity.getResources().getString(R.string.scale75);
        zoomList[4] = mWriteActivity.getResources().getString(R.string.scale100);
        zoomList[5] = mWriteActivity.getResources().getString(R.string.scale200);
        
        builder.setItems(zoomList, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int[] zoomValues = mWriteActivity.getResources().getIntArray(R.array.write_zoom_values);
                // Entry 0 passes -1 to changeZoom; entry n passes zoomValues[n - 1] / 100, so a
                // value of 200 gives 2.0.
                changeZoom(which == 0 ? -1.0F : zoomValues[which - 1] / 100f);
            }
        });

        AlertDialog dialog = builder.create();
        ListView view = dialog.getListView();
        
        view.setSelector(mWriteActivity.getResources().getDrawable(R.drawable.actionbar_item_bg));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    private void findDefinitionInWiki() {
        Intent SERVER_DICTIONARY = new Intent(Intent.ACTION_VIEW);

        String lang = mWriteActivity.getResources().getConfiguration().locale.getLanguage();
        String selection = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
        // Selections longer than 200 characters get a toast and no lookup.
        if (selection != null && selection.length() > 200) {
            String msg = mWriteActivity.getString(R.string.msg_dictionary_too_many_selection);
            mWriteActivity.getWriteUIManager().showToastMessage(msg);
            return;
        }
        // The locale's language code is placed before the host and the selection is URI-encoded as
        // the page name.
        SERVER_DICTIONARY.setData(Uri.parse("http://" + lang + ".wiktionary.org/wiki/" + Uri.encode(selection)));
        
        mWriteActivity.SetActivityHided(true);
        mWriteActivity.startActivity(SERVER_DICTIONARY);
    }


    private void findDefinition() {
      AbstractWriteActivity writeActivity = mWriteActivity;
      WriteInterface nativeInterface = mNativeInterface;
      int docId = writeActivity.getDocId();
      final Range range = new Range();
      nativeInterface.getRange(docId, range);
      // Runs only for a valid, non-empty selection whose trimmed text is not empty. The popup
      // appears only when both the start and the end of the selection can be mapped to screen
      // positions.
      if (range.mValid && range.mStart != range.mEnd) {

          String str = nativeInterface.getText(writeActivity.getDocId(), range.mStart, range.mEnd - range.mStart);
          if (str == null) {
              str = "";
          } else {
              str = str.trim();
          }
          if (str.length() > 0) {
              DictionaryPopup dic = new DictionaryPopup(writeActivity);
              // The language comes from the "write_pref_key_dictionary_language" preference,
              // defaulting to ENGLISH; valueOf throws if the stored value is not one of the enum
              // names.
              IDicContentHelper.Languages selecedLang = IDicContentHelper.Languages.valueOf(PreferenceManager
                      .getDefaultSharedPreferences(writeActivity.getApplicationContext()).getString(
                              "write_pref_key_dictionary_language", IDicContentHelper.Languages.ENGLISH.toString()));
              dic.lookupTask = new DictionaryLookupTask(dic, dic, selecedLang, str);
              // Calculate the position for the dictionary popup
              int x = 0, y = 0;
              Bounds startLoc = new Bounds();
              Bounds endLoc = new Bounds();
              boolean hasStartLoc = nativeInterface.modelToScreen(docId, true, startLoc);
              boolean hasEndLoc = nativeInterface.modelToScreen(docId, false, endLoc);
              if (hasStartLoc && hasEndLoc) {
                  View view = writeActivity.getWriteView();
                  int[] vpos = new int[2];
                  view.getLocationOnScreen(vpos);
                  int popupWidth = (int) (PopupResourceHolder.getPopupWidth());
                  int popupHeight = (int) (PopupResourceHolder.getPopupHeight());
                  int mw = view.getMeasuredWidth();
                  int mh = view.getMeasuredHeight();
                  
                  int lineWidth;
                  int leftEnd;
                  int rightEnd;
                  // A selection that spans lines uses the first line's content width from its
                  // start. A one-line selection uses the distance between its start and end. Both
                  // are clamped to the view width.
                  if (startLoc.getTop() != endLoc.getTop()) {
                      lineWidth = Math.round(FloatUtil.modelToPixel(nativeInterface.getLineContentWidth(docId, range.mStart)));
                      leftEnd = Math.max(0, startLoc.getLeft() + vpos[0]);
                      rightEnd = Math.min(leftEnd + lineWidth, mw);
                      lineWidth = rightEnd - leftEnd;
                  } else {
                      leftEnd = Math.max(0, startLoc.getLeft() + vpos[0]);
                      rightEnd = Math.min(endLoc.getLeft() + vpos[0], mw);
                      lineWidth = rightEnd - leftEnd;
                  }
                  // When the selection is wider than the popup, or both sides have room, the popup
                  // is centred over it: leftEnd 100, rightEnd 700 and popup width 400 give x = 100
                  // + (600 - 400) / 2 = 200. It is then placed below, else above, else beside the
                  // selection.
                  if (lineWidth > popupWidth || (leftEnd > popupWidth && mw - rightEnd > popupWidth)) {
                      x = leftEnd + (lineWidth - popupWidth) / 2;
                      int gapFromTop = vpos[1] + startLoc.getTop();
                      int gapFromBottom = mh - gapFromTop + startLoc.getHeight();
                      // Try to position the pop up box on bottom
                      if (gapFromBottom >= popupHeight) {
                          y = vpos[1] + startLoc.getBottom();
                      } 
                      // If no space on bottom then position on top
                      else if (gapFromTop >= popupHeight) {
                          y = gapFromTop - popupHeight;
                      }
                      // otherwise place it beside the selection
                      else {
                          if ((mw - rightEnd) >= popupWidth) {
                              x = rightEnd;
                          } else if (leftEnd >= popupWidth) {
                              x = leftEnd - popupWidth;
                          } else {
                              x = mw - popupWidth;
                          }
                          if (gapFromBottom + startLoc.getHeight() >= popupHeight) {
                              y = vpos[1] + startLoc.getTop();
                          } else if (gapFromTop + startLoc.getHeight() >= popupHeight) {
                              y = vpos[1] + startLoc.getBottom();
                          } 
                          // get the center of the screen to place the window
                          else {
                              y = (mh - popupHeight) / 2;
                          }
                      }
                  } else {
                      // Otherwise the popup goes beside the selection: right if there is room,
                      // else left, else against the right edge. The vertical position then follows
                      // the space below and above, falling back to the vertical centre.
                      int gapFromTop = vpos[1] + startLoc.getTop();
                      int gapFromBottom = mh - gapFromTop;
                      // Try to position the pop up box in the right hand side of
                      // selected
                      // text
                      if ((mw - rightEnd) >= popupWidth) {
                          x = rightEnd;
                      }
                      // Try to position the pop up box in the left hand side of
                      // selected
                      // text
                      else if (leftEnd >= popupWidth) {
                          x = leftEnd - popupWidth;
                      } 
                      // positioning is impossible
                      else {
                          x = mw - popupWidth;
                          y = (mh - popupHeight) / 2;
                      }

                      if (gapFromBottom >= popupHeight) {
                          y = vpos[1] + startLoc.getTop();
                      } 
                      else if (gapFromTop >= popupHeight) {
                          y = vpos[1] + startLoc.getTop() - popupHeight + startLoc.getHeight();
                      } 
                      // get the center of the screen to place the window
                      else {
                          y = (mh - popupHeight) / 2;
                      }
                  }
                  // The lookup starts before the popup is shown, so the popup can display its
                  // loading state at the computed position.
                  dic.lookupTask.execute(new String[0]);
                  dic.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
              }
          }
      }
  }

  private void findDefinitionInBaidu() {
      // The lookup runs only through the network-warning wrapper, and it uses the same
      // 200-character limit as the other online lookup.
      WlanWarningDialogs.runWithNetworkWarning(mWriteActivity, new Runnable() {
          public void run() {
              final Intent SERVER_DICTIONARY = new Intent(Intent.ACTION_VIEW);
              String selection = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
              if (selection != null && selection.length() > 200) {
                  String msg = mWriteActivity.getString(R.string.msg_dictionary_too_many_selection);
                  mWriteActivity.getWriteUIManager().showToastMessage(msg);
                  return;
              }
              SERVER_DICTIONARY.setData(Uri.parse("" + selection));
              
              mWriteActivity.SetActivityHided(true);
              mWriteActivity.startActivity(SERVER_DICTIONARY);
          }
      });
  }

    public void applyStyle(int styleId) {
        
    }

    @Override
    public Object getFinderViewAction(int actionId) {
        // The find context is recreated here if it is null, so callers of getFinderViewAction
        // always get an answer from a live context.
        if (mFindContext == null) {
            mFindContext = new FindContext(mWriteActivity, mNativeInterface);
        }
        return mFindContext.getFinderViewAction(actionId);
    }

    @Override
    public FindContext getFindContext() {
        return mFindContext;
    }

    /**
     * Exposes the deferred export stored by savsAsPDF, so other code can run it once the document
     * is ready or replace it.
     */
    public Runnable getReserveSaveAsPdfRunnable() {
        return mReserveSaveAsPdf;
    }

    public void setReserveSaveAsPdfRunnable(Runnable reserveSaveAsPdf) {
        this.mReserveSaveAsPdf = reserveSaveAsPdf;
    }

    /**
     * Called from save(String, int) before the native save. The device author name is always
     * written to document info field 6, and also to field 0 for new or template documents.
     */
    public void updateAuthorInfo() {
        if (mWriteActivity == null) {
            return;
        }
        String author = DeviceUtils.getAuthorName(mWriteActivity);
        mNativeInterface.getDocInfo(mWriteActivity.getDocId(), 6);
        DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
        if (dsm != null && (dsm.isNewFile() || dsm.isTemplateFile())) {
            mNativeInterface.setDocInfo(mWriteActivity.getDocId(), 0, author);
        }
        mNativeInterface.setDocInfo(mWriteActivity.getDocId(), 6, author);
    }

    /**
     * Adapts the platform print flow to this document: pages are exported as PDF by the native
     * side instead of being drawn onto a canvas.
     */
    class WriteKitkatPrintAction extends PrintAction {
        
        public WriteKitkatPrintAction(AbstractWriteActivity activity, int id) {
            super(activity, 0);
        }

        @Override
        protected void exportPdfFile(TreeSet<Integer> pageNumber, String filePath, CancellationSignal cancellationSignal) {
            // The save-for-print flag is set only around the native export, and it is cleared
            // again once savePDFPages returns.
            mWriteActivity.setSaveForPrint(true);
            int[] pageRange = new int[pageNumber.size()];
            int index = 0;
            // TreeSet iterates in ascending order, so the native call receives the page numbers
            // sorted and without duplicates.
            for(int page : pageNumber) {
                pageRange[index] = page;
                index++;
            }
            
            // Return code 12 shows the not-enough-storage toast; other codes produce no message
            // here.
            if(mNativeInterface.savePDFPages(mWriteActivity.getDocType(), mWriteActivity.getDocId(), filePath, pageRange, false, cancellationSignal) == 12) {
                String msg = mWriteActivity.getString(R.string.msg_not_enough_sdcard_space);
                mWriteActivity.getWriteUIManager().showToastMessage(msg);
            }
            
            mWriteActivity.setSaveForPrint(false);
        }

        @Override
        protected void draw(int pageNum, Canvas canvas, PrintAttributes newAttributes) {
        }

        @Override
        protected int getTotalPage(PrintAttributes.MediaSize mediaSize) {
            // The page count comes from the activity and does not depend on the media size asked
            // for.
            return mWriteActivity.getTotalPageCount();
        }
        @Override
        protected PrintAttributes.MediaSize getPreparedMediaSize() {
            // These overrides give fixed answers: no prepared media size, never the same direction
            // as the media, and PDF export always allowed.
            return null;
        }
        @Override
        protected boolean isSameDirectionWithMedia(int totalPage, boolean isPortrait) {
            return false;
        }
        @Override
        protected boolean canExportPdf() {
            return true;
        }
    }

}
