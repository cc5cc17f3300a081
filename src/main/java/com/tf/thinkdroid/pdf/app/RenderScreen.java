/*
 * Hosts the PDF viewer screen. It turns an incoming intent into a local file path, copying content
 * URIs into a new file when needed, and hands that path and a page mode chosen from preferences to
 * RenderView. After that it routes menu, key, button and broadcast input to RenderView, the
 * SearchManager singleton and the two thumbnail galleries. Menu selections are mapped from
 * resource ids to small integer command codes and run through one switch. Child activities report
 * back through onActivityResult under request codes 10000 to 10005. Search state is shared by the
 * SearchView, the searchQuery field and SearchManager, and menu refreshes and deferred searches
 * are posted to messageHandler as messages 1001 and 1002.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.MultiWindowUtils;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.util.CustomToast;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.KeyboardUtils;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.VendorUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * An activity whose lifecycle drives one RenderView. Whenever orientation, full-screen, search or
 * gallery state changes, updateConfiguration recomputes which galleries, shadows and page buttons
 * are visible.
 */
public class RenderScreen extends ActionFrameWorkActivity implements Handler.Callback {

	/**
	 * Key under which the print branch puts the document title into a Bundle before building the
	 * print job.
	 */
	public static String documentNameKey = "document_name";
	/**
	 * This field is static, so every instance of the activity shares it and it outlives onDestroy.
	 * handleFindKey and openIntent check it for null because it stays null until the first menu is
	 * built.
	 */
	protected static MenuItem searchMenuItem;

	/**
	 * Created lazily by getHandler. The non-UI branch of showToastMessage posts its work through
	 * this handler.
	 */
	private Handler handler;
	/**
	 * Uses this activity as its callback. handleMessage treats 1001 as a menu refresh and 1002 as
	 * a deferred search for searchQuery.
	 */
	private Handler messageHandler = new Handler(this);
	
	/**
	 * Page-step buttons. updateConfiguration shows at most one of left and right, and only in
	 * landscape, and it always hides up and down.
	 */
	private ImageButton leftButton, rightButton;
	private ImageButton upButton, downButton;
	/**
	 * Copy of the document written when printing with unsaved annotations. removeTempSavedDocFile
	 * deletes it in onResume and before the next print copy is made.
	 */
	protected File tempSavedDoc;
	
	/**
	 * Set when a search submit collapsed an expanded gallery on a small screen. Collapsing the
	 * search view then toggles the gallery back exactly once and clears the flag.
	 */
	boolean layoutTogglePending;
	protected Menu optionsMenu;
	protected PdfScrollView scrollView;
	AnnotTools annotTools;
	private BroadcastReceiver navigationReceiver;
	/**
	 * Value returned by the bookmarks screen under request 10001. It is passed back on the next
	 * bookmarks launch and to the bookmark fragments, and it is cleared for each newly opened
	 * document.
	 */
	private String cookie;
	/**
	 * Set when the menu is reduced to the search items. updateDecorations reads it once to keep
	 * the portrait gallery hidden, then clears it.
	 */
	protected boolean searchMenuShown;
	/**
	 * Ids of the items that showOnlySearchMenuItem hid, so that collapsing search makes exactly
	 * those visible again.
	 */
	ArrayList<Integer> hiddenMenuItemIds;
	/**
	 * The thread that ran onCreate. isUiThread compares the current thread against it.
	 */
	private Thread uiThread;
	private boolean fitPages = true;
	/**
	 * onCreate sets this to false before any document opens, and the value is passed unchanged to
	 * initView.
	 */
	private boolean readOnlyFlag = true;
	/**
	 * Starts false and turns on only in onCreate, when the editing system property is enabled.
	 * Later steps can only turn it off: onPostCreate in read-only mode, and onNewIntentContinued
	 * when the opened file is not writable.
	 */
	private boolean editingEnabled = false;
	private boolean galleryViewsVisible = false;
	/**
	 * True between onPause and onResume. While it is set, showToastAt drops every toast.
	 */
	private boolean paused = false;
	/**
	 * Handed to RenderView once in onCreate. Later calls to setErrorHandling change only this
	 * field and what isSdkErrorHandling returns.
	 */
	protected boolean errorHandling = false;
	/**
	 * Like errorHandling, this is passed to RenderView only in onCreate, so it must be set before
	 * the activity is created to reach the view.
	 */
	private MarkerInterface errorListener;
	SearchView searchView;
	/**
	 * Current search text; an empty string means there is no pending query. The text listener
	 * keeps it in step with the SearchView, and updateConfiguration writes it back into the view
	 * after layout changes. A search-key intent extra can replace it.
	 */
	String searchQuery = "";
	
	/** This controls the rendering of pages. */
	RenderView renderView;
	GalleryView portGallery;
	GalleryView landGallery;
	/**
	 * The last go-to-page dialog created. onResume gives its page field focus back when the dialog
	 * is still open.
	 */
	GoToPageDialog gotoPageDialog;
	/**
	 * The most recent toast. Each new message cancels it first, so messages replace one another
	 * instead of queueing.
	 */
	public CustomToast toast;
	
	/**
	 * Streams the content behind uri into a newly created unique file named after the last segment
	 * of fileName, and returns that file. Any IOException from opening, reading or writing reaches
	 * the caller, which shows an open error.
	 */
	private File copyUriToFileWithOptions( Uri uri, String fileName, boolean isBookHandler, boolean isWordHandler ) throws IOException {
		InputStream u = getContentResolver().openInputStream(uri);
		File newfile = FileUtils.createUniqueFile(this, lastNameSegment(fileName), false, false, "");
		FileOutputStream os = new FileOutputStream(newfile);
		byte[] bytes = new byte[16384];	// 16K
		int r = 0;
		// read returns -1 only at end of stream, and each pass writes only the r bytes actually
		// read. A final short read of 1000 bytes therefore writes 1000 bytes, not 16384.
		while ((r = u.read(bytes)) != -1) {
			os.write(bytes, 0, r);
		}
		os.close();
		u.close();
		return newfile;
	}
	
	/**
	 * The same 16 KB copy loop as copyUriToFileWithOptions, but the target comes from
	 * FileUtils.createFile. The send command uses it to make the copy that is attached.
	 */
	private File copyUriToFile( Uri uri, String fileName ) throws IOException {
		 InputStream u = getContentResolver().openInputStream(uri);
		 File newfile = FileUtils.createFile(this, lastNameSegment(fileName));
		 FileOutputStream os = new FileOutputStream(newfile);

		 byte[] bytes = new byte[16384];	// 16K
		 int r = 0;
		 while ((r = u.read(bytes)) != -1)
			 os.write(bytes, 0, r);
		 os.close();
		 u.close();
		 return newfile;
		 }

	/**
	 * Keeps only the text after the last '/' or '\', so "a/b\c.pdf" becomes "c.pdf". A bare "." or
	 * ".." becomes "_" or "__" so the result cannot refer to a directory. Null passes through as
	 * null.
	 */
	private static String lastNameSegment( String name ) {
		if ( name == null ) {
			return null;
		}
		// With no separator both lastIndexOf calls give -1, and substring(0) keeps the whole name.
		int slash = Math.max( name.lastIndexOf( '/' ), name.lastIndexOf( '\\' ) );
		String base = name.substring( slash + 1 );
		if ( base.equals( "." ) || base.equals( ".." ) ) {
			base = base.replace( '.', '_' );
		}
		return base;
	}
	
