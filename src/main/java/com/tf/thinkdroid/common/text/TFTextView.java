/*
 * Abstract editable text view without a layout of its own that keeps its text as a plain string, a
 * Spannable or an Editable, chosen in setTextInternal. Text changes reach registered TextWatchers,
 * and a SpanWatcher attached to spannable text feeds span and selection changes back through
 * handleTextChanged and handleSpanChanged. Keys go first to the KeyListener and then to the
 * KeyHandler through interceptKey. onCreateInputConnection creates the ExtractState and a
 * TextInputConnection; after that, batch edits, onDraw and sendExtractedText report the changed
 * text and the selection to the InputMethodManager.
 */
package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DateKeyListener;
import android.text.method.DateTimeKeyListener;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.text.method.TextKeyListener;
import android.text.method.TimeKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftKeyboardUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class TFTextView extends View {
	
	/**
	 * Used by setTextInternal to wrap text; setting either factory wraps the current text again.
	 */
	private Editable.Factory editableFactory;
	private Spannable.Factory spannableFactory;
	
	/**
	 * Created on first use and attached across every Spannable text this view takes, so span
	 * changes come back to this view.
	 */
	private SpanWatcher watcher;

	/**
	 * Any non-empty list forces the text to be Editable, because afterTextChanged is called with
	 * the text cast to Editable.
	 */
	private ArrayList<TextWatcher> textWatchers;

	/**
	 * Reused between calls of setText(char[], int, int) so no new holder is made each time.
	 */
	private CharArrayHolder charArrayText;

	protected CharSequence text;
	
	/**
	 * When non-null, setTextInternal keeps the text Editable and also attaches the listener as a
	 * span over it; onKeyUp and interceptKey depend on that when they cast text to Editable.
	 */
	KeyListener keyListener;
	
	private BufferType bufferType;
	
	private int inputType;

	/**
	 * Null until the first input connection is made; while it is null, every bit of change and
	 * selection tracking is skipped.
	 */
	protected ExtractState extractState;

	private boolean commitComposing;
	
	/**
	 * Non-null makes the text at least Spannable; it is asked about keys only after the key
	 * listener.
	 */
	private KeyHandler keyHandler;
	
	public InputConnection inputConnection;

	/**
	 * May be null, in which case onCreateInputConnection reports IME_NULL and no editor action
	 * handler is used.
	 */
	protected ImeConfig imeOptions;


	/**
	 * Returns 0 until onCreateInputConnection has created the extract state.
	 */
	public final int getTextLengthDelta() {
		return extractState != null ? extractState.textLengthDelta : 0;
	}
	
	/**
	 * Sets the key listener and derives the input type from it.
	 */
	public void setKeyListener(KeyListener input) {
		// Must come first, because the input type below is read from the keyListener field it
		// sets.
		applyKeyListener(input);
		
		if (input != null) {
			try {
				inputType = keyListener.getInputType();
			} catch (IncompatibleClassChangeError e) {
				inputType = InputType.TYPE_CLASS_TEXT;
			}
			
			// plain text input is treated as multi-line
			if ((inputType & InputType.TYPE_MASK_CLASS)
					== InputType.TYPE_CLASS_TEXT) {
				inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
		} else {
			inputType = InputType.TYPE_NULL;
		}
		
		// Restarting input makes the active IME fetch the new input type.
		InputMethodManager imm = getInputMethodManager();
		if(imm != null) {
			imm.restartInput(this);
		}
	}

	/**
	 * Sets the key listener, making the text editable if it is not yet.
	 */
	private void applyKeyListener(KeyListener input) {
		keyListener = input;
		if(keyListener != null) {
			if(!(text instanceof Editable)) {
				// Going through setText again makes setTextInternal wrap the text as Editable now
				// that a listener is set; a null text becomes "".
				setText(text);
			}
		}
	}

	public TFTextView(Context context) {
		super(context);
		
		editableFactory = Editable.Factory.getInstance();
		spannableFactory = Spannable.Factory.getInstance();
		
		textWatchers = null;
		charArrayText = null;
		bufferType = BufferType.NORMAL;
		
		inputType = InputType.TYPE_NULL;
		commitComposing = false;
	}

	public final void setEditableFactory(Editable.Factory factory) {
		editableFactory = factory;
		// Wraps the current text again with the new factory.
		setText(text);
	}

	public final void setSpannableFactory(Spannable.Factory factory) {
		spannableFactory = factory;
		setText(text);
	}

	public final void setText(int resId) {
		setText(getContext().getResources().getText(resId));
	}

	public final void setText(CharSequence text) {
		setText(text, bufferType);
	}

	public final void setText(int resId, BufferType type) {
		setText(getContext().getResources().getText(resId), type);
	}

	public void setText(CharSequence text, BufferType type) {
		// Passes true so the before-change notice is sent with the old length; the char-array
		// overload sends it itself and passes false.
		setTextInternal(text, type, true, 0);
		if (charArrayText != null) {
			// Drops the holder's link to the last char array, since the text is no longer backed
			// by it.
			charArrayText.chars = null;
		}
	}

	public final void setText(char[] text, int start, int len) {
		// For example, start 2 and len 5 on a 6-char array give 7 > 6 and throw; a null array
		// fails on text.length.
		if (start < 0 || len < 0 || start + len > text.length) {
			throw new IndexOutOfBoundsException(start + ", " + len);
		}

		int oldlen;
		if (this.text != null) {
			oldlen = this.text.length();
			notifyBeforeTextChanged(this.text, 0, oldlen, len);
		} else {
			notifyBeforeTextChanged("", 0, 0, len);
			oldlen = 0;
		}

		if (charArrayText == null) {
			// The holder goes into setTextInternal unchanged for a NORMAL buffer, because only
			// non-holder text is turned into a String there.
			charArrayText = new CharArrayHolder(text, start, len);
		} else {
			charArrayText.chars = text;
			charArrayText.start = start;
			charArrayText.length = len;
		}

		setTextInternal(charArrayText, bufferType, false, oldlen);
	}
	
	private void setTextInternal(CharSequence text, BufferType type,
			boolean notifyBefore, int oldlen) {
		int len;
		boolean needEditableForNotification = false;
		Spannable s;
		

		// null is stored as an empty string, so text is never null after any setText call.
		if (text == null) text = "";

		if (notifyBefore) {
			if (this.text != null) {
				oldlen = this.text.length();
				notifyBeforeTextChanged(this.text, 0, oldlen, text.length());
			} else {
				notifyBeforeTextChanged("", 0, 0, text.length());
			}
		}

		if(textWatchers != null && textWatchers.size() != 0) {
			needEditableForNotification = true;
		}
		// Editable wins over Spannable: for example, setText("abc", NORMAL) with a key listener
		// set stores an Editable, yet bufferType records NORMAL as requested.
		if (type == BufferType.EDITABLE || keyListener != null ||
				needEditableForNotification) {
			Editable t = editableFactory.newEditable(text);
			text = t;
			
			InputMethodManager imm = getInputMethodManager();
			// The IME must start again against the new Editable, because its old state refers to
			// the replaced buffer.
			if (imm != null) imm.restartInput(this);

		} else if (type == BufferType.SPANNABLE || keyHandler != null) {
			text = spannableFactory.newSpannable(text);
		} else if (!(text instanceof CharArrayHolder)) {
			// Plain text becomes a String, and spanned text becomes an immutable SpannedString.
			text = TextUtils.stringOrSpannedString(text);
		}


		bufferType = type;
		this.text = text;

		len = text.length();

		if (text instanceof Spannable) {
			s = (Spannable) text;

			// Remove span watchers left on the text by other views.
			final SpanWatcher[] watchers = s.getSpans(0, s.length(), SpanWatcher.class);
			for (SpanWatcher watcher : watchers) s.removeSpan(watcher);
			
			// The watcher is the same for every text; only its span is placed again.
			if (this.watcher == null)
				this.watcher = new SpanWatcher(this, (byte) 0);
			// Inclusive at both ends over the full length, so text inserted at either edge stays
			// covered; 100 is put into the span priority bits of the flags.
			s.setSpan(this.watcher, 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE |
			                         (100 << Spanned.SPAN_PRIORITY_SHIFT));
			
			if (keyListener != null) {
				s.setSpan(keyListener, 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		// Reports the whole text as replaced; for example, "hello" changed to "hi" gives
		// onTextChanged(text, 0, 5, 2).
		onTextChangedInternal(text, 0, oldlen, len);

		if (needEditableForNotification) {
			notifyAfterTextChanged((Editable)text);
		}
	}

	/**
	 * Calls the watchers in the order they were registered and does nothing when no list exists.
	 */
	final void notifyBeforeTextChanged(CharSequence text, int start, int before, int after) {
		if (textWatchers != null) {
			final ArrayList<TextWatcher> list = textWatchers;
			final int count = list.size();
			for (int i = 0; i < count; i++) {
				list.get(i).beforeTextChanged(text, start, before, after);
			}
		}
	}

	private void onTextChangedInternal(CharSequence text, int start, int before, int after) {
		if (textWatchers != null) {
			final ArrayList<TextWatcher> list = textWatchers;
			final int count = list.size();
			for (int i = 0; i < count; i++) {
				list.get(i).onTextChanged(text, start, before, after);
			}
		}
	}

	final void notifyAfterTextChanged(Editable text) {
		if (textWatchers != null) {
			final ArrayList<TextWatcher> list = textWatchers;
			final int count = list.size();
			for (int i = 0; i < count; i++) {
				list.get(i).afterTextChanged(text);
			}
		}
	}

	/**
	 * Widens the changed range kept for the IME; for example, a range of 3..5 and a change at
	 * start 1 with before 2 and after 4 gives 1..5 and adds 2 to changedDelta.
	 */
	final void handleTextChanged(CharSequence buffer, int start, int before, int after) {
		ExtractState extract = extractState;
		if (extract != null) {
			extract.contentChanged = true;
			if (extract.changedStart < 0) {
				extract.changedStart = start;
				extract.changedEnd = start + before;
			} else {
				if (extract.changedStart > start) {
					extract.changedStart = start;
				}
				int end = start + before;
				if (extract.changedEnd < end) {
					extract.changedEnd = end;
				}
			}
			extract.changedDelta += after - before;
		}
		onTextChangedInternal(buffer, start, before, after);
	}

	public final void beginBatchEdit() {
		ExtractState extract = extractState;
		// Only the outermost begin resets tracking; nested calls just raise the nesting count.
		if (extract != null && ++extract.batchEditNesting == 1) {
			extract.cursorChanged = false;
			extract.changedDelta = 0;
			if (extract.contentChanged) {
				// A change still pending from before the batch is widened to the whole text, so
				// the next report covers it.
				extract.changedStart = 0;
				extract.changedEnd = text.length();
			} else {
				extract.changedStart = -1;
				extract.changedEnd = -1;
				extract.contentChanged = false;
			}
		}
	}

	public final void endBatchEdit() {
		ExtractState extract = extractState;
		// Only the outermost end sends, and only when content or the selection mode changed inside
		// the batch.
		if (extract != null && --extract.batchEditNesting == 0
				&& (extract.contentChanged || extract.selectionModeChanged)) {
			sendExtractedText();
		}
	}
	
	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Shows the soft keyboard when the view is touched while editable.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Configuration config = getContext().getResources().getConfiguration();
		// The keyboard is shown only on a tap release while the view is editable, enabled and
		// focused, and no hardware keyboard is exposed.
		if(onCheckIsTextEditor() && isEnabled() && isFocused() && event.getAction() == MotionEvent.ACTION_UP && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			SoftKeyboardUtils.showSoftInputSafely(inputMethodManager, this, 0, null);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passing null for the other event makes interceptKey try only the single key down.
		if(interceptKey(keyCode, event, null) == 0)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

		// interceptKey gets a down-action copy of the event, plus the original multiple event for
		// onKeyOther.
		KeyEvent down = KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN);
		int result = interceptKey(keyCode, down, event);
		if(result == 0) {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
		
		// -1 means the listener or the handler already used the whole multiple event.
		if(result == -1) {
			return true;
		}
		// With result 1 and repeatCount 3: the count drops to 2, one up ends the down sent by
		// interceptKey, and the loop runs once (2 down to 1), so 2 down and 2 up reach the
		// listener; result 2 sends nothing more.
		repeatCount--;
		KeyEvent up = KeyEvent.changeAction(event, KeyEvent.ACTION_UP);
		if(result == 1) {
			keyListener.onKeyUp(this, (Editable)text, keyCode, up);
			for(; --repeatCount > 0; keyListener.onKeyUp(this, (Editable)text, keyCode, up)) {
				keyListener.onKeyDown(this, (Editable)text, keyCode, down);
			}

		}
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A disabled view leaves every key up to the default handling.
		if(!isEnabled()) {
			return super.onKeyUp(keyCode, event);
		}
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// The soft keyboard is asked for only with a key handler, Editable text and an
				// editor view.
				if(keyHandler != null && text instanceof Editable && onCheckIsTextEditor()) {
					InputMethodManager imm =
							(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(this, 0);
				}
				return super.onKeyUp(keyCode, event);
	            
	        case KeyEvent.KEYCODE_ENTER:
	            if (imeOptions != null && (imeOptions.editorActionHandler != null)) {
	                // enterDown was set by interceptKey when the editor action took the down, so
	                // the handler is asked again only for that same press.
	                if (imeOptions.enterDown == true) {
	                	imeOptions.enterDown = false;
	                    if (imeOptions.editorActionHandler.handleEditorAction()) {
	                        return true;
	                    }
	                }
	            }
	            // An editor-action Enter, such as the ones sendEnterKeyEvent posts, moves focus
	            // down or, when no view is below, hides the IME.
	            if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) {
	                View v = focusSearch(FOCUS_DOWN);
	                if (v != null) {
	                    if (!v.requestFocus(FOCUS_DOWN)) {
	                        // Fails loudly when the view that focusSearch found refuses focus.
	                        throw new IllegalStateException("focus search returned a view " +
	                                "that wasn't able to take focus!");
	                    }

	                    super.onKeyUp(keyCode, event);
	                    return true;
	                } else {
	                    /*
	                     * No next focusable view, hide the IME after pressing
	                     * DONE.
	                     */
	                    InputMethodManager imm = getInputMethodManager();
	                    if (imm != null) {
	                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
	                    }
	                    return super.onKeyUp(keyCode, event);
	                }
	            }
		}
		
		if (keyListener != null) {
			// The cast holds because any text stored while a key listener is set is Editable.
			if (keyListener.onKeyUp(this, (Editable) text, keyCode, event))
				return true;
		}

		if (keyHandler != null) {
			if (keyHandler.handleKeyUp()) return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns 0 if the key was not handled, -1 if it was consumed, 1 if the key
	 * listener handled the key down and 2 if the key handler did.
	 */
	private int interceptKey(int keyCode, KeyEvent event, KeyEvent other) {
		if (!isEnabled()) {
			return 0;
		}

		// Alt+Enter skips the editor action and goes to the key listener as a normal key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getMetaState() & KeyEvent.META_ALT_ON) == 0) {
			if (imeOptions != null && imeOptions.editorActionHandler != null
					&& imeOptions.editorActionHandler.handleEditorAction()) {
				// Remembered so onKeyUp asks the same handler again for the matching up.
				imeOptions.enterDown = true;
				return -1;
			}
			// Editor-action Enter is used up on the down; onKeyUp does the focus move or IME
			// hiding.
			if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) {
				return -1;
			}
		}

		if (keyListener != null) {
			boolean doDown = true;
			if (other != null) {
				try {
					// Edits from onKeyOther go in one batch, so the IME gets a single update at
					// the end.
					beginBatchEdit();
					boolean handled = keyListener.onKeyOther(this, (Editable) text, other);
					if (handled) {
						return -1;
					}
					// The listener supports multiple events but didn't take this one, so no
					// single-key down is tried.
					doDown = false;
				} catch (AbstractMethodError e) {
					// listeners without onKeyOther fall back to the key down handling
				} finally {
					endBatchEdit();
				}
			}
			if (doDown) {
				// The batch keeps the listener's edits together; endBatchEdit runs on both paths
				// so the nesting count stays balanced.
				beginBatchEdit();
				if (keyListener.onKeyDown(this, (Editable) text, keyCode, event)) {
					endBatchEdit();
					return 1;
				}
				endBatchEdit();
			}
		}

		if (keyHandler != null) {
			boolean doDown = true;
			if (other != null) {
				try {
					// The same rule as for the listener: a handled multiple event is consumed,
					// otherwise the down is skipped unless the method is missing.
					if (keyHandler.handleKeyOther()) {
						return -1;
					}
					doDown = false;
				} catch (AbstractMethodError e) {
					// handlers without key-other support fall back to the key down handling
				}
			}
			if (doDown && keyHandler.handleKeyDown()) {
				return 2;
			}
		}
		return 0;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Returns null unless the view is an enabled editor with Editable text; the extract state
		// is made on the first call and then kept.
		if(onCheckIsTextEditor() && isEnabled()) {
			if (extractState == null) {
				extractState = new ExtractState((byte) 0);
			}
			outAttrs.inputType = inputType;
			if (imeOptions != null) {
				outAttrs.imeOptions = imeOptions.imeOptions;
				outAttrs.privateImeOptions = imeOptions.privateImeOptions;
				outAttrs.actionLabel = imeOptions.actionLabel;
				outAttrs.actionId = imeOptions.actionId;
				outAttrs.extras = imeOptions.extras;
			} else {
				outAttrs.imeOptions = EditorInfo.IME_NULL;
			}

			// With no action given, NEXT is chosen when another view lies below and DONE
			// otherwise; NO_ENTER_ACTION keeps Enter as a normal key.
			if ((outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
				if (focusSearch(FOCUS_DOWN) != null) {
					outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
				} else {
					outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
				}
				outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
			}
			
			// multi-line text keeps the enter key for line breaks
			if ((outAttrs.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_TEXT_FLAG_MULTI_LINE))
					== (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
				outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
			}

			// the flag is looked up by name as it is missing on older platforms
			try {
				Field noFullScreenField = EditorInfo.class.getField("IME_FLAG_NO_FULLSCREEN");
				outAttrs.imeOptions |= noFullScreenField.getInt(null);
			} catch (Exception e) {
				Log.w("TFTextView", e);
			}
			
			if (text instanceof Editable) {
				// Kept in the public field, and the IME's starting selection and caps mode are
				// taken from the current text.
				InputConnection ic = new TextInputConnection(this);
				inputConnection = ic;
				outAttrs.initialSelStart = Selection.getSelectionStart(text);
				outAttrs.initialSelEnd = Selection.getSelectionEnd(text);
				outAttrs.initialCapsMode = ic.getCursorCapsMode(inputType);
				
				return ic;
			}
		}
		return null;
	}
	
	public void setImeOptions(int imeOptions) {
		// Only the options integer is set; a newly made ImeConfig leaves its other fields at their
		// defaults.
		if (this.imeOptions == null) {
			this.imeOptions = new ImeConfig((byte) 0);
		}
		this.imeOptions.imeOptions = imeOptions;
	}
	
	/**
	 * Change the editor type integer associated with the text view, which
	 * will be reported to an IME with {@link EditorInfo#inputType}.
	 *
	 * @see EditorInfo
	 */
	public void setInputType(int type) {
		KeyListener input;
		// Maps the class bits to a key listener; for example, TYPE_CLASS_NUMBER with FLAG_SIGNED
		// gives DigitsKeyListener.getInstance(true, false), and an unknown class gets the plain
		// text listener.
		switch (type & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_TEXT:
				boolean autoText = (type & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0;
				if ((type & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
					input = TextKeyListener.getInstance(autoText, TextKeyListener.Capitalize.CHARACTERS);
				} else if ((type & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0) {
					input = TextKeyListener.getInstance(autoText, TextKeyListener.Capitalize.WORDS);
				} else if ((type & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0) {
					input = TextKeyListener.getInstance(autoText, TextKeyListener.Capitalize.SENTENCES);
				} else {
					input = TextKeyListener.getInstance(autoText, TextKeyListener.Capitalize.NONE);
				}
				break;
	
			case InputType.TYPE_CLASS_NUMBER:
				input = DigitsKeyListener.getInstance((type & InputType.TYPE_NUMBER_FLAG_SIGNED) != 0,
						(type & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
				break;
	
			case InputType.TYPE_CLASS_DATETIME:
				switch (type & InputType.TYPE_MASK_VARIATION) {
					case InputType.TYPE_DATETIME_VARIATION_DATE:
						input = DateKeyListener.getInstance();
						break;
	
					case InputType.TYPE_DATETIME_VARIATION_TIME:
						input = TimeKeyListener.getInstance();
						break;
	
					default:
						input = DateTimeKeyListener.getInstance();
						break;
				}
				break;

			case InputType.TYPE_CLASS_PHONE:
				input = DialerKeyListener.getInstance();
				break;

			default:
				input = TextKeyListener.getInstance();
				break;
		}
		
		// Stored exactly as given, unlike setKeyListener, which adds the multi-line flag to plain
		// text.
		inputType = type;
		applyKeyListener(input);
		
		InputMethodManager imm = getInputMethodManager();
		if(imm != null) {
			imm.restartInput(this);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (extractState != null) {
			// Nothing is reported while a batch edit is open; endBatchEdit reports after it.
			if (extractState.batchEditNesting == 0) {
				int selectionStart = Selection.getSelectionStart(text);
				int selectionEnd = Selection.getSelectionEnd(text);
				InputMethodManager imm = getInputMethodManager();
				if (imm != null && imm.isActive(this)) {
					boolean reported = false;
					if (extractState.contentChanged || extractState.selectionModeChanged) {
						reported = sendExtractedText();
					}
					// When no full text was sent, the IME still gets the selection and composing
					// range, or -1 for both when the text has no spans.
					if (!reported) {
						if (text instanceof Spannable) {
							Spannable sp = (Spannable) text;
							imm.updateSelection(this, selectionStart, selectionEnd,
									TextInputConnection.getComposingSpanStart(sp),
									TextInputConnection.getComposingSpanEnd(sp));
						} else {
							imm.updateSelection(this, selectionStart, selectionEnd, -1, -1);
						}
					}
				}
			}
		}
	}

	private boolean sendExtractedText() {
		ExtractState extract = extractState;
		if (extract != null) {
			boolean contentChanged = extract.contentChanged;
			if (contentChanged || extract.selectionModeChanged) {
				// Both flags are cleared before sending, even when no request is set; onDraw then
				// sends only the selection.
				extract.contentChanged = false;
				extract.selectionModeChanged = false;
				ExtractedTextRequest request = extract.extractedTextRequest;
				if (request != null) {
					InputMethodManager imm = getInputMethodManager();
					if (imm != null) {
						// -2 marks a report caused only by a selection-mode change, with no range
						// recorded.
						if (extract.changedStart < 0 && !contentChanged)
							extract.changedStart = -2;
						if (extractText(request, extract.extractedText)) {
							imm.updateExtractedText(this, request.token, extract.extractedText);
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Set the extracted text request that is in use by the Input Method displaying it.
	 *
	 * @param request Parameters by which the text should be extracted.
	 */
	public void setExtracting(ExtractedTextRequest request) {
		// A request that arrives before an input connection exists is dropped.
		if (extractState != null) {
			extractState.extractedTextRequest = request;
		}
	}

	/**
	 * Posts an ENTER key press and release unless the editor action handler consumes it.
	 */
	public final void sendEnterKeyEvent(int actionCode) {
		// An editor action handler that takes the action stops any key events from being posted.
		if (imeOptions != null && imeOptions.editorActionHandler != null) {
			if (imeOptions.editorActionHandler.handleEditorAction()) {
				return;
			}
		}
		
		// With no handler (the view isn't attached) nothing is sent; both posted events carry
		// FLAG_EDITOR_ACTION, which interceptKey and onKeyUp check.
		Handler handler = getHandler();
		if (handler != null) {
			final long eventTime = SystemClock.uptimeMillis();
			final int flags = KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION;
			handler.sendMessage(handler.obtainMessage(1011,
					new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, flags)));
			// The up gets a fresh event time and the same down time, so it pairs with the down
			// above.
			handler.sendMessage(handler.obtainMessage(1011,
					new KeyEvent(SystemClock.uptimeMillis(), eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, flags)));
		}
	}
	
	final void handleSpanChanged(Spanned buf, Object what, int s, int e, int st, int en) {
		boolean selection = false;
		ExtractState extract = extractState;

		// Determine if the span is updating a selection end.
		int selStart = -1;
		int selEnd = -1;
		if (what == Selection.SELECTION_END) {
			selEnd = e; selection = true;
		}
		if (what == Selection.SELECTION_START) {
			selStart = e; selection = true;
		}
		// A final (non-intermediate) selection change marks the content as changed, so the next
		// onDraw sends the full extracted text.
		if (selection && extract != null && (buf.getSpanFlags(what)&Spannable.SPAN_INTERMEDIATE)==0) {
			if (selStart < 0) selStart = Selection.getSelectionStart(buf);
			if (selEnd < 0) selEnd = Selection.getSelectionEnd(buf);
			extract.contentChanged = true;
		}

		if (MetaKeyKeyListener.isMetaTracker(buf, what)) {
			if (extract != null && MetaKeyKeyListener.isSelectingMetaTracker(buf, what)) {
				extract.selectionModeChanged = true;
			}
			if (Selection.getSelectionStart(buf) >= 0) {
				// cursorChanged is recorded only inside a batch edit and only when a selection
				// exists.
				if (extract != null && extract.batchEditNesting != 0) {
					extract.cursorChanged = true;
				}
			}
		}
		if(what instanceof ParcelableSpan && extract != null && extract.extractedTextRequest != null) {
			if(extract.batchEditNesting != 0) {
				// In a batch, changedStart is lowered to the smallest of the four positions that
				// are not negative; for example, a range start of 10 with positions 4, 6, 8 and 9
				// becomes 4.
				if(s >= 0) {
					if(extract.changedStart > s)
						extract.changedStart = s;
					if(extract.changedStart > st)
						extract.changedStart = st;
				}
				if(e >= 0) {
					if(extract.changedStart > e)
						extract.changedStart = e;
					if(extract.changedStart > en)
						extract.changedStart = en;
				}
			} else {
				// Outside a batch, a span change just marks content as changed for the next
				// onDraw.
				extract.contentChanged = true;
			}
		}
	}
	
	/**
	 * @return true if the selection start and end differ
	 */
	public boolean hasSelection() {
		// With no selection both positions are -1, so the result is false.
		final int selectionStart = Selection.getSelectionStart(text);
		final int selectionEnd = Selection.getSelectionEnd(text);
		return selectionStart != selectionEnd;
	}
	
	public void setCommitComposing(boolean commitComposing) {
		this.commitComposing = commitComposing;
	}
	
	/**
	 * Copies the whole text and the selection into the given extracted text.
	 * @param request Description of what is being requested.
	 * @param outText Receives the extracted text.
	 * @return false if there is no text.
	 * @see ExtractedText
	 * @see ExtractedTextRequest
	 */
	public final boolean extractText(ExtractedTextRequest request, ExtractedText outText) {
		CharSequence content = text;
		if (content != null) {
			int start = 0;
			int end = content.length();
			
			// -1 partial offsets together with start 0 report the whole text rather than a partial
			// range.
			outText.partialEndOffset = -1;
			outText.partialStartOffset = -1;

			// A monitor request keeps subSequence of the buffer; otherwise a plain String copy is
			// made.
			if ((request.flags&InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
				outText.text = content.subSequence(start, end);
			} else {
				outText.text = TextUtils.substring(content, start, end);
			}
			outText.flags = 0;
			// 65536 is the selecting meta state
			if (MetaKeyKeyListener.getMetaState(text, 65536) != 0) {
				outText.flags |= ExtractedText.FLAG_SELECTING;
			}
			outText.startOffset = 0;
			outText.selectionStart = Selection.getSelectionStart(content);
			outText.selectionEnd = Selection.getSelectionEnd(content);
			return true;
		}
		return false;
	}
	

	/**
	 * How a TFTextView keeps its text: as given (NORMAL), with spans (SPANNABLE), or editable.
	 */
	public enum BufferType {
		NORMAL, SPANNABLE, EDITABLE
	}
}
