package com.tf.thinkdroid.pdf.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.common.widget.DrawableDragShadowBuilder;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.ViewPoint;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {
	int fontSizeIndex;
	
	private boolean inSelection = false;
	private Stack<PageState> pageHistory = new Stack<PageState>();
	public PageInteraction annotController;
	Resources resources;
	RenderState viewState;
	public ToolMarker drawState2;
	int annotIndex = -1;
	private boolean initialized;
	Context context;
	private int drawMode2 = 0;
	BlockCache gestureHelper = new BlockCache(this);
	PageRectCache pageRects = new PageRectCache(this);
	Point downPoint = new Point();
	boolean isLongPressing = false;
	Point animPoint = new Point();
	Point animOrigin = new Point();
	private TextBoxDialog editTextBoxDialog;
	
	private NoteDialog messageDialog;

	private TextToSpeech tts;
	int ttsState = 0;
	private int savedOrientation;
	private boolean isReading = false;
	private boolean isScrollEnabled = true;
	private boolean isZoomEnabled = true;
	
	/**
	 * error handling
	 */
	protected boolean dialogShowing = false;

	private long fpsStartTime = -1;
	private long frameCount = 0;
	
	private long lastEventTime;

	private long lastDrawTime;
	
	int currentZoom;
	int minZoom;
	int maxZoom;
	
	private SurfaceHolder surfaceHolder;
	private boolean invalidatePending;
	
	private MarkerInterface annotHandler;
	
	public void setOnPositionChangeListener(ToolMarker listener) {
		this.drawState2 = listener;
	}
	
	public boolean checkHasText(int pageNo) {
		if (viewState == null) {
			return false;
		}
		if (viewState.document == null) {
			return false;
		}
		
		// The pageNo argument is not used. The text is taken from the page currently shown.
		String str = viewState.document.getText(viewState.pageNumber);
		if (str == null) {
			return false;
		}
		return str.length() == 0 ? false : true;
	}
	
	public void setErrorHandling(boolean isMessageDialog) {
		this.dialogShowing = isMessageDialog;
	}
	
	public boolean isErrorHandling() {
		return this.dialogShowing;
	}
	
	public void setErrorHandlingListener(MarkerInterface handler) {
		annotHandler = handler;
	}
	
	public void setShowPageToast(final boolean bShow) {
		isScrollEnabled = bShow;
	}
	
	public void setShowZoomToast(final boolean bShow) {
		isZoomEnabled = bShow;
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return getWidth();
	}

	RectF animRect;
	Bitmap pageBitmap;
	Bitmap nextPageBitmap;
	boolean curling;
	boolean needsRedraw;
	boolean isDrawPending;
	private boolean isAnnotsEnabled;
	private PdfRenderHandler findManager;
	private AnnotationRef findRange;
	
	protected void dismissAddStickyNoteAnnotationDialog() {
		if(messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}
	
	private void speakText(String text) {
		// QUEUE_FLUSH drops any speech still queued. The fixed utterance id is needed for the
		// completion callback to fire.
		tts.setOnUtteranceCompletedListener(this);
		
		HashMap<String, String> ttsParam = new HashMap<String, String>();
		ttsParam.put("utteranceId","UID");
		
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParam);
		// 2 = playing
		ttsState = 2;
	}
	
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			
			speakText(getPageText(false));
			
			Activity activity = (Activity) context;
			// Saves the requested orientation and then locks the screen to its current orientation
			// while reading.
			savedOrientation = activity.getRequestedOrientation();
			
			if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isReading = true;
			}
			else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isReading = true;
			}
				
			setKeepScreenOn(true);				
		}
	}
	
	public void onUtteranceCompleted(String utteranceId) {
		// A completed utterance starts reading again only while ttsState is non-zero. Setting it
		// to 0 stops the chain.
		if (ttsState != 0) {
			((Activity)context).runOnUiThread(new Runnable() {
	            public void run() {
	                startTTS();
	            }
	        });
		}
	}	
	
	public void startTTS() {
		// The first call creates the engine, and onInit runs when it is ready. Later calls reuse
		// the engine and speak straight away.
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
		else {
			onInit(TextToSpeech.SUCCESS);
		}
	}
	
	@SuppressLint("WrongCall") 
	public void invalidate() {
		long now = System.currentTimeMillis();
		long delta = now - lastDrawTime;
		// Redraws closer than 16 ms apart are postponed instead of dropped. Only one delayed
		// redraw is queued at a time, tracked by invalidatePending. For example, a call 10 ms
		// after the last draw reschedules itself 6 ms later.
		if (delta < 16) {
			// throttle redraws to about 60 frames per second
			if (!invalidatePending) {
				invalidatePending = true;
				postDelayed(new Runnable() {
					public void run() {
						invalidate();
					}
				}, 16 - delta);

			}
			return;
		}

		invalidatePending = false;

		// lastDrawTime is updated before the initialized check. Even when the surface does not
		// exist, a call still starts a new 16 ms window.
		lastDrawTime = now;

		if (!initialized){
			return;
		}

		Canvas canvas = null;
		// lockCanvas may return null or throw while the surface is going away. In both cases this
		// frame is skipped.
		try {
			canvas = surfaceHolder.lockCanvas();
		} catch (Exception e) {
		}
		try {
			if (canvas != null) {
				// Drawing happens while holding the holder's lock, which serialises frames drawn
				// from different threads.
				synchronized (surfaceHolder) {
					onDraw(canvas);

					long newTime = System.currentTimeMillis();

					if (fpsStartTime < 0) {
						fpsStartTime = newTime;
						frameCount = 0;
					} else {
						++frameCount;

						long diff = newTime - fpsStartTime;

						// The frame rate is logged at most once per second, then the counters
						// restart.
						if (diff > 1000) {
							Log.v("RenderView", "FPS: "
									+ (1000f * frameCount / diff));
							fpsStartTime = newTime;
							frameCount = 0;
						}
					}
					AutoTestMonitor.onScrollEvent(this.getContext(), 400);
				}
			}
		} catch (Exception e) {
		} finally {
			// The canvas is posted in finally so the surface is never left locked, even if onDraw
			// throws.
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void postInvalidate() {
		invalidate();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		initialized = true;
		invalidate();
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		invalidate();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		initialized = false;
		
		AutoTestMonitor.disable();
	}

	public static float dipToPixels(Context context, float dip) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

	static void startTextDrag(RenderView view) {
		ClipData data = ClipData.newPlainText("PDFVIEWER", view.getSelectedText() == null ? "" : view.getSelectedText());
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F,
				view.context.getResources().getDisplayMetrics());
		Drawable drawable = view.getResources().getDrawable(R.drawable.drag_text_individual);
		view.startDrag(data, new DrawableDragShadowBuilder(view, drawable, size, size), view, 0);
	}

	static Annotation2 findAnnotationAt(RenderView view, MotionEvent event) {
		// Returns null unless annotation editing is available and the document, renderer and page
		// annotations all exist.
		if (view.isUsableAnnotEditTools() && view.viewState != null && view.viewState.annotsEditable
				&& view.viewState.document != null) {
			AnnotationManager manager = view.viewState.document.annotManager;
			if (view.viewState.renderer != null && AnnotationManager.isAnnotationSupported()
					&& manager.hasAnnotations(view.viewState.pageNumber)) {
				Point point = view.toPagePoint(view.viewState.pageNumber, event);
				Vector<Annotation2> annotations = manager.getAnnotations(view.viewState.pageNumber, true);
				// topmost annotation first
				for (int i = annotations.size() - 1; i >= 0; i--) {
					Annotation2 annotation = annotations.elementAt(i);
					if (annotation.isVisible() && annotation.contains(point.x, point.y, view.viewState.continuous)) {
						// When the document forbids comment edits and the annotation is not
						// modifiable, a toast is shown and the search stops with null. Annotations
						// underneath are not tried.
						if (!annotation.isModifiable() && !view.viewState.document.canEditComments()) {
							ToastHelper.show(view.getContext(), R.string.tfp_security_comments, false, false);
							return null;
						}
						return annotation;
					}
				}
				return null;
			}
		}
		return null;
	}

	static void showAnnotationColorDialog(final RenderView view, final Annotation2 annotation, final int mode) {
		boolean fill;
		if (mode == 2) {
			fill = true;
		} else {
			fill = false;
		}
		int color = (fill ? annotation.getFillColor() : annotation.getLineColor()).getColor();
		// Types 1 and 2 always get the fill colour title. Other types get the line colour title
		// unless mode 2 asked for fill.
		int titleId = !fill && annotation.getType() != 1 && annotation.getType() != 2
				? R.string.tfp_misc_line_color : R.string.tfp_misc_fill_color;
		ColorPickerDialog dialog = new ColorPickerDialog(view.getContext(), view.resources.getString(titleId), color,
				fill, new ColorPickerDialog.OnColorSelectedListener() {
					public void onColorSelected(int selectedColor) {
						saveDefaultColor(view, annotation.getType(), selectedColor);
						view.invalidate();
					}
				});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				view.invalidate();
			}
		});
		dialog.show();
	}

	static void showFontSizeDialog(final RenderView view, final Annotation2 annotation) {
		if (annotation instanceof FreeTextAnnotation) {
			Resources res = view.context.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
			View layout = LayoutInflater.from(view.context).inflate(R.layout.tfp_font_size, null);
			ArrayList<String> sizes = new ArrayList<String>();
			// Sizes are formatted and parsed with Locale.US, so 10.5 is written with a dot in
			// every locale. This also lets indexOf match the current size.
			final NumberFormat format = NumberFormat.getInstance(Locale.US);
			sizes.add("8");
			sizes.add("9");
			sizes.add("10");
			sizes.add(format.format(10.5));
			sizes.add("11");
			sizes.add("12");
			sizes.add("14");
			sizes.add("16");
			sizes.add("18");
			sizes.add("20");
			sizes.add("24");
			sizes.add("28");
			sizes.add("32");
			sizes.add("36");
			sizes.add("40");
			sizes.add("44");
			sizes.add("48");
			sizes.add("54");
			sizes.add("60");
			sizes.add("66");
			sizes.add("72");
			sizes.add("80");
			sizes.add("88");
			sizes.add("96");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
					android.R.layout.simple_dropdown_item_1line, sizes);
			final AutoCompleteTextView sizeEdit = (AutoCompleteTextView) layout.findViewById(R.id.tfp_size_edit);
			String current = format.format(((FreeTextAnnotation) annotation).fontSize);
			// Gives -1 when the current size is not in the list.
			view.fontSizeIndex = sizes.indexOf(current);
			sizeEdit.setAdapter(adapter);
			// A threshold of 100 characters keeps typing from opening the suggestion list. The
			// list opens only from a touch or the arrow button.
			sizeEdit.setThreshold(100);
			sizeEdit.setText(current);
			sizeEdit.selectAll();
			sizeEdit.setDropDownHeight((int) (Math.min(view.getViewHeight(), view.getWidth()) / 2.5));
			sizeEdit.setFocusable(false);
			sizeEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					sizeEdit.showDropDown();
					return false;
				}
			});
			sizeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					view.fontSizeIndex = position;
				}
			});
			((ImageButton) layout.findViewById(R.id.tfp_arrow_down_btn))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							sizeEdit.showDropDown();
						}
					});
			builder.setView(layout);
			builder.setTitle(res.getString(R.string.tfp_misc_font_size));
			builder.setPositiveButton(res.getString(R.string.tfp_misc_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					try {
						// Text that cannot be parsed leaves the font size unchanged and keeps the
						// dialog's normal close.
						Number size = format.parse(sizeEdit.getText().toString());
						((FreeTextAnnotation) annotation).fontSize = size.floatValue();
						view.invalidate();
					} catch (ParseException e) {
					}
				}
			});
			builder.setNegativeButton(res.getString(R.string.tfp_misc_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
				}
			});
			final AlertDialog dialog = builder.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					view.invalidate();
				}
			});
			sizeEdit.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
						return true;
					}
					return false;
				}
			});
		}
	}

	static void showThicknessDialog(final RenderView view, final Annotation2 annotation) {
		// Type 7 gets an extra leading "no border" entry, so its list has 7 items instead of 6.
		String[] items = new String[annotation.getType() == 7 ? 7 : 6];
		int type = annotation.getType();
		int index = 0;
		if (type == 7) {
			items[0] = view.resources.getString(R.string.tfp_misc_no_border);
			index = 1;
		}
		items[index++] = view.resources.getString(R.string.tfp_misc_05_point);
		items[index++] = view.resources.getString(R.string.tfp_misc_1_point);
		items[index++] = view.resources.getString(R.string.tfp_misc_2_points);
		items[index++] = view.resources.getString(R.string.tfp_misc_3_points);
		items[index++] = view.resources.getString(R.string.tfp_misc_5_points);
		// The last entry is written without increment. index ends at 5 or 6, which is the final
		// slot of the array.
		items[index] = view.resources.getString(R.string.tfp_misc_9_points);
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.tfp_misc_thickness);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				view.invalidate();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				view.invalidate();
			}
		});
		builder.show();
	}

	static void saveDefaultColor(RenderView view, int type, int color) {
		// Types 1, 7 and 18 and the default case save through AnnotationPreferences. Types 2 to 4
		// store the colour under their own preference keys.
		switch (type) {
			case 1:
				AnnotationPreferences.saveNoteColor(view.getContext(), color);
				return;
			case 2:
				PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
						.putInt("tfp_highlight_color", color).commit();
				return;
			case 3:
				PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
						.putInt("tfp_underline_color", color).commit();
				return;
			case 4:
				PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
						.putInt("tfp_cross_out_color", color).commit();
				return;
			case 7:
				AnnotationPreferences.saveShapeColor(view.getContext(), color);
				return;
			case 18:
				AnnotationPreferences.saveFreehandColor(view.getContext(), color);
				return;
			default:
				AnnotationPreferences.saveLineColor(view.getContext(), color);
				return;
		}
	}

	static boolean canCurlPage(RenderView view, int page) {
		if (!view.isLongPressing) {
			return false;
		}
		if (view.viewState.continuous) {
			return true;
		}
		PageRect rect = view.viewState.renderer.getPageRect(page, false);
		// In single-page mode, curling only happens when the whole page fits inside the view.
		if (rect.width > view.getWidth() || rect.height > view.getHeight()) {
			return false;
		}
		return true;
	}

	static void animatePageCurl(RenderView view, boolean forward) {
		int page = view.viewState.pageNumber;
		if (forward) {
			if (view.viewState.continuous && view.viewState.renderer.nextPosition(view.viewState.scrollPos) != null) {
				view.curling = true;
				view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getViewHeight());
				view.viewState.scrollPos = view.viewState.renderer.nextPosition(view.viewState.scrollPos);
			} else if (view.viewState.pageNumber < view.getNumPages()) {
				view.curling = true;
				if (view.viewState.continuous) {
					view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getViewHeight());
				} else {
					view.animRect = view.viewState.renderer.getPageRect(view.viewState.pageNumber, false).toRectF();
					view.animRect.offset(-view.viewState.scrollPos.x, -view.viewState.scrollPos.y);
				}
				page = view.viewState.pageNumber + 1;
				PageRect rect = view.viewState.renderer.getPageRect(page, false);
				// Centres the target page horizontally. For example, a page at x=0 that is 600
				// wide in a 1000 wide view gets scrollPos.x = -200.
				view.viewState.scrollPos.x = rect.x - (view.getWidth() - rect.width) / 2;
			}
			if (view.curling) {
				// Going forward, the live renderer bitmap becomes the current page and a frozen
				// copy becomes the next page. Going backward, the roles are swapped.
				view.pageBitmap = view.viewState.renderer.bitmap;
				view.nextPageBitmap = view.viewState.renderer.bitmap.copy(view.viewState.renderer.bitmap.getConfig(), false);
			}
		} else {
			if (view.viewState.continuous && view.viewState.renderer.previousPosition(view.viewState.scrollPos) != null) {
				view.curling = true;
				view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getViewHeight());
				view.viewState.scrollPos = view.viewState.renderer.previousPosition(view.viewState.scrollPos);
			} else if (view.viewState.pageNumber > 1) {
				view.curling = true;
				if (view.viewState.continuous) {
					view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getViewHeight());
				} else {
					view.animRect = view.viewState.renderer.getPageRect(view.viewState.pageNumber, false).toRectF();
					view.animRect.offset(-view.viewState.scrollPos.x, -view.viewState.scrollPos.y);
				}
				page = view.viewState.pageNumber - 1;
				PageRect rect = view.viewState.renderer.getPageRect(page, false);
				view.viewState.scrollPos.x = rect.x - (view.getWidth() - rect.width) / 2;
			}
			if (view.curling) {
				view.pageBitmap = view.viewState.renderer.bitmap.copy(view.viewState.renderer.bitmap.getConfig(), false);
				view.nextPageBitmap = view.viewState.renderer.bitmap;
			}
		}
		if (view.curling) {
			view.animOrigin.set((int) view.animRect.right, (int) view.animRect.bottom);
			// Starts the moving point 1 px above the origin, so the curl begins with a non-zero
			// offset.
			view.animPoint.set((int) view.animRect.right, (int) view.animRect.bottom - 1);
			// Raises the thread priority and switches the document render mode only for the
			// animation. Both are put back after the loop, in the reverse order they were changed.
			int priority = Thread.currentThread().getPriority();
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			int previousMode = view.viewState.document.setRenderMode(1);
			DecelerateInterpolator interpolator = new DecelerateInterpolator();
			float lift = view.animRect.height() / 3.0F;
			// Picks scale so that scale * (0 - 0.5)^2 equals lift. This makes the parabola touch
			// the bottom edge at both ends of the animation.
			float scale = (float) (lift / Math.pow(0.5, 2.0));
			long startTime = System.currentTimeMillis();
			// animate the curl corner over 750 ms along a parabola
			while (view.viewState != null && view.viewState.document != null) {
				float progress = interpolator.getInterpolation(Math.min(1.0F,
						(System.currentTimeMillis() - startTime) / 750.0F));
				if (!(progress < 1.0F)) {
					break;
				}
				if (!forward) {
					// When moving backward, progress runs from 1 down to 0, so the same path is
					// played in reverse.
					progress = 1.0F - progress;
				}
				// x travels twice the rect width. At progress 1 the corner ends one full width to
				// the left of the rect.
				int x = (int) (view.animRect.right - view.animRect.width() * 2.0F * progress);
				// The corner follows a parabola. It sits at bottom - lift at progress 0.5 and
				// rises back to the bottom edge at 0 and 1. For example, with a 900 px high rect,
				// lift is 300 and scale is 1200, so at progress 0 y = bottom - 300 + 300 - 1 =
				// bottom - 1.
				int y = (int) (view.animRect.bottom - lift + (int) (Math.pow(progress - 0.5F, 2.0) * scale)) - 1;
				view.animPoint.set(x, y);
				view.invalidate();
			}
			view.curling = false;
			if (page != view.viewState.pageNumber) {
				view.gotoPage(page, null, false, true);
			}
			Thread.currentThread().setPriority(priority);
			view.viewState.document.setRenderMode(previousMode);
		}
	}

	static int findPageAt(RenderView view, MotionEvent event) {
		if (view.viewState.renderer != null) {
			float x = event.getX();
			float y = event.getY();
			// One matrix, taken from the current page, maps the rects of every visible page.
			Matrix matrix = view.getPageMatrix(view.viewState.pageNumber);
			RectF rect = new RectF();
			for (int page = view.firstVisiblePage(); page != -1; page = view.nextVisiblePage(page)) {
				// Returns the first visible page that has a rect under the touch point, or -1 if
				// none does.
				Enumeration<PageRect> rects = view.pageRects.get(page).rects.elements();
				while (rects.hasMoreElements()) {
					matrix.mapRect(rect, rects.nextElement().toRectF());
					if (rect.contains(x, y)) {
						return page;
					}
				}
			}
		}
		return -1;
	}

	static void applyZoomScale(RenderView view, float scale) {
		// The new zoom is rounded and clamped to the range minZoom to maxZoom.
		view.currentZoom = Math.round(view.currentZoom * scale);
		if (view.currentZoom < view.minZoom) {
			view.currentZoom = view.minZoom;
		} else if (view.currentZoom > view.maxZoom) {
			view.currentZoom = view.maxZoom;
		}
		if (view.viewState.continuous) {
			// snap to the nearest available zoom level
			int zoom = view.viewState.continuousZoom;
			int minDiff = Integer.MAX_VALUE;
			for (int i = 0; i < view.viewState.zoomLevels.length; i++) {
				int diff = Math.abs(view.viewState.zoomLevels[i] - view.currentZoom);
				if (diff < minDiff) {
					zoom = view.viewState.zoomLevels[i];
					minDiff = diff;
				}
			}
			if (zoom != view.viewState.continuousZoom) {
				view.calcView(true, zoom, null, 0);
				view.viewState.renderer.reset(true);
				view.viewState.renderer.render(null, view.viewState.scrollPos, view.getPageMsg(), true, false);
			}
			return;
		}
		if (view.currentZoom != view.viewState.pageZoom) {
			// Non-continuous zoom is anchored at the page point under the last down point.
			Point point = view.viewToPagePoint(view.viewState.pageNumber, (float) view.downPoint.x, (float) view.downPoint.y);
			view.calcView(false, view.currentZoom, new ViewPoint(point.x, point.y), 3);
			view.invalidate();
		}
	}

	static boolean isDragEnabled(RenderView view) {
		return false;
	}

	public boolean areAnnotationsVisible(int pageNumber) {
		return false;
	}

	public void updatePageListener(int pageNumber) {
		
	}

	public int getScrollbarWH() {
		return 0;
	}

	protected void dismissEditTextBoxDialog() {
		if (editTextBoxDialog != null) {
			editTextBoxDialog.dismiss();
		}
	}

	protected void showEditTextBoxDialog(String title, Annotation2 annotation2) {
		dismissEditTextBoxDialog();

		editTextBoxDialog = new TextBoxDialog(context, title, annotation2, this);
		editTextBoxDialog.show();
	}
}
