/*
 * Inflates the laser-pointer slideshow toolbar from a view stub and keeps its buttons in public
 * fields for other code to wire up. Long-pressing any of the five buttons shows a toast naming its
 * action next to it. One shared ToolbarTouchListener tints the back, previous, next and exit
 * buttons while they are pressed; the pen button gets only the long-press handler. The constructor
 * must run after the activity's layout holds the stub, because it looks the stub up by id and
 * inflates it immediately.
 */
package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

public final class LaserToolbar implements View.OnLongClickListener
{
	private ShowActivity activity;
	
	public LaserToolbar(ShowActivity activity)
	{
		this.activity = activity;
		
		// Inflating removes the stub from its parent, so a second LaserToolbar on the same
		// activity would find no stub here.
		ViewStub stub = (ViewStub)activity.findViewById(R.id.show_ui_slideshow_laser_toolbar_controls_stub);
        controlsView = stub.inflate();
        
        backButton      = (ImageButton)controlsView.findViewById(R.id.slideshow_laser_menu_back);
        prevButton      = (ImageButton)controlsView.findViewById(R.id.slideshow_prev);
        nextButton      = (ImageButton)controlsView.findViewById(R.id.slideshow_next);
        laserPenButton  = (ImageButton)controlsView.findViewById(R.id.slideshow_laser_pen);
        laserExitButton = (ImageButton)controlsView.findViewById(R.id.slideshow_laser_exit);
        laserPenPreview = (ImageView)controlsView.findViewById(R.id.slideshow_laser_pen_preview);
        
        backButton.setOnLongClickListener(this);
        prevButton.setOnLongClickListener(this);
        nextButton.setOnLongClickListener(this);
        laserPenButton.setOnLongClickListener(this);
        laserExitButton.setOnLongClickListener(this);
        
        ToolbarTouchListener touchListener = new ToolbarTouchListener();
        backButton.setOnTouchListener(touchListener);
        prevButton.setOnTouchListener(touchListener);
        nextButton.setOnTouchListener(touchListener);
        laserExitButton.setOnTouchListener(touchListener);
	}
	
	public View controlsView;
	public ImageButton backButton;
	public ImageButton prevButton;
	public ImageButton nextButton;
	public ImageButton laserPenButton;
	public ImageButton laserExitButton;
	private ImageView laserPenPreview;
	
	@Override
	public final boolean onLongClick(View v)
	{
		// -1 marks a view that is not one of this toolbar's buttons; for such a view the method
		// returns false and the view's default long-click handling continues.
		int id = -1;
		
		if (v == prevButton)
		{
			id = R.string.previous;
		}
		else if (v == nextButton)
		{
			id = R.string.next;
		}
		else if (v == laserPenButton)
		{
			id = R.string.show_talkback_slide_show_laser_color;
		}
		else if (v == laserExitButton)
		{
			id = R.string.show_slideshow_laser_exit;
		}
		else if (v == backButton)
		{
			id = R.string.show_talkback_slide_show_toolbar_close;
		}
		
		if (id != -1)
		{
			// Returning true consumes the long press, so nothing else reacts to it.
			activity.showToastNearView(activity.getResources().getString(id), v, true);
			return true;
		}
		return false;
	}
}
