package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.action.FindTextAction;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.comment.ShowCommentUtils;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFNotes;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The viewer's actions, each through the viewer's own
 * code after a pptx (POI's XMLSlideShow) is opened as TFLauncherActivity routes a VIEW intent: the
 * slide list (thumbnails, a tap moves to a slide), find, zoom, notes, a comment, the preferences
 * (hidden slides skipped in the slide show, comments on/off), a slide show from the current slide, and
 * the fit of an opened pptx, a slide show from the first slide to the end and back, and the pen during it.
 *
 * Landscape: in portrait the viewer opens in its flow mode and hides show_ui_slide (ShowViewerTest).
 * java.awt.Rectangle is POI's API on the test JVM, not the app's com.tf.awt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class ShowViewerActionsTest {

	private static final String[] TITLES = { "First slide", "Second slide", "Third slide", "Fourth slide" };
	private static final String NOTE = "Speak about the first slide";
	private static final String COMMENT = "Check these numbers";

	@Before
	public void mountStorage() {
		com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
	}

	/**
	 * Four slides with a text box each; slide 1 has notes and a comment (spliced in as PowerPoint
	 * writes them: p:cmAuthorLst part from the presentation, p:cmLst part from the slide); the slide
	 * at hiddenIndex (if any) is hidden.
	 */
	private static File pptx(String name, int hiddenIndex) throws Exception {
		return pptx(name, hiddenIndex, TITLES.length);
	}

	/** The same deck with only its first count slides. */
	private static File pptx(String name, int hiddenIndex, int count) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (XMLSlideShow show = new XMLSlideShow()) {
			for (int i = 0; i < count; i++) {
				XSLFSlide slide = show.createSlide();
				XSLFTextBox box = slide.createTextBox();
				box.setAnchor(new Rectangle(50, 50 + 40 * i, 400, 60));
				box.setText(TITLES[i]);
				if (i == hiddenIndex) slide.setHidden(true);
				if (i == 0) {
					XSLFNotes notes = show.getNotesSlide(slide);
					for (XSLFTextShape ph : notes.getPlaceholders()) {
						if (ph.getTextType() == org.apache.poi.sl.usermodel.Placeholder.BODY) ph.setText(NOTE);
					}
				}
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		try (OPCPackage pkg = OPCPackage.open(f.getPath())) {
			String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
			String ct = "application/vnd.openxmlformats-officedocument.presentationml.";
			String p = "http://schemas.openxmlformats.org/presentationml/2006/main";
			PackagePartName authorsName = PackagingURIHelper.createPartName("/ppt/commentAuthors.xml");
			write(pkg.createPart(authorsName, ct + "commentAuthors+xml"), "<p:cmAuthorLst xmlns:p=\"" + p + "\">"
					+ "<p:cmAuthor id=\"0\" name=\"Reviewer\" initials=\"R\" lastIdx=\"1\" clrIdx=\"0\"/></p:cmAuthorLst>");
			pkg.getPart(PackagingURIHelper.createPartName("/ppt/presentation.xml"))
					.addRelationship(authorsName, TargetMode.INTERNAL, rel + "commentAuthors");
			PackagePartName commentsName = PackagingURIHelper.createPartName("/ppt/comments/comment1.xml");
			write(pkg.createPart(commentsName, ct + "comments+xml"), "<p:cmLst xmlns:p=\"" + p + "\">"
					+ "<p:cm authorId=\"0\" dt=\"2024-05-01T10:00:00.000\" idx=\"1\"><p:pos x=\"10\" y=\"10\"/>"
					+ "<p:text>" + COMMENT + "</p:text></p:cm></p:cmLst>");
			pkg.getPart(PackagingURIHelper.createPartName("/ppt/slides/slide1.xml"))
					.addRelationship(commentsName, TargetMode.INTERNAL, rel + "comments");
		}
		return f;
	}

	private static void write(PackagePart part, String xml) throws Exception {
		try (OutputStream out = part.getOutputStream()) {
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void settle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private static org.robolectric.android.controller.ActivityController<ShowViewerActivity> viewer;

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the document is loaded. */
	private static ShowViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		assertEquals(ShowViewerActivity.class.getName(), routed.getComponent().getClassName());

		viewer = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup();
		ShowViewerActivity a = viewer.get();
		for (int i = 0; i < 150 && !loaded(a); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue("not loaded", loaded(a));
		settle(400); // the deferred slide reads and the first recordings post back to the main looper
		return a;
	}

	private static boolean loaded(ShowViewerActivity a) {
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		return info != null && info.isLoaded();
	}

	private static Slide slide(ShowViewerActivity a, int index) {
		Slide slide = a.getPresentationController().getDocumentHolder().pageInfo.getSlide(index);
		assertNotNull("slide " + index, slide);
		if (slide.empty) slide.load();
		return slide;
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The preferences action → ShowPreferences → its check box set → back in the viewer. */
	private static void setPreference(ShowViewerActivity a, String key, boolean value) {
		a.getAction(R.id.show_action_preferences).action(new ActionData());
		idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("the preferences action started nothing", started);
		assertEquals(ShowPreferences.class.getName(), started.intent.getComponent().getClassName());
		ShowPreferences screen = Robolectric.buildActivity(ShowPreferences.class, started.intent).setup().get();
		android.preference.CheckBoxPreference box =
				(android.preference.CheckBoxPreference) screen.getPreferenceScreen().findPreference(key);
		assertNotNull("no preference " + key, box);
		box.setChecked(value);
		screen.finish();
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		idle();
	}

	/** The slide list: the drawer's handle opens it, it shows a thumbnail per slide, a tap on one makes it current. */
	@Test
	public void theSlideListShowsThumbnailsAndATapMovesToThatSlide() throws Exception {
		ShowViewerActivity a = open(pptx("list.pptx", -1));
		assertEquals(0, a.getPresentationController().slideIndex);

		View handle = a.findViewById(R.id.show_slides_handler_button);
		assertNotNull(handle);
		tap(handle, 5, 5); // the drawer pulls its list out on the touch, the click opens it
		settle(700);
		View drawer = a.findViewById(R.id.show_drawer);
		PreviewSlideView list = (PreviewSlideView) a.findViewById(R.id.show_ui_slidesview);
		assertEquals("the slide list is not open", View.VISIBLE, drawer.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		// measure and draw the list as the screen does: one framed thumbnail per slide, with the slide's picture
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		assertTrue("the list has no size", list.getWidth() > 0 && list.getHeight() > 0);
		int[] at = new int[2];
		drawer.getLocationInWindow(at); // the drawer lies over the slide, inside the window
		assertTrue("the slide list is off the screen", drawer.getHeight() > 0 && at[1] + drawer.getHeight() <= decor.getHeight());
		Bitmap b = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		list.draw(new Canvas(b));
		assertTrue("no thumbnail drawn", list.lastVisibleSlide >= 1);
		// a thumbnail holds the slide's text (dark pixels inside the first thumbnail, besides its frame and number)
		int gap = Math.round(8 * a.getResources().getDisplayMetrics().density);
		float thumbW = list.getWidth() - 2 * gap;
		float thumbH = thumbW / list.aspectRatio;
		int ink = 0;
		for (int y = gap + 6; y < gap + thumbH * 0.6f; y++)
			for (int x = gap + 6; x < gap + thumbW - 6; x++) {
				int c = b.getPixel(x, y);
				if (Color.red(c) < 160 && Color.green(c) < 160 && Color.blue(c) < 160) ink++;
			}
		assertTrue("the first thumbnail shows nothing of its slide (" + ink + " dark pixels)", ink > 5); // a narrow side list

		// a tap on the third thumbnail makes slide 3 current
		float y3 = gap + 2 * (thumbH + gap) + thumbH / 2;
		tap(list, list.getWidth() / 2f, y3);
		assertEquals(2, a.getPresentationController().slideIndex);
	}

	/** Find: the typed text is searched from the current slide and the slide holding it becomes current, its shape selected. */
	@Test
	public void findMovesToTheSlideHoldingTheText() throws Exception {
		ShowViewerActivity a = open(pptx("find.pptx", -1));
		for (int i = 0; i < 50 && a.getFindReplaceManager() == null; i++) settle(100);
		FindTextAction find = (FindTextAction) a.getAction(R.id.show_action_find);
		find.action(new ActionData()); // the find bar
		idle();
		assertNotNull("no find bar", a.getFinderView());
		assertEquals(View.VISIBLE, a.getFinderView().getVisibility());

		find.onKeywordChange("third");
		find.onNext();
		settle(200);
		assertNotNull("no match", find.currentMatch);
		assertEquals(2, a.getPresentationController().slideIndex);
		IShape box = slide(a, 2).getChildContainer().getShape(0);
		assertTrue("the match's shape is not selected", a.getPresentationController().selectedShapeIds.contains(box.getShapeID()));

		// the next word is further on
		find.onKeywordChange("fourth");
		find.onNext();
		settle(200);
		assertEquals(3, a.getPresentationController().slideIndex);
		// from the last slide, "first" wraps round to the start
		find.onKeywordChange("first");
		find.onNext();
		settle(200);
		assertEquals(0, a.getPresentationController().slideIndex);
	}

	/** The frame: nothing is framed on opening; find frames the shape holding the word, not the slide's first. */
	@Test
	public void findFramesTheShapeHoldingTheWordAndOpeningFramesNothing() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "framed.pptx");
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			XSLFSlide slide = show.createSlide();
			for (String text : new String[] { "Title", "The body holds the needle" }) {
				XSLFTextBox box = slide.createTextBox();
				box.setAnchor(new Rectangle(50, 50 + 150 * slide.getShapes().size(), 400, 60));
				box.setText(text);
			}
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		assertEquals("a shape is framed on opening", null, a.getCurrentSlideView().getTracker(0).selected);
		FindTextAction find = (FindTextAction) a.getAction(R.id.show_action_find);
		find.action(new ActionData());
		find.onKeywordChange("needle");
		find.onNext();
		settle(200);
		assertEquals(slide(a, 0).getChildContainer().getShape(1), a.getCurrentSlideView().getTracker(0).selected);
	}

	/**
	 * The find bar's options, ticked in its Options popup: Find whole word only passes "Paint" in "Painting"
	 * by and finds it as a word after a paragraph end and before a line break; with Match case too, "paint"
	 * finds nothing where only "Repainting" and "PAINT" hold it (the search looped round until the stack ran out).
	 */
	@Test
	public void findBarOptionsChangeWhatNextFinds() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "options.pptx");
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			show.createSlide().createTextBox().setText("Painting the wall");
			XSLFTextBox box = show.createSlide().createTextBox();
			box.setText("Walls");
			box.addNewTextParagraph().addNewTextRun().setText("Paint");
			box.getTextParagraphs().get(1).addLineBreak();
			box.getTextParagraphs().get(1).addNewTextRun().setText("wall");
			show.createSlide().createTextBox().setText("Repainting PAINT");
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		FindTextAction find = (FindTextAction) a.getAction(R.id.show_action_find);
		find.action(new ActionData());
		View next = a.getFinderView().findViewById(R.id.findview_next_btn);
		a.getFinderView().setFindKeywordText("Paint");
		next.performClick();
		settle(200);
		assertEquals(0, a.getPresentationController().slideIndex);

		a.getFinderView().findViewById(R.id.findview_option_btn).performClick();
		android.view.ViewGroup options = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		options.getChildAt(1).performClick(); // Find whole word only
		next.performClick();
		settle(200);
		assertEquals(1, a.getPresentationController().slideIndex);
		assertEquals(6, find.currentMatch.startOffset);

		options.getChildAt(0).performClick(); // Match case
		a.getFinderView().setFindKeywordText("paint");
		next.performClick();
		settle(200);
		assertEquals(null, find.currentMatch);
	}

	/** Zoom: the zoom menu's 200% doubles the slide's scale and its view; "100%" fits it again. */
	@Test
	public void zoomMenuScalesTheSlide() throws Exception {
		ShowViewerActivity a = open(pptx("zoom.pptx", -1));
		ShowZoomController zoom = a.getSlideViewController();
		float fit = zoom.getZoom();
		assertTrue("no fit zoom", fit > 0);
		int fitWidth = a.getCurrentSlideView().getMeasuredWidth();

		a.getAction(R.id.show_action_zoom).action(new ActionData());
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no zoom menu", dialog);
		ListView levels = (ListView) dialog.findViewById(R.id.zoom_menu_list);
		assertEquals(5, levels.getCount());
		assertEquals("200%", levels.getItemAtPosition(2));
		levels.performItemClick(null, 2, 2);
		settle(200);
		assertEquals(fit * 2, zoom.getZoom(), 0.001f);
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		assertTrue("the slide view did not grow (" + fitWidth + " -> " + a.getCurrentSlideView().getMeasuredWidth() + ")",
				a.getCurrentSlideView().getMeasuredWidth() > fitWidth * 1.8f);
		assertFalse(dialog.isShowing());

		// "100%" fits the slide to the screen again
		a.getAction(R.id.show_action_zoom).action(new ActionData());
		idle();
		levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zoom_menu_list);
		levels.performItemClick(null, 0, 0);
		settle(200);
		assertEquals(fit, zoom.getZoom(), 0.001f);
		assertEquals(zoom.zoomer.getFitZoom(), zoom.getZoom(), 0.001f);
		assertTrue(zoom.isFitToScreen());
	}

	/**
	 * Opening: the slide is fitted to the slide area at once, with the pptx's own slide size (not the
	 * stand-in size the bitmap store starts with before the file is read): one side of the slide fills the
	 * area and the other stays inside it.
	 */
	@Test
	public void anOpenedPptxIsFittedToTheSlideArea() throws Exception {
		ShowViewerActivity a = open(pptx("fit.pptx", -1));
		ShowZoomController zoom = a.getSlideViewController();
		assertTrue(zoom.isFitToScreen());
		com.tf.awt.Dimension page = a.getPresentationController().getDocumentHolder().pageInfo.getPageSize(1.0f);
		View area = zoom.getScrollView();
		assertTrue("the slide area has no size", area.getWidth() > 0 && area.getHeight() > 0);
		float fitW = area.getWidth() / (float) page.width;
		float fitH = area.getHeight() / (float) page.height;
		assertEquals("the opened slide is not fitted (" + page.width + "x" + page.height + " in "
				+ area.getWidth() + "x" + area.getHeight() + ")", Math.min(fitW, fitH), zoom.getZoom(), 0.001f);
		View view = a.getCurrentSlideView();
		assertEquals(Math.round(page.width * zoom.getZoom()), view.getMeasuredWidth(), 1);
		assertEquals(Math.round(page.height * zoom.getZoom()), view.getMeasuredHeight(), 1);
	}

	/** Notes: the note action opens ShowNoteActivity with the current slide's notes; its OK puts an edit back on the slide. */
	@Test
	public void theNoteActionShowsTheSlidesNotes() throws Exception {
		ShowViewerActivity a = open(pptx("notes.pptx", -1));
		assertEquals(NOTE, slide(a, 0).getNotesText().trim()); // the reader ends it with the notes part's other paragraphs

		a.getAction(R.id.show_action_view_note).action(new ActionData());
		idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("no note screen started", started);
		assertEquals(ShowNoteActivity.class.getName(), started.intent.getComponent().getClassName());

		ShowNoteActivity note = Robolectric.buildActivity(ShowNoteActivity.class, started.intent).setup().get();
		LinearLayout root = (LinearLayout) ((android.view.ViewGroup) note.findViewById(android.R.id.content)).getChildAt(0);
		EditText text = (EditText) root.getChildAt(0);
		assertEquals(NOTE, text.getText().toString().trim());

		// edit and OK: the result comes back to the viewer, which puts it on the slide
		text.setText("New note");
		LinearLayout buttons = (LinearLayout) root.getChildAt(1);
		buttons.getChildAt(1).performClick();
		assertTrue(note.isFinishing());
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(note).getResultIntent());
		idle();
		assertEquals("New note", slide(a, 0).getNotesText());
	}

	/** Portrait: the note of the first slide in the flow, edited while a touched slide is current, goes back to the first slide. */
	@Test
	@Config(qualifiers = "port")
	public void aNoteEditedInTheFlowGoesBackToItsSlide() throws Exception {
		ShowViewerActivity a = open(pptx("flownote.pptx", -1, 2));
		holdFlowSlide(a, 1);
		assertEquals(1, a.getPresentationController().slideIndex);
		assertEquals(0, a.getFlowSlideView().firstVisible);

		a.getAction(R.id.show_action_view_note).action(new ActionData());
		idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NOTE, started.intent.getCharSequenceExtra("note").toString().trim());
		Intent result = new Intent().putExtra("note", (CharSequence) "New note");
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle();
		assertEquals("New note", slide(a, 0).getNotesText());
		assertEquals("the second slide's note was overwritten", null, slide(a, 1).getNotesText());
	}

	/** A comment: the slide's comment is read, and selecting it shows its popup with author and text. */
	@Test
	public void aCommentIsShown() throws Exception {
		ShowViewerActivity a = open(pptx("comment.pptx", -1));
		Slide first = slide(a, 0);
		assertEquals("comments on slide 1", 1, first.commentList.size());
		ShowComment comment = first.commentList.get(0);
		assertEquals(COMMENT, comment.comment.toString());

		a.getPresentationController().setSelectedComment(comment.getId(), true);
		ShowCommentUtils.showCommentDialog(a);
		settle(200);
		ShowCommentUiManager ui = a.getCommentManager();
		assertTrue("the comment is not shown", ui.commentShown);
		// the popup is on the slide screen, with the comment's author and text
		TextView author = (TextView) a.findViewById(R.id.show_comment_author);
		TextView content = (TextView) a.findViewById(R.id.show_comment_content);
		assertNotNull("the popup is not on the screen", author);
		assertEquals("Reviewer", author.getText().toString());
		assertEquals(COMMENT, content.getText().toString());
	}

	/** Preferences: "show hidden slides" off (the default) skips the hidden slide in the slide show; on, it is shown. */
	@Test
	public void hiddenSlidesAreSkippedInTheSlideShowUnlessThePreferenceShowsThem() throws Exception {
		ShowViewerActivity a = open(pptx("hidden.pptx", 1));
		assertFalse(slide(a, 1).isVisible());
		SlideStateController ss = a.getPresentationController();
		a.startSlideShow();
		idle();
		assertEquals(0, ss.slideIndex);
		a.getSlideShowView().navigateForward();
		settle(300);
		assertEquals("the hidden slide was not skipped", 2, ss.slideIndex);
		a.exitSlideShow();
		idle();

		// the preferences action opens ShowPreferences; its check box, then back in the viewer (the result goes
		// to the action, which reads the preferences again through onDocumentClosed → onLoaded)
		setPreference(a, "show.showHiddenSlides", true);
		assertTrue(ShowPreferences.getShowHiddenSlides(a));

		ss.setCurrentSlideWithEvents(0, false, false, true, false);
		a.startSlideShow();
		idle();
		a.getSlideShowView().navigateForward();
		settle(300);
		assertEquals("the hidden slide is not shown", 1, ss.slideIndex);
		a.exitSlideShow();
	}

	/** Preferences: "show all comments" off hides the comment tags, on shows them again. */
	@Test
	public void theCommentsPreferenceTurnsCommentsOffAndOn() throws Exception {
		ShowViewerActivity a = open(pptx("comments-pref.pptx", -1));
		assertTrue(a.isShowAllComments());
		setPreference(a, "show.showAllComments", false);
		assertFalse("comments still shown", a.isShowAllComments());
		setPreference(a, "show.showAllComments", true);
		assertTrue(a.isShowAllComments());
	}

	/**
	 * A slide show from the first slide, end to end on a deck of three: the dialog's first choice starts on
	 * slide 1 though slide 2 is being viewed, taps go through the slides, a tap on the last one moves no
	 * further but brings up the show's controls, and their exit button ends the show back in the viewer.
	 */
	@Test
	public void aSlideShowFromTheFirstSlideRunsToTheLastAndReturnsToTheViewer() throws Exception {
		ShowViewerActivity a = open(pptx("three.pptx", -1, 3));
		SlideStateController ss = a.getPresentationController();
		assertEquals(3, ss.getDocumentHolder().pageInfo.getSlideCount());
		ss.setCurrentSlideWithEvents(1, false, false, true, true);
		idle();

		a.getAction(R.id.show_action_slideshow).action(new ActionData());
		idle();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no slide show dialog", dialog);
		((android.widget.RadioButton) dialog.findViewById(R.id.show_ui_slide_slideshow_dialog_frombeginning_radiobutton)).setChecked(true);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals("not in slide show mode", 3, a.getSlideShowState().getEditMode());
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_ui_slide_show).getVisibility());
		assertEquals("the show did not start from the first slide", 0, ss.slideIndex);
		assertEquals(0, a.getSlideShowAnimator().currentSlide);

		View show = a.getSlideShowView();
		SlideShowControls controls = a.getSlideShowControls();
		controls.setVisibility(View.GONE); // as after the controls' hide delay
		showTap(show);
		assertEquals(1, ss.slideIndex);
		assertEquals(1, a.getSlideShowAnimator().currentSlide);
		showTap(show);
		assertEquals(2, ss.slideIndex);
		assertEquals(2, a.getSlideShowAnimator().currentSlide);
		// past the last slide: no further, the controls come up
		showTap(show);
		assertEquals(2, ss.slideIndex);
		assertEquals("the controls did not come up after the last slide", View.VISIBLE, controls.getVisibility());

		controls.exitButton.performClick();
		settle(200);
		assertEquals("still in the slide show", 0, a.getSlideShowState().getEditMode());
		assertEquals(View.GONE, a.findViewById(R.id.show_ui_slide_show).getVisibility());
		assertTrue(a.getActionBar().isShowing());
		assertEquals(2, ss.slideIndex);
		assertEquals("the viewer does not show the last slide", slide(a, 2), a.getCurrentSlideView().getSlide());
		assertEquals(View.VISIBLE, a.getCurrentSlideView().getVisibility());
	}

	/** The slide show started with the slide show action, and left with its controls' exit button. */
	/** A finger held on the index'th slide of the flow (portrait), the long press that selects it. */
	private static void holdFlowSlide(ShowViewerActivity a, int index) throws InterruptedException {
		com.tf.thinkdroid.show.common.view.flow.FlowSlideView flow = a.getFlowSlideView();
		View scroller = a.findViewById(R.id.show_ui_flow_scroller);
		android.graphics.Rect r = new android.graphics.Rect();
		flow.getSlideRect(index, r);
		float x = flow.getLeftOffset() + r.centerX(), y = r.centerY() - scroller.getScrollY();
		long t = SystemClock.uptimeMillis();
		scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		scroller.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle(200);
	}

	private static void showAndExit(ShowViewerActivity a) throws InterruptedException {
		a.getAction(R.id.show_action_slideshow).action(new ActionData());
		idle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle(300);
		a.getSlideShowControls().setVisibility(View.VISIBLE);
		a.getSlideShowControls().exitButton.performClick();
		settle(300);
	}

	/** Leaving the slide show: the viewer shows the slide again, not the show's black screen. */
	@Test
	public void afterTheSlideShowTheViewerShowsTheSlide() throws Exception {
		ShowViewerActivity a = open(pptx("exit.pptx", -1, 2));
		showAndExit(a);
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		int[] at = new int[2];
		View slide = a.getCurrentSlideView();
		slide.getLocationInWindow(at);
		assertEquals(Color.WHITE, b.getPixel(at[0] + slide.getWidth() / 2, at[1] + slide.getHeight() - 20));
	}

	/** Landscape after a slide show: the slide is back at the fit size that the zoom says, within its area. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void afterTheSlideShowTheSlideIsFittedAgain() throws Exception {
		ShowViewerActivity a = open(pptx("refit.pptx", -1, 2));
		showAndExit(a);
		ShowZoomController zoom = a.getSlideViewController();
		com.tf.awt.Dimension page = a.getPresentationController().getDocumentHolder().pageInfo.getPageSize(1.0f);
		View view = a.getCurrentSlideView();
		assertEquals(Math.round(page.height * zoom.getZoom()), view.getHeight(), 1);
		assertTrue(view.getHeight() <= a.findViewById(R.id.show_ui_screen_scroller).getHeight());
	}

	/** A tap on the slide show view, through its gesture detector, past the double-tap wait. */
	private static void showTap(View show) throws InterruptedException {
		tap(show, show.getWidth() / 2f, show.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		settle(200);
	}

	/**
	 * The pen during the slide show: the controls' pen button (ToggleNotepadAction) turns it on, a stroke
	 * on the show is kept for that slide and drawn over it, taps then draw instead of moving on, and the
	 * button again puts the pen away so that taps move on.
	 */
	@Test
	public void thePenDrawsOnTheSlideDuringTheSlideShow() throws Exception {
		ShowViewerActivity a = open(pptx("pen.pptx", -1, 3));
		SlideStateController ss = a.getPresentationController();
		a.startSlideShow();
		settle(200);
		View show = a.getSlideShowView();
		assertTrue("the show has no size", show.getWidth() > 0 && show.getHeight() > 0);
		SlideShowControls controls = a.getSlideShowControls();
		NotepadController pen = a.getSlideShowAnimator().getNotepad();
		assertEquals(4, pen.getToolState());

		controls.razerButton.performClick();
		idle();
		assertEquals("the pen is not on", 5, pen.getToolState());
		controls.setVisibility(View.GONE);

		long t = SystemClock.uptimeMillis();
		float y = show.getHeight() / 2f;
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
		for (int i = 1; i <= 10; i++)
			show.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 40 + 20 * i, y, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		settle(100);
		assertEquals("the stroke was not kept", 1, pen.shapes.size());
		assertTrue(pen.shapes.get(0).points.size() >= 10);
		assertEquals("a stroke moved the show on", 0, ss.slideIndex);

		// the show's render thread draws the stroke over the slide on the show's surface: blue pixels along it
		Bitmap b = ((shadows.view.ShadowBitmapSurfaceView.BitmapHolder) ((android.view.SurfaceView) show).getHolder()).surface();
		int blue = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int yy = Math.max(0, (int) y - 8); yy < Math.min(b.getHeight(), (int) y + 8); yy++) {
				int c = b.getPixel(x, yy);
				if (Color.blue(c) > 150 && Color.red(c) < 100) blue++;
			}
		assertTrue("the stroke is not drawn (" + blue + " blue pixels)", blue > 50);

		// the button again puts the pen away: a tap moves on, and the next slide has no strokes
		controls.razerButton.performClick();
		idle();
		assertEquals(4, pen.getToolState());
		controls.setVisibility(View.GONE);
		showTap(show);
		assertEquals(1, ss.slideIndex);
		assertEquals(0, pen.shapes.size());
		a.exitSlideShow();
	}

	/** Back during the slide show with the pen on puts the pen away, and the show goes on: a tap then moves on. */
	@Test
	public void backPutsThePenAwayDuringTheSlideShow() throws Exception {
		ShowViewerActivity a = open(pptx("backpen.pptx", -1, 3));
		a.startSlideShow();
		settle(200);
		NotepadController pen = a.getSlideShowAnimator().getNotepad();
		a.getSlideShowControls().razerButton.performClick();
		idle();
		assertEquals(5, pen.getToolState());

		a.onBackPressed();
		idle();
		assertEquals("the pen is still on", 4, pen.getToolState());
		assertEquals("the slide show ended", 3, a.getSlideShowState().getEditMode());
		a.getSlideShowControls().setVisibility(View.GONE);
		showTap(a.getSlideShowView());
		assertEquals(1, a.getPresentationController().slideIndex);
		a.exitSlideShow();
	}

	/**
	 * Portrait: a slide touched in the flow (the long press that selects it) becomes the current one, and a
	 * slide show from the current slide starts on it, though the first slide is in view too.
	 */
	@Test
	@Config(qualifiers = "port")
	public void aTouchedFlowSlideIsWhereTheShowFromTheCurrentSlideStarts() throws Exception {
		ShowViewerActivity a = open(pptx("flow.pptx", -1, 2));
		holdFlowSlide(a, 1);
		assertEquals("the touched slide is not current", 1, a.getPresentationController().slideIndex);

		a.getAction(R.id.show_action_slideshow).action(new ActionData());
		idle();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) dialog.findViewById(R.id.show_ui_slide_slideshow_dialog_fromcurrent_radiobutton)).setChecked(true);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals("not in slide show mode", 3, a.getSlideShowState().getEditMode());
		assertEquals("the show did not start from the touched slide", 1, a.getSlideShowAnimator().currentSlide);
		a.exitSlideShow();
	}

	/** Portrait zoom: at 200% the flow shows the slides under the whole view, not a strip of them beside the background. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
	public void theZoomedFlowShowsTheSlidesUnderTheView() throws Exception {
		ShowViewerActivity a = open(pptx("flowzoom.pptx", -1, 2));
		a.getAction(R.id.show_action_zoom).action(new ActionData());
		idle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zoom_menu_list)).performItemClick(null, 2, 2);
		settle(300);
		View scroller = a.findViewById(R.id.show_ui_flow_scroller);
		assertTrue("not scrolled", scroller.getScrollX() > 0 && scroller.getScrollY() > 0);
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		int[] at = new int[2];
		scroller.getLocationInWindow(at);
		int white = 0, all = 0;
		for (int y = at[1]; y < at[1] + scroller.getHeight(); y += 4)
			for (int x = at[0]; x < at[0] + scroller.getWidth(); x += 4, all++)
				if (b.getPixel(x, y) == Color.WHITE) white++;
		assertTrue("the slides cover " + white * 100 / all + "% of the flow", white > all * 0.6);
	}

	/** Runs the main looper's clock on by 50-ms steps. */
	private static void clock(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/**
	 * Portrait find through the action bar's search: the flow moves to each match's slide (the fourth is
	 * out of view at first) and frames the shape, and find next and previous keep the typed word.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
	public void aFindInTheFlowBringsEachMatchIntoView() throws Exception {
		ShowViewerActivity a = open(pptx("flowfind.pptx", -1));
		android.view.MenuItem search = a.optionsMenu.findItem(R.id.menu_find);
		search.expandActionView();
		clock(5);
		((android.widget.SearchView) search.getActionView()).setQuery("slide", true);
		clock(10);
		com.tf.thinkdroid.show.common.view.flow.FlowSlideView flow = a.getFlowSlideView();
		for (int i = 1; i <= 4; i++) {
			int want = i < 4 ? i : 2; // next to the fourth slide, then previous
			a.onOptionsItemSelected(a.optionsMenu.findItem(i < 4 ? R.id.menu_find_next : R.id.menu_find_prev));
			clock(10);
			assertEquals(want, a.getPresentationController().slideIndex);
			assertTrue("slide " + (want + 1) + " is not in the flow's view (" + flow.firstVisible + "-" + flow.lastVisible + ")",
					flow.firstVisible <= want && want <= flow.lastVisible);
			assertEquals(slide(a, want).getChildContainer().getShape(0), flow.shapeTracker.selected);
		}
	}

	/** Portrait fit-page (the menu's switch): the current slide whole in its area above its notes; again, the flow. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
	public void fitPageInPortraitShowsTheSlideWholeAboveItsNotes() throws Exception {
		ShowViewerActivity a = open(pptx("portfit.pptx", -1));
		a.onOptionsItemSelected(a.optionsMenu.findItem(R.id.show_action_switch_flow_mode));
		clock(20);
		View area = a.findViewById(R.id.show_ui_screen_scroller), notes = a.findViewById(R.id.show_ui_slide_noteview_layout);
		View view = a.getCurrentSlideView();
		int[] at = new int[2], noteAt = new int[2];
		area.getLocationInWindow(at);
		notes.getLocationInWindow(noteAt);
		assertTrue("the slide area is " + area.getWidth() + "x" + area.getHeight(), area.getHeight() > notes.getHeight());
		assertTrue("the notes are not below the slide", noteAt[1] >= at[1] + area.getHeight() && notes.isShown());
		assertTrue("the slide (" + view.getWidth() + "x" + view.getHeight() + ") is not whole in its area", view.isShown()
				&& view.getWidth() <= area.getWidth() && view.getHeight() <= area.getHeight() && view.getWidth() >= area.getWidth() - 1);

		a.onOptionsItemSelected(a.optionsMenu.findItem(R.id.show_action_switch_flow_mode));
		clock(20);
		assertTrue(a.getFlowSlideView().isShown());
		assertFalse(view.isShown() || notes.isShown());
	}

	/** Slide show from the current slide: the dialog's second choice starts on the slide being viewed, not the first. */
	@Test
	public void aSlideShowStartsFromTheCurrentSlide() throws Exception {
		ShowViewerActivity a = open(pptx("current.pptx", -1));
		SlideStateController ss = a.getPresentationController();
		ss.setCurrentSlideWithEvents(2, false, false, true, true);
		idle();

		a.getAction(R.id.show_action_slideshow).action(new ActionData());
		idle();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no slide show dialog", dialog);
		((android.widget.RadioButton) dialog.findViewById(R.id.show_ui_slide_slideshow_dialog_fromcurrent_radiobutton)).setChecked(true);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals("not in slide show mode", 3, a.getSlideShowState().getEditMode());
		assertEquals("the show did not start from the current slide", 2, ss.slideIndex);
		assertEquals(2, a.getSlideShowAnimator().currentSlide);
		a.getSlideShowView().navigateForward();
		settle(300);
		assertEquals(3, ss.slideIndex);
		a.exitSlideShow();
	}

	/** The action bar's search finds "Q&A" and '"Paint"': & and " are kept in the slide's text, as in its shapes. */
	@Test
	public void theSearchBoxFindsAmpersandsAndQuotes() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "qa.pptx");
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			show.createSlide().createTextBox().setText("Welcome");
			XSLFSlide slide = show.createSlide();
			slide.createTextBox().setText("Q&A");
			slide.createTextBox().setText("Buy \"Paint\" today");
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		android.view.MenuItem search = a.optionsMenu.findItem(R.id.menu_find);
		search.expandActionView();
		for (int i = 0; i < 2; i++) {
			((android.widget.SearchView) search.getActionView()).setQuery(i == 0 ? "Q&A" : "\"Paint\"", true);
			IShape want = slide(a, 1).getChildContainer().getShape(i);
			for (int k = 0; k < 100 && (a.getCurrentSlideView().getTracker(0) == null
					|| a.getCurrentSlideView().getTracker(0).selected != want); k++) clock(1);
			assertEquals(1, a.getPresentationController().slideIndex);
			assertEquals(want, a.getCurrentSlideView().getTracker(0).selected);
		}
	}

	/**
	 * Find through the action bar's search: a phrase over the last slide's two text boxes finds nothing (the
	 * search wrapped round to that slide until the stack ran out), and a word on slides 2 and 4 goes 2, 4, 2
	 * with next and 4, 2, 4 with previous.
	 */
	@Test
	public void aPhraseOverTwoShapesFindsNothingAndFindWrapsOnce() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "wrap.pptx");
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			for (String[] texts : new String[][] { { "Alpha" }, { "Budget plan" }, { "Gamma" }, { "Next Budget", "Hire two" } }) {
				XSLFSlide slide = show.createSlide();
				for (String text : texts) slide.createTextBox().setText(text);
			}
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		android.view.MenuItem search = a.optionsMenu.findItem(R.id.menu_find);
		search.expandActionView();
		clock(5);
		((android.widget.SearchView) search.getActionView()).setQuery("Budget Hire", true);
		for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) clock(1);
		assertEquals(a.getString(R.string.show_msg_no_matched_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((android.widget.SearchView) search.getActionView()).setQuery("Budget", true);
		int[] want = { 1, 3, 1, 3, 1, 3 }; // the typed word, next twice, previous three times
		for (int i = 0; i < want.length; i++) {
			if (i > 0) a.onOptionsItemSelected(a.optionsMenu.findItem(i < 3 ? R.id.menu_find_next : R.id.menu_find_prev));
			for (int t = 0; t < 100 && a.getPresentationController().slideIndex != want[i]; t++) clock(1);
			assertEquals(want[i], a.getPresentationController().slideIndex);
		}
	}

	/** Find next after a hit in a grouped text box goes on to the group's next box, not back to the same hit; the group is framed. */
	@Test
	public void findNextInAGroupGoesOnToItsNextBox() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "group.pptx");
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			org.apache.poi.xslf.usermodel.XSLFGroupShape group = show.createSlide().createGroup();
			group.setAnchor(new Rectangle(50, 50, 400, 200));
			group.setInteriorAnchor(new Rectangle(50, 50, 400, 200));
			for (String text : new String[] { "One apple", "Two apple" }) {
				XSLFTextBox box = group.createTextBox();
				box.setAnchor(new Rectangle(50, 50 + 100 * group.getShapes().size(), 400, 60));
				box.setText(text);
			}
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		FindTextAction find = (FindTextAction) a.getAction(R.id.show_action_find);
		find.action(new ActionData());
		find.onKeywordChange("apple");
		find.onNext();
		settle(200);
		assertNotNull("no match", find.currentMatch);
		Object first = find.currentMatch.document;
		find.onNext();
		settle(200);
		assertTrue("find next repeated the same hit", first != find.currentMatch.document);
		assertEquals(slide(a, 0).getChildContainer().getShape(0), a.getCurrentSlideView().getTracker(0).selected);
	}

	/** A save of the opened deck over its file (SaveTask) leaves a whole file there, not an empty one. */
	@Test
	public void aSaveLeavesTheFileWhole() throws Exception {
		File f = pptx("save.pptx", -1);
		long size = f.length();
		ShowViewerActivity a = open(f);
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		com.tf.thinkdroid.show.doc.SaveTask save = new com.tf.thinkdroid.show.doc.SaveTask(info.documentSession, null, a, info);
		save.execute(new Object[] { info.showDoc, f.getPath(), Boolean.FALSE });
		save.get(30, java.util.concurrent.TimeUnit.SECONDS);
		idle();
		assertTrue("the save left " + f.length() + " bytes of " + size, f.length() > 0);
	}

	/** An encrypted deck whose document context already holds its password opens without asking again. */
	@Test
	public void anEncryptedDeckWithAStoredPasswordOpens() throws Exception {
		ShowViewerActivity a = open(pptx("plain.pptx", -1));
		File plain = pptx("secret.pptx", -1, 2);
		File f = new File(plain.getParentFile(), "locked.pptx");
		try (org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem()) {
			org.apache.poi.poifs.crypt.Encryptor enc = new org.apache.poi.poifs.crypt.EncryptionInfo(
					org.apache.poi.poifs.crypt.EncryptionMode.agile).getEncryptor();
			enc.confirmPassword("secret");
			try (OutputStream os = enc.getDataStream(fs)) { os.write(java.nio.file.Files.readAllBytes(plain.toPath())); }
			try (FileOutputStream out = new FileOutputStream(f)) { fs.writeFilesystem(out); }
		}
		com.tf.thinkdroid.common.app.AndroidDocumentSession session =
				new com.tf.thinkdroid.common.app.AndroidDocumentSession(a, Uri.fromFile(f).toString());
		com.tf.show.doc.ShowDoc doc = new com.tf.show.doc.ShowDoc();
		com.tf.common.framework.context.DocumentContext.createWithSession(doc, session);
		com.tf.common.framework.context.DocumentContext.get(doc).setPassword("secret");
		DocPageInfo info = new DocPageInfo(session, f.getPath(), false, false, a, doc);
		info.refresh();
		for (int i = 0; i < 100 && !info.isLoaded(); i++) settle(100);
		assertTrue("the deck did not load (state " + info.getState() + ")", info.isLoaded());
		assertEquals(2, info.getSlideCount());
	}

	/** Text editing on a selected table, with no document given, opens the editor on the table's first cell. */
	@Test
	public void aTextEditOnASelectedTableOpensItsFirstCell() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "table.pptx");
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			org.apache.poi.xslf.usermodel.XSLFTable table = show.createSlide().createTable();
			table.setAnchor(new Rectangle(50, 50, 400, 120));
			for (int r = 0; r < 2; r++) {
				org.apache.poi.xslf.usermodel.XSLFTableRow row = table.addRow();
				row.setHeight(40);
				for (int c = 0; c < 2; c++) row.addCell().setText("Cell " + r + c);
			}
			table.setColumnWidth(0, 200);
			table.setColumnWidth(1, 200);
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		IShape table = slide(a, 0).getChildContainer().getShape(0);
		assertTrue(table instanceof com.tf.show.doc.table.ShowTableShape);
		a.getPresentationController().setSelectedShapes(new java.util.ArrayList<Long>(java.util.Arrays.asList(table.getShapeID())));
		ShowTextEditController edit = a.getSlideShowState();
		edit.beginTextEdit(null, null, null);
		idle();
		assertTrue("the table's text is not being edited", edit.textEditing);
		com.tf.show.doc.text.DefaultStyledDocument doc = edit.getRootView().getDocument();
		assertEquals("Cell 00", com.tf.show.doc.text.ShowTextUtils.getText(doc, 0, doc.getLength()).trim());
		edit.stopEditing();
	}

	/** A fling over the fitted slide (nothing to scroll: it stays at its edge) comes to rest and tells its listeners that it ended. */
	@Test
	public void aFlingAtTheSlidesEdgeComesToRest() throws Exception {
		ShowViewerActivity a = open(pptx("fling.pptx", -1, 1));
		com.tf.thinkdroid.show.common.view.ShowScroller scroller =
				(com.tf.thinkdroid.show.common.view.ShowScroller) a.findViewById(R.id.show_ui_screen_scroller);
		final int[] ends = { 0 };
		scroller.addScrollListener(new com.tf.thinkdroid.common.widget.event.ScrollListener() {
			public void onScrollChanged(int l, int t, int oldl, int oldt) {}
			public void onScrollStart() {}
			public void onScrollEnd(int dx, int dy) { ends[0]++; }
		});
		// the window is drawn at each frame while it is invalidated, as on a device (its draw runs computeScroll)
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		decor.draw(canvas);
		scroller.fling(1500, 1500);
		for (int i = 0; i < 200 && scroller.isDirty(); i++) {
			decor.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
		}
		assertEquals("the fling did not come to rest", 0, scroller.scrollState);
		assertEquals(1, ends[0]);
	}

	/** In portrait, a fling over the flow whose first frame moves nothing runs on to its end and tells its listeners that it ended. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
	public void aFlingInTheFlowComesToRest() throws Exception {
		ShowViewerActivity a = open(pptx("flowfling.pptx", -1));
		com.tf.thinkdroid.show.common.view.FlowViewScroller scroller =
				(com.tf.thinkdroid.show.common.view.FlowViewScroller) a.findViewById(R.id.show_ui_flow_scroller);
		final int[] ends = { 0 };
		scroller.addScrollListener(new com.tf.thinkdroid.common.widget.event.ScrollListener() {
			public void onScrollChanged(int l, int t, int oldl, int oldt) {}
			public void onScrollStart() {}
			public void onScrollEnd(int dx, int dy) { ends[0]++; }
		});
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		decor.draw(canvas);
		scroller.fling(0, 1500);
		for (int i = 0; i < 200 && scroller.isDirty(); i++) {
			decor.draw(canvas); // the first frame comes before the clock moves, so it moves nothing
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
		}
		assertEquals("the fling stopped short", scroller.scroller.getFinalY(), scroller.getScrollY());
		assertEquals(0, scroller.scrollState);
		assertEquals(1, ends[0]);
	}
}
