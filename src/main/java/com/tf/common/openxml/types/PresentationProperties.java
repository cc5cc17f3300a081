/*
 * A plain holder of the presentation's application properties, one public field per property, with
 * no behaviour of its own; boxed types let a reader leave a field null when the part omits it.
 */
package com.tf.common.openxml.types;

import java.math.BigInteger;

/**
 * The application properties of a presentation package (docProps/app.xml); null where the part
 * gives no value.
 */
public class PresentationProperties {
    public String application;
    public String appVersion;
    public Integer characters;
    public Integer charactersWithSpaces;
    public String company;
    public Integer security;
    public Integer hiddenSlides;
    public String hyperlinkBase;
    public Boolean hyperlinksChanged;
    public Integer lines;
    public Boolean linksUpToDate;
    public String manager;
    public Integer multimediaClips;
    public Integer notes;
    public Integer pages;
    public Integer paragraphs;
    public String presentationFormat;
    public Boolean scaleCrop;
    public Boolean sharedDoc;
    public Integer slides;
    public String template;
    /**
     * Held as BigInteger, so no int range limits this value.
     */
    public BigInteger totalTime;
    public Integer words;
}
