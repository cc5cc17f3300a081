/*
 * SAX handler that collects the slide list and plain slide text into an ElementList. parse must
 * run first. It stores the list and the slide index whose TextItem receives text and transition
 * names, then feeds the stream through a pooled parser. sldId entries are buffered until sldIdLst
 * ends. Each entry then becomes a TextItem keyed by its numeric id and a slide part load request
 * to the owner. Text inside t elements is appended with control characters dropped, and a space
 * separates paragraphs and line breaks.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.SAXParserPool;
import com.tf.show.extra.simple.ElementList;
import com.tf.show.extra.simple.TextItem;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SlideListReader extends DefaultHandler {
    private ElementList elementList;
    private ArrayList<String> slideIds;
    private ArrayList<String> slideNumbers;
    /**
     * Set by parse; text and transition names go to the TextItem found under this index.
     */
    private int slideIndex;
    private StringBuffer text;
    private boolean inText;
    private boolean inTransition;
    // per paragraph
    boolean afterParagraph;
    private SlideSink owner;
    
    public SlideListReader(SlideSink owner) {
        slideIds = new ArrayList<String>();
        slideNumbers = new ArrayList<String>();
        slideIndex = -1;
        text = new StringBuffer();
        inText = false;
        inTransition = false;
        afterParagraph = false;
        this.owner = owner;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if(localName.equals("sldId")) {
            // r:id and id go into parallel lists, so entry i of each belongs to the same slide.
            slideIds.add(attributes.getValue("r:id"));
            slideNumbers.add(attributes.getValue("id"));
        } else if(localName.equals("t")) {
            inText = true;
        } else if(localName.equals("transition")) {
            inTransition = true;
        } else {
            if(inTransition) {
                // Only children of transition are recorded by local name, not the transition
                // element itself.
                TextItem item = elementList.findById(slideIndex);
                item.addTransitionElement(localName);
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if(localName.equals("sldIdLst")) {
            for(int i = 0; i < slideIds.size(); ++i) {
                // A non-numeric id throws here; parse catches and logs it, so later slides in the
                // list are not added or loaded.
                int index = Integer.parseInt(slideNumbers.get(i));
                elementList.add(new TextItem(index));
                String id = slideIds.get(i);
                owner.loadPart(id, index, ShowConstants.slideRelType, ShowConstants.slideContentType);
            }
        } else if(localName.equals("t")) {
            inText = false;
        } else if(localName.equals("p") || localName.equals("br")) {
            // The space is deferred until the next text arrives, so a trailing paragraph end adds
            // nothing.
            afterParagraph = true;
        } else if(localName.equals("transition")) {
            inTransition = false;
        }
    }
    
    @Override
    public final void characters(char[] ch, int start, int length) {
        if(inText) {
            TextItem textItem = elementList.findById(slideIndex);
            if (afterParagraph) {
                afterParagraph = false;
                textItem.appendChar(' ');
            }
            // Example: after a paragraph end, the chars A, U+0001, B append ' ', 'A', 'B'.
            for(int i = start; i < start + length; i++)
                // skip control characters and U+FFFE; & < > " come decoded and are the slide's own
                if(ch[i] >= ' ' && ch[i] != '\ufffe') {
                    char ch2 = ch[i];
                    if(ch2 == '\t' || ch2 == '\n' || ch2 == '\b' || ch2 == '\f')
                        ch2 = ' ';
                    textItem.appendChar(ch2);
                }
        } else
        if(inTransition) {
            System.out.println((new StringBuilder("====================##################")).append("========================").append(" ch = ").append(String.valueOf(ch)).toString());
        }
    }
    
    public final void parse(InputStream inputstream, ElementList list, int i) {
        elementList = list;
        slideIndex = i;
        try {
            final BufferedInputStream stream = new BufferedInputStream(inputstream);
            SAXParser saxparser = SAXParserPool.obtain();
            saxparser.parse(stream, this);
            stream.close();
            SAXParserPool.release(saxparser);
        } catch(Exception exception) {
            // Parse and load failures are logged, not rethrown; items already added stay in the
            // list.
            TFLog.warnWithThrowable( Category.SHOW,exception.getMessage(), exception);
        }
    }
}
