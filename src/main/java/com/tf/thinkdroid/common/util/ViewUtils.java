/*
 * Helpers for common view chores: finding the nearest shared ancestor of two views, and installing
 * or replacing a maximum-length input filter. They also grey out disabled menu icons and set
 * layout or text direction on API levels that support it. Two methods block surrogate characters
 * in search and edit fields and show the soft keyboard on focus. Others decide alignment from the
 * first strongly directional character of a field's text. The methods are independent and share
 * only the static grey filter.
 */
package com.tf.thinkdroid.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.tf.base.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class ViewUtils {
	/**
	 * One shared instance, multiplying icon colors by a light grey, is applied to every disabled
	 * icon.
	 */
	private static final ColorFilter greyColorFilter =
					new PorterDuffColorFilter(Color.rgb(222, 222, 222),  PorterDuff.Mode.MULTIPLY);

	/**
	 * 뷰들이 같은 부모를 가지고 있으면, 부모를 리턴한다.
	 *
	 * @param a Child view 1
	 * @param b Child view 2
	 * @return The parent of children. If not exist, null
	 */
	public static ViewParent findCommonAncestor(View a, View b) {

		// A null argument, or no common View ancestor, gives null.
		if (a != null && b != null) {
			HashSet<View> aParents = new HashSet<View>();

			ViewParent current = a.getParent();
			// Collects every View ancestor of a, stopping at the first parent that is not a View.
			while (current instanceof View) {
				aParents.add((View) current);
				current = current.getParent();
			}
			current = b.getParent();
			while (current instanceof View) {
				// Climbing from b's closest parent outward, the first hit is the nearest common
				// ancestor. b itself is never tested, so if b is a's parent the result is b's
				// parent.
				if (aParents.contains(current)) return current;
				current = current.getParent();
			}
		}

		return null;
	}
	
	/**
	 * edit text의 길이를 지정한다.
	 * @param view
	 * @param length
	 */
	public static void limitTextLength(TextView view, int length) {
		if (view == null) {
			throw new IllegalArgumentException("view=" + view + ", length=" + length);
        }
		
		InputFilter.LengthFilter limitTextLengthFilter = new InputFilter.LengthFilter(length);
		
		InputFilter[] filterArray = view.getFilters();
		// An existing LengthFilter is replaced in place; otherwise the other filters are kept and
		// the new one is appended.
		if (filterArray != null && filterArray.length > 0) {
            int count = filterArray.length;
            for (int ii = 0; ii < count; ii++) {
	            if (filterArray[ii] instanceof InputFilter.LengthFilter) {
	            	filterArray[ii] = limitTextLengthFilter;
		            return;
	            }
            }
           
            // Example: two existing filters give a three-element array with the length filter
            // last.
            InputFilter[] destFilterArray = new InputFilter[count + 1];
            System.arraycopy(filterArray, 0, destFilterArray, 0, count);
            destFilterArray[count] = limitTextLengthFilter;
            view.setFilters(destFilterArray);
        } else {
            view.setFilters(new InputFilter[] { limitTextLengthFilter });
        }
    }

	/**
	 * 메뉴 아이템의 상태를 설정하면서, 아이콘의 alpha값도 설정한다. 
	 */
	public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
		if (item == null) return;
		
		item.setEnabled(enabled);
		Drawable icon = item.getIcon();
		if (icon != null) {
			if (enabled) {
				icon.clearColorFilter();
				icon.setAlpha(255);
			} else {
				// Disabled icons get the grey multiply filter and alpha 64 of 255; enabling clears
				// the filter and restores full alpha.
				icon.setColorFilter(greyColorFilter);
				icon.setAlpha(64);
			}
		}
	}
	
	/**
	 * Method to set layout direction to locale
	 * @param view
	 */
	@TargetApi(17)
	public static void setLayoutDirectionLocale(View view) {
		// View.setLayoutDirection exists only from API 17, so older versions return unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
		
		view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
	}
	
	/**
	 * Method to set layout direction LTR
	 * @param view
	 */
	@TargetApi(17)
	public static void setLayoutDirectionLtr(View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
		
		view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
	}
	
	/**
	 * Method to set text direction to locale
	 * @param view
	 */
	@TargetApi(17)
	public static void setTextDirectionLocale(View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
		// Text direction is set only on API 17 and 18; from KitKat on this method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) return;
		
		view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
	}
	
	/**
	 * searchview에 특수문자 필터를 추가하는 메소드.  
	 * @param context
	 * @param searchView
	 */
	public static void addSearchViewFilter(Context context, SearchView searchView) {
		try {
			// The SearchView's inner text field is looked up by framework id name. If it is
			// missing, the getFilters call throws and the catch below swallows it.
			int searchId = context.getResources().getIdentifier("android:id/search_src_text", null, null);
			EditText searchText = (EditText) searchView.findViewById(searchId);
			InputFilter[] filtered = searchText.getFilters();
			ArrayList<InputFilter> appendFiltered = new ArrayList<InputFilter>();
			appendFiltered.addAll(Arrays.asList(filtered));
			appendFiltered.add(new InputFilter() {
				
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Any surrogate character rejects the whole inserted text by returning an
					// empty string, which drops characters outside the Basic Multilingual Plane;
					// returning null accepts the input unchanged.
					for (int i = start; i < end; i++) {
						if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
							return "";
						}
					}
					return null;
				}
			});
			
			searchText.setFilters(appendFiltered.toArray(new InputFilter[0]));
			// Replaces any focus listener already set on the field.
			searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});
			
		} catch (Throwable e) {
			if (DebugLog.getDebugEnabled()) {
				Log.d("ViewUtils", "error on searchview.", e);
			}
		}
	}
	
	/**
	 * edittext에 특수문자 필터를 추가하는 메소드.  
	 * @param context
	 * @param editText
	 */
	public static void addEditTextFilter(Context context, EditText editText) {
		try {
			// Same filter and focus behaviour as addSearchViewFilter, applied directly to the
			// given field, with existing filters kept ahead of the new one.
			InputFilter[] filtered = editText.getFilters();
			ArrayList<InputFilter> appendFiltered = new ArrayList<InputFilter>();
			appendFiltered.addAll(Arrays.asList(filtered));
			appendFiltered.add(new InputFilter() {
				
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					for (int i = start; i < end; i++) {
						if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
							return "";
						}
					}
					return null;
				}
			});
			
			editText.setFilters(appendFiltered.toArray(new InputFilter[0]));
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});
			
		} catch (Throwable e) {
			if (DebugLog.getDebugEnabled()) {
				Log.d("ViewUtils", "error on editortext.", e);
			}
		}
	}

	/**
	 * True when the edit text's content reads left to right: its first strongly directional
	 * character is a left-to-right one.
	 */
	public static boolean isAlignLeft(android.widget.EditText editText) {
		// Empty text, or text with no strongly directional character, does not count as left
		// aligned.
		return firstStrongDirection(editText) == 1;
	}

	/**
	 * True when the edit text's content does not read left to right (right-to-left text,
	 * or no strongly directional character at all, e.g. empty).
	 */
	public static boolean isAlignRight(android.widget.EditText editText) {
		// True for right-to-left text and also for empty or neutral-only text such as digits.
		return firstStrongDirection(editText) != 1;
	}

	/** 1 = left to right, -1 = right to left, 0 = none found. */
	private static int firstStrongDirection(android.widget.TextView view) {
		CharSequence text = view == null ? null : view.getText();
		if (text == null) {
			return 0;
		}
		for (int i = 0; i < text.length(); i++) {
			// Scans from the start and stops at the first strong character, skipping weak and
			// neutral ones such as spaces and digits. Example: "12 abc" returns 1 at 'a'.
			switch (Character.getDirectionality(text.charAt(i))) {
				case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
					return 1;
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
					return -1;
				default:
					break;
			}
		}
		return 0;
	}
}
