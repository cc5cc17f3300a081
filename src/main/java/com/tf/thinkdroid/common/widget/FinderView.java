package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeChecker;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

/**
 * Find and replace bar with the keyword boxes, the previous/next buttons,
 * the replace button and the option button with its option popup.
 */
public class FinderView extends LinearLayout {
    /** ID of the Previous Button */
    static final int prevButtonId = R.id.findview_prev_btn;
    
    /** ID of the Next Button */
    static final int nextButtonId = R.id.findview_next_btn;
    
    /** ID of the Find Edit box */
    static final int findTextId = R.id.findview_find_textview;
    
    /** ID of the Replace EditBox */
    static final int replaceTextId = R.id.findview_replace_textview;
    
    /** ID of the Replace Button */
    static final int replaceButtonId = R.id.findview_replace_btn;
    
    /** ID of the Option Button that opens the option popup window */
    static final int optionButtonId = R.id.findview_option_btn;
    
    /** ID of the message layout below the keyword boxes */
    static final int messageId = R.id.findview_message;
    
    /** The ID of the option item #1 CheckBox */
    static final int option1Id = R.id.findview_option_1;
    
    /** The ID of the option item #2 CheckBox */
    static final int option2Id = R.id.findview_option_2;
    

    /** The Default Item Height */
    int itemHeight;
    
    /** The text color of the keyword boxes. */
    int textColor;
    
    /** The Hint text color */
    int hintTextColor;
    
    /** The text color of the option popup. */
    private int optionPopupTextColor;
    
    /** The Next button. */
    FinderImageButton nextButton;
    
    /** The Previous button. */
    FinderImageButton prevButton;
    
    /** The Replace Button, hidden in find-only mode. */
    public FinderImageButton replaceButton;
    
    /** The Option Button */
    FinderImageButton optionButton;
    
    /** This is called whenever the press the Next button. */
    FindNextListener nextListener;
    
    /** Called when press the Previous button. */
    FindPreviousListener previousListener;
    
    /** Called when the press Replace button. */
    private ReplaceListener replaceListener;
    
    /** Called when the press Option button. */
    OptionsListener optionsListener;
    
    /** Called when the keyword changed. */
    KeywordChangeListener keywordChangeListener;
    
    /** Informed when the view is hidden. */
    private com.tf.thinkdroid.common.widget.CloseListener closeListener;
    
    /** Informed when the keyboard is opened. */
    private KeyboardOpenListener keyboardOpenListener;
    
    /** Keyboard close listener. */
    private KeyboardCloseListener keyboardCloseListener;
    
    /** Called when edit focus change from one edit text to another. */
    EditFocusListener editFocusListener;
    
    /** Called when the find string changed and this is called for the doc view to clear the selection. */
    private ClearSelectionListener clearSelectionListener;

    /** Layout holding the Previous and Next buttons. */
    private LinearLayout prevNextLayout;

    /** Shows the message below the keyword boxes. */
    TextView messageView;
    
    /** The find keyword box. */
    FinderSearchBar findEdit;
    
    boolean unused;
    
    /** The Context of the this view */
    Context context;
    
    /** The Resouce of the this view */
    Resources resources;
    
    /** The top layout holding the find and replace rows. */
    private LinearLayout topLayout;

    /** First row: the find box with the previous and next buttons. */
    private RTLSupportLinearLayout leftRtlLayout;
    
    /** Second row: the replace box with the replace and option buttons. */
    private RTLSupportLinearLayout rightRtlLayout;
    
    /** Parent of the Layout down of the edit box for the 2 nd line */
    private LinearLayout messageLayout;

    /** The Replace text box to the widget */
    public FinderSearchBar replaceEdit;
    
    /** Holds the divider between the find row and the replace row. */
    private LinearLayout findBar;
    
    /** Current layout: 0 single row, 1 single row with the replace box, 2 two rows; -1 before the first layout. */
    private int layoutMode = -1;
    
    /** Posts the delayed option popup update. */
    private Handler handler;
    
    /** Updates the option popup after a configuration change. */
    private Runnable delayedRunnable;
    
    /** Check if the find operation is success. */
    private boolean textFound;
    
    /** Whether the find icon is visible (style attribute). */
    private boolean showFindIcon;
    
	/** The option popup window. */
    PopupWindow optionPopup;
    
	/** The Content Layout of the option popup */
    ViewGroup popupContent;
    
	/** The CheckedChangeListener what set the each item CheckBoxes  */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	/** Whether previous and next work right-to-left. */
	private boolean rtlPrevNext = false;	//default value is LTR

