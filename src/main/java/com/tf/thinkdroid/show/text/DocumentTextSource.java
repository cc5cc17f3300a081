package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.common.i18n.BidiTypes;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CharArrayIterator;
import com.tf.show.doc.text.CharIteratorPool;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextResolver;
import com.tf.show.util.ListNumbering;
import com.tf.thinkdroid.common.text.TextSource;

public final class DocumentTextSource implements TextSource {

    RootView rootView;
    DefaultStyledDocument document;

    /**
     * Constructor.
     * 
     * @param rootView a rootview.
     * @param document a document.
     */
    public DocumentTextSource(RootView rootView, DefaultStyledDocument document) {
        this.rootView = rootView;
        this.document = document;
    }

    @Override
    public final char charAt(int index) {
        try {
            CharArrayIterator iterator = CharIteratorPool.obtain();
            iterator.chars = document.getText(index, 1).toCharArray(); iterator.length = iterator.chars.length;
            char ch = iterator.first();
            CharIteratorPool.release(iterator);
            return ch;
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage() + " : index(" + index + ")");
        }
    }

    @Override
    public final void deleteRange(int startOffset, int endOffset) {
        // deletes a character.
        try {
            document.remove(startOffset, endOffset - startOffset);
        } catch (BadLocationException e) {
            // should never reach this code.
            throw new IndexOutOfBoundsException(e.getMessage());
        }
        
        if (rootView.getDocument().getLength() == 0) {
            // clears hyperlink attributes
            rootView.getInputAttributes().removeAttribute(25);
            
            SimpleAttributeSet empty = AttributeSetCache.obtain();
            TextAttributes.setHyperlinkIndex(empty, -1);
            rootView.getDocument().setCharacterAttributes2(0, 1, empty, false);
            AttributeSetCache.recycle(empty);
        }
    }

    @Override
    public final void insertText(int insertOffset, CharSequence s, int startMultiCharOffset, int endMultiCharOffset) {
        final MutableAttributeSet rootVeiwAttributes = rootView.getInputAttributes();
        
        /// gets attributes.
        DefaultStyledDocument rootViewDocument = rootView.getDocument();
        char baseChar = '\0';
        // character attributes of a character before insert offset.
        AttributeSet2 prevCharAttrs = rootViewDocument.getCharacterElement(Math.max(0, insertOffset - 1)).getAttributes();
        // paragraph attributes of a paragraph containing insert offset.
        TextElement paragraph = rootViewDocument.getParagraphElement_2(insertOffset);
        
        // copies current injection attributes. this is used to set attributes at the last.
        SimpleAttributeSet injection = AttributeSetCache.obtain();
        {
            injection.removeAttributes(rootVeiwAttributes);
            
            // updates injection attributes. 
            rootVeiwAttributes.setAttributes(rootVeiwAttributes);
        }
        
        /// methods sets paragraph's attributes. this behavior is similar to 'insertBreak' method.
        // sets the attributes of deletion mark of newly created paragraph.
        AttributeSet2 paraDelMarkAttrs = null;
        if (s.equals("\n") && insertOffset == paragraph.getEndOffset() - 1) {
            // puts the paragraph's deletion mark attributes to a new paragraph.
            AttributeSet2 paraAttributes = paragraph.getAttributes();
            if (paraAttributes.isDefined(100)) {
                paraDelMarkAttrs = (AttributeSet2) paraAttributes.getAttribute(100);
                
                // we must remove deletion mark.
                MutableAttributeSet newSet = AttributeSetCache.obtain();
                newSet.removeAttributes(paraAttributes);
                newSet.removeAttribute(100);
                rootViewDocument.setParagraphAttributes(insertOffset - 1, 1, newSet, true);
                
                AttributeSetCache.recycle(newSet);
            }
        }
        
        /// inserts text with character attributes.
        {
            if (paraDelMarkAttrs != null) {
                injection.removeAttributes(paraDelMarkAttrs);
            }
            rootVeiwAttributes.removeAttributes(injection);
            
            AttributeSetCache.recycle(injection);
        }
        
        // gives it priority when keyboard is changed.
        RootView view = rootView;

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.getCurrentInputMethodSubtype() != null) {
            view.inputLocale = imm.getCurrentInputMethodSubtype().getLocale();
        }
        
        // check hebrew
        if (view.inputLocale != null && view.inputLocale.equals("iw")) {
            view.inputLocale = "he";
        }
        String keyboardLocale = view.inputLocale;
        
        try {
            // removes hyperlink attribute when insert offset is not hyperlink.
            if (TextAttributes.getHyperlinkIndex(prevCharAttrs) == -1) {
                rootVeiwAttributes.removeAttribute(25);
            }
            
            // update language, font attributes
            SimpleAttributeSet runAttrs = AttributeSetCache.obtain();
            runAttrs.removeAttributes(rootVeiwAttributes);
            
            // iterate on the string to insert and insert it run by run
            String tempString = s.subSequence(startMultiCharOffset, endMultiCharOffset).toString();
            if (tempString.length() > 0) {
                int length = 0;
                int start = 0;
                boolean edge = false;
                int charType2 = -1;
                int charType = -1;
                for (int i = 0; i < tempString.length(); i++) {
                    baseChar = tempString.charAt(i);
                    length++;
                    
                    if (baseChar >= 32 && baseChar != 127) {
                        // check font for Burmese because composition is difference each font.
                        Character.UnicodeBlock temp = Character.UnicodeBlock.of(baseChar);
                        final boolean isBurmese = (temp != null && temp.equals(Character.UnicodeBlock.MYANMAR));
                        if (isBurmese) {
                            int fontIndex = rootViewDocument.getShowFontList().getFontIndex("Sanpya");
                            if (fontIndex == -1) {
                                fontIndex = rootViewDocument.getShowFontList().addFont("Sanpya");
                                edge = true;
                            }
                            TextAttributes.setFontCharType(runAttrs, 1);
                            TextAttributes.setFontIndexAsia(runAttrs, fontIndex);
                        } else {
                            // check character direction and assign value for charType variable.
                            if (ListNumbering.isSurrogate(baseChar)) {
                                charType = 5;
                            } else {
                                byte type = BidiTypes.getType(baseChar);
                                if (type != 0 && type != 2 && type != 3) {
                                    if (type == 5) {
                                        if (Character.isDigit(baseChar)) {
                                            charType = 4;
                                        } else {
                                            charType = 2;
                                        }
                                    } else {
                                        charType = 1;
                                    }
                                } else {
                                    charType = 0;
                                }
                            }
                            
                            // checks whether character direction is same with previous or not.
                            if (charType2 == -1) {
                                charType2 = charType;
                                charType = charType2;
                            } else if (charType2 != charType) {
                                edge = true;
                            }
                        }
                    }
                    
                    if (edge) {
                        boolean isRTL = charType2 == 1;
                        boolean isLTR = charType2 == 0;
                        TextAttributes.setLanguageId(runAttrs, LocaleIdUtil.toLocaleId(TextResolver.detectLanguage(isRTL, isLTR, keyboardLocale, tempString.charAt(start)).locale));
                        TextAttributes.setFontCharType(runAttrs, charType2);
                        length--;
                        document.insertString(insertOffset + start, tempString.substring(start, start + length), runAttrs);
                        
                        start = i;
                        charType2 = charType;
                        length = 1;
                    }
                }
                
                if (length > 0) {
                    boolean isRTL = charType2 == 1;
                    boolean isLTR = charType2 == 0;
                    TextAttributes.setLanguageId(runAttrs, LocaleIdUtil.toLocaleId(TextResolver.detectLanguage(isRTL, isLTR, keyboardLocale, baseChar).locale));
                    TextAttributes.setFontCharType(runAttrs, charType2);
                    document.insertString(insertOffset + start, tempString.substring(start, start + length), runAttrs);
                }
            }
            
            AttributeSetCache.recycle(runAttrs);
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
        
        // sets paragraph attributes. this sets paragraph's deletion-mark attributes to the last inserted paragraph.
        if (paraDelMarkAttrs != null) {
            rootViewDocument.setCharacterAttributes(insertOffset + 1, 1, paraDelMarkAttrs, false);
        }
        
        // removes hyperlink attribute after a line break
        if ("\n".equals(s) || "\u000b".equals(s)) {
            rootVeiwAttributes.removeAttribute(25);
        }
    }

    @Override
    public final int length() {
        return document.getLength();
    }

    @Override
    public final CharSequence subSequence(int startOffset, int endOffset) {
        try {
            return document.getText(startOffset, endOffset - startOffset);
        } catch (BadLocationException e) {
            // should never reach this code.
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    @Override
    public final String toString() {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            // should never reach this code.
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }
}
