/*
 * Keeps document metadata of a presentation as a name-to-value map. Every typed setter forwards to
 * setProperty under a fixed key string, and the only way to read anything back is getProperty with
 * that same string. A reader must therefore know both the key and the value type the setter
 * stored. Keys exposed as public fields are meant for setProperty and getProperty callers; the
 * rest are reached only through their setters or by repeating the same literal text.
 */
package com.tf.show.doc;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the document properties of a presentation file, keyed by property name.
 */
public final class DocumentProperties {

    // property names
    private static String digitalSignature = "DigSig";
    /**
     * Key written by setSecurity; its name differs from the setter's, so reading it back needs the
     * text DocSecurity.
     */
    private static String docSecurity = "DocSecurity";
    private static String headingPairs = "HeadingPairs";
    private static String hiddenSlides = "HiddenSlides";
    private static String hyperlinks = "HLinks";
    private static String lines = "Lines";
    private static String linksUpToDate = "LinksUpToDate";
    private static String manager = "Manager";
    private static String multimediaClips = "MMClips";
    private static String notes = "Notes";
    private static String pages = "Pages";
    private static String paragraphs = "Paragraphs";
    private static String presentationFormat = "PresentationFormat";
    private static String scaleCrop = "ScaleCrop";
    private static String slides = "Slides";
    private static String template = "Template";
    private static String titlesOfParts = "TitlesOfParts";
    private static String words = "Words";

    // CoreProperties field names
    public static String contentStatus = "ContentStatus";
    /**
     * Public keys in this group can be passed straight to setProperty and getProperty; only
     * revision and title also have typed setters, and the rest are written through setProperty
     * alone.
     */
    public static String contentType = "ContentType";
    public static String identifier = "Identifier";
    public static String language = "Language";
    public static String revision = "Revision";
    public static String title = "Title";
    public static String version = "Version";

    // ExtendedProperties field names
    public static String charactersWithSpaces = "CharactersWithSpaces";
    /**
     * Of these public keys only totalTime has a typed setter, which stores a BigInteger; the
     * others are written only through setProperty.
     */
    public static String hyperlinkBase = "HyperlinkBase";
    public static String hyperlinksChanged = "HyperlinksChanged";
    public static String sharedDoc = "SharedDoc";
    public static String totalTime = "TotalTime";

    // CoreProperties field names
    private static String category = "Category";
    /**
     * Private keys used by the core setters below; since they are not visible outside, getProperty
     * callers must pass the same text, for example Created.
     */
    private static String created = "Created";
    private static String creator = "Creator";
    private static String description = "Description";
    private static String keywords = "Keywords";
    private static String lastModifiedBy = "LastModifiedBy";
    private static String lastPrinted = "LastPrinted";
    private static String modified = "Modified";
    private static String subject = "Subject";

    // ExtendedProperties field names
    private static String application = "Application";
    private static String appVersion = "AppVersion";
    private static String characters = "Characters";
    private static String company = "Company";

    /**
     * Single store for all properties; keys match by string content, so a literal such as Title
     * finds the same entry as the title constant.
     */
    private Map<String, Object> properties;

    public DocumentProperties() {
        // HashMap accepts null values, so setting a property to null leaves an entry whose value
        // reads the same as a missing one.
        properties = new HashMap<String, Object>();
    }

    /**
     * Set the value of the property designated by the specified property name.
     * 
     * @param propertyName
     *            a property name
     * @param propertyValue
     *            a value for the property
     */
    public void setProperty(String propertyName, Object propertyValue) {
        // Replaces any earlier value for the name without a type check, so setProperty can
        // overwrite a value a typed setter stored with an object of another type.
        properties.put(propertyName, propertyValue);
    }

    /**
     * Return the value of the property designated by the specified property
     * name.
     * 
     * @param propertyName
     *            a property name
     * @return a value of the property corresponding to the propertyName
     */
    public Object getProperty(String propertyName) {
        // Returns null for an unknown name; callers cast to the type the setter stored, for
        // example Date for Created or Integer for Revision, and a mismatched cast fails at run
        // time.
        return properties.get(propertyName);
    }

    // CoreProperties
    // =========================================================================
    /**
     * Set a category.
     * 
     */
    public final void setCategory(String category) {
        setProperty(DocumentProperties.category, category);
    }