	/**
	 * Constructor FinderView
	 * @param context
	 * 		findView context
	 */
	public FinderView(Context context) {
		super(context);
		this.context = context;
		resources = this.context.getResources();
		init();
	}

	/**
	 * Constructor
	 * @param context
	 * 		findView context
	 * @param attrs
	 * 		AttributeSet from the xml layout
	 */
	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = this.context.getResources();
		init();
	}
	
	/**
	 * Set disable editor extract UI of the find and replace boxes.
	 * 
	 * @param disable	The extract UI will disabled while finder view is focused
	 */
	public void setDisableExtractUI(boolean disable) {
		findEdit.setDisableExtractUi(disable);
		replaceEdit.setDisableExtractUi(disable);
	}
	
	/**
	* Replace mode to show replace box or to hide it.
	* 
	* @param visible     replace box shown or not
	*/
	public final void setReplaceVisible(boolean visible) {
		// Visibility is set before relayout because relayout chooses its mode from isReplaceShown.
		if (visible) {
			replaceEdit.setVisibility(VISIBLE);
			relayout();
			replaceButton.setEnabled(false);
		} else {
			replaceEdit.setVisibility(GONE);
			relayout();
			replaceButton.setEnabled(true);
		}
	}
	
	/**
	* The finder view show only finder's parts.
	* 
	* @param useFind     find only or not
	*/
	public void setFindOnly(boolean useFind) {
		// The replace button is not shown in read-only SDK mode
		ActionFrameWorkActivity afwContext = (ActionFrameWorkActivity)context; 
		// In read-only SDK mode the replace button is hidden regardless of useFind, and the method
		// returns without checking it.
		if (afwContext.isSDKMode() && afwContext.getActionController().isReadOnlyMode()) {
			replaceButton.setVisibility(GONE);
			return;
		}
		
		if (useFind) {
			replaceButton.setVisibility(GONE);
		} else {
			replaceButton.setVisibility(VISIBLE);
		}
	}

	/**
	* Recalculate view's layout. Layout always changes after orientation
	* change and because of replace view visibility change.
	* 
	* @return Layout is changed or not.
	*/
	private boolean relayout() {
		final Context context = this.context;
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();

		// Portrait mode on a small or normal screen with the replace box shown: two rows.
		if ((conf.orientation == Configuration.ORIENTATION_PORTRAIT && DeviceUtils.isSmallOrNormalScreen(context)) && isReplaceShown()) {
			// Each branch rebuilds views only when layoutMode differs, so repeated calls in the
			// same configuration do nothing and return false.
			if (layoutMode != 2) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				topLayout.setLayoutParams(lp);
				// Both rows and messageRelative are emptied before views are re-added, because a
				// child view can have only one parent at a time.
				leftRtlLayout.removeAllViews();
				rightRtlLayout.removeAllViews();
				findBar.setVisibility(View.VISIBLE);
				rightRtlLayout.setVisibility(View.VISIBLE);
				messageRelative.removeAllViews();
				lp = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.fs_findview_btn_width), res.getDimensionPixelSize(R.dimen.fs_findview_btn_height));
				lp.gravity=Gravity.CENTER;
				replaceButton.setLayoutParams(lp);
				optionButton.setLayoutParams(lp);		
				int margin = res.getDimensionPixelSize(R.dimen.fs_findview_horizontal_margin);
				int margin2 = res.getDimensionPixelSize(R.dimen.fs_findview_vertical_margin);

				lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.fs_findview_height));
				lp.setMargins(margin, margin2, margin, margin2);
				lp.gravity=Gravity.CENTER;
				leftRtlLayout.setLayoutParams(lp);

				lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity=Gravity.CENTER;
				findEdit.setLayoutParams(lp);
				leftRtlLayout.addView(findEdit);
				
				// A fresh LayoutParams copies only width and height from prevNextLayout, dropping
				// its old margins so the side margin below is the only one.
				lp = new LinearLayout.LayoutParams(prevNextLayout.getLayoutParams().width, prevNextLayout.getLayoutParams().height);

				// Place the Previous or Next Button in the edit text.
				if (ActivityUtils.isRtl(context)) {
					lp.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.fs_findview_item_margin), 0);
				} else {
					lp.setMargins(res.getDimensionPixelSize(R.dimen.fs_findview_item_margin), 0, 0, 0);
				}
				
				lp.gravity=Gravity.CENTER;
				prevNextLayout.setLayoutParams(lp);
				leftRtlLayout.addView(prevNextLayout);
				
				lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.fs_findview_height));
				lp.setMargins(margin, margin2, margin, margin2);
				rightRtlLayout.setLayoutParams(lp);

				lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity=Gravity.CENTER;
				replaceEdit.setLayoutParams(lp);
				rightRtlLayout.addView(replaceEdit);
				
				rightRtlLayout.addView(replaceButton);
				rightRtlLayout.addView(optionButton);
				
				// Modes are 0 single row without replace, 1 single row with replace, 2 two rows;
				// -1 before the first layout forces the first call to build.
				layoutMode = 2;
				return true;
			}
			
		// Landscape mode on a small or normal screen, or a large screen, with the replace box shown.
		} else if (((DeviceUtils.isSmallOrNormalScreen(context) && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) || DeviceUtils.isLargeScreen(context)) && isReplaceShown()) {
			if (layoutMode != 1) {
				// layoutCollapsed reads isReplaceShown itself, so modes 0 and 1 differ only in how
				// the find and replace boxes share the row.
				layoutCollapsed();
				layoutMode = 1;
				return true;
			}
		} else {
			if (layoutMode != 0) {
				layoutCollapsed();
				layoutMode = 0;
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Dedicate to be set the specified keyword to the find edit-text.
	 * @param i_findString
	 * 		The string to be setted.
	 */
	public void setFindKeywordText(String i_findString) {
		findEdit.setText(i_findString);
	}
	
	/**
	 * Dedicate to be set the specified keyword to the replace edit-text.
	 * @param i_replaceString
	 * 		The string to be setted.
	 */
	public void setReplaceKeywordText(String i_replaceString) {
		replaceEdit.setText(i_replaceString);
	}
	
	/**
	 * Clears the focus of the find edit-text.
	 */
	@Override
	public void clearFocus() {
		findEdit.editText.clearFocus();
	}

	/**
	 * Return information if replace block is shown
	 * @return replace block is shown
	 */
	public final boolean isReplaceShown() {
		return (replaceEdit.getVisibility() == VISIBLE);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
        
		// A hidden finder skips relayout entirely; layoutMode keeps its old value, so the next
		// visible configuration change or replace toggle lays out again.
		if (getVisibility() == GONE) {
			return;
		}
		// Find keywd.
		boolean findFocus = findEdit.hasFocus();
		// Replace keywd.
		boolean replaceFocus = replaceEdit.hasFocus();

        // Focus is restored only when relayout actually moved the views, because removing and
        // re-adding the edit boxes drops their focus.
        if (relayout()) {
            if (findFocus) {
                findEdit.requestFocus();

            } else if (replaceFocus) {
                replaceEdit.requestFocus();
            }
        }
		
		// Re-position the option popup after the configuration change.
		if (optionPopup != null && optionPopup.isShowing() && optionButton != null) {
			if (handler == null) {
				// Create handler for management of the delayed.
				handler = new Handler();
			}
			// The runnable is created once and reused; posting it again while one is pending
			// queues a second update rather than replacing it.
			if (delayedRunnable == null) {
				delayedRunnable = new Runnable() {
					
					@Override
					public void run() {
						// With both offsets zero the popup is placed at x = button width, y = 0
						// relative to the button, and its current size is kept.
						int pw = 0;
						int ph = 0;
						optionPopup.update(optionButton, 
								optionButton.getWidth() - pw, 
								- ph, 
								optionPopup.getWidth(), 
								optionPopup.getHeight());
					}
				};
			}

			// Need to delay the re-layout of the view
			handler.postDelayed(delayedRunnable, 100);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Every plain setVisibility call also shows or hides the soft keyboard.
		this.setVisibility(visibility, true);
	}
	
	public void setVisibility(int visibility, boolean hidekeyboard) {
		// found means only VISIBLE; INVISIBLE and GONE both take the hide path, clearing the
		// keyword and firing closeListener.
		boolean found = (visibility == VISIBLE);

		if (found) {
			findEdit.focusAndShowKeyboard();
			if (DebugLog.getDebugEnabled()) {
				TimeChecker.printReport("INIT_OPEN");
			}
			findEdit.requestFocus();
			if (hidekeyboard) {
				// Show keyboard immediately
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Despite the flag name, when hidekeyboard is true the keyboard is toggled from
				// the find box's window to show it, then keyboardOpenListener is informed.
				imm.toggleSoftInputFromWindow(findEdit.getApplicationWindowToken(), 0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
				if (keyboardOpenListener != null) {
					keyboardOpenListener.onKeyboardOpen();
				}
			}
		} else {
			// Clearing the find text on hide also reaches the text watcher, so the next open
			// starts with an empty keyword.
			findEdit.setText("");
			messageView.setVisibility(INVISIBLE);

			// If hidden view and keyboard will be hidden.
			if (hidekeyboard) {
				// Hide keyboard immediately
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findEdit.getApplicationWindowToken(), 0);
			}
		}
		// The base visibility is set after the keyboard work, and closeListener runs only after
		// the view is actually hidden.
		super.setVisibility(visibility);

		if (!found && closeListener != null) {
			// Infomes about the close.
			closeListener.onClose();
		}
	}

	public void setOnKeywordChangeListener(KeywordChangeListener listener) {
		keywordChangeListener = listener;
	}

	public void setOnPreviousListener(FindPreviousListener listener) {
		previousListener = listener;
	}

	public void setOnNextListener(FindNextListener listener) {
		nextListener = listener;
	}

	public void setOnCloseListener(com.tf.thinkdroid.common.widget.CloseListener listener) {
		closeListener = listener;
	}

	/** A close listener given as a click listener: told onClick(this finder view) on close. */
	public void setOnCloseListener(final View.OnClickListener listener) {
		if (listener == null) {
			closeListener = null;
			return;
		}
		closeListener = new com.tf.thinkdroid.common.widget.CloseListener() {
			@Override
			public void onClose() {
				listener.onClick(FinderView.this);
			}
		};
	}

	/** The close listener under the name FinderView.CloseListener. */
	public interface CloseListener extends com.tf.thinkdroid.common.widget.CloseListener {
	}

	/** The focus listener under the name FinderView.EditTextFocusListener. */
	public interface EditTextFocusListener extends EditFocusListener {
	}

	public void setOnKeyboardOpenListener(KeyboardOpenListener listener) {
		keyboardOpenListener = listener;
	}

	public void setOnKeyboardCloseListener(KeyboardCloseListener listener) {
		keyboardCloseListener = listener;
	}

	public void setOnReplaceListener(ReplaceListener listener) {
		replaceListener = listener;
	}
	
	public void setOnOptionsListener(OptionsListener listener) {
		optionsListener = listener;
	}

	public void setOnEditTextFocusListener(EditFocusListener editFocusListener) {
		this.editFocusListener = editFocusListener;
	}

	/** A focus listener given as a View.OnFocusChangeListener: told (the find field, gained/lost). */
	public void setOnEditTextFocusListener(final View.OnFocusChangeListener listener) {
		if (listener == null) {
			this.editFocusListener = null;
			return;
		}
		this.editFocusListener = new EditFocusListener() {
			@Override
			public void onLostFocus() {
				listener.onFocusChange(findEdit != null ? findEdit : FinderView.this, false);
			}

			@Override
			public void onFocus(int length) {
				listener.onFocusChange(findEdit != null ? findEdit : FinderView.this, true);
			}
		};
	}

	public void setOnClearSelectionListner(ClearSelectionListener clearSelectionListener) {
		this.clearSelectionListener = clearSelectionListener;
	}

	/**
	 * Sets message below keyword view.
	 * @param message
	 * 		String object contains a message.
	 * 		If message is null or empty, the message view's visibility setted to INVISIBLE,
	 * 		otherwise the message is shown below the keyword view. 
	 */
	public final void setMessage(String message) {
		TextView messageView = this.messageView;
		if (message != null && message.length() > 0) {
			messageView.setVisibility(VISIBLE);
			// Non-empty messages get the " > " prefix; for example "3 found" is shown as " > 3
			// found".
			message = " > " + message;
			messageView.setText(message);
		} else {
			// INVISIBLE rather than GONE keeps the message row's height, so the layout does not
			// jump when the message changes.
			messageView.setVisibility(INVISIBLE);
		}
	}

	/** Relative layout cleared on each relayout. */
	private RelativeLayout messageRelative;

	public final void next() {
		// Next button handling.
		if (nextListener != null) {
			nextListener.onNext();
		}
	}

	/**
	* Show replace block, or replace when it is already shown.
	*/
	public final void toggleReplace() {
		// If replace view not shown.
		if (replaceEdit.getVisibility() == View.GONE) {
			replaceEdit.setVisibility(View.VISIBLE);

			// Disable clear button when replace editor is empyt
			replaceEdit.setClearButtonEnabled(false);
		
			// Invoke restore layout the screen.
			relayout();
			
			// Clear the replace text; replace is enabled only when a match was found.
			replaceEdit.clearText();
			// Replace starts enabled only when the last find succeeded and the find box is not
			// empty.
			final boolean enable = (textFound && findEdit.getText().length() > 0);
			replaceButton.setEnabled(enable);
			
			replaceEdit.focusAndShowKeyboard();

		} else {
			// else replace.
			if (replaceListener != null) {
				replaceListener.onReplace();
				// Hide keyboard for the preview replace.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(replaceEdit.getWindowToken(), 0);
				// Both boxes lose focus so the keyboard does not reopen over the replace preview.
				findEdit.editText.clearFocus();
				replaceEdit.editText.clearFocus();
			}
		}
	}

	/**
	 * Add new check box to option popup.
	 * @param id
	 * 		Id of the check box.
	 * @param optionTxt
	 * 		Text of the check box.
	 */
	public final void addOption(int id, String optionTxt) {
		// If option popup is not created.
		if (optionPopup == null) {
			createOptionPopup();
		}
		
		// Padding between check box parent and popup border in pixels.
		int padding = resources.getDimensionPixelSize(R.dimen.fs_findview_popup_padding);

		// List of check boxes.
		popupContent = (ViewGroup)optionPopup.getContentView();
		// The padding is reapplied on each addition; it is the same value every time.
		popupContent.setPadding(padding, padding, padding, padding);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflates a check box layout.
		View view = inflater.inflate(R.layout.fs_popup_checkbox, null);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.popup_checkbox);
		
		// The caller's id replaces the inflated id, so each option is found by the id passed here,
		// such as option1Id or option2Id.
		checkBox.setId(id);
		checkBox.setBackgroundResource(R.drawable.fs_focused_rectangle_bg);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
		checkBox.setText(optionTxt);
		checkBox.setTextColor(optionPopupTextColor);
		checkBox.setTextSize(resources.getInteger(R.integer.fs_findview_popup_textsize));
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking and checking both re-run the search with the current keyword;
				// keywordChangeListener must be set before options are used or these calls throw
				// NullPointerException.
				keywordChangeListener.onKeywordChange(findEdit.getText());
			}
		});

		// Append the created check box to parent.
		popupContent.addView(checkBox);
	}

	/**
	* Set if current editor's document can be edited. If it can't, replace
	* elements should not be shown.
	* 
	* @param editable Current mode is editable or not.
	*/
	public void setEditMode(boolean editable) {
		
		// Both views are null-checked here, unlike the other methods that use them directly.
		if (replaceButton != null) {
			
			// The replace button is not shown in read-only SDK mode
			ActionFrameWorkActivity afwContext = (ActionFrameWorkActivity)context; 
			if (afwContext.isSDKMode() && afwContext.getActionController().isReadOnlyMode()) {
				replaceButton.setVisibility(GONE);
			} else {
				replaceButton.setVisibility(editable ? VISIBLE : GONE);
			}
		}
		
		if (replaceEdit != null) {
			// Changing replaceEdit visibility here does not call relayout; the layout follows at
			// the next relayout.
			replaceEdit.setVisibility(editable ? VISIBLE : GONE);
		}
	}
	
	/** This is creates the option popup. */
	void createOptionPopup() {
		if (optionPopup == null) {
			Context context = this.context;
			
			optionPopup = new PopupWindow(context);
			optionPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Setup options background.
			optionPopup.setBackgroundDrawable(resources.getDrawable(R.drawable.fs_option_popup_bg));
			// A focusable popup takes key input, and outside touches dismiss it.
			optionPopup.setFocusable(true);
			optionPopup.setOutsideTouchable(true);

			// Create list of checkboxes of options.
			LinearLayout popupLayout = new LinearLayout(context);
			popupLayout.setOrientation(LinearLayout.VERTICAL);

			// Setup background.
			popupLayout.setBackgroundResource(R.drawable.fs_option_popup_layout_bg);
			popupLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.fs_findview_popup_height)));
			
			// Default CheckedChangeListener to common usage.
			checkedChangeListener = new CheckedChangeListener();
			optionPopup.setContentView(popupLayout);

		}
	}

	/**
	 * Initialize all view
	 */
	private void init() {
		// The attribute indexes 0 to 5 below follow the order of this array; reordering it changes
		// which attribute each getter reads.
		TypedArray attributes = context.obtainStyledAttributes(R.style.FinderView, new int[] { R.attr.mainBackground, R.attr.optionButtonBackground, R.attr.visibleFindIcon, R.attr.textViewColor, R.attr.textViewHintColor, R.attr.optionPopupTextColor });
		int bcolor = attributes.getColor(0, resources.getColor(R.color.fs_finderview_background));
		Drawable optionbtn = attributes.getDrawable(1);
		showFindIcon = attributes.getBoolean(2, true);
		
		// Setup a text color for the normal text.
		textColor = attributes.getColor(3, resources.getColor(R.color.fs_finderview_text));
		hintTextColor = attributes.getColor(4, resources.getColor(R.color.fs_finderview_hinttext));

		// Setup a text color for options box.
		optionPopupTextColor = attributes.getColor(5, Color.BLACK);
		// The TypedArray is recycled only after all six values are read, since it cannot be used
		// after recycle.
		attributes.recycle();

		// Default item height.
		itemHeight = resources.getDimensionPixelSize(R.dimen.fs_findview_item_height);

		// Set main layout params.
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// ------------------------------------------------
		// 1st line contains matrx of the find and replace.
		// ------------------------------------------------
		
		// Setup view orientation. The rows are stacked vertically.
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		// A 1st editbox to input the keyword to be find.
		findEdit = new FinderSearchBar(this, context);
		findEdit.setHint(resources.getString(R.string.finder_view_find));
		findEdit.setId(findTextId);
		findEdit.setClearButtonEnabled(false);

		// Focus to edit box
		int visibility = this.getVisibility();
		// In the constructor the view has not been hidden yet, so this normally focuses the find
		// box from the start.
		if (visibility == VISIBLE) {
			findEdit.focusAndShowKeyboard();
		}
		
		// A 2st editbox to input the string to replaced.
		replaceEdit = new FinderSearchBar(this, context);
		replaceEdit.setHint(resources.getString(R.string.finder_view_replace));
		// The replace box starts GONE, so the first relayout picks mode 0.
		replaceEdit.setVisibility(View.GONE);
		replaceEdit.setId(replaceTextId);
		
		// Setup the previous button.
		prevButton = new FinderImageButton(this, context, R.drawable.fs_finderview_btn_prev, resources.getString(R.string.finderview_previous));
		prevButton.setId(prevButtonId);

		// Initially find button disabled because edite box is empty.
		prevButton.setEnabled(false);

		// Setup button size for the normal device.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.fs_findview_btn_width), resources.getDimensionPixelSize(R.dimen.fs_findview_btn_height));
		// prevButton and nextButton share one LayoutParams object, so they always have the same
		// size.
		prevButton.setLayoutParams(params);
		prevButton.setBackgroundResource(R.drawable.fs_btn_bg);

		// Setup the next button.
		nextButton = new FinderImageButton(this, context, R.drawable.fs_finderview_btn_next, resources.getString(R.string.finderview_next));
		nextButton.setId(nextButtonId);
		nextButton.setEnabled(false);

		// Setup button size for the normal device.
		nextButton.setLayoutParams(params);
		nextButton.setBackgroundResource(R.drawable.fs_btn_bg);

		// Layout contains previous and next controls.
		prevNextLayout = new LinearLayout(context);
		prevNextLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Add parts of control to layout.
		prevNextLayout.addView(prevButton);
		prevNextLayout.addView(nextButton);
		
		// Side of the button layout in a edittext box
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
																	 LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(resources.getDimensionPixelSize(R.dimen.fs_findview_prev_next_left_margin), 0, 0, 0);
		prevNextLayout.setLayoutParams(lp);

		optionButton = new FinderImageButton(this, context, R.drawable.fs_finderview_btn_option, resources.getString(R.string.finderview_options));
		optionButton.setId(optionButtonId);
		
		// Setup options button on need.
		if (optionbtn != null) {
			optionButton.setBackgroundResource(R.drawable.fs_btn_bg);
		}
		
		// replace button. Default button will be hided.
		replaceButton = new FinderImageButton(this, context, R.drawable.fs_finderview_btn_replace, resources.getString(R.string.finderview_replace));
		replaceButton.setBackgroundResource(R.drawable.fs_btn_bg);
		replaceButton.setId(replaceButtonId);
		
		// The replace button stays hidden until the edit mode is set
		ActionFrameWorkActivity afwContext = (ActionFrameWorkActivity)context; 
		// Both branches hide the button; it becomes visible only through setFindOnly or
		// setEditMode.
		if (afwContext.isSDKMode() && afwContext.getActionController().isReadOnlyMode()) {
			replaceButton.setVisibility(GONE);
		} else {
			replaceButton.setVisibility(GONE);
		}

		// ------------------------------------------------
		// 2nd line.
		// ------------------------------------------------
		
		// Layout containing keyword information.
		messageLayout = new LinearLayout(context);
		messageLayout.setId(messageId);
		messageLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Message layout params.
		messageLayout.setBackgroundColor(resources.getColor(R.color.fs_finderview_message_layout_bg));

		messageLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		if (DeviceUtils.isLargeScreen(context)) {
			messageLayout.setPadding(0, 0, 0, DeviceUtils.dpToPx(context, 8));
		} else {
			messageLayout.setPadding(0, 0, 0, 0);
		}

		// Setup message text view.
		messageView = new TextView(context);
		messageView.setVisibility(INVISIBLE);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(resources.getInteger(R.integer.fs_findview_edit_textsize));
		messageView.setText(" ");

		// Add parts of control to layout.
		messageLayout.addView(messageView);

		// Each watcher is given the id of its own box so one watcher class can tell find input
		// from replace input.
		FinderTextWatcher textWatcher = new FinderTextWatcher(this, findEdit.getId());
		findEdit.addTextWatcher(textWatcher);
		findEdit.setOnKeyListener(textWatcher);

		FinderTextWatcher replaceTextWatcher = new FinderTextWatcher(this, replaceEdit.getId());
		replaceEdit.addTextWatcher(replaceTextWatcher);
		replaceEdit.setOnKeyListener(replaceTextWatcher);

		FinderClickListener clickListener = new FinderClickListener(this);
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		replaceButton.setOnClickListener(clickListener);
		optionButton.setOnClickListener(clickListener);
		
		prevButton.setOnLongClickListener(longClickListener);
		nextButton.setOnLongClickListener(longClickListener);
		replaceButton.setOnLongClickListener(longClickListener);
		optionButton.setOnLongClickListener(longClickListener);
		
		// Top layout.
		topLayout = new LinearLayout(context);
		topLayout.setOrientation(VERTICAL);
		// Set background.
		if (bcolor != 0) {
			topLayout.setBackgroundColor(bcolor);
		}
		
		topLayout.setGravity(Gravity.CENTER);
		leftRtlLayout = new RTLSupportLinearLayout(context);
		leftRtlLayout.setOrientation(HORIZONTAL);
		rightRtlLayout = new RTLSupportLinearLayout(context);
		rightRtlLayout.setOrientation(HORIZONTAL);
		messageRelative = new RelativeLayout(context);
		
		findBar = new LinearLayout(context);
		findBar.setOrientation(VERTICAL);
		findBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View topSeparator = new View(context);
		topSeparator.setBackgroundColor(resources.getColor(R.color.fs_finderview_divider));
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.fs_findview_divider_height));
		lp.gravity = Gravity.CENTER;
		findBar.addView(topSeparator, lp);
		View bottomLine = new View(context);
		bottomLine.setBackgroundColor(resources.getColor(R.color.fs_finderview_bottom_line));
		topLayout.addView(leftRtlLayout);
		topLayout.addView(findBar);
		topLayout.addView(rightRtlLayout);
		// The bottom line reuses the divider's LayoutParams, so it has the same full width and
		// divider height.
		topLayout.addView(bottomLine, lp);

		this.addView(topLayout);
		this.addView(messageLayout);

		// relayout runs only after every view is built, since it moves findEdit, replaceEdit and
		// the buttons between rows.
		relayout();

		if (ActivityUtils.isRtl(context)) {
			rtlPrevNext = true;
		} else {
			rtlPrevNext = false;
		}
	}
	
	/**
	 * set Layout visibility
	 * @param Visibility
	 * 			Visibility Status
	 */

	public void setMessageLayoutVisibility(int Visibility) {
		messageLayout.setVisibility(Visibility);
	}
	
	public void setPrevNextRTL(boolean b) {
		
		rtlPrevNext = b;
		
		// findText button will try refind text , to apply RTL
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		String str = findEdit.getText();
		findEdit.setText(str);
	}

	/**
	 * Setup collapsed view layout. Adds all view elements in horizontal line.
	 */
	private void layoutCollapsed() {
		boolean isReplaceShown = isReplaceShown();
		
		leftRtlLayout.removeAllViews();
		rightRtlLayout.removeAllViews();
		messageRelative.removeAllViews();
        
		// In single-row mode the divider and second row are hidden and everything is placed in
		// leftRtlLayout.
		findBar.setVisibility(View.GONE);
        rightRtlLayout.setVisibility(View.GONE);
        
        LinearLayout.LayoutParams lp = null;
        
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.fs_findview_height));
		topLayout.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = resources.getDimensionPixelSize(R.dimen.fs_findview_left_margin);
		int margin2 = resources.getDimensionPixelSize(R.dimen.fs_findview_right_margin);

        lp.setMargins(margin, 0, margin2, 0);
		lp.gravity=Gravity.LEFT;
		leftRtlLayout.setLayoutParams(lp);

		leftRtlLayout.addView(findEdit);
		leftRtlLayout.addView(replaceEdit);
		leftRtlLayout.addView(prevNextLayout);
		// A new separator is created on each layout, since the old ones were removed together with
		// the other children.
		leftRtlLayout.addView(createSeparator());
		leftRtlLayout.addView(replaceButton);
		leftRtlLayout.addView(createSeparator());
		leftRtlLayout.addView(optionButton);
		
        lp = new LinearLayout.LayoutParams(prevNextLayout.getLayoutParams().width, prevNextLayout.getLayoutParams().height);
		lp.gravity=Gravity.CENTER;
		prevNextLayout.setLayoutParams(lp);
		
		lp = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.fs_findview_btn_width), resources.getDimensionPixelSize(R.dimen.fs_findview_btn_height));
		lp.gravity=Gravity.CENTER;
		replaceButton.setLayoutParams(lp);
		optionButton.setLayoutParams(lp);		

		if (isReplaceShown) {
			// With replace shown the two boxes split the free width 50/50; without it the find box
			// takes all of it.
			lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
			lp.gravity=Gravity.CENTER;
			findEdit.setLayoutParams(lp);
			
			lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
			lp.gravity=Gravity.CENTER;
			// The gap between the boxes goes on the side facing the find box in the current text
			// direction.
			if (ActivityUtils.isRtl(context)) {
				lp.rightMargin = resources.getDimensionPixelSize(R.dimen.fs_findview_replace_left_margin);
			} else {
				lp.leftMargin = resources.getDimensionPixelSize(R.dimen.fs_findview_replace_left_margin);
			}
			
			replaceEdit.setLayoutParams(lp);
			
		} else {
			lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
			lp.gravity=Gravity.CENTER;
			findEdit.setLayoutParams(lp);
		}
	}
	
	private View createSeparator() {
		View separator = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.fs_findview_separator_width), resources.getDimensionPixelSize(R.dimen.fs_findview_separator_height));
		lp.gravity=Gravity.CENTER;
		separator.setLayoutParams(lp);
		separator.setBackgroundColor(resources.getColor(R.color.fs_finderview_separator));
		
		return separator;
	}

	// Listener to monitor change of option checkboxes.
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			optionsListener.onChangeChecked(buttonView.getId(), isChecked);
			keywordChangeListener.onKeywordChange(findEdit.getText());
		}
	}

	public void setHintToKeywordView(String hint) {
		findEdit.setHint(hint);
	}

	public void setReplaceKeyWordFocus() {
		replaceEdit.focusAndShowKeyboard();
	}

	public void setTextFinded(boolean b) {
		textFound = b;
	}

	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		private static final int LONG_PRESS_TOAST_DURATION = Toast.LENGTH_SHORT;

		@Override
		public boolean onLongClick(View v) {
			// Show the content description of the button as a toast near it.
			Context context = getContext();
			CharSequence description = v.getContentDescription();
			if (v != null) {
				final int [] screenPos = new int[2]; // origin is device display
				v.getLocationOnScreen(screenPos);

				final int height = v.getHeight();
				final int x = screenPos[0];
				// The toast is anchored at the vertical centre of the pressed button, in screen
				// coordinates, with Gravity.TOP | Gravity.LEFT so x and y are absolute offsets.
				int y = screenPos[1] + height / 2;

				// The context is cast to Activity to reach the decor view height; a non-Activity
				// context would throw ClassCastException here.
				int decorHeight = ((Activity) context).getWindow().getDecorView().getHeight();
				// If the button's vertical centre plus half its height reaches within one button
				// height of the decor bottom, the toast is moved up by two button heights.
				// Example: decor 1000, height 100, button top 850 gives y 900; 900 + 50 >= 900, so
				// y becomes 700.
				if (decorHeight - height <= (y + height / 2)) {
					// can't fit in screen
					y -= height * 2;
				}

				CharSequence contentDescription = v.getContentDescription();
				if (contentDescription != null)
					description = contentDescription;

				Toast cheatSheet = Toast.makeText(context, description, LONG_PRESS_TOAST_DURATION);

				cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT, x, y);

				cheatSheet.show();
				// Returning false leaves the long click unconsumed, so the view's own long-click
				// handling still runs after the toast.
				return false;
			}
			return false;
		}
	};
}
