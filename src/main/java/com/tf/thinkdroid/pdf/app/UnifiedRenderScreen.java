/*
 * Activity that shows a document in a RenderView and adds navigation, menus and sharing on top of
 * RenderScreen. onCreate finds the render view, detects preview mode from the intent action and
 * builds activityHelper, which sends recognised gestures back as messages to gestureHandler for
 * page turns or closing. Every lifecycle callback, activity result, touch and focus change is
 * passed on to activityHelper, so onCreate must run before any of them. Menus come in a preview
 * variant with a single OK item and a full variant whose items are hidden by launch extras,
 * platform level and SDK-mode flags. Sharing sends the PDF file, or a copy holding modified
 * annotations, or hands off to image export.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.base.DebugFlag;
import com.tf.thinkdroid.common.dialog.ImageOptionDialog;
import com.tf.thinkdroid.common.helper.ActivityHelper;
import com.tf.thinkdroid.common.helper.ActivityHelperFactory;
import com.tf.thinkdroid.common.helper.SbeamUriProvider;
import com.tf.thinkdroid.common.helper.SbeamObserver;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.DialogHelper;
import com.tf.thinkdroid.common.util.ProviderUtils;
import com.tf.thinkdroid.common.util.SBeamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class UnifiedRenderScreen extends RenderScreen implements SbeamUriProvider {

	/**
	 * Set only in onCreate, when the action matches the preview action, ignoring case; it picks
	 * the OK-only menu and the OK result path.
	 */
	private boolean isPreview = false;
	RenderView renderView = null;
	private ActivityHelper activityHelper = null;
	private SbeamHelper sBeamHelper = null;
	private SbeamObserver directShareObserver = null;
	/**
	 * Once true it stays true, so the save items stay hidden every time the menu is prepared
	 * again.
	 */
	private boolean collectionMenuAdded = false;
		
	@Override
	public void finish() {
		if (DebugFlag.isEnabled()) Log.d("UnifiedRenderScreen", "finish");
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (DebugFlag.isEnabled()) Log.d("UnifiedRenderScreen", "onBackPressed");
		super.onBackPressed();
	}
	
	/**
	 * Messages come from activityHelper; pages are 1-based and each branch stays within
	 * 1..getNumPages().
	 */
	private Handler gestureHandler = new Handler() {
	    @Override
	    public final void handleMessage(Message msg) {
	    	int pageNum = renderView.getPageNum();
	    	int maxpageNum = renderView.getNumPages();
	    	switch (msg.what) {
			// Codes 1 and 3 step back a page and codes 2 and 4 step forward; on page 1 of 5, code
			// 1 does nothing and code 2 goes to page 2.
			case 1:
				if(pageNum > 1){
					if (DebugFlag.isEnabled()) Log.v("MotionDetection", "Handle TYPE_LEFT_TO_RIGHT");
					renderView.gotoPage(pageNum - 1, null, false, true);
				}
				break;
			case 4:
				if(pageNum < maxpageNum){
					if (DebugFlag.isEnabled()) Log.v("MotionDetection", "Handle TYPE_TOP_TO_BOTTOM");
					renderView.gotoPage(pageNum + 1, null, false, true);
				}
				break;
			case 2:
				if(pageNum < maxpageNum){
					if (DebugFlag.isEnabled()) Log.v("MotionDetection", "Handle TYPE_RIGHT_TO_LEFT");
					renderView.gotoPage(pageNum + 1, null, false, true);
				}
				break;
			case 3:
				if(pageNum > 1){
					if (DebugFlag.isEnabled()) Log.v("MotionDetection", "Handle TYPE_BOTTOM_TO_TOP");
					renderView.gotoPage(pageNum - 1, null, false, true);
				}				
				break;
			// Code 12 closes the viewer.
			case 12:
				if (DebugFlag.isEnabled()) Log.v("MotionDetection", "Handle TYPE_Z_COVER_LONG");
		   		finish();
				break;
			}
	    }
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tab leaves full screen and restarts its timer, unless full screen is locked; the key
		// still goes on to the checks below.
		if (keyCode == KeyEvent.KEYCODE_TAB && fullScreener != null && fullScreener.isLocked() == false) {
			fullScreener.setFullScreen(false);
			fullScreener.resetTimer();
		}
		if (renderView != null) {
			// Left and up are consumed even on page 1, where n is 0 and no page change happens.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) && renderView != null) {
				int n = renderView.getPageNum() - 1;
				if (n > 0) {
					renderView.gotoPage(n, null, false, true);
				}
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
							|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
							&& renderView != null) {
				// On the last page n exceeds getNumPages(), so the key is consumed without moving.
				int n = renderView.getPageNum() + 1;
				if (n <= renderView.getNumPages()) {
					renderView.gotoPage(n, null, false, true);
				}
				return true;
			}
		}
		// Any Alt chord leaves full screen first; Alt+A then moves focus to the view of the first
		// visible, enabled menu item.
		if (event.isAltPressed()) {
			if (fullScreener != null) {
				fullScreener.setFullScreen(false);
				fullScreener.resetTimer();
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_A) {
				View v;
				if (optionsMenu != null) {
					// Stays -1 when no item qualifies, and findViewById is then searched for that
					// id.
					int item = -1;
					for (int i = 0; i < optionsMenu.size(); i++) {
						MenuItem mi = optionsMenu.getItem(i);
						if (mi.isVisible() && mi.isEnabled()) {
							item = mi.getItemId();
							break;
						}
					}
					v = findViewById(item);
					if (v != null) {
						// When the item view sits in a FrameLayout, focus goes to the enclosing
						// LinearLayout if there is one, otherwise to the frame.
						ViewParent p = v.getParent();
						if (p instanceof FrameLayout) {
							FrameLayout frame = (FrameLayout)p;
							v = (ViewGroup)frame.getParent();
							if (!(v instanceof LinearLayout)) {
								v = frame;
							}
						}
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
					}
				} else {
					v = null;
				}
				if (v != null) {
					v.requestFocus();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        if (isPreview) {
            // Item id 1 is the preview OK button handled in onOptionsItemSelected.
            MenuItem back = menu.add(0, 1, 0, R.string.ID_OK_BUTTON);
            back.setIcon(R.drawable.ic_ok);
            back.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			super.onCreateOptionsMenu(menu);
			// The collection item is added only when the launch intent asks for it, using the
			// intent stored under collection_menu_intent.
			if (getIntent().getBooleanExtra("add_collection_menu", false)) {
			    collectionMenuAdded = true;
                addCollectionMenuItem(menu, R.id.menu_add_collection, MenuItem.SHOW_AS_ACTION_ALWAYS,
                                      (Intent)getIntent().getExtras().get("collection_menu_intent"));
			}
			// Save and save-as are hidden whenever the collection item was requested, even if it
			// was not added.
			if (collectionMenuAdded) {
			    menu.findItem(R.id.tfp_menu_save).setVisible(false);
                menu.findItem(R.id.tfp_menu_save_as).setVisible(false);
			}
			// Each findItem is null-checked because the base menu may lack these items;
			// onPrepareOptionsMenu repeats the same rules each time the menu is rebuilt.
			if (menu.findItem(R.id.menu_pdf_save_as_reflow) != null) {
                menu.findItem(R.id.menu_pdf_save_as_reflow).setVisible(false);
			}
            if (menu.findItem(R.id.menu_pdf_save_as_original) != null) {
                menu.findItem(R.id.menu_pdf_save_as_original).setVisible(true);
            }
            if (menu.findItem(R.id.menu_pdf_find_more_tf_office) != null) {
                menu.findItem(R.id.menu_pdf_find_more_tf_office).setVisible(false);
            }
            if (menu.findItem(R.id.menu_save_as) != null) {
                menu.findItem(R.id.menu_save_as).setVisible(false);
            }
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && menu.findItem(R.id.menu_pdf_beam) != null) { 
                menu.findItem(R.id.menu_pdf_beam).setVisible(false);
            }
		}
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addCollectionMenuItem(Menu menu, int id, int showAsActionFlag, Intent collectMenuIntent) {
        // Returns with nothing added unless the intent resolves to an activity that isForwardable
        // accepts; isForwardable also removes the intent's URI grant flags.
        if (collectMenuIntent == null || !isForwardable(collectMenuIntent)) {
            return;
        }
        String intentAction = collectMenuIntent.getAction();

        Intent intent = new Intent(intentAction);

        // Look up the handling activity within this package only
        intent.setPackage(getPackageName());
        // Only the first matching activity in this package supplies the label and icon; with no
        // match the item is not added.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
        if (acts.size() > 0) {
            ResolveInfo act = acts.get(0);
            Drawable icon = act.activityInfo.loadIcon(pm);

            MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, (String) act.activityInfo.loadLabel(pm));
            item.setShowAsAction(showAsActionFlag);
            item.setIcon(icon);
            // The item keeps the original intent, which onOptionsItemSelected passes to
            // DialogHelper.launch.
            item.setIntent(collectMenuIntent);
        }
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onPrepareOptionsMenu(Menu menu) {
		if (!isPreview) {
			super.onPrepareOptionsMenu(menu);
            // The findItem check stops the collection item being added twice when the menu is
            // prepared again.
            if (getIntent().getBooleanExtra("add_collection_menu", false)
                    && menu.findItem(R.id.menu_add_collection) == null) {
                collectionMenuAdded = true;
                addCollectionMenuItem(menu, R.id.menu_add_collection, MenuItem.SHOW_AS_ACTION_ALWAYS, 
                                      (Intent)getIntent().getExtras().get("collection_menu_intent"));
            }
			if (collectionMenuAdded) {
			    menu.findItem(R.id.tfp_menu_save).setVisible(false);
                menu.findItem(R.id.tfp_menu_save_as).setVisible(false);
			}
			if (menu.findItem(R.id.menu_pdf_save_as_reflow) != null) {
                menu.findItem(R.id.menu_pdf_save_as_reflow).setVisible(false);
			}
            if (menu.findItem(R.id.menu_pdf_save_as_original) != null) {
                menu.findItem(R.id.menu_pdf_save_as_original).setVisible(true);
            }
            if (menu.findItem(R.id.menu_pdf_find_more_tf_office) != null) {
                menu.findItem(R.id.menu_pdf_find_more_tf_office).setVisible(false);
            }
            if (menu.findItem(R.id.menu_save_as) != null) {
                menu.findItem(R.id.menu_save_as).setVisible(false);
            }
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && menu.findItem(R.id.menu_pdf_beam) != null) { 
                menu.findItem(R.id.menu_pdf_beam).setVisible(false);
            }
            // While search is expanded the base class leaves only the search item showing.
            if (menu.findItem(R.id.tfp_menu_search).isActionViewExpanded()) {
                super.showOnlySearchMenuItem();
            }
	        // In SDK mode the action controller can hide save, save-as and share; these run after
	        // the rules above, so they only ever hide items.
	        if (isSDKMode()) {
	            if (mActionController.isReadOnlyMode()) {
	                menu.findItem(R.id.tfp_menu_save).setVisible(false);
	                menu.findItem(R.id.menu_save_as).setVisible(false);
	            }
	            if (!mActionController.isShareVisible()) {
	                menu.findItem(R.id.menu_pdf_share).setVisible(false);
	            }
	            if (!mActionController.isSaveVisible()) {
                    menu.findItem(R.id.tfp_menu_save).setVisible(false);
                }
	            if (!mActionController.isSaveAsVisible()) {
                    menu.findItem(R.id.menu_save_as).setVisible(false);
                }
	        }
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();
		// Preview OK returns RESULT_OK with the launching intent unchanged and closes the screen.
		if (isPreview && id == 1) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			ret = true;
        } else if (id == R.id.menu_add_collection) {
            DialogHelper.launch(this, item.getIntent());

        } else if (id == R.id.menu_browse_another) {
            DialogHelper.launch(this, item.getIntent());
            
        } else if (id == R.id.menu_pdf_share) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.sub_title_saveas);
            // Choice 0 opens the image export options and choice 1 sends the PDF itself.
            builder.setItems(new String[]{ getString(R.string.as_image), getString(R.string.as_pdf) }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        if (which == 0) {
                            showSendAsImageDialog();
                        } else if (which == 1) {
                            sendDocument();
                        }
                    }
            });
            AlertDialog ad = builder.create();
            ad.getListView().setSelector(R.drawable.file_round_bg_list_selector_holo_light);
            ad.setCanceledOnTouchOutside(true);
            ad.show();        
        } else if (id == R.id.menu_pdf_find_more_tf_office) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String uri;
            if (Locale.getDefault().getLanguage().equals("ko"))
                uri = getString(R.string.column_goStore_koUri);
            else
                uri = getString(R.string.column_goStore_Uri);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } else if (id == R.id.menu_pdf_save_as_original || id== R.id.menu_pdf_save_as_reflow) {
            // Both save-as variants open the same save screen; startActivityForResult below copies
            // this activity's launch extras into it.
            Intent intent = DialogHelper.createSaveIntent(this);
            //Set title for the save activity
            intent.putExtra("title", R.string.sub_title_save);
            DialogHelper.launch(this, intent);
        } else{
            ret = super.onOptionsItemSelected(item);
        }
		return ret;
	}

	private void sendDocument() {
		Uri uri = null;
		RenderState renderState = renderView.getRenderState();
		if (renderState != null) {
			Uri fileUri = Uri.fromFile(new File(renderState.path));
			// When annotations are dirty, the file is copied to a new file named after the title
			// and the modified annotations are saved into that copy, so the copy is what gets
			// sent. This needs mounted external storage; any failure shows the send-failed
			// message.
			if (renderState.document.annotationManager != null && renderState.document.annotationManager.isDirty()) {
				// Send a copy that contains the modified annotations
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					try {
						File file = copyUriToFile(fileUri, renderState.title);
						renderView.saveModifiedAnnots(file.getPath(), true, false);
						uri = Uri.fromFile(file);
					} catch (Exception e) {
						PdfUiUtils.showMessageDialog(this, R.string.pdf_msg_send_failed, false, false);
					}
				} else {
					PdfUiUtils.showMessageDialog(this, R.string.pdf_msg_no_storage, false, false);
				}
			} else if (renderState.document.isRestricted()) {
				PdfUiUtils.showMessageDialog(this, R.string.pdf_msg_send_restricted, false, false);
			} else {
				// A clean, unrestricted document is sent from its own path; a restricted one is
				// refused with a message instead.
				uri = fileUri;
			}
			if (uri != null) {
				File file = new File(uri.getPath());
				if (file.exists()) {
					// Files under a provider_files directory go out as a content URI with read
					// permission granted; other files go out as a file URI with the document title
					// as the name.
					if (uri.getPath().contains("/provider_files/")) {
						Intent intent = DialogHelper.createSendIntent(this,
								TFFileProvider.createContentUri(this, ProviderUtils.getAuthority(this), file),
								file.getName());
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						try {
							DialogHelper.launch(this, intent);
						} catch (Exception e) {
							Log.e("SEND", e.getMessage());
						}
					} else {
						DialogHelper.launch(this, DialogHelper.createSendIntent(this, uri, renderState.title));
					}
				}
			}
		}
	}

	private void showSendAsImageDialog() {
		ImageOptionDialog dialog = new ImageOptionDialog(this);
		dialog.listener = new SendAsImageListener(this);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		renderView = (RenderView)findViewById(R.id.tfp_render_view);

		String action = intent.getAction();
		// The action match ignores case.
		if ("com.tf.intent.action.PREVIEW".equalsIgnoreCase(action))
		{
			isPreview = true;
		}
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		// The helper gets gestureHandler, which receives its gesture messages; it is used
		// unchecked by every lifecycle method afterwards.
		activityHelper = ActivityHelperFactory.create(this, gestureHandler);
		activityHelper.onCreate(savedInstanceState);
		if (SBeamUtils.isSupported()) {
            sBeamHelper = new SbeamHelper(this, "text/DirectSharePolarisViewer");
            directShareObserver = new SbeamObserver(
                    new Handler(), this);
            
		}
        // Gallery views show unless the fullscreen extra is true.
        if (!intent.getBooleanExtra("fullscreen", false)) {
            showGalleryViews(true);
        }
        else
        {
        	showGalleryViews(false);
        }
		if (SBeamUtils.isSupported()) {
			setSBeamUris();
		}
	}

	@Override
	protected void onDestroy() {
		if (DebugFlag.isEnabled()) Log.d("UnifiedRenderScreen", "onDestory");
		super.onDestroy();
		activityHelper.onDestory();
	}

	@Override
	protected void onPause() {
		if (DebugFlag.isEnabled()) Log.d("UnifiedRenderScreen", "onPause");
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(renderView.getWindowToken(), 0);
		activityHelper.onPause();
        if (SBeamUtils.isSupported()) {
            directShareObserver.unregister();
        }
	}

	@Override
	protected void onResume() {
		if (DebugFlag.isEnabled()) Log.d("UnifiedRenderScreen", "onResume");
		super.onResume();
		activityHelper.onResume();
        if (SBeamUtils.isSupported()) {
            directShareObserver.register();
            // If the beam setting changed while paused, a change is fired by hand so the observer
            // catches up.
            if (sBeamHelper.sbeamOn != sBeamHelper.isSbeamOn()) {
                directShareObserver.onChange(true);
            }
        }
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Another intent can arrive under EXTRA_INTENT; it is started 500 ms later, and only
            // when isForwardable accepts it.
            final Intent intent = (Intent) extra.get(Intent.EXTRA_INTENT);
            if (intent != null && isForwardable(intent)) {
                // Handle the forwarded intent after a short delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 500);
            }
        }
    }
	
    @Override
    protected void onStop() {
        if (DebugFlag.isEnabled()) Log.d("UnifiedRenderScreen", "onStop");
        super.onStop();
        activityHelper.onStop();
    }

    private File copyUriToFile(Uri source, String fileName) {
        try {
            InputStream is = getContentResolver().openInputStream(source);
            File result = FileUtils.createFile(this, fileName);
            FileOutputStream os = new FileOutputStream(result);
            // Copies in 16 KB chunks until read returns -1.
            byte[] buffer = new byte[16384];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            is.close();
            return result;
        } catch (Throwable e) {
        	// Any failure, checked or not, is rethrown unchanged without being declared, so
        	// sendDocument's catch handles the IOExceptions from opening or writing.
        	throw sneakyThrow(e);
        }
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
	    return activityHelper.onTouchEvent(event) ? true : super.onTouchEvent(event);
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        activityHelper.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Sets the URIs shared through S Beam.
     */
    public void setSBeamUris() {
        if (sBeamHelper != null){
            File file = new File(renderView.getRenderState().path);
            if (!file.exists()) {
                Toast.makeText(this, "File doesn't exist. Please change proper file path ;-)",
                        5000).show();
            }
            // The URI is built and registered even when the file is missing; the toast is the only
            // effect of a missing file.
            Uri contentUri = Uri.fromFile(file);
            Uri[] uris = new Uri[] {contentUri};
            sBeamHelper.setBeamUris(uris, this);
            }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Save-as requests receive every extra this activity was launched with, added to the
        // extras already on the request.
        if ("com.tf.intent.action.SAVE_AS".equals(intent.getAction())) {
            Intent i = getIntent();
            if (i != null) {
	            Bundle extras = i.getExtras();
		        if (extras != null) {
		        	intent.putExtras(extras);
		        }
            }
         }
         
        // An intent that nothing can handle shows a toast rather than being started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(this, R.string.ID_NO_INTENT_EXCEPTION, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A shake (PdfAddOnFunctionALCHelper's motion handler) puts the display mode (reading colour,
     * the viewer's contrast setting) back to the original one.
     */
    void resetContrast() {
        if (renderView == null || renderView.getRenderState().document == null)
            return;
        com.tf.thinkdroid.pdf.pdf.PdfDocument3 pdf = renderView.getRenderState().document;
        // A newly built ColorMode is the default mode; the view is only redrawn when the
        // document's mode differs from it.
        com.tf.thinkdroid.pdf.render.ColorMode original = new com.tf.thinkdroid.pdf.render.ColorMode();
        if (!original.equals(pdf.colorMode)) {
            pdf.setColorMode(original);
            renderView.postInvalidate();
        }
    }

    private boolean isForwardable(Intent intent) {
        // Changes the caller's intent: URI grant flags are removed before the check and stay
        // removed after it.
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        // Accepts an exported activity, or any activity from another package; a non-exported
        // activity in this package is refused.
        return info.activityInfo.exported || !getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as it is. Since T
     * is inferred as RuntimeException at the call site, the caller declares nothing, and the
     * return type only lets it write throw.
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
