/*
 * Drives the viewer's chrome for a Write document. It builds and enables the action bar's options
 * menu, lazily inflates the find bar, and shows page, zoom and message toasts at the top corner
 * opposite the reading direction. initializeUI must run first, because it builds the menu and
 * action bar and creates the context menu handler. Toast calls hop to the activity's handler when
 * made off the UI thread, and the progress dialog is always driven through that handler. A
 * layout-direction change seen in onConfigurationChanged rebuilds the corner toasts so they move
 * sides.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.spopup.v2.SPopupManager;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.common.util.CustomToast;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FindNextListener;
import com.tf.thinkdroid.common.widget.FindPreviousListener;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.OptionsListener;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.seltatec.io.DocumentSession;

public class WriteViewerUIManager implements IWriteUIManager {

	private static boolean DEBUG = false;
	private static String TAG = WriteViewerUIManager.class.getSimpleName();

	/**
	 * Shared toast reused by showToast, so successive messages replace each other instead of
	 * queuing. showToastMessage(String) cancels it before showing its own toast.
	 */
	protected Toast mToast;
	/**
	 * Corner toast used for the zoom and page indicators; those methods set its gravity and
	 * offsets on every call.
	 */
	protected CustomToast mTimeToast;
	/**
	 * Corner toast used only by showCustomToastMessage.
	 */
	protected Toast mMessageToast;
	/**
	 * One-shot suppression flag: when false, the next showPageToastMessage shows nothing and sets
	 * it back to true.
	 */
	private boolean mIsShowPageToast = true;

	protected IWriteContextMenuHandler mContextMenuHandler;

	protected AbstractWriteActivity mWriteActivity;

	private FinderView mFinderView;

	/**
	 * Cached layout direction; the reset methods and the toast positioning read it, and
	 * onConfigurationChanged keeps it current.
	 */
	private boolean mIsRTL;

	/**
	 * Progress states understood by handleProgressDlg; any other state value is ignored by its
	 * switch.
	 */
	protected static final int PROGRESS_START = 170;
	protected static final int PROGRESS = 187;
    protected static final int PROGRESS_END = 204;

    /**
     * Non-null only between a PROGRESS_START and a PROGRESS_END. It is read and written only
     * inside runnables posted to the activity's handler.
     */
    ProgressDialog mProgressDialog;

	/**
	 * constructor
	 *
	 * @param writeActivity
	 *            {@link AbstractWriteActivity} reference
	 */
	public WriteViewerUIManager(AbstractWriteActivity writeActivity) {
		if (writeActivity == null) {
			if (DEBUG)
				Log.d(TAG, "----- AbstractWriteActivity is null in WriteViewerUIManager Constructor -----");
		}
		mWriteActivity = writeActivity;
		// Read before the toasts are built, because both reset methods choose LEFT or RIGHT from
		// it.
		mIsRTL = ActivityUtils.isRtl(mWriteActivity);
		mToast = Toast.makeText(mWriteActivity, "", Toast.LENGTH_SHORT);
		resetMessageToast();
		resetToast();
	}

	public void resetMessageToast(){
		mMessageToast = Toast.makeText(mWriteActivity, "", Toast.LENGTH_SHORT);
		int leftMargin = DeviceUtils.dpToPx(mWriteActivity, 10);
		int topMargin = DeviceUtils.dpToPx(mWriteActivity, 10);
		// Placed top-right for left-to-right layouts and top-left for right-to-left ones, 10dp in
		// from both edges. The inner layout is centred so the text sits in the middle of the
		// toast.
		mMessageToast.setGravity((mIsRTL ? Gravity.LEFT : Gravity.RIGHT)|Gravity.TOP, leftMargin, topMargin);
		View t = mMessageToast.getView();
		if (t instanceof LinearLayout)
			((LinearLayout) t).setGravity(Gravity.CENTER);
	}

	public void resetToast() {
		// Gets the same starting placement as the message toast, with a 1000 duration passed to
		// CustomToast. The zoom and page methods override the gravity each time they show it.
		mTimeToast = CustomToast.makeText(mWriteActivity, "", 1000);
		int leftMargin = DeviceUtils.dpToPx(mWriteActivity, 10);
		int topMargin = DeviceUtils.dpToPx(mWriteActivity, 10);

		mTimeToast.setGravity((mIsRTL ? Gravity.LEFT : Gravity.RIGHT)|Gravity.TOP, leftMargin, topMargin);

		View t = mTimeToast.toast.getView();
		if (t instanceof LinearLayout)
			((LinearLayout) t).setGravity(Gravity.CENTER);
	}

	@Override
	public void initializeUI() {
		if (DEBUG) {
			Log.d(TAG, "----- Initialize UI -----");
		}
		// The timer started here is stopped in handleAfterDocumentLoaded.
		AutoTestMonitor.startLoadingTimer();
		createOptionsMenu();
		initializeActionbar();
		mContextMenuHandler = mWriteActivity.createContextMenuHandler();
	}

	@Override
	public boolean createOptionsMenu() {
		IActionbarManager actionBar = mWriteActivity.getActionbarManager();
		if (actionBar == null)
			return false;
		if (mWriteActivity.isPreviewMode()) {
			setAllOptionsMenuItemEnabled();
			return true;
		}

		Resources res = mWriteActivity.getResources();

		actionBar.addOptionsMenuItem(9999025, res.getString(R.string.properties),
				res.getDrawable(R.drawable.ic_menu_properties), true);
		actionBar.addOptionsMenuItem(9999028, res.getString(R.string.zoom),
				res.getDrawable(R.drawable.ic_menu_zoom), true);
		// The print item exists only on KitKat and later, which is why the enable methods guard it
		// with the same version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			actionBar.addOptionsMenuItem(9999068, res.getString(R.string.print),
					res.getDrawable(R.drawable.ic_menu_print), true);	
		}
		DeviceBrandChecks.isSamsung();
		actionBar.addOptionsMenuItem(9999023, res.getString(R.string.preferences),
				res.getDrawable(R.drawable.ic_menu_preferences), true);
		// The encoding item is always added here; onPrepareOptionsMenu decides whether it is
		// visible.
		actionBar.addOptionsMenuItem(9999070, res.getString(R.string.encoding_initailize),
				null, true);
		
		actionBar.addOptionsMenuItem(9999067, res.getString(R.string.about),
				null, true);

		setAllOptionsMenuItemEnabled();
		actionBar.setOnPrepareOptionsMenuListener(mWriteActivity);

		// Re-applies the current configuration so context menu and toast direction match the menu
		// just built.
		mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());

		if (DEBUG) {
			Log.d(TAG, "----- Created Options Menu -----");
		}

		return true;
	}

	@Override
	public void setAllOptionsMenuItemEnabled() {
		setAllOptionsMenuItemEnabled(null);
	}

	@Override
	public void setAllOptionsMenuItemEnabled(Boolean enable) {
		IActionbarManager actionBar = mWriteActivity.getActionbarManager();
		if (actionBar == null)
			return;
		if (mWriteActivity.isPreviewMode()) {
			actionBar.setEnabled(9999035, (enable != null) ? enable : true);

			return;

		}

		actionBar.setEnabled(9999049, (enable == null) ? true : enable);

        DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
        // Stays false when no session manager exists, so the filter item is then not held back by
        // file type.
        boolean isFilterEnable = documentSessionManager != null && (documentSessionManager.isNewFile() || documentSessionManager.isTemplateFile());

        // With enable null the item is on. With true it is on unless the file is new or a
        // template. With false it is off. The unboxing of enable happens only when it is non-null,
        // because the first test short-circuits.
        actionBar.setEnabled(9999020, ((enable == null) || (enable && !isFilterEnable)));
        actionBar.setEnabled(9999057, (enable == null) ? true : enable);
		actionBar.setEnabled(9999025, (enable == null) ? true : enable);
		actionBar.setEnabled(9999028, (enable == null) ? true : enable);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			boolean isSelect = (enable == null) ? true : enable;
			// When isKnoxMode is true, print stays disabled regardless of the argument.
			actionBar.setEnabled(9999068, SamsungUtils.isKnoxMode(mWriteActivity) ? false : isSelect);
		}
		actionBar.setEnabled(9999023, (enable == null) ? true : enable);
		// This item ignores the argument; it is enabled only while the find bar has never been
		// inflated.
		actionBar.setEnabled(9999067, !isFinderView());
	}

	@Override
	public boolean onPrepareOptionsMenu(IActionbarManager actionBar) {
		IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
		if (actionbarManager == null)
			return false;
		if (mWriteActivity.isPreviewMode()) {
			actionbarManager.setEnabled(9999035, true);
		}
		else {
			DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
			if (documentSessionManager == null) {
				return false;
			}
			boolean isNewOrTemplateDocument =
					documentSessionManager.isNewFile() || documentSessionManager.isTemplateFile();

			actionbarManager.setEnabled(9999049, true);
			// Disabled both while the activity is filtering and for new or template documents.
			actionbarManager.setEnabled(9999020, (!mWriteActivity.isFiltering()
					&& !isNewOrTemplateDocument));
			actionbarManager.setEnabled(9999057, true);
			actionbarManager.setEnabled(9999025, true);
			actionbarManager.setEnabled(9999028, true);

			DeviceBrandChecks.isSamsung();
			actionbarManager.setEnabled(9999023, true);
			actionbarManager.setEnabled(9999067, !isFinderView());
                        DocumentSession session = documentSessionManager.getDocumentSession();
                        // No encoding file hides the encoding item. An existing file shows it, but
                        // the item stays disabled while isInitEncodingFile reports the file as
                        // already initial.
                        if (WriteMaintainEncodingUtils.existsEncodingFile(session)) {
                            actionbarManager.setItemVisibility(9999070, View.VISIBLE);
                            if (WriteMaintainEncodingUtils.isInitEncodingFile(session)) {
                                actionbarManager.setEnabled(9999070, false);
                            } else {
                                actionbarManager.setEnabled(9999070, true);
                            }
                        } else {
                            actionbarManager.setItemVisibility(9999070, View.GONE);
                        }
		}

		return true;
	}

	/**
	 * Preview mode gets the attach icon button. In every mode the platform home button is
	 * disabled, and the bar is redrawn before the configuration is re-applied.
	 */
	public void initializeActionbar() {

		IActionbarManager actionBar = mWriteActivity.getActionbarManager();
		if (actionBar == null)
			return;

		Resources res = mWriteActivity.getResources();

		if (mWriteActivity.isPreviewMode()) {
			actionBar
			.addIconButton(9999035,
					res.getString(R.string.btn_email_attach_preview),
					res.getDrawable(R.drawable.btn_attach), true);

		}
		// Disable home button
		mWriteActivity.getActionBar().setHomeButtonEnabled(false);
		actionBar.invalidate();

		mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());
	}

	@Override
	public void showToastMessage(final String msg) {
		if (mWriteActivity.isUiThread()) {
			if (mToast != null) {
				mToast.cancel();
			}

			Toast.makeText(mWriteActivity, msg, Toast.LENGTH_SHORT).show();
		} else {
			mWriteActivity.getHandler().post(new Runnable() {
				public void run() {
					showToastMessage(msg);
				}
			});
		}
	}

	@Override
	public void showToastMessage(String msg, int gravity) {
		showToastMessage(msg, Toast.LENGTH_SHORT, gravity);
	}

	@Override
	public void showToastMessage(String msg, int duration, int gravity) {
		// TOP adds a 10dp vertical offset, and LEFT or RIGHT adds a 2dp horizontal one. For
		// example, TOP|RIGHT gives offsets (2dp, 10dp), while CENTER gives (0, 0).
		int ty = 0;
		int tx = 0;

		if ((gravity & Gravity.TOP) == Gravity.TOP) {
			ty = (int) DensityUtils.dpToPx(10);
		}
		if ((gravity & Gravity.LEFT) == Gravity.LEFT || (gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			tx = (int) DensityUtils.dpToPx(2);
		}
		showToast(msg, duration, gravity, tx, ty);
	}

	@Override
	public void showToastMessage(String msg, int duration, int gravity, int tx, int ty) {
		showToast(msg, duration, gravity, tx, ty);
	}

	@Override
	public void showZoomToast(float zoom) {
		if (mWriteActivity.isOnPause())
			return;

		String msg;
		if (mIsRTL) {
			msg  = "%" + (int) (zoom * 100);
		} else {
			msg = (int) (zoom * 100) + "%";
		}
		if (mWriteActivity.getWriteView() == null) {
			return;
		}
		// get window's insets
		Rect insets = new Rect();
		// The visible display frame is a rectangle in screen coordinates, so its right and top are
		// positions rather than inset sizes.
		mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(insets);

		// get display's size
		WindowManager wm = (WindowManager) mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point displaySize = new Point();
		display.getSize(displaySize);
		int displayWidth = displaySize.x;
		int displayHeight = displaySize.y;

		int gravity = Gravity.TOP | ((mIsRTL) ? Gravity.LEFT : Gravity.RIGHT);
		int tx = 0;
		int ty = 0;

		IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
		if (actionbarManager != null)
			ty += mWriteActivity.getActionbarManager().getActionbarHeight();

		int statusbarHeight = 0;
		int statusbarHeightResId = mWriteActivity.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// In a split window the frame's top is added, and the status bar height is removed when
		// the content view is not at the top. Without the status bar resource, ty drops to 0 and
		// the action bar height is discarded.
		if (statusbarHeightResId > 0) {
			statusbarHeight = mWriteActivity.getResources().getDimensionPixelSize(
					statusbarHeightResId);
			if (FullScreener.isSplittedWindow(mWriteActivity)) {
				ty += insets.top;
				View view = mWriteActivity.getWindow().findViewById(android.R.id.content);
				if (view.getTop() != 0)
					ty -= statusbarHeight;
			}
		} else {
			if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
				ty = displayHeight - insets.bottom;
			} else {
				ty = 0;
			}
		}

		// The horizontal offset is the gap between the frame and the screen edge. For example, a
		// 1080px display with a frame right of 1080 gives tx 0, and a frame right of 540 gives
		// 540.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			tx = insets.left;
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			tx = displayWidth - insets.right;
		}

		mTimeToast.setGravity(gravity, tx, ty);

		mTimeToast.setText(msg);
		mTimeToast.show();
	}

	private void showToast(final String msg, final int duration, final int gravity, final int tx,
			final int ty) {
		View t = mToast.getView();
		if (t instanceof LinearLayout)
			((LinearLayout) t).setGravity(Gravity.CENTER);

		if (mWriteActivity.isUiThread()) {
			mToast.setDuration(duration);
			if (gravity != 0) {
				mToast.setGravity(gravity, tx, ty);
			}
			mToast.setText(msg);
			mToast.show();
		} else {
			mWriteActivity.getHandler().post(new Runnable() {
				public void run() {
					showToast(msg, duration, gravity, tx, ty);
				}
			});
		}
	}

	/**
	 * Gives the same answer as isFinderView.
	 */
	public boolean isInitFinerView() {
		return mFinderView != null;
	}

	@Override
	public FinderView getFinderView() {
		if (mFinderView == null) {
			ViewStub viewStub = (ViewStub) mWriteActivity.findViewById(R.id.write_control_find_stub);
			FinderView finderView = (FinderView) viewStub.inflate();

			finderView.setOnCloseListener(new OnClickListener() {
				public void onClick(View v) {
					// Closing the bar closes the action bar and deselects the finder through the
					// action manager.
					mWriteActivity.getActionbarManager().close();
					mWriteActivity.getWriteActionManager().performAction(
                                                IAction.DESELECT_FINDER);

				}
			});

			// setting fixed background color for finder view
			View layout = finderView.findViewById(R.id.findview_message);
			int fixedColor = 0xff888888;
			layout.setBackgroundColor(fixedColor);

			IWriteActionManager wam = mWriteActivity.getWriteActionManager();
			finderView.setVisibility(View.GONE);
			// The keyword, previous, next and options listeners are actions fetched from the
			// action manager by id. Each is cast to the listener type, so those actions must
			// implement it.
			finderView.setOnKeywordChangeListener((KeywordChangeListener) wam
					.getFinderViewAction(9999054));
			finderView.setOnPreviousListener((FindPreviousListener) wam
					.getFinderViewAction(9999006));
			finderView.setOnNextListener((FindNextListener) wam
					.getFinderViewAction(9999005));
			finderView.setOnEditTextFocusListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing the search field switches the activity into edit mode.
					if (hasFocus)
						mWriteActivity.changeEditMode();
				}
			});

			finderView.setOnOptionsListener((OptionsListener) wam
					.getFinderViewAction(9999058));
			mFinderView = finderView;

			// Option indexes 0 and 1 are match case and whole word only.
			mFinderView.addOption(0, mWriteActivity.getResources()
					.getString(R.string.match_case));
			mFinderView.addOption(1, mWriteActivity.getResources()
					.getString(R.string.find_whole_word_only));
			mFinderView.setEditMode(true);
			// The hook runs after setEditMode(true); here it sets edit mode back to false.
			initFinderViewEidtMode(mFinderView);
		}
		return mFinderView;
	}

	/**
	 * Overridable hook for the find bar's final edit mode; this version turns edit mode off.
	 */
	protected void initFinderViewEidtMode(FinderView finderView) {
		finderView.setEditMode(false);
	}

	/**
	 * @return {@link IWriteContextMenuHandler} instance
	 */
	@Override
	public IWriteContextMenuHandler getContextMenuHandler() {
		return mContextMenuHandler;
	}

	/**
	 * @param newConfig
	 *            {@link Configuration}
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		IWriteContextMenuHandler contextMenuHandler = getContextMenuHandler();
		if (contextMenuHandler != null) {
			contextMenuHandler.dismissContextMenu();
		}
		boolean isRTL = ActivityUtils.isRtl(mWriteActivity);
		if(mIsRTL != isRTL){
			mIsRTL = !mIsRTL;
			resetMessageToast();
			resetToast();
		}
	}

        @Override
	public void handleAfterDocumentLoaded() {
		int bgColor = mWriteActivity.getResources().getColor(
                        R.color.write_viewer_document_background);
		NativeInterface nativeInterface = NativeInterface.getInstance();
		nativeInterface.setDocumentViewBackgroundColor(mWriteActivity.getDocType(),
				mWriteActivity.getDocId(), bgColor);

		// Stop Loading Timer
		AutoTestMonitor.stopLoadingTimer(mWriteActivity.getApplicationContext());
	}

	@Override
	public boolean isFinderView() {
		return mFinderView != null;
	}

	@Override
	public void showPageToastMessage(int pageCount, int pageIndx) {
		if (mWriteActivity.isOnPause()) {
			return;
		}

		if (mIsShowPageToast) {
			if (mWriteActivity.getWriteView() == null) {
				return;
			}

		String totalPageCount;

            if (pageCount == 0) {
                totalPageCount = String.valueOf(pageIndx + 1);
            } else {
                if (mIsRTL) {
                    totalPageCount =  String.valueOf(pageCount) + "/" + String.valueOf(pageIndx + 1);
                } else {
                    totalPageCount = String.valueOf(pageIndx + 1) + "/" + String.valueOf(pageCount);
                }
            }
		// get window's insets
		Rect insets = new Rect();
		mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(insets);

		// get display's size
		WindowManager wm = (WindowManager) mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point displaySize = new Point();
		display.getSize(displaySize);
		int displayWidth = displaySize.x;
		int displayHeight = displaySize.y;

			int gravity = Gravity.TOP | ((mIsRTL) ? Gravity.LEFT : Gravity.RIGHT);
			int tx = 0;
			int ty = 0;

			// Gravity always includes TOP here, so the action bar and status bar adjustments
			// always run.
			if ((gravity & Gravity.TOP) == Gravity.TOP) {
				IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
				if (actionbarManager != null)
					ty += mWriteActivity.getActionbarManager().getActionbarHeight();

				int statusbarHeight = 0;
				int statusbarHeightResId = mWriteActivity.getResources().getIdentifier(
						"status_bar_height", "dimen", "android");
				if (statusbarHeightResId > 0) {
					statusbarHeight = mWriteActivity.getResources().getDimensionPixelSize(
							statusbarHeightResId);
					if (FullScreener.isSplittedWindow(mWriteActivity)) {
						ty += insets.top;
						View view = mWriteActivity.getWindow().findViewById(android.R.id.content);
						if (view.getTop() != 0)
							ty -= statusbarHeight;
					}
				} else {
					if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
						ty = displayHeight - insets.bottom;
					} else {
						ty = 0;
					}
				}
			}

			if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
				tx = insets.left;
			} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
				tx = displayWidth - insets.right;
			}

			mTimeToast.setGravity(gravity, tx, ty);

			mTimeToast.setText(totalPageCount);
			mTimeToast.show();
		} else {
			mIsShowPageToast = true;
		}
	}

	@Override
	public void showCustomToastMessage(String msg){
		mMessageToast.setText(msg);
		mMessageToast.show();
	}

	@Override
	public void handleProgressDlg(final int progressState, final int value,
	        final String format, final boolean indeterminate){

		mWriteActivity.getHandler().post(new Runnable() {
	        @Override
	        public void run() {
	            switch(progressState)
	            {
	                case PROGRESS_START:
	                    mProgressDialog = new ProgressDialog(mWriteActivity);
	                    mProgressDialog.setCanceledOnTouchOutside(false);
	                    mProgressDialog.setIndeterminate(true);
	                    mProgressDialog.setCancelable(true);
	                    mProgressDialog.setMessage(format);
	                    mProgressDialog.show();


	                    break;
	                case PROGRESS:
	                    if (mProgressDialog != null) {
	                        mProgressDialog.setMessage(format);
	                    }
	                    break;
	                case PROGRESS_END:
	                    if(mProgressDialog != null ){
	                        mProgressDialog.setMessage(format);
	                        mProgressDialog.cancel();
	                        mProgressDialog.hide();
	                        mProgressDialog = null;
	                    }
	                    break;
	                }
	            }
	    });
	}

    @Override
    public int getSPopupDepthViewId(int depth) {
        return -1;
    }

	/**
	 * Passing false suppresses only the next page toast.
	 */
	public void setShowPageToastState(boolean b) {
		mIsShowPageToast = b;
	}

	@Override
	public void cancelToast() {
		if (mTimeToast != null)
			mTimeToast.toast.cancel();
	}

    @Override
    public SPopupManager getSPopupManager() {
        return null;
    }

        @Override
        public void initializeSPopupContents(int depth) {
        }

	@Override
	public void initFontList() {
	}

	@Override
	public boolean isShowSPopup() {
		return false;
    }

	@Override
	public void setSupportContextMenu(boolean enabled) {	
    }

	@Override
	public String getToastMessage(int id) {
		if (id == FIND_SELECT_MESSAGE) {
			return mWriteActivity.getString(R.string.tfp_find_complete);
		}
		return "";
	}

	@Override
	public boolean isAddedToUI(View view) {
		return view != null && view.isShown();
	}

	@Override
	public boolean isAddedToUI(int viewId) {
		return isAddedToUI(mWriteActivity.findViewById(viewId));
	}

	@Override
	public void updateUIStatus(int state, String current, String total) {
		showToastMessage(current + "/" + total);
	}

	@Override
	public void executeAction(int actionId, Object extra) {
		mWriteActivity.getWriteSimpleActionHandler().executeAction(actionId, extra);
	}
}