	/**
	 * Dispatches on the request code of the finished activity. 10000 reopens with the returned
	 * intent, 10001 is the bookmarks screen, 10002 is the text-to-speech data check, 10003 to
	 * 10005 are the save-as picker started by showSaveAs, and 4097 closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10000) {
			if (resultCode == Activity.RESULT_OK) {
				// The returned intent is treated like a launch intent. With isCreate true,
				// openIntent skips the same-document check and the dialog cleanup.
				openIntent( data, true);
			}
		} else if (requestCode == 10001) {
			if (resultCode == Activity.RESULT_OK) {
				// The cookie is stored whether a page or a URI follows, so the next bookmarks
				// launch receives it.
				cookie = data.getStringExtra("cookie");
				String uri = data.getStringExtra("uri");
				if (uri == null) {
					// A page number of 0 or less, which is the default when the extra is missing,
					// means there is nowhere to jump, and the scroll offsets are ignored.
					int pageNo = data.getIntExtra("page_num", 0);
					if (pageNo > 0) {
						int xOffset = data.getIntExtra("x_scroll", 0);
						int yOffset = data.getIntExtra("y_scroll", 0);		
						renderView.gotoLocation(pageNo, 9, new com.tf.thinkdroid.pdf.render.PagePoint(xOffset, yOffset), 0, false);
					}
				}
				else {
					// Go to URI
					renderView.gotoURI(uri);
				}
			}
		} else if (requestCode == 10002) {
			// Any result other than the pass code, including a cancelled check, starts the
			// engine's install action instead of speech.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                 // success, create the TTS instance
            	renderView.startTTS();
            } else {
            	//missing data, install it
                 Intent installIntent = new Intent();
                 installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                 startActivity(installIntent);
            }
		} else if (requestCode == 10003 || 
				requestCode == 10004 ||
				requestCode == 10005 ) {
			// saved stays false on cancel or on any exception, so the close branches below run
			// only after doSaveAs returned normally.
			boolean saved = false;
			if (resultCode == Activity.RESULT_OK) {
				try {
					RenderState state = renderView.getRenderState();
					File srcFile = new File(state.path);
					// The picker returns the full destination path in selected_dir. An empty file
					// is created there first when nothing exists yet.
					File dstFile = new File(data.getStringExtra("selected_dir"));
					if ( !dstFile.exists() ) {
						dstFile.createNewFile();
					}
					renderView.doSaveAs(srcFile, dstFile);
					saved = true;
				} catch( Exception e ) {
					PdfUiUtils.showMessageDialog( this, R.string.tfp_err_operation_failed, false, false );
				}
			}
			// 10004 and 10005 differ only in the flag passed to closeDoc. showSaveAs picks 10005
			// when its closeSave argument is true, and plain 10003 leaves the document open.
			if ( saved && requestCode == 10004 ) {
				renderView.closeDoc( false );
			}
			else if ( saved && requestCode == 10005) {
				renderView.closeDoc( true );
			}
		} else if (requestCode == 4097) {
			//close request by actionbar
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// The new orientation is passed explicitly here. Most other callers pass
		// ORIENTATION_UNDEFINED and let updateConfiguration derive it from the display size.
		updateConfiguration(	configuration.orientation );
		renderView.annotController.onConfigChanged(configuration);
		
		// Two follow-ups are deferred. After 100 ms the annotation toolbar is moved back inside
		// the screen bounds, and after 500 ms the page is refreshed.
		annotTools.postDelayed(new Runnable() {
			@Override
			public void run() {
				annotTools.keepInBounds();
			}
		}, 100);
		
		renderView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// renderView may already be released
				if (renderView == null)
					return;
			
				renderView.postRefresh();
			}
		}, 500);
	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Recorded first so that isUiThread answers correctly for every later call.
		uiThread = Thread.currentThread();
		final Intent intent = getIntent();
		
		searchMenuShown = false;
		// Overrides the field's initial value of true, so documents open with the read-only flag
		// off.
		readOnlyFlag = false;
		
		// Editing stays off unless this system property is explicitly "enabled". A missing
		// property reads as "disabled".
		if (System.getProperty("com.seltatec.editingpolicy", "disabled").equalsIgnoreCase("enabled")) {
			editingEnabled = true;
		}
		
		super.onCreate(savedInstanceState);
		setProgressBarIndeterminateVisibility(true);

		setContentView(getLayoutID());
		renderView = (RenderView) findViewById(R.id.tfp_render_view);
		renderView.setVisibility(View.VISIBLE);
		// The error-handling settings reach RenderView here, before any document starts loading.
		renderView.setErrorHandling(errorHandling);
		renderView.setErrorHandlingListener(errorListener);

		portGallery = (GalleryView) findViewById(R.id.tfp_gallery_port);
		// Both strips are bound to the same RenderView. The second init argument is true for the
		// portrait strip and false for the landscape one.
		portGallery.init(renderView, true);
		landGallery = (GalleryView) findViewById(R.id.tfp_gallery_land);
		landGallery.init(renderView, false);

		leftButton = (ImageButton) findViewById(R.id.tfp_btn_left);
		// Left and up both step back one page, and right and down both step forward one. The
		// target is always computed from the current page number at click time.
		leftButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              renderView.gotoPage(renderView.getPageNum() - 1, null, true, true);
          }
        });

		rightButton = (ImageButton) findViewById(R.id.tfp_btn_right);
		rightButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              renderView.gotoPage(renderView.getPageNum() + 1, null, true, true);
          }
        });

		upButton = (ImageButton) findViewById(R.id.tfp_btn_up);
		upButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              renderView.gotoPage(renderView.getPageNum() - 1, null, true, true);
          }
        });

		downButton = (ImageButton) findViewById(R.id.tfp_btn_down);
		downButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              renderView.gotoPage(renderView.getPageNum() + 1, null, true, true);
          }
        });


		// Sets the initial gallery and button visibility from the current display shape before any
		// document is opened.
		updateConfiguration( Configuration.ORIENTATION_UNDEFINED );

		scrollView = (PdfScrollView) findViewById(R.id.tfp_pdf_scroll_view);
		// The scroll bar has a fixed width from resources and full height. It is aligned to the
		// left edge on tablets and to the right edge otherwise.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( (int)getResources().getDimension(R.dimen.width_pdf_scroll_view), RelativeLayout.LayoutParams.MATCH_PARENT );
		if ( DeviceUtils.isTablet(this) ) {
			lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		}
		else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		scrollView.setLayoutParams(lp);
		scrollView.init(renderView, false);

		annotTools = (AnnotTools) findViewById(R.id.tfp_annot_tools);
		// AnnotTools reaches the view through this field rather than a setter, so the field must
		// be set before the toolbar is used.
		annotTools.renderView = renderView;

		// Receives external navigation broadcasts. A direction of prev or next moves one page, and
		// a scroll extra moves the view by the deltas it carries.
		IntentFilter filter = new IntentFilter("com.tf.intent.action.ACTION_NAVIGATION_RECEIVED");
		navigationReceiver  = new BroadcastReceiver(){ 
			@Override
			public void onReceive( Context context, Intent intent )
			{
				if (intent.hasExtra("direction")) {
					String direction = intent.getStringExtra("direction");
					int page = renderView.getPageNum();
					if (direction.equalsIgnoreCase("prev")) {
						// Page numbers are 1-based here. On page 1 prev does nothing, and on the
						// last page (getNumPages) next does nothing.
						if (page > 1) {
							renderView.gotoPage(page-1, null, true, true);
						}
					}
					else if (direction.equalsIgnoreCase("next")) {
						if (page < renderView.getNumPages()) {
							renderView.gotoPage(page+1, null, true, true);
						}
					}
				}
				else if (intent.hasExtra("scroll")) {
					// The array must hold at least two values, x first and then y. The third
					// argument, 5, is passed to scrollDelta as given.
					int [] values = intent.getIntArrayExtra("scroll");
					renderView.scrollDelta(values[0], values[1], 5);
				}
			}
		};
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(navigationReceiver, filter);
		
		// The launch intent takes the same path as later intents. isCreate true skips the
		// same-document check and the dialog cleanup that only apply to a second intent.
		openIntent( intent, true );
		updateDecorations( false );
		// Whenever the window is laid out again while the action bar is pinned, the content
		// padding is recomputed to match it.
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				if(fullScreener != null && fullScreener.alwaysShowActionBar)
					fullScreener.refreshContentPadding();
			}
		});
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.tfp_render;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		if (editingEnabled) {
			// Read-only mode reported by the action controller overrides the editing property.
			if (mActionController.isReadOnlyMode()) {
				editingEnabled = false;
			}
		}
	}
	
	/**
	 * Runs a deferred search for searchQuery, posted as message 1002. It resets and activates
	 * SearchManager, reduces the menu to the search items, drops any selection and expands the
	 * search view with the query; expandSearch submits a non-empty query. It does nothing before
	 * the menu exists, when there is no query, or after onDestroy has released the view.
	 */
	protected void handleFindKey()
	{
		if (searchQuery == null || searchQuery.isEmpty() || searchMenuItem == null || renderView == null) {
			return;
		}
		
		if(SearchManager.getInstance() != null) {
			SearchManager.getInstance().reset(true);
			SearchManager.getInstance().setActive(true);
		}

		// leave any annotation selection and switch to search mode
		showOnlySearchMenuItem();
		renderView.cancelSelection(true);
		expandSearch(searchQuery);
	}
	
	public void showLoadingIndicator() {
		setProgressBarIndeterminateVisibility(true);
	}
	
	public void hideLoadingIndicator() {
		setProgressBarIndeterminateVisibility(false);
	}
	
	/**
	 * Builds the menu and wires up the search action view: input filters, the close button, expand
	 * and collapse behaviour, query submission and the previous and next result items. It ends by
	 * queuing a deferred search, so a query that arrived with the intent runs once the menu is in
	 * place.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu( menu );
		getMenuInflater().inflate(R.menu.tfp_menu, menu);
		optionsMenu = menu;


		// The about item is shown unless the about property is explicitly "disabled".
		if (!System.getProperty("com.seltatec.aboutpolicy", "enabled").equalsIgnoreCase("disabled")) {
			menu.findItem(R.id.tfp_menu_about).setVisible(true);
		}

		searchMenuItem = menu.findItem(R.id.tfp_menu_search);
		searchView =(SearchView) searchMenuItem.getActionView();
		final MenuItem prevSearchMenuItem = menu.findItem(R.id.tfp_menu_search_prev);
		final MenuItem nextSearchMenuItem = menu.findItem(R.id.tfp_menu_search_next);

		// The search item is always visible, but it is enabled only while the render state reports
		// selecting.
		if(!renderView.getRenderState().selecting) {
			MenuItemUtils.setItemEnabled(searchMenuItem, false);
		}
		else {
			MenuItemUtils.setItemEnabled(searchMenuItem, true);
		}
		searchMenuItem.setVisible(true);//Always show
		// The SearchView's inner EditText is found at runtime by its framework id name.
		// getIdentifier returns 0 when no such id exists.
		int id = getResources().getIdentifier("android:id/search_src_text", null, null);
		EditText searchPlate = (EditText) searchView.findViewById(id);
		searchPlate.setPrivateImeOptions("disableEmoticonInput=true;");
		
		// Two filters run in order: one drops emoticon input and one caps the query at 50
		// characters.
		InputFilter[] FilterArray = new InputFilter[2];
		FilterArray[0] = new EmoticonInputFilter(this.getApplicationContext());	//emoticon filter
		FilterArray[1] = new MaxLengthInputFilter(this.getApplicationContext(), 50);	//maxlength filter
        searchPlate.setFilters(FilterArray);
		
		// A missing framework resource in this block is rethrown unless debug logging is on. With
		// debug logging on, the search view keeps its default hint and close behaviour.
		try {
			searchView.setQueryHint(getString(R.string.search));
			
			int searchCloseId = getResources().getIdentifier("android:id/search_close_btn", null, null);
			ImageView searchCloseBtn = (ImageView) searchView.findViewById(searchCloseId);
			// The close button clears both the text and searchQuery but keeps the view expanded,
			// then brings the soft keyboard back to the field.
			searchCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = getResources().getIdentifier("android:id/search_src_text", null, null);
					EditText searchPlate = (EditText) searchView.findViewById(id);
					searchQuery = "";
					searchPlate.setText("");
					searchView.requestFocus();
					
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					KeyboardUtils.showSoftInput(imm, searchPlate, 0, null);
				}
			});
		} catch( Resources.NotFoundException e ) {
			if (!DebugLog.getDebugEnabled()) {
				throw e;
			}
		}
		
		// Expanding pins the action bar, hides every other menu item and the portrait gallery, and
		// swaps the action bar icon. Collapsing reverses each of these steps.
		searchMenuItem.setOnActionExpandListener( new MenuItem.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				fullScreener.setAlwaysShowActionBar2(true);
				showOnlySearchMenuItem();
				portGallery.setVisibility(View.GONE);
				getActionBar().setIcon(R.drawable.actionbar_homebutton_shape);

				// The saved query is written back after the expansion has been laid out. An empty
				// query leaves the field as it is.
				searchView.post(new Runnable() {
					@Override
					public void run() {
						String query = searchQuery;
						if(query.equals("")) {
							return;
						}
						else if (query != null) {
							searchView.setQuery(query, false);
						}
					}
				});
				return true;
			}
			// Collapsing clears the field and searchQuery, hides the prev and next items, shows
			// again only the items recorded in hiddenMenuItemIds, resets the search and queues a
			// menu refresh.
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				int id = getResources().getIdentifier("android:id/search_src_text", null, null);
				final EditText searchPlate = (EditText) searchView.findViewById(id);
				searchQuery = "";
				searchPlate.setText("");
				fullScreener.setAlwaysShowActionBar2(false);
				// Restore menu button states from the local search mode, invisible or expanded
				for (int i = 0; i < optionsMenu.size(); i++) {
					MenuItem menu = optionsMenu.getItem(i);
					if (isSearchNavItem(menu.getItemId())) {
					
						menu.setVisible(false);					
					}
					else if (hiddenMenuItemIds != null && hiddenMenuItemIds.contains(menu.getItemId())) {
						menu.setVisible(true);					
					}
				}
							    
				SearchManager manager = SearchManager.getInstance();
				manager.reset(true);
				updateOptionsMenu();
				manager.setShowing( false );
				// If a submit collapsed the gallery on a small screen, it is toggled back once
				// here with the same steps as toggleGalleryLayout.
				if (PdfUiUtils.isSmallScreen(RenderScreen.this.getApplicationContext()) && layoutTogglePending) {
					layoutTogglePending = false;
					int orientation = getResources().getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						landGallery.toggleLayout();
						portGallery.setExpanded(landGallery.isExpanded());
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						portGallery.toggleLayout();
						landGallery.setExpanded(portGallery.isExpanded());
					}
					updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
				}
				getActionBar().setIcon(R.drawable.ic_launcher);
				return true;
			}
		});
	    
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit( String keyword )
			{
				// An empty submit is swallowed: returning true tells SearchView the event was
				// handled, so no search runs.
				if (keyword.length() <= 0) {
					return true;
				}

				searchQuery = keyword;

				// collapse the expanded thumbnails on small screens while searching
				if (PdfUiUtils.isSmallScreen(getApplicationContext()) && !layoutTogglePending && portGallery.isExpanded()) {
					layoutTogglePending = true;
					toggleGalleryLayout();
				}

				// findNext reads the query from the SearchView again. The navigation items appear
				// only after the first non-empty submit.
				findNext();
				prevSearchMenuItem.setVisible(true);
				nextSearchMenuItem.setVisible(true);
				return true;
			}

			@Override
			public boolean onQueryTextChange( String newText )
			{
				// Every change to the text updates searchQuery, so the query can be restored after
				// a layout change or a re-expansion.
				searchQuery = newText;
				return true;
			}
		});
	    
	    // Prev and next start hidden each time the menu is built.
	    prevSearchMenuItem.setVisible(false);
	    nextSearchMenuItem.setVisible(false);
	    prevSearchMenuItem.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick( MenuItem item )
			{
				findPrev(); 
				return true;
			}
		});
	    nextSearchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				findNext();
				return true;
			}
		});
	    
	    // Queued rather than called directly, so handleFindKey runs only after onCreateOptionsMenu
	    // has returned and optionsMenu is set.
	    updateSearch();
				
		return true;
	}
	
	@Override
	protected void onDestroy() {
		if (renderView != null) {
			// The view is asked to finish with false, and the field is set to null. Delayed work
			// such as the refresh posted in onConfigurationChanged then sees null and stops.
			renderView.doFinish(false);
			renderView = null;
		}
		
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(navigationReceiver);
		super.onDestroy();
	}
	
	/**
	 * Shows a toast and returns false when the search field is empty.
	 */
	final boolean hasSearchText()
	{
		// Reads the live SearchView text, not the searchQuery field.
		if ( searchView.getQuery().length() <= 0 ) {
			Toast.makeText( getApplicationContext(), getString( R.string.tfp_err_search_length ), Toast.LENGTH_LONG ).show();
			return false;
		}
		return true;
	}
	
