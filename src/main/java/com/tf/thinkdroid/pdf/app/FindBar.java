/*
 * Builds and runs a find-in-document bar: a button row with previous and next controls, plus a
 * text field with a clear button laid over it, all painted on a translucent rounded panel. init
 * wires the listener classes to the controls and stores the RenderView that close later uses to
 * stop the search, so init must run before close. Recent search strings live in a list that feeds
 * the field's auto-complete dropdown and is kept in default shared preferences, hex-encoded and
 * joined with '|'. The bar starts hidden, and show toggles its visibility and asks for the virtual
 * keyboard.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.pdf.lib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class FindBar
  extends LinearLayout
{
  ImageButton nextControl;
  ImageButton prevControl;
  RenderView renderView;
  /**
   * Both this flag and shiftPressed are only set through the update methods and read through the
   * is methods; nothing in this class resets them.
   */
  private boolean longClicked;
  private ImageButton closeControl;
  /**
   * Holds the recent searches, most recent first; addRecent keeps at most 20 entries.
   */
  private ArrayList<String> recentFinds;
  private boolean shiftPressed;
  AutoCompleteTextView findField;
  
  public FindBar(final Context context, AttributeSet attributeset)
  {
    super(context, attributeset);
    setPadding(4, 10, 4, 5);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    setBackgroundColor(Color.TRANSPARENT);
    LinearLayout linearlayout = new LinearLayout(context);
    linearlayout.setBackgroundColor(Color.TRANSPARENT);
    linearlayout.setGravity(Gravity.TOP);
    linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    addView(linearlayout);
    // This one params object is shared by the previous and next buttons.
    android.widget.LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    prevControl = new ImageButton(context);
    prevControl.setImageResource(-1);
    prevControl.setLayoutParams(layoutparams);
    linearlayout.addView(prevControl);
    nextControl = new ImageButton(context);
    nextControl.setImageResource(-1);
    nextControl.setLayoutParams(layoutparams);
    linearlayout.addView(nextControl);
    FrameLayout framelayout = new FrameLayout(context);
    framelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    linearlayout.addView(framelayout);
    findField = new AutoCompleteTextView(context);
    findField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    findField.setSingleLine();
    findField.setHint(R.string.tfp_find_hint);
    framelayout.addView(findField);
    Drawable drawable = getResources().getDrawable(android.R.drawable.ic_input_delete);
    ImageButton imagebutton = new ImageButton(context);
    imagebutton.setLayoutParams(new android.widget.FrameLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), 21));
    imagebutton.setImageDrawable(drawable);
    imagebutton.setBackgroundColor(0xffffff);
    imagebutton.setFocusable(false);
    imagebutton.setPadding(15, 0, 15 + findField.getPaddingRight(), 0);
    imagebutton.setOnClickListener(new FindBar$ClearFieldListener(this));
    // The right padding is widened by the clear icon's width plus 15 px, so typed text stops
    // before the button that overlaps the field's right edge.
    findField.setPadding(1 + findField.getPaddingLeft(), 1 + findField.getPaddingTop(), drawable.getIntrinsicWidth() + 15, 1 + findField.getPaddingBottom());
    framelayout.addView(imagebutton);
    // The bar starts hidden; show(true) makes it visible.
    setVisibility(GONE);
    recentFinds = loadRecent();
    setRecentAdapter();
  }
  
  public void addRecent(String s)
  {
    int i = recentFinds.size();
    // Matching ignores case, so "Foo" and "foo" count as one entry.
    for(int j=0; j<i; j++)
    {
      if(recentFinds.get(j).equalsIgnoreCase(s))
      {
        // The string is already the newest entry, so the method returns without rebuilding the
        // adapter or saving.
        if(j == 0)
          return;
        recentFinds.remove(j);
        break;
      }
    }
    // The list is trimmed to 19 before the insert, so it never grows past 20. For example, with 20
    // entries and a new string, index 19 is dropped and the insert brings it back to 20.
    for(;recentFinds.size() > 19; recentFinds.remove(19));
    recentFinds.add(0, s);
    setRecentAdapter();
    saveRecent();
  }
  
  public void close()
  {
    show(false);
    // Throws if init has not run, because renderView is only set there.
    renderView.getFindManager().stopSearch();
    renderView.postInvalidate();
  }
  
  public ImageButton getCloseControl()
  {
    return closeControl;
  }
  
  public ImageButton getNextControl()
  {
    return nextControl;
  }
  
  public ImageButton getPrevControl()
  {
    return prevControl;
  }
  
  public String getText()
  {
    return findField.getText().toString();
  }
  
  public void init(RenderView renderview)
  {
    renderView = renderview;
    findField.setOnClickListener(new FindBar$FindFieldClickListener(this));
    findField.setOnLongClickListener(new FindBar$FindFieldLongClickListener(this));
    findField.setOnKeyListener(new FindBar$FindFieldKeyListener(this));
    prevControl.setOnClickListener(new FindBar$FindPreviousListener(this));
    nextControl.setOnClickListener(new FindBar$FindNextListener(this));
    if(closeControl != null)
    {
      closeControl.setOnClickListener(new FindBar$CloseListener(this));
    }
  }
  
  public boolean isLongClicked()
  {
    return longClicked;
  }
  
  public boolean isShiftPressed()
  {
    return shiftPressed;
  }
  
  public ArrayList<String> loadRecent()
  {
    ArrayList<String> recent = new ArrayList<String>(5);
    // A missing key gives null, and the method returns an empty list.
    String value = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("tfp_recent_find_info", null);
    if(value != null)
    {
      // entries are stored hex-encoded and separated by '|'
      String entries[] = Pattern.compile("[|]").split(value);
      int i = entries.length;
      for(int j=0; j<i; j++)
        if(entries[j].length() > 0)
        {
          try
          {
            byte decoded[] = HexCodec.decode(entries[j], 16);
            value = new String(decoded);
          }
          catch(IOException ioexception) { }
          recent.add(value);
        }
    }
    return recent;
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    RectF rectf = new RectF();
    // Insets the panel 2 px left and right, 5 px at the top and 2 px at the bottom. For example, a
    // 300 x 60 bar gives the rect (2, 5, 298, 58).
    rectf.set(2.0f, 5.0f, getMeasuredWidth() - 2, -2 + getMeasuredHeight());
    Paint fillPaint = new Paint();
    // An alpha of 200 out of 255 keeps the panel partly see-through.
    fillPaint.setColor(Color.argb(200, 50, 50, 50));
    canvas.drawRoundRect(rectf, 5.0f, 5.0f, fillPaint);
    Paint borderPaint = new Paint();
    borderPaint.setColor(Color.argb(200, 240, 240, 240));
    borderPaint.setAntiAlias(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(2.0f);
    canvas.drawRoundRect(rectf, 5.0f, 5.0f, borderPaint);
    // The child views are drawn last, so they sit on top of the panel.
    super.dispatchDraw(canvas);
  }
  
  protected void localeChanged(Locale locale)
  {
    // Setting the hint again from its resource id makes it resolve under the new locale.
    findField.setHint(R.string.tfp_find_hint);
  }
  
  public void saveRecent()
  {
    String saved = "";
    int i = recentFinds.size();
    for(int j=0; j<i; j++)
    {
      try
      {
        // getBytes uses the platform default charset, which must match the new String call in
        // loadRecent. An entry that fails to encode is left out of the saved string.
        String encoded = HexCodec.encode(recentFinds.get(j).getBytes(), 16);
        String joined = saved;
        if(joined.length() > 0)
          joined = joined + "|";
        saved = joined + encoded;
      }
      catch(IOException ioexception) { }
    }
    // commit writes the preference synchronously. An empty list stores the empty string.
    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("tfp_recent_find_info", saved).commit();
  }
  
  public void show(boolean visible)
  {
    if(visible)
    {
      // Visibility only changes when it differs, but the keyboard request is sent on every call.
      if(getVisibility() != VISIBLE)
        setVisibility(VISIBLE);
      showVirtualKeyboard(true);
    }
    else
    {
      if(getVisibility() == VISIBLE)
        setVisibility(GONE);
      showVirtualKeyboard(false);
    }
  }
  
  public void showVirtualKeyboard(boolean show)
  {
    // The runnable runs 100 ms later on the field's message queue, not during this call.
    findField.postDelayed(new FindBar$VirtualKeyboardRunnable(this, show), 100L);
  }
  
  private void setRecentAdapter()
  {
    // The adapter is built on the recentFinds list itself, and addRecent calls this after every
    // change so the dropdown is rebuilt.
    ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, recentFinds);
    findField.setAdapter(arrayadapter);
  }
  
  public void updateLongClicked(boolean clicked)
  {
    longClicked = clicked;
  }
  
  public void updateShiftPressed(boolean pressed)
  {
    shiftPressed = pressed;
  }
}
