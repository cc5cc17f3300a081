/*
 * Builds a focusable, outside-touchable popup window that shows dictionary results. The
 * constructor creates the background drawable and sizes the window from PopupResourceHolder. It
 * then stacks a caption bar above a container that layers a centered progress bar over a WebView.
 * DictionaryLookupTask reads the package-visible context, dictionaryHelper, popupWindow, webView
 * and progressBar to show the spinner, load the HTML result and hide the spinner again. Large
 * screens get the holder's themed colors and the default spinner, and other screens get black on
 * white and the inverse spinner.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.actionitem.CaptionItem;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;

public final class DictionaryPopup
{
	/**
	 * Queried by DictionaryLookupTask on a background thread; assigned as the constructor's last
	 * step.
	 */
	IDicContentHelper dictionaryHelper;
	
	private PopupBackgroundDrawable background;
	private LinearLayout rootLayout;
	public PopupWindow popupWindow;
	
	public AsyncTask<String, String, String> lookupTask;
	
	WebView webView;
	ProgressBar progressBar;
	Context context;
	
	public DictionaryPopup(Context context)
	{
		// The public path always supplies a DefaultDictionaryHelper.
		this(context, new DefaultDictionaryHelper());
	}
	
	@SuppressWarnings("deprecation")
	private DictionaryPopup(Context context, IDicContentHelper dictHelper)
	{
		this.context = context;
		if(DeviceUtils.isLargeScreen(context))
		{
			int[] color = PopupResourceHolder.getColors();
			// Index 0 becomes the border's stroke color and index 1 the fill; index 1 is reused
			// below so the web area matches the background fill.
			background = new PopupBackgroundDrawable(this, this, color[0], color[1]);
		}
		else
		{
			// The two-argument form uses a black stroke and a white fill, matching the Color.WHITE
			// content below.
			background = new PopupBackgroundDrawable(this, this);
		}
		
		// create popup window
		popupWindow = new PopupWindow(context);
		// The lookup task checks this flag and cancels itself when the window is no longer
		// focusable.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The caption width below uses the same holder width, so the caption spans the window.
		popupWindow.setWidth((int) PopupResourceHolder.getPopupWidth());
		popupWindow.setHeight((int) PopupResourceHolder.getPopupHeight());
		
		// set background
		popupWindow.setBackgroundDrawable(background);
		
		//create popup layout
		LinearLayout frameLayout;
		FrameLayout wikiContainer;
		LinearLayout captionLayout;
		
		LinearLayout.LayoutParams layoutParams;
		
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		int backgroundColor;
		if(DeviceUtils.isLargeScreen(context))
		{
			//in large screen, use the popup background's fill color
			backgroundColor = PopupResourceHolder.getColors()[1];
		}
		else
		{
			backgroundColor = Color.WHITE;
		}
		
		rootLayout = new LinearLayout(context);
		// The 2px padding keeps the background's outline visible around the content, since the
		// drawable insets its path by 1px.
		rootLayout.setPadding(2, 2, 2, 2);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
//=============Caption bar =====================
		
		Resources resources = context.getResources();
		CaptionItem captionItem = new CaptionItem(context);
		
		// change caption bar's background
		Drawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(resources, R.drawable.bg_popup_captionbar));
		((BitmapDrawable)drawable).setTileModeX(Shader.TileMode.REPEAT);
		
		captionItem.setBackgroundDrawable(drawable);

		// Html.fromHtml turns the bold tags into styled text, so the localized title renders bold.
		captionItem.setText(Html.fromHtml("<b>" + resources.getString(R.string.dictionary) + "</b>"));
		captionItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		captionItem.setTextColor(PopupResourceHolder.resources.getInteger(R.integer.caption_text_color));
		// Large screens override this padding below, adding 1dp at the top and dropping centered
		// gravity.
		captionItem.setPadding(DeviceUtils.dpToPx(context, 10), 0, 0, 0);
		captionItem.setCaptionWidth((int) PopupResourceHolder.getPopupWidth());
		
		if(DeviceUtils.isLargeScreen(context))
		{
			captionItem.setGravity(Gravity.NO_GRAVITY);
			captionItem.setPadding(DeviceUtils.dpToPx(context, 10), DeviceUtils.dpToPx(context, 1), 0, 0);
		}
		
		captionLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		captionLayout.setLayoutParams(layoutParams);
		
		captionLayout.addView(captionItem);
		// The caption bar's minimum height is the captionbar_height dimension minus 5dp.
		captionLayout.setMinimumHeight((int) PopupResourceHolder.resources.getDimension(R.dimen.captionbar_height) 
				- (DeviceUtils.dpToPx(context, 5)));
		captionLayout.setGravity(Gravity.CENTER);
		rootLayout.addView(captionLayout);
//===============================================
		
		// Web View for Wiktionary searching
		wikiContainer = new FrameLayout(context);
		wikiContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		wikiContainer.setBackgroundColor(backgroundColor);
				
		webView = new WebView(context);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		webView.setBackgroundColor(backgroundColor);
		
		wikiContainer.addView(webView);
		
		frameLayout = new LinearLayout(context);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Because this layout fills the container, center gravity places the spinner in the middle
		// of the web area.
		frameLayout.setGravity(Gravity.CENTER);
		
		if(DeviceUtils.isLargeScreen(context))
		{
			progressBar = new ProgressBar(context);
		}
		else
		{
			// The inverse spinner style is used only on screens that are not large.
			progressBar = new ProgressBar(context, null, 
											android.R.attr.progressBarStyleInverse);
		}
		
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		frameLayout.addView(progressBar);
		
		wikiContainer.addView(frameLayout);
				
		rootLayout.addView(wikiContainer);
	
		// set popup's layout
		popupWindow.setContentView(rootLayout);
		
		// set IDicContentHelper
		this.dictionaryHelper = dictHelper;
	}
}
