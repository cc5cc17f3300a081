/*
 * Copies the current text selection to the system clipboard and tells the user with a toast.
 * buildStyledText reads the selection run by run and builds a SpannableStringBuilder with font,
 * style, size, color and super/subscript spans; it returns null when there is nothing selected,
 * which stops the copy. doIt then copies the selected part of the document and puts its plain text
 * on either the product's custom clipboard or Android's ClipboardManager. Finally, the shared
 * clipboard type is set to INTERNAL.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.Toast;

import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextElement;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils.TYPE_CLIPBOARD;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.TextRange;

/**
 * 선택된 영역의 텍스트를 클립보드에 복사하는 동작을 담고 있다.
 */
public class CopyTextAction extends ShowAction {

	public CopyTextAction(ShowActivity showActivity, int id) {
		super(showActivity, id);
	}

	@Override
	public void doIt(ActionData data) {
		ShowActivity showActivity = getShowActivity();
		SelectableRootView rootView = showActivity.getSlideShowState().getRootView();
		// A null result (no selection, or a failed read) skips the whole copy, including the toast
		// and the clipboard-type update.
		SpannableStringBuilder text = buildStyledText(rootView);

		if (text != null) {
			ClipboardUtils.addClipboardAnnotation(text);

			ClipboardManager clipboard = 
				(ClipboardManager)showActivity.getSystemService(ShowActivity.CLIPBOARD_SERVICE);
			
			Selection selectionManager = rootView.getSelection();
			TextRange textRange = selectionManager.getCurrent();
			// The clipboard text comes from a copy of the selected document part, not from the
			// styled builder.
			DefaultStyledDocument copiedTextDocument = rootView.getDocument().copyTextDocument(
					textRange.getStart(), textRange.getEnd());
			String clipboardText = ShowTextUtils
					.getText((TextDocument) copiedTextDocument, 0, copiedTextDocument.getLength());

			// Some products use their own clipboard store instead of ClipboardManager; only one of
			// the two receives the text.
			if (ProductUtils.isCustomClipboardProduct(getShowActivity())) {
				ClipboardUtils.updateClipboardData(getShowActivity(), clipboardText);
			} else {
				ClipData newClip = ClipData.newPlainText(null, clipboardText);
				clipboard.setPrimaryClip(newClip);
			}
	        
			Resources res = getShowActivity().getResources();
			Toast.makeText(getShowActivity(), res.getString(R.string.msg_copy_completed), Toast.LENGTH_SHORT).show();
			// Records that the clipboard now holds content copied from this app, for other code
			// that reads ShowUtils.clipboardType.
			ShowUtils.clipboardType = TYPE_CLIPBOARD.INTERNAL;
		}
	}

	/**
	 * 서식 있는 문자열을 생성한다.
	 */
	protected static SpannableStringBuilder buildStyledText(RootView rootView) {
		try {
			Selection selectionManager = rootView.getSelection();
			TextRange textRange = selectionManager.getCurrent();
			
			// 선택영역이 있을 경우에만 복사를 실행한다.
			if(textRange == null || textRange.hasSelection() == false) {
				return null;
			}
			
			DefaultStyledDocument document = rootView.getDocument();
			
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			TextElement charElement;
			AttributeSet2 attrs;
			int startPos = 0;
			int endPos = 0;
			
			// Steps one character element (a run of uniform attributes) at a time; the next
			// position is the end of the element just read.
			for(int pos = textRange.getStart(); pos < textRange.getEnd(); pos = charElement.getEndOffset()) {
				charElement = document.getCharacterElement(pos);
				attrs = charElement.getAttributes();
				
				// Text
				String text;
				// The first and last runs are clipped to the selection. Example: selection 3..10
				// over runs [0,5) and [5,12) appends text 3..5 with its span at 0..2, then 5..10
				// with its span at 2..7.
				int docStart = Math.max(textRange.getStart(), charElement.getStartOffset());
				endPos = Math.min(textRange.getEnd(), charElement.getEndOffset());
				text = document.getText(docStart, endPos - docStart);
				ssb.append(text);
				
				// Font 종류
				String faceName = document.getShowFontList().getFontName(TextAttributes.getFontCharType(attrs));
				
				// Font 스타일
				int style = Typeface.NORMAL;
				if (TextAttributes.isBold(attrs)) {
					style |= Typeface.BOLD;
				}
				if (TextAttributes.isItalic(attrs)) {
					style |= Typeface.ITALIC;
				}
				if (TextAttributes.isShadow(attrs)) {
					style |= 0x1000000;
				}
				if (TextAttributes.isEmboss(attrs)) {
					style |= 0x2000000;
				}
				
				// Font 크기
				int fontSize = Math.round(TextAttributes.getFontSize(attrs));
				
				// Font 색상
				int fontColor = ShowTextUtils.getFieldColor(attrs, document.getShapeObject()).getRGB();
				TextAppearanceSpan span = new TextAppearanceSpan(faceName, style, fontSize, ColorStateList.valueOf(fontColor), null);
				// Span positions are in builder coordinates, tracked by startPos, not in document
				// offsets.
				ssb.setSpan(span, startPos, startPos + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				// 위첨자 또는 이래첨자 설정
				if (TextAttributes.isSuperscript(attrs)) {
					ssb.setSpan(new SuperscriptSpan(), startPos, startPos + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (TextAttributes.isSubscript(attrs)) {
					ssb.setSpan(new SubscriptSpan(), startPos, startPos + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				
				startPos += text.length();
			}
			
			return ssb;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
