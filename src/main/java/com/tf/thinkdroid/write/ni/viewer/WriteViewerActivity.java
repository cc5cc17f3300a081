/*
 * Viewer-mode activity for write documents. It loads the native modules when the class loads,
 * builds the viewer's event controller, UI, action and status managers, and adds search, share and
 * selection handling on top of AbstractWriteActivity. prepareExtendedMenuItems fills the options
 * menu: its search view and previous/next items forward to finder actions from the write action
 * manager, and the send item opens the share dialog built in onCreateDialog. Selection runs
 * through actionMode, which is started with an ExtendedViewerActionModeCallback and ended by
 * stopSelectionMode or when an internal clip becomes ready. Native callbacks for filtering, layout
 * and find completion post their UI work to the handler.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnActionExpandListener;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View.OnClickListener;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import com.tf.base.FeatureFlags;
import com.tf.common.util.NativeLibraryLoader;
import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartImporter;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.dialog.ImageExportDialog;
import com.tf.thinkdroid.common.dialog.ImageExportListener;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.dialog.ViewMemoDialog;
import com.tf.thinkdroid.write.ni.preferences.WriteNativePreferences;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteViewerStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.view.WriteScrollView.FastScrollListener;

public class WriteViewerActivity extends AbstractWriteActivity {
	
	/**
	 * Set on the first onResume, so the fullscreen intent extra is applied only once and not on
	 * every resume.
	 */
	private boolean opened;
    
    public static final int DIALOG_INTEGRATED_SHARE = 263;
    
    /**
     * Constants compared with the tapped index in the share dialog's list.
     */
    private static final int SEND_ORIGINAL_FILE = 0;
    private static final int SEND_IMAGE = 1;
    private static final int SEND_PDF = -1;
    /**
     * Assigned in the static block to the share list array that has no PDF entry.
     */
    private static final int SEND_ITEMS;
    
    /**
     * Non-null while the selection bar is up. startActionMode sets it; the callback's
     * onDestroyActionMode and stopSelectionMode clear it.
     */
    protected ActionMode actionMode = null;

    static {
        // The native modules load once, when the class is initialised, and so before any instance
        // of this activity runs.
        NativeLibraryLoader.loadModuleLibrary("skia_tf", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("tfbidi", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("tfexternal", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("fontbase", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("tffont2", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("tfimage", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("hncimageEffects", Boolean.valueOf(true));
        NativeLibraryLoader.loadModuleLibrary("TfoWrite", Boolean.valueOf(true));
        SEND_ITEMS = R.array.send_items_without_pdf;
    }

    /**
	 * constructor
	 */
	public WriteViewerActivity() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			// Reads the manifest's hardware-acceleration flag for this activity; onMovedBy uses it
			// to force a redraw. If the lookup fails, the flag stays false and only a warning is
			// logged.
			mHardwareAccelerated = (getPackageManager().getActivityInfo(getComponentName(), 0).flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("WriteViewerActivity", e.getMessage(), e);
		}
		IActionbarManager actionbarManager = getActionbarManager();
		if (actionbarManager != null) {
			Intent intent = getIntent();
			actionbarManager.setActionbarTitle(IntentUtils.getDisplayName(getContentResolver(), intent));
		}
		// Viewer mode is set, and shape selection stays off until the action mode callback turns
		// it on.
		getActionbarManager().setViewerMode(true);
		writeView.getShapeSelectionHandler().setEnabled(false);
	}

	@Override
	public String getFileStoragePath() {
		// The feature flag chooses between the app's private files directory and the shared
		// documents root.
		if (FeatureFlags.getEnabled()) {
			return FileUtils.getFilesDirPath(this);
		} else {
			return FileUtils.getDocumentsRootDir();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(!opened) {
			opened = true;
			if (getIntent().getBooleanExtra("fullscreen", false)) {
				setFullScreenMode(true);
			}
		}
	}
	
    /**
     * Cached in onCreateOptionsMenu so that handleFindKey can expand the search view later.
     */
    private MenuItem mFindMenuIem;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
        // The extended items are inflated before the base menu is built; the find item is then
        // looked up in the combined menu and cached.
        prepareExtendedMenuItems(menu);
        
		super.onCreateOptionsMenu(menu);
		
		Menu optionMenu = menu;
		
		mFindMenuIem = optionMenu.findItem(R.id.menu_find);
		
		return true;
	}

    @Override
    public boolean onSearchRequested() {
        // The first search key press expands the search view. Once it is expanded, the press
        // requests finder action 9999005, the same id the find-next item uses.
        if(!actionBarMenu.findItem(R.id.menu_find).isActionViewExpanded())
            actionBarMenu.findItem(R.id.menu_find).expandActionView();
        else {
            getWriteActionManager().getFinderViewAction(9999005);
        }
        return true;
    }
	
    @Override
    protected int getLayoutID() {
        return R.layout.write_viewer_layout;
    }
	@Override
	public int getMenuId() {
		return R.menu.write_viewer;
	}

	private boolean mHardwareAccelerated;

	@Override
    public void onMovedBy(float dx, float dy) {
        // A zero move is skipped entirely. With hardware acceleration the scroll view is redrawn:
        // invalidate() directly on the UI thread, otherwise postInvalidate(), since invalidate()
        // must not be called off the UI thread.
        if ( !(dx == 0 && dy == 0)) {
            super.onMovedBy(dx, dy);
            if(mHardwareAccelerated) {
	            if(isUiThread())
					writeScrollView.invalidate();
				else
					writeScrollView.postInvalidate();
            }
        }
    }
	
	@Override
	public int getType() {
		return 2;
	}

	@Override
	public WriteEventHandler createEventHandler(WriteInterface writeInterface) {
	    // The controller's active handler is cast to FastScrollListener, so it must implement that
	    // interface or a ClassCastException is thrown here.
	    WriteEventController controller = new WriteEventController(writeInterface, this, this, writeView, writeScrollView, writePreviewView);
	    writeScrollView.addFastScrollListener((FastScrollListener) controller.getActiveEventHandler());
	    return controller;
	}
	@Override
	public IWriteUIManager createUIManager() {
		return new WriteViewerUIManager(this);
	}
	@Override
	public IWriteActionManager createWriteAcionManager() {
		return new WriteViewerActionManager(this, writeInterface);
	}
	@Override
	public ActionPerformer createActionPerformer() {
	    return new WriteActionPerformer();
	}
	@Override
	public void onActionErrorHappened(int actionId, int errorCode) {
	}
	@Override
	public IWriteStatusManager createWriteStatusManager() {
	    return new WriteViewerStatusManager(this, writeInterface);
	}
	
	
	@Override
	public void updatePreferences() {
		// Comment display is first forced on, then set to the stored show-comment preference,
		// which defaults to true when it is unset.
		writeInterface.setDisplayComment(getDocType(), getDocId(), true);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isShowComment = pref.getBoolean("write_pref_key_show_comment", true);
		writeInterface.setDisplayComment(getDocType(), getDocId(), isShowComment);
		
		// Each native preference is read from the default shared preferences and falls back to the
		// literal default when its key is missing.
		WriteNativePreferences prefs = new WriteNativePreferences();
		
		prefs.insertionMarkOption = pref.getInt("insertionMarkOption", 4);
        prefs.insertionColor = pref.getInt("insertionColor", -16777216);
        prefs.insertionColorKind = pref.getInt("insertionColorKind", 0);
        prefs.deletionMarkOption = pref.getInt("deletionMarkOption", 6);
        prefs.deletionColor = pref.getInt("deletionColor", -16777216);
        prefs.deletionColorKind = pref.getInt("deletionCellColorKind", 0);
        prefs.changePropertyMarkOption = pref.getInt("changePropertyMarkOption", 0);
        prefs.changePropertyColor = pref.getInt("changePropertyColor", -16777216);
        prefs.changePropertyColorKind = pref.getInt("changePropertyColorKind", 0);
        prefs.revisionMarkColor =  pref.getInt("revisionMarkColor", -16777216);
        prefs.revisionMarkColorKind = pref.getInt("revisionMarkColorKind", 0);
        prefs.memoColor = pref.getInt("memoColor", -16777216);
        prefs.memoColorKind = pref.getInt("memoColorKind", 0);
        prefs.insertionCellColor = pref.getInt("insertionCellColor", -7876870);
        prefs.insertionCellColorKind = pref.getInt("insertionCellColorKind", 0);
        prefs.mergedCellColor = pref.getInt("mergedCellColor", -16777216);
        prefs.deletionCellColor = pref.getInt("deletionCellColor", -16181);
        prefs.deletionCellColorKind = pref.getInt("deletionCellColorKind", 0);
        prefs.splittedCellColor = pref.getInt("splittedCellColor", -16777216);
        prefs.balloonHelpWidth = pref.getInt("balloonHelpWidth", 4000);
        prefs.revisionMarkDirection = pref.getInt("revisionMarkDirection", 0);
        prefs.balloonHelpOption = pref.getInt("balloonHelpOption", 1);
		
        // These are fixed whatever the preferences say: among revision views only comments stay
        // on, and format tracking and text connector lines are off.
        prefs.isFormatTracking = false;
        prefs.showTextConnectLine = false;

        prefs.revisionViewComments = true;
        prefs.revisionViewFormatting = false;
        prefs.revisionViewInkAnnotation = false;
        prefs.revisionViewInsDel = false;
        prefs.revisionViewMarkup = false;
        prefs.revisionViewCommentAuthor = false;
        
		// All the values are passed to the native side in a single call for the current document.
		writeInterface.setWritePreference(getDocId(), prefs, true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWriteUIManager().onConfigurationChanged(newConfig);
		
		// The shape selection refresh runs 100 ms later, through updateShapeSelection.
		updateShapeSelection();
		
		// Relayout happens only when the orientation really changed. It runs 100 ms later and is
		// skipped if the session manager is gone by then.
		if (mOrientation != newConfig.orientation) {
			mOrientation = newConfig.orientation;
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (documentSessionManager != null) {
						writeInterface.layoutAll(getDocType(), getDocId());
					}
				}
			}, 100);
		}
	}
	
	@Override
    public void onPositionSelected() {
		
		int selectionType = writeInterface.getSelectionType(getDocId());
		// The active menu is null when no action mode is up, and then there is nothing to toggle.
		Menu activeMenu = getActiveActionMenu();
		
		if(activeMenu != null) {
			MenuItem item = activeMenu.findItem(R.id.write_actionmode_copy);
			if(item != null){
				// selection type 1 is a shape selection
				if(selectionType == 1) {
					item.setVisible(false);
				} else {
					item.setVisible(true);
				}
			}
		}
		
	    super.onPositionSelected();
	}

    @Override
    public void onReadyInternalClip(int docType, int docId) {
        // A ready clip is ignored during drag and drop. Otherwise the selection bar is closed on
        // the UI thread, because finishing an ActionMode touches views.
        if (dragNDrop) {
            return;
        }
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                if (onSelectionMode()) {
                    stopSelectionMode();
                }
            }
        });
    }

    @Override
    public IWriteContextMenuHandler createContextMenuHandler() {
        return new WriteContextMenuHandler(this, 7);
    }
    @Override
    protected void initStatically() {
        super.initStatically();
        NativeWriteChartImporter.newInstance(getApplicationContext());
    }
    
    @Override
    public void onBackPressed() {
        // When stopping text-to-speech returns true, that consumes the press. Otherwise the ALC
        // helper is told first, then an open context menu is dismissed; only when none is showing
        // does the activity finish.
        if (mWriteActionManager.getTtsHelper().stop()) {
            return;
        }
        mALCHelper.onBackPressed();
        if (mWriteUIManager.getContextMenuHandler().isShowingCurrentContextMenu()) {
            mWriteUIManager.getContextMenuHandler().dismissContextMenu();
        } else {
            // finish.
            super.onBackPressed();
        }
    }
    
    @Override
    protected void initWriteView() {
        super.initWriteView();
        writeView.setUsedShapeSelection(true);
    }
    
	private void prepareExtendedMenuItems(Menu menu){

		// actionBarMenu is first set here; the filter callbacks keep reposting until it is
		// non-null.
		actionBarMenu = menu;
		
		getMenuInflater().inflate(R.menu.menu_extended_viewer, menu);
		menu.findItem(R.id.menu_find_prev).setVisible(false);
		menu.findItem(R.id.menu_find_next).setVisible(false);
		
		MenuItem searchItem = menu.findItem(R.id.menu_find);
		// Search stays disabled while a document is still being filtered.
		ViewUtils.setMenuItemEnabled(searchItem, !isFiltering());
		
		// Expanding search hides the title and shows prev/next; collapsing reverses both.
		searchItem.setOnActionExpandListener(new OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				IActionbarManager actionbarManager = getActionbarManager();
				if(actionbarManager != null) {
					actionbarManager.setActionbarTitleVisible(false);
				}
				
				actionBarMenu.findItem(R.id.menu_find_next).setVisible(true);
				actionBarMenu.findItem(R.id.menu_find_prev).setVisible(true);
				
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				IActionbarManager actionbarManager = getActionbarManager();
				if(actionbarManager != null) {
					actionbarManager.setActionbarTitleVisible(true);
				}
				
				actionBarMenu.findItem(R.id.menu_find_next).setVisible(false);
				actionBarMenu.findItem(R.id.menu_find_prev).setVisible(false);
				return true;
			}
		});
		
		SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // The finder action for this id must implement OnQueryTextListener, or this cast fails.
        searchView.setOnQueryTextListener((OnQueryTextListener) getWriteActionManager().getFindContext().getFinderViewAction(9999054));
		
		// Prev and next delegate to finder actions 9999006 and 9999005 and always report the click
		// as handled.
		menu.findItem(R.id.menu_find_prev).setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem add) {
				((OnMenuItemClickListener) getWriteActionManager().getFindContext().getFinderViewAction(9999006)).onMenuItemClick(add);
				return true;
			}
		});
		menu.findItem(R.id.menu_find_next).setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem add) {
				((OnMenuItemClickListener) getWriteActionManager().getFindContext().getFinderViewAction(9999005)).onMenuItemClick(add);
				return true;
			}
		});

		// Send is visible and enabled from the start; both filter callbacks enable it again.
		MenuItem sendItem = menu.findItem(R.id.menu_send);
		if (sendItem != null) {
			sendItem.setVisible(true);
			ViewUtils.setMenuItemEnabled(sendItem, true);
		}
		
		menu.findItem(R.id.menu_send).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Both branches show the same dialog; before Honeycomb the theme is switched
				// first.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					showDialog(DIALOG_INTEGRATED_SHARE);
				} else {
					changeThemeBeforeDialog(DIALOG_INTEGRATED_SHARE);
					showDialog(DIALOG_INTEGRATED_SHARE);
				}
				return true;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The event handler is released after super.onDestroy(), and the document is closed last.
	    if (getEventHandler() != null) {
	        getEventHandler().onDestroy();
	    }
	    closeCurrentDocument();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		// Only the share dialog is built here. Any other id goes to onCreateDialog(id) of the
		// superclass, and the args bundle is dropped.
		switch (id) {
			case DIALOG_INTEGRATED_SHARE :
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        
		        builder.setTitle(R.string.share);
		    	builder.setItems(SEND_ITEMS, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Sharing the original file hands the intent's URI and the file name to
						// the action manager.
						case SEND_ORIGINAL_FILE:
						    ActionData actionData = new ActionData(2);
						    actionData.put("thinkdroid.action.data", getIntent().getData());
						    actionData.put("thinkdroid.action.filename", WriteViewerActivity.this.getFileName());
						    getWriteActionManager().performAction(9999020, actionData);
							break;
						case SEND_IMAGE:
						    
						    ImageExportDialog dialog2 = new ImageExportDialog(WriteViewerActivity.this);
                            dialog2.listener = new ImageExportListener() {
								@Override
								public  void onOk(DialogInterface d, int which, int startPageIndex) {
									
									// which 0 means fit to one page, and startPageIndex 1 means
									// export repeated pages as images. Example: which=0 and
									// startPageIndex=1 make both flags true; which=1 and
									// startPageIndex=0 make both false.
									boolean fitFileToOnePage = (which == 0 ? true : false);
									boolean exportRepeatPageAsImage = (startPageIndex == 1 ? true : false);
									
									final WriteViewerShareHandler handler = new WriteViewerShareHandler(WriteViewerActivity.this);
								    handler.exportImage(fitFileToOnePage, exportRepeatPageAsImage);
								}
							};
							dialog2.show();
							break;
						case SEND_PDF:
						    final WriteViewerShareHandler handler = new WriteViewerShareHandler(WriteViewerActivity.this);
						    handler.exportPDF();
						    break;
						default:
							break;
						}
					}
				});
		    	return builder.create();
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	public void onFindFinished(int docId, int matchCount) {
		super.onFindFinished(docId, matchCount);
		
		// Zero matches also shows a toast. The result then reaches the event handler in every
		// case.
		if (matchCount == 0) {
			showToastMessage(getResources().getString(R.string.msg_no_matches));
		}
		getEventHandler().onFindFinished(docId, matchCount);
	}
	
	@Override
	public void startActionMode() {
        actionMode = startActionMode(new ExtendedViewerActionModeCallback(this));
    }
	
    private void updateShapeSelection() {
        // Delayed 100 ms; skipped if no event handler exists by then.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getEventHandler() != null) {
                    getEventHandler().updateShapeSelection();
                }

            }
        }, 100);
    }

    @Override
    public void onZoomChanged() {
        super.onZoomChanged();
        // After the base handling, the new zoom value from the native interface is shown as a
        // toast.
        getWriteUIManager().showZoomToast(getWriteInterface().getZoom(this));
    }

    @Override
    public void onFilterStarted(int filterType, int docType, int docId, int importerType) {
        // The runnable reposts itself until actionBarMenu exists, so send is enabled even when
        // filtering starts before the menu is built. It stops once the activity is no longer
        // available.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
            	if(!available()) {
            		return;
            	}
            	
            	if (actionBarMenu == null) {
                    getHandler().post(this);
                } else {
                    ViewUtils.setMenuItemEnabled(actionBarMenu.findItem(R.id.menu_send), true);
                }
            }
        });
        super.onFilterStarted(filterType, docType, docId, importerType);
    }

    @Override
    public void onFilterEnded(int filterType, int docType, int docId, int importerType) {
    	getHandler().post(new Runnable() {
            @Override
            public void run() {
            	if(!available()) {
            		return;
            	}
            	
            	if (actionBarMenu == null) {
                    getHandler().post(this);
                } else {
                    ViewUtils.setMenuItemEnabled(actionBarMenu.findItem(R.id.menu_send), true);
                }
            }
        });
        super.onFilterEnded(filterType, docType, docId, importerType);
        // Only when filterType and importerType are both 0 does it set the view background colour
        // and turn comment display on.
        if (filterType == 0 && importerType == 0) {
            writeInterface.setDocumentViewBackgroundColor(docType, docId, 0xffe0e2e3);
            writeInterface.setDisplayComment(getDocType(), getDocId(), true);
        }
        
        // Clearing the filtering flag lets the search item be enabled when the menu is next built.
        setFiltering(false);
    }
    
    @Override
    public void onLayoutEnded(int layoutType, int layoutResult) {
        super.onLayoutEnded(layoutType, layoutResult);
        // The redraw after layout is posted to the handler instead of being called inline.
        getHandler().post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
    }

	@Override
	protected void handleFindKey() {
		
		// A null or empty key does nothing.
		if(mFindKey == null || mFindKey.isEmpty()) {
			return;
		}
		
		// After the native find, the view changes to the current page reported by the native side
		// and is redrawn.
		writeInterface.find(getDocId(), mFindKey, false, false, 3);
		int pageIndex = writeInterface.getCurrentPage(getDocId());
		writeInterface.changePage(getDocId(), pageIndex);
		
		if(writeView != null) {
			writeView.invalidate();
		}
		
		// setQuery with submit=true passes the key to the search view's query listener as a
		// submitted query.
		if(mFindMenuIem != null) {
			mFindMenuIem.expandActionView();
			SearchView searchView = (SearchView) mFindMenuIem.getActionView();
			searchView.setQuery(mFindKey, true);
		}
	}
    
    /**
     * Cached by the action mode callback across showMemoDialog calls and hidden when a new intent
     * arrives.
     */
    protected ViewMemoDialog mMemoDialog;
    
	@Override
	protected void onNewIntent(Intent intent) {
	    // The memo dialog is hidden first. An intent without data is ignored. The same URI only
	    // shows a toast. A different URI dismisses the finish-save dialog and goes to the
	    // superclass; nothing more happens when the current intent has no data or there is no
	    // session.
	    if (mMemoDialog != null && mMemoDialog.isShowing()) {
	        mMemoDialog.hide();
	    }
	    
	    Uri opendableUri = intent.getData();
	    if (opendableUri == null) {
	        return;
	    }
	    if (getIntent() != null && getIntent().getData() != null) {
            if (documentSessionManager == null) {
                return;
            }
	        if (opendableUri.equals(getIntent().getData())) {
	            // same document. do not new intent.
	            String message = getString(R.string.msg_same_document_open);
	            getWriteUIManager().showToastMessage(message);
	            return;
	        } else {
                if (finishSaveDialog != null) {
                    finishSaveDialog.hide();
                    finishSaveDialog = null;
                }
	            super.onNewIntent(intent);
	        }
	    }
	}

    /** True while the selection's action mode (copy, share, comment) is up. */
    protected boolean onSelectionMode() {
        return actionMode != null;
    }

    /** Ends the selection's action mode. */
    protected void stopSelectionMode() {
        // finish() runs the callback's onDestroyActionMode, which also clears actionMode; clearing
        // it here too means it is null after either path.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /** Before Honeycomb, dialogs took the light theme: the activity switches to it before showing dialog id. */
    protected void changeThemeBeforeDialog(int id) {
        setTheme(android.R.style.Theme_Light);
    }
}
