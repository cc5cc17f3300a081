package com.tf.thinkdroid.show.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.util.SoftKeyboardUtils;
import com.tf.thinkdroid.common.widget.TFCommonEditText;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * 코멘트를 위한 인풋 영역.
 */
public class ShowCommentEditText extends TFCommonEditText {
	
	private int mode;
    
    boolean textEdited;
    
    private boolean pendingInit = true;
    
    private ModeChangeListener modeListener;
	        
    private boolean needsEditableFactory = true;

    public ShowCommentEditText(Context context) {
        this(context, null);
    }
    
    public ShowCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView();
    }
    
    public ShowCommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView();
    }
    
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
       	boolean handled = false;
    	
    	if (isCommentMode() && keyCode == KeyEvent.KEYCODE_BACK) {
        	if (event.getAction() == KeyEvent.ACTION_UP) {
			    boolean isOverlay = false;
			    
			    Activity activity = (Activity)getContext();
			    
			    { // detect whether the soft-input window overlays content 
			        Window window = activity.getWindow();
			        WindowManager.LayoutParams attrs = window.getAttributes();

			        int softInputState = attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
			        int windowAdjust = attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
			        
			        if (DebugLog.getDebugEnabled()) {
			        	Log.d("ShowCommentUtils", "[soft input] state: " + softInputState + ", adjust: " + windowAdjust);
			        }
			        
			        if ((windowAdjust & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0 && 
			        		(windowAdjust & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) != 0) {
			        	// skip if the window is panned instead of resized
			        } else {
			        	Window mainWindow = activity.getWindow();
			        	View mainContent = mainWindow.getDecorView();
			        	
			        	int mainHeight = mainContent.getHeight();
			        	
			        	View contentText = activity.findViewById(android.R.id.content);
			        	int contentHeight = contentText.getHeight();
			        	
			        	if (mainHeight > 0 && contentHeight > 0) {
			        		double ratio = 0.75;
			        		
				        	if (contentHeight < Math.round(mainHeight * ratio)) {
				        		// IME window을 제외한 content view의 크기가 75% 미만이면
				        		// IME window가 overlay되었다고 간주함
				        		isOverlay = true;
				        	}
			        	}
			        }
			    }
			    
				if (isOverlay) {
		        	setSoftInputShown(false);
				}
				else {
					setMode(1);
				}
        	}
        	
        	handled = true;
    	}
    	
        return handled;
    }
    
    private void initView() {
    	setMode(1);

    	if (pendingInit) {
    		pendingInit = false;
    	}

    	if (needsEditableFactory) {
    		setEditableFactory(new Editable.Factory() {
    			@Override
    			public Editable newEditable(CharSequence source) {
    				return new CommentEditable(source);
    			}
    		});

    		needsEditableFactory = false;
    	}

    	setBackgroundColor(Color.TRANSPARENT);
    }
    
    /**
     * 인풋모드를 일반 모드(1)로 되돌린다.
     */
    private void setMode(int newMode) {
    	if (this.mode != 1) {    			
    		int lastMode = this.mode;
    		this.mode = 1;
    		
    		Context context = getContext();
    		((ShowActivity)context).getSlideShowState();
    		
    		setKeyListener(null);
        	
    		setMovementMethod(null);
    		
        	setSoftInputShown(false);
        	clearFocus();
        	
        	if (modeListener != null) {
        		modeListener.onModeChanged(lastMode, 1);
        	}
    	}
    	
    	if (DebugLog.getDebugEnabled()) {
        	Log.d("ShowCommentEditText", "Input Type: 0x" + Integer.toHexString(getInputType()) + ", IME Options: 0x" + Integer.toHexString(getImeOptions()));
    	}
    }
    
    /**
     * 모드변경 리스너를 등록한다.
     */
    public void setOnModeChangeListener(ModeChangeListener listener) {
        modeListener = listener;
    }
    
    /**
     * 현재 인풋이 코멘트 인풋모드(2)인지 알려준다.
     */
    private boolean isCommentMode() {
        return (mode == 2);
    }
    
    /**
     * 소프트인풋 올리고 내리고.
     */
    private boolean setSoftInputShown(boolean shown) {
        Context context = getContext();
        
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if (imm != null) {
        	boolean result = false;
        	
        	if (DebugLog.getDebugEnabled()) {
            	Log.d("ShowCommentEditText", "is active: " + imm.isActive(ShowCommentEditText.this));
        	}
        	
        	if (shown) {
        		// 소프트인풋을 올려야 한다면...
        		result = SoftKeyboardUtils.showSoftInputSafely(imm, this, 0, null);
        	} else {
        		// 소프트인풋을 내려야 한다면...
                result = imm.hideSoftInputFromWindow(getWindowToken(), 0);
        	}
        	
        	return result;
        }
        
        return false;
    }
    
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (isCommentMode()) {
        	if (DebugLog.getDebugEnabled()) {
            	Log.d("ShowCommentEditText", "CharSequence(type): " + text.getClass().getSimpleName() 
            			+ ", length: " + text.length() + ", start: " + start + ", before: " + lengthBefore + ", after: " + lengthAfter);
        	}
        	
            textEdited = true;
        }
    }
    
    protected boolean getDefaultEditable () {
        return false;
    }
    
    protected MovementMethod getDefaultMovementMethod() {
        return null;
    }
    
    public boolean onTextContextMenuItem(int id) {
    	boolean result = false;
    	
    	if (android.R.id.paste == id && !pendingInit) {
    		ClipData clipTemp = null;
    		ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService("clipboard");
    		
    		if (hasCopiedText(clipboard)) {
    			clipTemp = clipboard.getPrimaryClip();
    			
    			ClipData clipData = null;
    			
    			if (clipTemp != null) {
    				ClipData.Item item = clipTemp.getItemAt(0);
    				
    				CharSequence text = item.coerceToText(getContext());
    				
    				StringBuilder replaceStr = new StringBuilder();
    				
    				int length = text.length();
    				char character = 0;
    				
    				for (int i=0; i < length; i++) {
    					character = text.charAt(i);
    					
    					if (DebugLog.getDebugEnabled()) {
    						Log.d("ShowCommentEditText", "char: " + character + "(0x" + Integer.toHexString(character) + ")");
    					}
    					
    					if (character == '\u000b') {
    						replaceStr.append('\n');
    					} else {
    						replaceStr.append(character);
    					}
    					
    				}
    				
    				clipData = ClipData.newPlainText("TemporaryClipForPasteAction", replaceStr);
    			}
    			
    			if (clipData != null) {
    				clipboard.setPrimaryClip(clipData);
    			} else {
    				clipTemp = null;
    			}
    		}
    		
    		result = super.onTextContextMenuItem(id);
    		
    		if (clipTemp != null) {
    			clipboard.setPrimaryClip(clipTemp);
    		}
    		
    	} else {
    		result = super.onTextContextMenuItem(id);
    	}
    	
    	return result;
    }
    
    private boolean hasCopiedText(ClipboardManager clipboard) {
    	final String COPY_TYPE = "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy";
		ClipData clipData = clipboard.getPrimaryClip();
		
		if (clipData != null) {
			ClipData.Item item = clipData.getItemAt(0);
			
			Uri uri = item.getUri();
			
			if (uri != null) {
				Context context = getContext();
				
				ContentResolver resolver = context.getContentResolver();
				String type     = resolver.getType(uri);
				
				if (COPY_TYPE.equals(type)) {
					Cursor cursor = resolver.query(uri, CopyProvider.READ_COPY_PROJECTION, null, null, null);
					
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								String textType = cursor.getString(cursor.getColumnIndex("mime_type"));
								
								if ("text".equals(textType)) {
									return true;
								}
							}
						} catch(Exception ex) {
							ex.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}
		}
		
    	return false;
    }
    
    /**
     * 입력되는 텍스트의 수직 탭 문자를 줄바꿈으로 바꾸는 Editable.
     */
    private class CommentEditable extends SpannableStringBuilder {
    	
    	public CommentEditable(CharSequence text) {
    		super(text);
    	}
    	
    	public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
    		if (pendingInit) {
    			return super.replace(start, end, tb, tbstart, tbend);
    		}
    		
    		char[] temp = new char[tbend - tbstart];
    		
            TextUtils.getChars(tb, tbstart, tbend, temp, 0);
            
        	StringBuilder replaceStr = null;
        	
        	int length = temp.length;
        	char character = 0;
        	
        	for (int i=0; i < length; i++) {
        		character = temp[i];
            	
        		if (character == '\u000b') {
                	if (replaceStr == null) {
                		replaceStr = new StringBuilder(new String(temp, 0, i));
                	}
                	
                	replaceStr.append('\n');
            	} else if (replaceStr != null) {
            		replaceStr.append(character);
            	}
        	}
        	
            if (replaceStr != null) {
            	CharSequence text = replaceStr.toString();
            	
            	return super.replace(start, end, text, 0, text.length());
            }
            
            return super.replace(start, end, tb, tbstart, tbend);
    	}
    }
}