	final void cancelToast() {
		if ( toast != null ) {
			// toast.toast is the platform Toast wrapped by CustomToast.
			toast.toast.cancel();
		}
	}
	
	/**
	 * @return whether current method is called in UI thread or not 
	 */
	@Override
	public boolean isUiThread() {
		 // Compares against the thread recorded in onCreate. Before onCreate runs, uiThread is
		 // null, so this returns false on every thread.
		 return uiThread == Thread.currentThread();
	 }
	
	/**
	 * Synchronized so that concurrent first calls create only one Handler. The Handler binds to
	 * the looper of the thread that first calls this method.
	 */
	@Override
	public synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}
	
	/**
	 * Shows a short toast and cancels any previous one. When called off the UI thread, the same
	 * steps are posted through getHandler. A new toast replaces the field even when the decor view
	 * is not on screen, but it is only shown while the view is.
	 */
	public void showToastMessage( final String message ) {
		if ( isUiThread() ) {
			if ( toast != null ) {
				toast.toast.cancel();
			}
			toast = CustomToast.makeText( RenderScreen.this, message, Toast.LENGTH_SHORT );
			if(getWindow().getDecorView().isShown())
			{
				toast.show();
			}
		}
		else{
			// force to run in UI thread.
			getHandler().post( new Runnable(){
					@Override
					public void run()
					{
						if ( toast != null ) {
							toast.toast.cancel();
						}
						toast = CustomToast.makeText( RenderScreen.this, message, Toast.LENGTH_SHORT );
						if(getWindow().getDecorView().isShown())
						{
							toast.show();
						}
							
					}
				} );
		}
	}
	
	/**
	 * The caller's gravity is replaced: right-to-left languages use top-left and all others use
	 * top-right. The message is then shown through the overload that derives offsets from the
	 * window frame, with 1000 passed as the duration.
	 */
	final void showToastAtDefaultPosition( String message, int gravity )
	{
		int offset = 13;	// dp
		int yOffset = PdfUiUtils.dpToPixels( this, offset );
		int xOffset = PdfUiUtils.dpToPixels( this, offset-2 );
		View v = null;
		if ( PdfUiUtils.isRtlLanguage() ) {
			gravity = Gravity.TOP | Gravity.LEFT;
			v = findViewById( R.id.tfp_gallery_land );
			if ( v != null && v.getVisibility() == View.VISIBLE ) {
				xOffset += v.getWidth();
			}
		}
		else {
			gravity = Gravity.TOP | Gravity.RIGHT;
		}
		
		showToastMessage( message, 1000, gravity );
	}
	
	/**
	 * Turns a gravity into pixel offsets from the visible window frame and the screen size, then
	 * delegates. For top gravity the vertical offset is the action bar height; in a split window
	 * it also adds the frame top and, when the content view does not start at 0, subtracts the
	 * status bar height. For bottom gravity it is the screen height minus the frame bottom. The
	 * horizontal offset is the distance from the screen edge to the frame edge plus 5 dp.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showToastMessage( final String message, final int duration, final int gravity )
	{
		int screenWidth, screenHeight;
		int actionBarHeight = 0;
		int xOffset = 0, yOffset = 0;
		
		Rect tempRect = new Rect();
		Window window = getWindow();
		View contentView = window.getDecorView();
		contentView.getWindowVisibleDisplayFrame(tempRect);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    screenWidth = size.x;
	    screenHeight = size.y;
		
		if ( (gravity & Gravity.TOP) == Gravity.TOP ) {
			final ActionBar bar = getActionBar();
			if (bar != null ) {
				actionBarHeight = bar.getHeight();
			}
			int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = 0;
			if (res > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(res);
			}
			if (MultiWindowUtils.isSplittedWindow(this)) {
				yOffset = actionBarHeight+tempRect.top;
				// Example: with an action bar of 112, a frame top of 72, a status bar of 72 and a
				// content top other than 0, the offset is 112 + 72 - 72 = 112.
				if (window.findViewById(Window.ID_ANDROID_CONTENT).getTop() != 0) yOffset = yOffset - statusBarHeight;
			} else
			{
				yOffset = actionBarHeight;
			}
		}
		else if ( (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ) {
			// Example: with a frame bottom of 1800 on a screen 1920 high, the toast is offset 120
			// px from the bottom, clear of whatever covers that strip.
			yOffset = screenHeight - tempRect.bottom;
		}
		
		if ( (gravity & Gravity.LEFT) == Gravity.LEFT ) {
			xOffset = tempRect.left + (int)RenderScreen.dipToPixels(this, 5);
		}
		else if ( (gravity & Gravity.RIGHT) == Gravity.RIGHT ) {
			// Example: a frame right of 1080 on a screen 1080 wide at density 2.0 gives 0 + 10 =
			// 10 px from the right edge.
			xOffset = screenWidth - tempRect.right + (int)RenderScreen.dipToPixels(this, 5);
		}
		
		if (DebugLog.getDebugEnabled()) {
			System.err.println("Screen Width : "+screenWidth);
			System.err.println("Screen Height : "+screenHeight);
			System.err.println("Actionbar Height : "+actionBarHeight);
			System.err.println("temp Top, Left     : "+tempRect.top+","+tempRect.left);
			System.err.println("temp bottom, Right : "+tempRect.bottom+","+tempRect.right);
			System.err.println("Offset X : "+xOffset);
			System.err.println("Offset Y : "+yOffset);
		}
		showToastMessage(message, duration, gravity, xOffset, yOffset);		
	}
	
	public void showToastMessage( final String message, final int duration, final int gravity, final int xOffset, final int yOffset ) {
		// Compares against the main looper's thread directly rather than using isUiThread, so this
		// works even before onCreate has recorded uiThread.
		if ( Looper.getMainLooper().getThread() == Thread.currentThread() ) {
			showToastAt(message, duration, gravity, xOffset, yOffset);
		}
		else {
			// force to run in UI thread.
			runOnUiThread( new Runnable() {	public void run() { showToastAt( message, duration, gravity, xOffset, yOffset ); } } );
		}
	}

	@TargetApi(17)
	final void showToastAt( String message, int duration, int gravity, int xOffset, int yOffset ) {
		// Toasts requested while the screen is paused are dropped, not deferred.
		if (paused) return;
		// The previous toast is cancelled only on KitKat and later; on earlier releases it is left
		// to expire.
		if (toast != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { toast.toast.cancel(); }
		// The toast is built with empty text so its layout can be adjusted before the duration,
		// gravity and real message are set.
		toast = CustomToast.makeText( RenderScreen.this, "", Toast.LENGTH_SHORT );
		View toastView = toast.toast.getView();
		if (toastView instanceof LinearLayout) {
			LinearLayout ll = (LinearLayout) toastView;
			ll.setGravity(Gravity.CENTER);
			// On tablets the toast layout is forced to left-to-right text direction.
			if (DeviceUtils.isTablet(RenderScreen.this)) {
				ll.setTextDirection(View.TEXT_DIRECTION_LTR);
			}
		}
		toast.setDuration( duration );
		toast.setGravity( gravity, xOffset, yOffset );
		toast.setText( message );
		if(getWindow().getDecorView().isShown())
		{
			toast.show();
		}
	}
	

	/**
	 * Shows the search item with its prev and next items and hides every other visible item,
	 * recording each hidden id once so collapse restores only those. Items that were already
	 * hidden are not recorded, so they stay hidden after collapse.
	 */
	protected void showOnlySearchMenuItem() {
		
		searchMenuShown = true;
		
		hiddenMenuItemIds = null;
		// A fresh list each time drops ids recorded in an earlier search session.
		hiddenMenuItemIds = new ArrayList<Integer>();
		
		for (int i = 0; i < optionsMenu.size(); i++) {
			MenuItem menu = optionsMenu.getItem(i);
			int menuId = menu.getItemId();
			
			if (menuId == R.id.tfp_menu_search || 
				isSearchNavItem(menuId)) {
				menu.setVisible(true);	
			}
			else if(menu.isVisible()) {
				menu.setVisible(false);	
				
				if(!hiddenMenuItemIds.contains(menu.getItemId())) {
					hiddenMenuItemIds.add(menu.getItemId());
				}
			}
		}
		
	}
	
	/**
	 * True only for the previous-result and next-result items.
	 */
	private static boolean isSearchNavItem(int menuItemId) {
		return menuItemId == R.id.tfp_menu_search_prev||
				menuItemId == R.id.tfp_menu_search_next;
	}

	/**
	 * Toggles the strip that matches the current orientation and copies its expanded state to the
	 * other strip, so both agree after a rotation. Visibility is then recomputed.
	 */
	private void toggleGalleryLayout() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landGallery.toggleLayout();
			portGallery.setExpanded(landGallery.isExpanded());
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			portGallery.toggleLayout();
			landGallery.setExpanded(portGallery.isExpanded());
		}
		updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
	}

	/**
	 * Moves to the next search result. A changed query resets the manager and starts a new search;
	 * the same query with no results so far starts again without the reset flag. From the last
	 * result it wraps to index 0; with 3 results, index 1 goes to 2 and index 2 goes to 0.
	 */
	private void findNext() {
		if ( !hasSearchText() )
			return;
		SearchManager manager = SearchManager.getInstance();
		String lastQuery = manager.query;
		String query = searchView.getQuery().toString();
		searchQuery = query;
		boolean sameQuery = lastQuery.equals(query);
		// Focus leaves the search field before the result is shown.
		searchView.clearFocus();
		if (!sameQuery) {
			manager.reset(true);
			manager.setActive(true);
			manager.startSearch(query, 1, true);
		} else if (manager.results.isEmpty()) {
			manager.startSearch(query, 1, false);
		}
		// wrap around to the first result
		if (manager.currentIndex == manager.results.size() - 1) {
			manager.currentIndex = 0;
			manager.gotoResult(manager.currentIndex);
			return;
		}
		manager.gotoResult(manager.currentIndex + 1);
	}

	/**
	 * Mirror of findNext going backward. From index 0 it wraps to the last result, so with 3
	 * results index 0 goes to 2 and index 2 goes to 1.
	 */
	private void findPrev() {
		if ( !hasSearchText() )
			return;
		SearchManager manager = SearchManager.getInstance();
		String lastQuery = manager.query;
		String query = searchView.getQuery().toString();
		boolean sameQuery = lastQuery.equals(query);
		searchView.clearFocus();
		if (!sameQuery) {
			manager.reset(true);
			manager.setActive(true);
			manager.startSearch(query, 1, true);
		} else if (manager.results.isEmpty()) {
			manager.startSearch(query, 1, false);
		}
		// wrap around to the last result
		if (manager.currentIndex == 0) {
			manager.currentIndex = manager.results.size() - 1;
			manager.gotoResult(manager.currentIndex);
			return;
		}
		manager.gotoResult(manager.currentIndex - 1);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Cancelled key events are consumed without any other handling.
		if (event.isCanceled()) {
			return true;
		}
		RenderState state = renderView.getRenderState();
		// Special handling applies only once the render state reports autoScroll. Back then closes
		// through doFinish(true). Other keys are swallowed while text-to-speech is active, passed
		// to the base class during a find, or offered to RenderView first when annotation editing
		// is active.
		if (state != null && state.autoScroll) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(renderView == null)
					return true;
				return renderView.doFinish(true);
			} else if (renderView.isTTSActive(false)) {
				return true;
			} else  if (renderView.getFindManager().searching) {
				return super.onKeyUp(keyCode, event);
			} else if (renderView.annotController.isActive()) {
				if (renderView.onKeyUp(keyCode, event)) {
					return true;
				}
				return super.onKeyUp(keyCode, event);
			}

		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shared entry for the launch intent and later intents. A later intent is ignored when it has
	 * no data or the current intent has none, and the same URI only shows a toast. Otherwise open
	 * dialogs are dismissed, pending searches and the search view are cleared, and a search-key
	 * extra becomes the new query. A loaded document is closed through closeDocWithSave before the
	 * new one opens. A NullPointerException anywhere in the switch is printed and swallowed.
	 */
	private void openIntent( final Intent intent, boolean isCreate ) {
		// This method is called both in onCreate and onNewIntent
		boolean isClosed = false;
		
		if ( !isCreate ) {
			Uri uri = intent.getData();
			if ( uri == null )
				return;

			if ( getIntent() == null || getIntent().getData() == null ) {
				return;
			}
			if ( uri.equals( getIntent().getData() ) ) {
				showToastMessage( getString( R.string.msg_same_document_open ) );
				return;
			}
		if( renderView!=null )
		{
			renderView.dismissAddStickyNoteAnnotationDialog(); 
		}
			// A dialog closed here forces the overwrite path below even if the current document
			// has not finished loading.
			if (PdfUiUtils.currentDialog != null && PdfUiUtils.currentDialog.isShowing()) {
				PdfUiUtils.currentDialog.dismiss();
				PdfUiUtils.currentDialog = null;
				isClosed = true;
			}
		updateConfiguration(	Configuration.ORIENTATION_UNDEFINED );
		
		}

		try {
			// Ignore previous set search query
			if(messageHandler != null) {
				// Removes any queued message 1002, so a search meant for the previous document
				// cannot run on the new one.
				messageHandler.removeMessages(1002);
			}
			if (!isCreate && searchMenuItem != null) {
				if(searchMenuItem != null)
					searchMenuItem.collapseActionView();

				if(searchView != null)
					searchView .setQuery("",false);
				searchQuery = "";
			}
			
			Bundle extra = intent.getExtras();
			if (extra != null) {
				// A search-key extra replaces the query, and the deferred search started by the
				// next menu build runs it.
				if (extra.containsKey("search-key")) {
					searchQuery = extra.getString("search-key");
				} 
			}
			
            boolean processContinues = true;
			boolean overwrite = false;
			if (renderView.getRenderState() != null) {
				// overwrite is true when a dialog was just closed or when the current document has
				// finished loading (autoScroll).
				if (isClosed) {
					overwrite = true;
				} else {
					overwrite = renderView.getRenderState().autoScroll;
				}

				// ask to save the currently open document before switching
				if (overwrite) {
					// Hide the shadows from the previously hidden find bar
					FindBar findbar = renderView.getFindBar();
					if ( findbar != null && findbar.getVisibility() == View.VISIBLE ) {
						findbar.show( false );
						renderView.getFindManager().resetState();
					}

					// closeDocWithSave returns whether opening may continue now. When it returns
					// false, the new document is opened only through this Runnable, with overwrite
					// false.
					processContinues = renderView.closeDocWithSave(false, new Runnable() {
						public void run() {
							onNewIntentContinued( intent, false ); } }, 
						isCreate, intent );
				}
			}
			if ( processContinues ) {
				onNewIntentContinued( intent, overwrite );
			}
			
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent( Intent intent ) {
		openIntent( intent, false );
	}

	protected void onNewIntentContinued( Intent intent, boolean isOverwrite ) {
		// setIntent makes this the current intent. The next openIntent compares against its URI,
		// and printing reads its scheme and extras.
		setIntent( intent );

		String fileName = null;
		// The bookmarks cookie belongs to the previous document, so it is cleared.
		cookie = null;

		// Grab the (temp file) name, create uri and pass it to
		// render view
		Uri uri = intent.getData();
		String tempPdfPath;
		File tempFile;
		if (uri != null) {
			String scheme = intent.getScheme();
			String tempName = uri.getLastPathSegment();
			if (scheme.equalsIgnoreCase("content")) {
				if (tempName != null) {
					if (tempName.toLowerCase(Locale.US).startsWith("file://")){
						tempName = tempName.substring(7);
						// temp name can contain multiple slashes.
						int lastSlash = tempName.lastIndexOf('/');
						fileName = tempName.substring( lastSlash + 1 );
					}else if (tempName.toLowerCase(Locale.US).endsWith(".pdf") && new File(tempName).exists()){
						int lastSlash = tempName.lastIndexOf('/');
						fileName = tempName.substring( lastSlash + 1 );
					}else{
						fileName = null;
						tempName = null;
					}
				} else {
					fileName = null;
					tempName = null;
				}
				// When the URI gave no usable path, the display name comes from UriNameResolver
				// and the content is copied into a new file. A copy failure shows an open error
				// and returns before the title or the view change.
				if (fileName == null) {
					fileName = UriNameResolver.getDisplayName(this, uri);
					try {
						tempFile = copyUriToFileWithOptions( uri, fileName, false, false );
						tempName = tempFile.getAbsolutePath();
					} catch( Exception e ) {
						PdfUiUtils.showMessageDialog( this, R.string.tfp_err_open_file, true, false );
						return;
					}
				}else {
					tempFile = null;
				}
				tempPdfPath = tempName;
			}else if (scheme.equalsIgnoreCase("file")){
				tempPdfPath = uri.getPath();
				tempFile = null;
				// For file URIs the display name is the last path segment.
				fileName = tempName;
			} else {
				tempPdfPath = null;
				tempFile = null;
			}
		} else {
			tempPdfPath = null;
			tempFile = null;
		}

		// The app name is the title when no file name was found.
		String name = getResources().getString( R.string.tfp_app_name );
		if ( fileName != null )	name = fileName;
       	setTitle(name);
       	mActionbarManager.setActionbarTitle(name);
       	mActionbarManager.setViewerMode(true);
		boolean isDirty = false;
		if (renderView.getRenderState() != null) {
			isDirty = renderView.getRenderState().dirty;
		}
		// The scroll mode preference picks one of three page modes passed to initView. "cont" is
		// used only while the current render state is not dirty; a dirty state with "cont" falls
		// through to the last value, as does any unknown mode.
		int pmode = 0;
		if (PdfPreferences.getScrollMode(this).equalsIgnoreCase("cont") && !isDirty) {
			pmode = 131073;
		} else if (PdfPreferences.getScrollMode(this).equalsIgnoreCase("horz")) {
			pmode = 65538;
		} else {
			pmode = 131074;
		}

		// Editing can only be narrowed here. A path that cannot be written turns it off for this
		// document and every later one.
		if(editingEnabled && tempPdfPath != null)
		{
			File tmpFile = new File(tempPdfPath);
			editingEnabled = tmpFile.canWrite();
		}
		
		String password = intent.getStringExtra("password");
		renderView.initView(
				uri,		// source Uri
				fileName,	// display name
				tempPdfPath,// temporary path
				password,	// Password to open
				tempFile,
				0,
				pmode,		// view mode
				false,		// interactive mode
				fitPages, 	// Fit content into pages
				readOnlyFlag,
				true,       // On-demand reflow
				true,
				editingEnabled );
		// Loading starts right after initView. The view is invalidated only when an earlier
		// document was replaced.
		renderView.startLoading();
		if ( isOverwrite ) {
			renderView.invalidate();
		}
	}
	
	/**
	 * Clears the paused flag so toasts show again, sets the system UI flags back to visible, and
	 * deletes any temporary print copy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Window window = getWindow();
		if(window == null) return;
		View content = window.getDecorView();
		
		if(content == null) return;
		// keep the go-to-page dialog's page field usable after resume
		if( VendorUtils.isSamsung() )
		{
			// Under the VendorUtils vendor check, an open go-to-page dialog gets focus back on its
			// page field.
			if( gotoPageDialog != null && gotoPageDialog.isShowing()) gotoPageDialog.focusPageEdit();
		}
		
		content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		paused = false;
		removeTempSavedDocFile();
	}
	
	@Override
	protected void onPause() {
		// Search is deactivated, speech stops and the current toast is cancelled before the screen
		// is marked paused. paused then blocks new toasts until onResume.
		if (SearchManager.getInstance() != null) {
			SearchManager.getInstance().setActive( false );
		}
		if ( renderView != null ) {
			renderView.cancelTTS();
		}
	
		if ( toast != null ) {
			toast.toast.cancel();
		}
		paused = true;
		
		super.onPause();
	}

	/**
	 * Recomputes visibility each time the menu is prepared. In draw mode, when the resource flag
	 * allows changing annotation properties, only color, thickness and cancel are shown. Otherwise
	 * every item except search prev and next is shown first and then narrowed by editing state,
	 * the policy properties, the online-file extra, read mode and reading view.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		if (renderView.isDrawModeStarted() && 
				getResources().getBoolean(R.bool.enable_change_default_annot_properties)) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem menuItem = menu.getItem(i);
	
				menuItem.setVisible(false);				
			}
			MenuItem item = menu.findItem(R.id.tfp_menu_color);
			if(item != null) {
				item.setVisible(true);
			}
			item = menu.findItem(R.id.tfp_menu_thickness);
			if(item != null) {
				item.setVisible(true);
			}
			item = menu.findItem(R.id.tfp_menu_cancel);
			if(item != null) {
				item.setVisible(true);
			}
			
		}
		else {
			SearchManager.getInstance();
			SearchManager.isShowing();
			
			for (int i = 0; i < menu.size(); i++) {
				MenuItem menuItem = menu.getItem(i);
				int id = menuItem.getItemId();
				// Prev and next keep their current visibility, so an active search keeps its
				// navigation items.
				if(!isSearchNavItem(id))
					menuItem.setVisible(true);
			}
			
			MenuItem item = menu.findItem(R.id.tfp_menu_color);
			if(item!=null){
				item.setVisible(false);
			}
			item = menu.findItem(R.id.tfp_menu_thickness);
			if(item!=null){
				item.setVisible(false);
			}
			item = menu.findItem(R.id.tfp_menu_cancel);
			if(item!=null){
				item.setVisible(false);
			}
			item = menu.findItem(R.id.tfp_menu_edit);
			if (item != null) {
				// With editing on, the edit item is enabled only when isUsableAnnotEditTools
				// agrees. With editing off, both the edit and comments items are hidden.
				if (editingEnabled) {
					item.setEnabled(renderView.isUsableAnnotEditTools());
					MenuItemUtils.setItemEnabled(item, renderView.isUsableAnnotEditTools());
				} else {
					item.setVisible(false);
					menu.findItem(R.id.tfp_menu_comments).setVisible(false);
				}
			}
			// For online files, save and save-as are hidden and the two online save items are
			// shown instead.
			boolean isOnlineFile = getIntent().getBooleanExtra("isOnlineFile", false);
			item = menu.findItem(R.id.tfp_menu_save);
			if (item != null) {
				// Save is visible only when the save property is "enabled" or missing, and it is
				// enabled only when canSave(true) agrees.
				if (System.getProperty("com.seltatec.savepolicy", "enabled").equalsIgnoreCase("enabled") && !isOnlineFile) {
					item.setVisible(true);
					boolean canSave = renderView.canSave(true);
					item.setEnabled(canSave);
				} else {
					item.setVisible(false);
				}
			}
			item = menu.findItem(R.id.tfp_menu_save_as);
			if (item != null) {
				if ( System.getProperty( "com.seltatec.saveaspolicy", "enabled" )
						.equalsIgnoreCase( "enabled" ) &&  !isOnlineFile) {
					item.setVisible(true);
				} else {
					item.setVisible(false);
				}
			}
			
			item = menu.findItem(R.id.tfp_menu_save_to_seltatec_online);
			if(item != null){
				if(isOnlineFile){
					item.setVisible(true);
					item.setEnabled(renderView.canSave(true));
				}else{
					item.setVisible(false);
				}
			}
			
			item = menu.findItem(R.id.tfp_menu_save_to_local_folder);
			if(item != null){
				if(isOnlineFile){
					item.setVisible(true);
				}else{
					item.setVisible(false);
				}
			}
			
			item = menu.findItem(R.id.tfp_menu_send);
			if (System.getProperty("com.seltatec.sendpolicy", "enabled").equalsIgnoreCase("enabled")) {
				item.setVisible(true);
			} else {
				item.setVisible(false);//Disabled
			}
			
			// zoom is only available when the current page has text
			item = menu.findItem(R.id.tfp_menu_zoom);
			RenderView rv = renderView;
			if(rv != null){
				RenderState stateData = rv.getRenderState();
				// Only a dirty render state re-evaluates zoom; otherwise the item keeps its
				// enabled state from the previous pass.
				if(stateData != null && stateData.dirty){
					boolean hasText = rv.checkHasText(stateData.pageNumber);
					if(hasText == false){
						item.setEnabled(false);
					}else{
						item.setEnabled(true);
					}
				}
			}

			item = menu.findItem(R.id.tfp_menu_show_comments);			
			// Show and hide comments are exclusive through the preference. Both are disabled in
			// read mode and both are hidden when editing is off.
			item.setVisible(!PdfPreferences.isShowComments( this ));
			if ( renderView != null && renderView.getReadMode() ) {
				item.setEnabled(false);
			}
			if ( !editingEnabled ) {
				item.setVisible(false);
			}

			item = menu.findItem(R.id.tfp_menu_hide_comments);
			item.setVisible(PdfPreferences.isShowComments( this ));

			if ( renderView != null && renderView.getReadMode() ) {
				item.setEnabled(false);
			}
			
			if ( !editingEnabled ) {
				item.setVisible(false);
			}

			item = menu.findItem(R.id.tfp_menu_layout);
			// The layout item's title names the current scroll mode. The item is hidden when the
			// layout property is anything other than "enabled".
			if (PdfPreferences.getScrollMode(this).equalsIgnoreCase("cont") ) {
				item.setTitle(R.string.tfp_menu_continuous_view);
			} else if (PdfPreferences.getScrollMode(this).equalsIgnoreCase("horz")) {
				item.setTitle(R.string.tfp_menu_horz_page_scrolling);
			} else {
				item.setTitle(R.string.tfp_menu_vert_page_scrolling);
			}
			item.setVisible(System.getProperty("com.seltatec.layoutpolicy", "enabled").equalsIgnoreCase("enabled"));
			item = menu.findItem(R.id.tfp_menu_original_view);
			// Exactly one of original view and reflow view is visible, depending on whether the
			// reading view is active.
			item.setVisible(renderView.isReadingView());
			item = menu.findItem(R.id.tfp_menu_reflow_view);
			item.setVisible(!renderView.isReadingView());
			menu.findItem(R.id.tfp_menu_bookmarks);
			item = menu.findItem(R.id.tfp_menu_print);
			item.setVisible(true);
			
			// printing is disabled in Knox mode
			if (SamsungUtils.isKnoxMode(getApplicationContext())) {
				item.setEnabled(false);
				MenuItemUtils.setItemEnabled(item, false);
			}
		}
		
		return true;
	}
	
	private void showDrawingMessage()
	{
		Toast toast = Toast.makeText(this, R.string.tfp_toast_drawing_msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Works in two stages. Resource ids are first mapped to internal command codes, and unknown
	 * ids return true at once without doing anything. One switch then runs the command. The home
	 * button keeps its own id and closes the document with a save prompt.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();

		// map menu resource ids to internal command codes
		if( id != android.R.id.home ) {
			// Each drawing item shows the drawing hint before mapping. Codes 53 to 58 later become
			// draw modes 3, 4, 5, 6, 2 and 7.
			if (id == R.id.tfp_menu_draw_rectangle) {
				showDrawingMessage();
				id = 53;
			}
			else if (id == R.id.tfp_menu_draw_oval) {
				showDrawingMessage();
				id = 54;
			}
			else if (id == R.id.tfp_menu_draw_line) {
				showDrawingMessage();
				id = 55;
			}
			else if (id == R.id.tfp_menu_draw_arrow) {
				showDrawingMessage();
				id = 56;
			}
			else if (id == R.id.tfp_menu_draw_freehand) {
				showDrawingMessage();
				id = 57;
			}
			else if (id == R.id.tfp_menu_draw_textbox) {
				showDrawingMessage();
				id = 58;
			}
			else if (id == R.id.tfp_menu_color) {
				// Color and cancel act at once and return without reaching the switch.
				renderView.showColorPicker( 0 );
				return true;
			}
			else if (id == R.id.tfp_menu_cancel) {
				renderView.setDrawMode( 0 );
				return true;
			}
			else if (id == R.id.tfp_menu_comments) {
				id = 50;
			}
			else if(id == R.id.tfp_menu_save) {
				id = 2;
			}
			else if(id == R.id.tfp_menu_save_as) {
				id = 47;
			}
			else if(id == R.id.tfp_menu_save_to_seltatec_online) {
				id = 62;
			}
			else if(id == R.id.tfp_menu_save_to_local_folder) {
				id = 63;
			}
			else if (id == R.id.tfp_menu_send) {
				id = 3;
			}
			else if (id == R.id.tfp_menu_properties) {
				id = 16;
			}
			else if (id == R.id.tfp_menu_zoom) {
				id = 17;
			}
			else if (id == R.id.tfp_menu_show_comments) {
				id = 65;
			}
			else if (id == R.id.tfp_menu_hide_comments) {
				id = 66;
			}
			else if (id == R.id.tfp_menu_continuous_view) {
				id = 64;
			}	
			else if (id == R.id.tfp_menu_horz_page_scrolling) {
				id = 60;
			}	
			else if (id == R.id.tfp_menu_vert_page_scrolling) {
				id = 61;
			}
			else if (id == R.id.tfp_menu_original_view) {
				id = 5;
			}
			else if (id == R.id.tfp_menu_reflow_view) {
				id = 4;
			}
			else if (id == R.id.tfp_menu_go_to_page) {
				id = 8;
			}
			else if (id == R.id.tfp_menu_bookmarks) {
				id = 9;
			}
			else if (id == R.id.tfp_menu_print) {
				id = 45;
			}
			else if (id == R.id.tfp_menu_about) {
				id = 19;
			}else {
				return true;
			}
		}
		RenderState state = renderView.getRenderState();
		Uri uri = null;
		switch ( id ) {
		// Draw mode 0 is set before the close-with-save request.
		case android.R.id.home:
			renderView.setDrawMode(0);
			renderView.closeDocWithSave(true, null);
			break;
		case 2:
			renderView.doSave();
			break;
		case 47:
			showSaveAs( false, false );
			break;
		// Saving to online storage uses the same doSave as plain save, and saving to a local
		// folder opens the same save-as picker.
		case 62:
			renderView.doSave();
			break;
		case 63:
			showSaveAs( false, false );
			break;
		// Send. When the state has a backing file and external storage is mounted, a copy is made
		// under the document title and annotations are saved into it. Without a backing file,
		// unsaved annotations block sending with a prompt to save; otherwise the original path is
		// sent. Email starts only when a URI was produced.
		case 3: {
			RenderState sendState = renderView.getRenderState();

			Uri fileUri = Uri.fromFile( new File( sendState.path ) );
			if ( sendState.file != null ) {
				if(!"mounted".equals(Environment.getExternalStorageState())){
					PdfUiUtils.showMessageDialog(this, R.string.tfp_err_send_storage,false,false);
				} else {
					try {
						File tempFile = copyUriToFile( fileUri, sendState.title );
						// annotations have to be saved into the copy before sending
						this.renderView.saveModifiedAnnots(tempFile.getPath(), true, false);
						uri =  Uri.fromFile( tempFile );
					} catch( Exception e ) {
						PdfUiUtils.showMessageDialog( this, R.string.tfp_err_operation_failed, false, false );
					}
				}
			}
			else if (sendState.document.annotationManager != null && sendState.document.annotationManager.isDirty()) {
				PdfUiUtils.showMessageDialog(this, R.string.tfp_save_to_continue, false, false);
			}
			else {
				uri = fileUri;
			}
			
			if (uri != null) {
				FileUtils.sendByEmail(this, sendState.title, uri);
			}
			break;
		}
		// When the about-dialog property is "enabled", an inline dialog is built with the app name
		// replacing every %s and with clickable links. Otherwise an external about activity is
		// started with the product, version and icon id, and a missing activity is reported in an
		// alert.
		case 19:
			if (System.getProperty("com.seltatec.aboutdlgpolicy", "disabled").equalsIgnoreCase("enabled")) { 
				AlertDialog dlg = (new AlertDialog.Builder(this)).create();
				LayoutInflater inflater = LayoutInflater.from(this);
				View aboutView = inflater.inflate(R.layout.tfp_about, null);
				TextView t = (TextView) aboutView.findViewById(R.id.tfp_about_app);
				String app = getResources().getString(R.string.tfp_app_name);
				t.setText(PdfUiUtils.replaceAllOccurrences(t.getText().toString(), "%s", app));
				((TextView) aboutView.findViewById(R.id.tfp_about_version)).setText(PdfUiUtils.getAppVersion(this));
				((TextView) aboutView.findViewById(R.id.tfp_about_tel)).setMovementMethod(LinkMovementMethod.getInstance());
				((TextView) aboutView.findViewById(R.id.tfp_about_url)).setMovementMethod(LinkMovementMethod.getInstance());
				((TextView) aboutView.findViewById(R.id.tfp_about_support)).setMovementMethod(LinkMovementMethod.getInstance());
				((TextView) aboutView.findViewById(R.id.tfp_about_email)).setMovementMethod(LinkMovementMethod.getInstance());
				((TextView) aboutView.findViewById(R.id.tfp_about_tfl)).setMovementMethod(LinkMovementMethod.getInstance());
				((TextView) aboutView.findViewById(R.id.tfp_about_notice)).setMovementMethod(LinkMovementMethod.getInstance());
				((TextView) aboutView.findViewById(R.id.tfp_about_copy)).setMovementMethod(LinkMovementMethod.getInstance());
				dlg.setView(aboutView, 0, 0, 0, 0);
				dlg.show();
			} else {
				Intent intent = new Intent("com.tf.thinkdroid.common.activity.PdfAboutActivity");
				intent.putExtra("product", getResources().getString(R.string.tfp_app_name));
				intent.putExtra("version", PdfUiUtils.getAppVersion(this));
				intent.putExtra("iconid", R.drawable.tfp_ic_app);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					PdfUiUtils.showAlertDialog(this, e.toString(), false, false);
				}
			}
			break;
		// With annotations enabled and unsaved, any previous print copy is deleted and the
		// document is copied next to the original under a unique name. The listener then saves the
		// annotations into the copy and deletes it if that fails. The title and the print adapter
		// use the copy when one exists.
		case 45: {
			if (AnnotationManager.isEnabled()) {
				RenderState printState = renderView.getRenderState();
				
				if (printState != null && printState.document != null && printState.document.annotationManager != null && printState.document.annotationManager.isDirty()) {
					// the document has unsaved annotations, save to temp file and print it.
					removeTempSavedDocFile();
					String path = printState.path;
					
					printState = renderView.getRenderState();
					File f = new File( path );
					File newFile = FileUtils.createUniqueFile(this, printState.title, false, false, f.getParent());
					FileCopyListener listener = new FileCopyListener() {
							@Override
							public void onCopied(File src, File dst) {
								String path = dst.getPath();
								try {
									renderView.saveModifiedAnnots(path, true, false);
								} catch (Exception e) {
									PdfUiUtils.showMessageDialog(getApplicationContext(), R.string.tfp_err_operation_failed, false, false);
									try { dst.delete(); } catch (SecurityException se) { }
								}
							}
						};
						// The annotation save happens in onCopied, after the file copy, not
						// straight after this call returns.
						FileUtils.copyFile(this.getApplicationContext(), listener, f, newFile, true);
						
						// tempSavedDoc is set as soon as the copy is requested. onResume or the
						// next print deletes it.
						tempSavedDoc = newFile;
				}
			}

			String title;
			if (tempSavedDoc != null) {
				tempSavedDoc.getAbsolutePath();
				title = tempSavedDoc.getName();
			} else {
				renderView.getRenderState();
				title = renderView.getRenderState().title;
			}
			
			PDFLib lib = new PDFLib();
			
				RenderState printState = renderView.getRenderState();
				try {
					// The document is opened read-only for PDFLib according to the intent scheme:
					// content intents use the render state's file, and all others use the URI
					// path. Any failure, including a missing scheme, shows an error and leaves the
					// print branch.
					String scheme = getIntent().getScheme();
					if (scheme.equalsIgnoreCase("content")) {

						lib.openDocument( new RandomAccessFile(renderView.getRenderState().file, "r"), printState.password );
					}
					else if (scheme.equalsIgnoreCase("file")) {
						lib.openDocument( new RandomAccessFile(renderView.getRenderState().uri.getPath(), "r"), printState.password );
					}
					else {
						lib.openDocument( new RandomAccessFile(renderView.getRenderState().uri.getPath(), "r"), printState.password );
					}
				} catch( Exception e ) {
					e.printStackTrace();
					PdfUiUtils.showMessageDialog( this, R.string.tfp_err_operation_failed, false, false );
					break;
				}
				PdfPrintAdapter adapter = new PdfPrintAdapter( renderView, lib, tempSavedDoc );
			    Bundle bundle = new Bundle();
			    bundle.putString(documentNameKey, title);
			    adapter.documentTitle = (String) bundle.get(PdfPrintAdapter.documentName);
			    
				PrintManager printManager = (PrintManager) adapter.renderView.getContext().getSystemService(Context.PRINT_SERVICE);

				String jobName = "TFM - " + adapter.documentTitle;
				
				PrintAttributes.Builder pa = new PrintAttributes.Builder();
				// Letter paper is preset only when the default locale equals Locale.ENGLISH, and
				// A4 only when it equals Locale.KOREA. Other locales leave the media size to the
				// print dialog.
				if(Locale.getDefault().equals(Locale.ENGLISH)){ pa.setMediaSize(PrintAttributes.MediaSize.NA_LETTER);}
				else if(Locale.getDefault().equals(Locale.KOREA)){ pa.setMediaSize(PrintAttributes.MediaSize.ISO_A4);}
				printManager.print(jobName, adapter, pa.build());
			break;
		}
		// Until the document has loaded (autoScroll), only a wait toast appears. The intent
		// carries a flat list of label and value pairs for title, author, subject, keywords and
		// modification date. A missing date adds an empty value, so the list always has ten
		// entries.
		case 16: {
			if ( state == null || !state.autoScroll ) {
				PdfUiUtils.showWaitToast( this );
				break;
			}
			Resources r = getResources();
			Intent intentProperties = new Intent("com.tf.intent.action.VIEW_PROPERTIES");
			Bundle data = new Bundle();
			ArrayList<String> propertiesList = new ArrayList<String>();

			String value = state.document.getTextInfo("Title");
			propertiesList.add(r.getString(R.string.tfp_prop_title));
			propertiesList.add(value);
			value = state.document.getTextInfo("Author");
			propertiesList.add(r.getString(R.string.tfp_prop_author));
			propertiesList.add(value);
			value = state.document.getTextInfo("Subject");
			propertiesList.add(r.getString(R.string.tfp_prop_subject));
			propertiesList.add(value);
			value = state.document.getTextInfo("Keywords");
			propertiesList.add(r.getString(R.string.tfp_prop_keywords));
			propertiesList.add(value);
			GregorianCalendar gc = state.document.getDateInfo("ModDate");
			if (gc != null) {
				Date d = new Date(gc.getTimeInMillis());
				// The date is formatted with the device's own date and time formats.
				value = DateFormat.getDateFormat(this).format(d) + " " + DateFormat.getTimeFormat(this).format(d);
				propertiesList.add(r.getString(R.string.tfp_prop_modified));
				propertiesList.add(value);
			} else {
				propertiesList.add(r.getString(R.string.tfp_prop_modified));
				propertiesList.add("");
			}

			data.putStringArrayList("ARRAY_LIST", propertiesList);
			intentProperties.putExtra("custom_properties", data);
			// setPackage restricts the properties intent to this app's package.
			intentProperties.setPackage(this.getPackageName());
			try {
				this.startActivity(intentProperties);
			} catch (Exception e) {
				PdfUiUtils.showAlertDialog(this, e.toString(), false, false);
			}
			break;
		}
		case 14:
			renderView.rotate( 90 );
			break;
		case 13:
			renderView.rotate( -90 );
			break;
		case 15:
			renderView.rotate( 180 );
			break;
		case 8:
			// The dialog is kept in a field so onResume can refocus it.
			gotoPageDialog = new GoToPageDialog( this, renderView );
			gotoPageDialog.show();
			break;
		case 9:
			if (state == null || !state.autoScroll) {
				PdfUiUtils.showWaitToast(this);
				break;
			}
			if (state.document!=null) {
				// BookmarksScreen receives the document through its static init before launch. Its
				// result returns under 10001 with a cookie and either a page position or a URI.
				BookmarksScreen.init(state.document);
				Intent i = new Intent(this, BookmarksScreen.class);
				i.setAction(Intent.ACTION_PICK);
				if (cookie != null)
					i.putExtra("cookie", cookie);
				startActivityForResult(i, 10001);
			}
			break;
		case 17: {
			RenderView rv = renderView;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tfp_menu_zoom);
			String percentFormat = getString(R.string.tfp_menu_zoom_percent);
			// Zoom choices are "fit" first, only when the render state is not dirty, then 25, 50,
			// 75 and 100 percent, so the array has 5 or 4 entries.
			String[] levels = new String[!rv.getRenderState().dirty ? 5 : 4];
			int index = 0;
			if (!rv.getRenderState().dirty) {
				levels[0] = getString(R.string.tfp_menu_zoom_fit);
				index = 1;
			}
			// The percent placeholder is "1%" for right-to-left languages and "%1" otherwise. When
			// not dirty, index starts at 1 and 100 lands in levels[4]; when dirty it lands in
			// levels[3].
			levels[index++] = PdfUiUtils.replaceAllOccurrences(percentFormat, PdfUiUtils.isRtlLanguage() ? "1%" : "%1", "25");
			levels[index++] = PdfUiUtils.replaceAllOccurrences(percentFormat, PdfUiUtils.isRtlLanguage() ? "1%" : "%1", "50");
			levels[index++] = PdfUiUtils.replaceAllOccurrences(percentFormat, PdfUiUtils.isRtlLanguage() ? "1%" : "%1", "75");
			levels[index] = PdfUiUtils.replaceAllOccurrences(percentFormat, PdfUiUtils.isRtlLanguage() ? "1%" : "%1", "100");
			builder.setItems(levels, new ZoomChoiceListener(rv));
			AlertDialog zoomDialog = builder.create();
			zoomDialog.getListView().setSelector(R.drawable.actionbar_item_bg);
			zoomDialog.show();
			break;
		}
		// Stores the preference, rebuilds the menu, redraws and refreshes the thumbnails without
		// changing the selected page.
		case 65:
			PdfPreferences.setShowComments( this, true );
			invalidateOptionsMenu();
			renderView.postInvalidate();
			updateSiblingViews( true );
			break;
		// Hiding comments also resets the view's interaction before redrawing.
		case 66:
			PdfPreferences.setShowComments( this, false );
			invalidateOptionsMenu();
			renderView.resetInteraction( true );
			renderView.postInvalidate();
			updateSiblingViews( true );
			break;
		// The new scroll mode is stored and applied at once. onNewIntentContinued reads the same
		// preference for the next document.
		case 64:
			PdfPreferences.setScrollMode( this, "cont" );
			renderView.updateLayout();
			break;
		case 60:
			PdfPreferences.setScrollMode( this, "horz" );
			renderView.updateLayout();
			break;
		case 61:
			PdfPreferences.setScrollMode( this, "vert" );
			renderView.updateLayout();
			break;
		// Entering read mode hides the annotation toolbar if it is shown, then relays out and
		// refreshes the menu and thumbnails.
		case 4:
			renderView.setReadMode( true );
			if (annotTools.isShown() == true) {
				annotTools.setToolbarVisible(false);
			}
			renderView.updateLayout();
			invalidateOptionsMenu();
			updateSiblingViews( true );
			break;
		// Leaving read mode shows the toolbar again when canShow is false.
		case 5:
			renderView.setReadMode( false );
			if (annotTools.canShow == false) {
				annotTools.setToolbarVisible(true);
			}
			renderView.updateLayout();
			invalidateOptionsMenu();
			updateSiblingViews( true );
			break;
			
		case 10:
			renderView.getFindBar().show( true );
			break;
		case 50:
			showComments();
			break;
		// When state.printing is set, selection starts with mode 6 if the edit tools are usable or
		// the document allows copying; otherwise a security message appears. A wait toast appears
		// when the flag is not set.
		case 11:
			if ( state.printing ) {
				if ( renderView.isUsableAnnotEditTools() ) {
					renderView.startSelection( 6 );
				} else if ( state.document.canCopy() ) {
					renderView.startSelection( 6 );
				} else {
					PdfUiUtils.showMessageDialog( this, R.string.tfp_security_copy, false, false );
				}
			}
			else {
				PdfUiUtils.showWaitToast( this );
			}
			break;
		case 51:
			renderView.selectAll();
			break;
		case 48:
			triggerTTS();
			break;
		// Display mode dialog. It is available only after loading, and it preselects the current
		// color mode by comparing it with the fixed positive and negative pairs. Any other mode
		// counts as original, index 0.
		case 39: {
			if ( state == null || !state.autoScroll ) {
				PdfUiUtils.showWaitToast( this );
				break;
			}
			RenderView rv = renderView;
			Resources r = getResources();
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle( R.string.tfp_menu_display_mode );
			
			final String strOrigin = r.getString(R.string.tfp_misc_original_display);
			final String strPositive = r.getString(R.string.tfp_misc_positive_display);
			final String strNegative = r.getString(R.string.tfp_misc_negative_display);
			
			String[] modes = new String[] {strOrigin, strPositive, strNegative};
			
			PdfDocument3 pdf = rv.getRenderState().document;
			ColorMode colorMode = pdf.colorMode;

			ColorMode original = new ColorMode();
			ColorMode positive = new ColorMode(Color.rgb(189, 181, 160), Color.rgb(33, 33, 33));
			ColorMode negative = new ColorMode(Color.rgb(25, 24, 22), Color.rgb(184, 179, 162));

			int index = 0;
			if (colorMode.equals(positive)) {
				index = 1;
			} else if (colorMode.equals(negative)) {
				index = 2;
			}

			dlg.setSingleChoiceItems(modes, index, new RenderModeClickListener(index, rv, pdf, original, positive, negative));
			AlertDialog displayMode = dlg.create();
			displayMode.show();
			break;
		}

		// The annotate permission is checked before the dirty check, and both show a message and
		// stop. Code 52 maps to draw mode 1.
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
			if (!state.document.canAnnotate()) {
				PdfUiUtils.showMessageDialog(this, R.string.tfp_security_comments, false, false);
				break;
			}
			else if (state.dirty) {
				PdfUiUtils.showMessageDialog(this, R.string.tfp_err_create_page_comment, false, false);
				break;
			}
			if (id == 52) {
				renderView.setDrawMode( 1 );
			} else if (id == 53) {
				renderView.setDrawMode( 3 );
			} else if (id == 54) {
				renderView.setDrawMode( 4 );
			} else if (id == 55) {
				renderView.setDrawMode( 5 );
			} else if (id == 56) {
				renderView.setDrawMode( 6 );
			} else if (id == 57) {
				renderView.setDrawMode( 2 );
			} else if (id == 58) {
				renderView.setDrawMode( 7 );
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Returns 0 when there is no action bar or it is hidden.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getActionBarHeight() {
		int h = 0;
		ActionBar bar = getActionBar();
		if (bar != null && bar.isShowing()) {
			h = bar.getHeight();
		} 
		return h;
	}

	/**
	 * One fragment per orientation. Each is created on first show and afterwards only detached and
	 * reattached.
	 */
	BookmarksFragment portBookmarks = null;
	BookmarksFragment landBookmarks = null;
	boolean bookmarksShown = false;

	/**
	 * Picks the panel by comparing display width and height, treating a display narrower than it
	 * is tall as portrait. It enters full screen and either adds the fragment on first use or
	 * reattaches it. The close buttons in both panels call hideBookmarks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showBookmarks() {
		// The bottom container is hidden first and shown again only on the portrait path.
		findViewById(R.id.tfp_bottom).setVisibility(View.GONE);
		
		setFullScreenMode(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Bundle arguments = new Bundle();
		arguments.putString("EXTRA_COOKIE", cookie);
		DisplayMetrics d = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d);
		if(d.widthPixels < d.heightPixels){
			findViewById(R.id.tfp_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.tfp_bookmarks_port).setVisibility(View.VISIBLE);
			findViewById(R.id.tfp_bookmarks_list_port).setVisibility(View.VISIBLE);
			if (portBookmarks == null) {
				portBookmarks = new BookmarksFragment(renderView);
				portBookmarks.setArguments(arguments);
				ft.replace(R.id.tfp_bookmarks_list_port, portBookmarks, "BookmarksListPort");
			} else {
				ft.attach(portBookmarks);
			}
		} else {
			findViewById(R.id.tfp_right).setVisibility(View.VISIBLE);
			findViewById(R.id.tfp_bookmarks_land).setVisibility(View.VISIBLE);
			findViewById(R.id.tfp_bookmarks_list_land).setVisibility(View.VISIBLE);
			if (landBookmarks == null) {
				landBookmarks = new BookmarksFragment(renderView);
				landBookmarks.setArguments(arguments);
				ft.replace(R.id.tfp_bookmarks_list_land, landBookmarks, "BookmarksListLand");
			} else {
				ft.attach(landBookmarks);
			}
		}
		ft.commit();
		bookmarksShown = true;
		
		findViewById(R.id.tfp_btn_bookmarks_close_port).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBookmarks();
			}
		});
		findViewById(R.id.tfp_btn_bookmarks_close_land).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBookmarks();
			}
		});
	}

	/**
	 * Detaches both fragments, which keeps them for reattaching, and hides every bookmark
	 * container that is visible.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void hideBookmarks() {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (portBookmarks != null) {
			ft.detach(portBookmarks);
		}
		if (landBookmarks != null) {
			ft.detach(landBookmarks);
		}
		ft.commit();

		View v;
		v = findViewById(R.id.tfp_bookmarks_port);
		if (v != null  && v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);	
		}
		v = findViewById(R.id.tfp_bookmarks_land);
		if (v != null && v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);	
		}
		
		v = findViewById(R.id.tfp_right);
		if (v != null && v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);	
		}
		
		v = findViewById(R.id.tfp_bottom);
		if (v != null && v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);	
		}
		bookmarksShown = false;

	}

	/**
	 * CommentsScreen receives the document and the view through its static init before it starts.
	 */
	public void showComments() {
		CommentsScreen.init(renderView.getRenderState().document, renderView);
		Intent i = new Intent(this, CommentsScreen.class);
		startActivity(i);
	}

	public boolean areGalleryViewsVisible() {
		return galleryViewsVisible;
	}

	/**
	 * Acts only on a real change. Showing collapses both strips and brings back the annotation
	 * toolbar when canShow is false; hiding also hides the toolbar. Each change recomputes the
	 * layout.
	 */
	public void showGalleryViews( boolean isShow ) {
		if ( isShow && ( !galleryViewsVisible ) ) {
			if (annotTools.canShow == false) {
				annotTools.setToolbarVisible(true);
			}
			galleryViewsVisible = true;
			this.portGallery.setExpanded( false );
			this.landGallery.setExpanded( false );
			updateConfiguration( Configuration.ORIENTATION_UNDEFINED );
		}
		else if ( !isShow && ( galleryViewsVisible ) ) {
			annotTools.setToolbarVisible(false);
			galleryViewsVisible = false;
			updateConfiguration( Configuration.ORIENTATION_UNDEFINED );
		}
	}

	/**
	 * Starts the save-as picker prefilled with the current path, split at the last separator into
	 * directory and name. The request code is 10003 when the document stays open, 10004 to close
	 * after saving and 10005 to close with closeDoc(true). A missing source file shows a not-found
	 * message and nothing is launched.
	 */
	public void showSaveAs( boolean closeDoc, boolean closeSave ) {
		Intent i = new Intent( "com.tf.intent.action.SAVE_AS" );
		// Outside debug builds the intent is restricted to this package.
		if ( ! DebugLog.getDebugEnabled() )
			i.setPackage( this.getPackageName() );

		String oldPassword = renderView.getRenderState().path;
		if ( oldPassword != null && oldPassword.length() > 0 ) {
			// Example: "/sdcard/a.pdf" gives init_dir "/sdcard" and init_name "a.pdf". A separator
			// only at index 0 fails offset > 0, so the whole path goes into init_name.
			int offset = oldPassword.lastIndexOf( File.separatorChar );
			if ( offset > 0 ) {
				i.putExtra( "init_dir", oldPassword.substring( 0, offset ) );
				i.putExtra( "init_name", oldPassword.substring( offset + 1 ) );
			} else {
				i.putExtra( "init_name", oldPassword );
			}
		}
		i.putExtra( "title", getString( R.string.tfp_menu_save_as ) );
		i.putExtra( "is_select_format", false );
		i.putExtra( "extension", "pdf" );
		i.putExtra( "dir_tag", "local" );
		i.putExtra( "office_type", 6 );
		
		int requestCode = ( !closeDoc ) ?  10003 : 
			( !closeSave ) ? 10004 : 10005;
		
		try {
			File file = new File( oldPassword );
			if ( !file.exists() ) {
				throw new java.io.FileNotFoundException();
			}
			startActivityForResult( i, requestCode );
		} catch( ActivityNotFoundException e ) {
			PdfUiUtils.showAlertDialog( this, e.toString(), false, false);
		} catch( FileNotFoundException e ) {
			PdfUiUtils.showMessageDialog( this, R.string.tfp_err_file_not_exist, false, false );
		}
	}

	/**
	 * Collapsing runs the collapse listener set in onCreateOptionsMenu.
	 */
	public void collapseSearch() {
		optionsMenu.findItem(R.id.tfp_menu_search).collapseActionView();
	}
	
	/**
	 * Non-empty text is submitted at once; empty text is only placed in the field, and null leaves
	 * the field untouched.
	 */
	public void expandSearch(String searchText) {	
		if(searchText != null) {
			searchView.setQuery(searchText, !searchText.isEmpty());		
		}
		optionsMenu.findItem(R.id.tfp_menu_search).expandActionView();
	}

	/**
	 * Reports SearchManager's static showing flag.
	 */
	protected boolean isShowingSearch() {
		SearchManager.getInstance();
		return SearchManager.isShowing();
	}
	
	/**
	 * The result returns under 10002, and onActivityResult starts speech only when the voice data
	 * check passes.
	 */
	public void triggerTTS() {
		Intent checkIntent = new Intent();
	    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    startActivityForResult(checkIntent, 10002);	
	}
	
	/**
	 * The central layout pass. ORIENTATION_UNDEFINED is resolved from the display metrics. The
	 * render layout receives the real screen size on API 17 and later and the metrics size before
	 * that. Landscape shows its strip only while the galleries are visible, with one page button
	 * chosen by expansion. Portrait shows its strip collapsed unless full screen or search is
	 * active. Finally the search text is restored, and on larger screens open bookmarks are
	 * rebuilt.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateConfiguration( int orientation ) {
		DisplayMetrics d = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d);
		
        // Example: width 1920 and height 1080 gives landscape; equal sides give portrait.
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
        	orientation = d.widthPixels > d.heightPixels ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        }
        if ( renderView != null ) {
        	RenderState state = renderView.getRenderState();
        	if ( state != null && state.layout != null ) {
            	if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            		Point dimension = new Point();
            		this.getWindowManager().getDefaultDisplay().getRealSize(dimension);

                	state.layout.setScreenSize(dimension.x, dimension.y );
            	}
            	else {
            		state.layout.setScreenSize(d.widthPixels, d.heightPixels);
            	}
        	}
        }

		if ( portGallery != null && landGallery != null) {
			// In landscape the left button shows for an expanded strip and the right button for a
			// collapsed one, both only while the galleries are visible.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				portGallery.setVisibility(View.GONE);
				landGallery.setVisibility(galleryViewsVisible ? View.VISIBLE : View.GONE);
				landGallery.setExpanded(landGallery.isExpanded());
				View view = findViewById(R.id.tfp_land_thumb_background_shadow);
				if (view != null) {
					view.setVisibility(landGallery.isExpanded() && galleryViewsVisible ? View.VISIBLE : View.GONE);
				}
				view = findViewById(R.id.tfp_port_thumb_background_shadow);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				leftButton.setVisibility(galleryViewsVisible && landGallery.isExpanded() ? View.VISIBLE : View.GONE);
				rightButton.setVisibility(galleryViewsVisible && !landGallery.isExpanded() ? View.VISIBLE : View.GONE);
				
				downButton.setVisibility(View.GONE);
				upButton.setVisibility(View.GONE);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				landGallery.setVisibility(View.GONE);
				portGallery.setVisibility(isFullScreenMode() || isShowingSearch() ? View.GONE : View.VISIBLE);
				portGallery.setExpanded( false );
				View view = findViewById(R.id.tfp_port_thumb_background_shadow);
				if (view != null) {
					view.setVisibility(isFullScreenMode() ? View.GONE : View.VISIBLE);
				}
				view = findViewById(R.id.tfp_land_thumb_background_shadow);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				downButton.setVisibility(View.GONE);
				upButton.setVisibility(View.GONE);
			}
			
			updateSiblingViews(false);
		}
		

		// While search is showing, the manager's showing flag is set and the query is written back
		// after the search view has been laid out again.
		SearchManager manager = SearchManager.getInstance();
		if(isShowingSearch()) {
			manager.setShowing(true);
			searchView.post(new Runnable() {
				@Override
				public void run() {
					searchView.setQuery(searchQuery,
							false);
				}
			});
		}

		// On larger screens the bookmarks are hidden and shown again, so they move to the panel
		// for the new orientation.
		if(!PdfUiUtils.isSmallScreen(this)) {
			if(bookmarksShown) {
				hideBookmarks();
				showBookmarks();
			}
		}

	
	}
	

	/**
	 * Acts only after loading (autoScroll). With keepPage false both strips select the current
	 * page; their positions are 0-based, so page 1 selects position 0.
	 */
	public void updateSiblingViews(boolean keepPage) {
		if (renderView != null && renderView.getRenderState() != null && renderView.getRenderState().autoScroll) {
			if (portGallery != null) {
				if (!keepPage) {
					portGallery.setSelection(renderView.getPageNum() - 1);
				}
				portGallery.postInvalidate();
			}
			if (landGallery != null) {
				if (!keepPage) {
					landGallery.setSelection( renderView.getPageNum() - 1);
				}
				landGallery.postInvalidate();
			}
		}
	}

	
	/**
	 * Acts only in portrait and returns when width is greater than height. Full screen or an
	 * active search hides and collapses the portrait gallery. Otherwise a set searchMenuShown
	 * hides it once and is cleared; if it is not set, the gallery is shown expanded and
	 * reselected.
	 */
	private void updateDecorations( boolean toggle ) {
		if ( DebugLog.getDebugEnabled() ) Log.d( "RenderScreen", "updateDecorations() full ? " + toggle );
		//valid in port mode
		DisplayMetrics d = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d);
		if(d.widthPixels > d.heightPixels) return;
		
		if (portGallery != null) {
			if (this.isShowingSearch() || toggle) {
				portGallery.setVisibility( View.GONE );
				portGallery.setExpanded( false );
			}
			else {
				if (searchMenuShown) {
					portGallery.setVisibility( View.GONE );
					portGallery.setExpanded( false );
					searchMenuShown = false;
				}
				else {
					portGallery.setVisibility( View.VISIBLE );
					portGallery.setExpanded( true );
				}
				updateSiblingViews(false);
			}
		}
	}
	
	/**
	 * Called with the new full-screen state, which updateDecorations treats as a reason to hide
	 * the portrait gallery.
	 */
	@Override
	public void onModeChanged( boolean fullScreen ) {
		updateDecorations(fullScreen);
	}

    /**
     * Example: 5 dp at density 2.0 is 10 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
    
    /**
     * Posted as 1001, so invalidateOptionsMenu runs later on the handler's thread, not inside the
     * caller.
     */
    public void updateOptionsMenu() {
    	messageHandler.sendEmptyMessage(1001);
    }

	/**
	 * Posted as 1002, so handleFindKey runs after the caller returns, for example once
	 * onCreateOptionsMenu has finished.
	 */
	public void updateSearch() {
		messageHandler.sendEmptyMessage(1002);
	}
	
	/**
	 * Returns true for every message, including unknown ones.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 1002) {
			handleFindKey();
		} else if(msg.what == 1001) {
			invalidateOptionsMenu();
		}
		return true;
	}

	/**
	 * Deletes the print copy if it still exists and always clears the field, so a copy is never
	 * deleted twice.
	 */
	protected void removeTempSavedDocFile() {
		if (tempSavedDoc != null) {
			if (tempSavedDoc.exists()) {
				tempSavedDoc.delete();
			}
			tempSavedDoc = null;
		}
	}

	@Override
	public ActionController createActionController() {
		return new PdfActionBarConfig(mActionbarManager);
	}

	/**
	 * No state updater is supplied to the base activity.
	 */
	@Override
	public StateUpdater createStateUpdater() {
		return null;
	}
	/**
	 * Forwards directly to renderView, so it must not be called after onDestroy has cleared that
	 * field.
	 */
	public void setOnPositionChangeListener(ToolMarker pos) {
		renderView.setOnPositionChangeListener(pos);	
	}
	
	/**
	 * Read only in onCreate, so a listener set afterwards does not reach RenderView.
	 */
	public void setErrorListener(MarkerInterface listener) {
		errorListener = listener;
	}
	
	public void setErrorHandling(boolean enable) {
		errorHandling = enable;
	}
	public boolean isSdkErrorHandling() {
		return errorHandling;
	}
}