    /**
     * Set a created date-time.
     * 
     */
    public final void setCreated(java.util.Date date) {
        // Stores the Date reference itself, so later changes to that Date object show through
        // getProperty.
        setProperty(DocumentProperties.created, date);
    }

    /**
     * Set a creator.
     * 
     */
    public final void setCreator(String creator) {
        setProperty(DocumentProperties.creator, creator);
    }

    /**
     * Set a description.
     * 
     */
    public final void setDescription(String description) {
        setProperty(DocumentProperties.description, description);
    }

    /**
     * Set keywords.
     * 
     */
    public final void setKeywords(String keywords) {
        setProperty(DocumentProperties.keywords, keywords);
    }

    /**
     * Set information for the person who last modified the file.
     * 
     */
    public final void setLastModifiedBy(String lastModifiedBy) {
        setProperty(DocumentProperties.lastModifiedBy, lastModifiedBy);
    }

    /**
     * Set the date and time of the last printing.
     * 
     */
    public final void setLastPrinted(java.util.Date lastPrinted) {
        setProperty(DocumentProperties.lastPrinted, lastPrinted);
    }

    /**
     * Set a last modified date-time.
     * 
     */
    public final void setModified(java.util.Date modified) {
        setProperty(DocumentProperties.modified, modified);
    }

    /**
     * Set a revision.
     * 
     */
    public final void setRevision(Integer revision) {
        // Uses the public revision key, so getProperty(DocumentProperties.revision) returns this
        // Integer.
        setProperty(DocumentProperties.revision, revision);
    }

    /**
     * Set a subject.
     * 
     */
    public final void setSubject(String subject) {
        setProperty(DocumentProperties.subject, subject);
    }

    /**
     * Set a title.
     * 
     */
    public final void setTitle(String title) {
        setProperty(DocumentProperties.title, title);
    }

    // ExtendedProperties
    // =====================================================================
    public final void setApplication(String application) {
        // Extended-property setters follow the same pattern as the core ones: one fixed key each,
        // and the last write wins.
        setProperty(DocumentProperties.application, application);
    }

    public final void setCharacters(Integer characters) {
        setProperty(DocumentProperties.characters, characters);
    }

    public final void setCompany(String company) {
        setProperty(DocumentProperties.company, company);
    }

    /**
     * Writes under the DocSecurity key; no entry named Security is ever created.
     */
    public final void setSecurity(Integer SecurityNo) {
        setProperty(DocumentProperties.docSecurity, SecurityNo);
    }

    public final void setHiddenSlides(Integer hiddenSlides) {
        setProperty(DocumentProperties.hiddenSlides, hiddenSlides);
    }

    public final void setLines(Integer lines) {
        setProperty(DocumentProperties.lines, lines);
    }

    /**
     * Takes Boolean rather than boolean, so null can be stored and reads back as null.
     */
    public final void setLinksUpToDate(Boolean linksUpToDate) {
        setProperty(DocumentProperties.linksUpToDate, linksUpToDate);
    }

    public final void setManager(String manager) {
        setProperty(DocumentProperties.manager, manager);
    }

    public final void setMultimediaClips(Integer multimediaClips) {
        setProperty(DocumentProperties.multimediaClips, multimediaClips);
    }

    public final void setNotes(Integer notes) {
        setProperty(DocumentProperties.notes, notes);
    }

    public final void setPages(Integer pages) {
        setProperty(DocumentProperties.pages, pages);
    }

    public final void setParagraphs(Integer paragraphs) {
        setProperty(DocumentProperties.paragraphs, paragraphs);
    }

    public final void setPresentationFormat(String presentationFormat) {
        setProperty(DocumentProperties.presentationFormat, presentationFormat);
    }

    /**
     * Integer count stored under Slides; setHiddenSlides keeps a separate entry, so the two values
     * are not linked.
     */
    public final void setScaleCrop(Boolean scaleCrop) {
        setProperty(DocumentProperties.scaleCrop, scaleCrop);
    }

    public final void setSlides(Integer slides) {
        setProperty(DocumentProperties.slides, slides);
    }

    public final void setTemplate(String template) {
        setProperty(DocumentProperties.template, template);
    }

    /**
     * Stored as a BigInteger under the public TotalTime key, unlike the Integer counts around it.
     */
    public final void setTotalTime(java.math.BigInteger totalTime) {
        setProperty(DocumentProperties.totalTime, totalTime);
    }

    public final void setWords(Integer words) {
        setProperty(DocumentProperties.words, words);
    }
}
