/*
 * Collects document metadata in a map keyed by fixed property names. Each setter stores its value
 * under its own key: text, a Date for timestamps, or an Integer for the revision and clip count. A
 * later call replaces the earlier value, and storing null keeps the key with a null value.
 */
package com.tf.spreadsheet.doc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DocumentProperties {
    private static String companyKey = "Company";
    private static String managerKey = "Manager";
    private static String mmClipsKey = "MMClips";
    private static String categoryKey = "Category";
    private static String creatorKey = "Creator";
    private static String createdKey = "Created";
    private static String descriptionKey = "description";
    private static String keywordsKey = "Keywords";
    private static String lastSavedByKey = "LastSavedBy";
    private static String lastPrintedKey = "LastPrinted";
    private static String modifiedKey = "Modified";
    private static String revisionKey = "Revision";
    private static String subjectKey = "Subject";
    private static String titleKey = "Title";
    /**
     * Values are String, Date or Integer depending on the key, so a reader must cast by key.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Key lookup is an exact, case-sensitive string match.
     */
    private void put(String string, Object object) {
        this.properties.put(string, object);
    }

    public final void setCategory(String string) {
        this.put(categoryKey, string);
    }

    public final void setCreated(Date date) {
        this.put(createdKey, date);
    }

    public final void setCreator(String string) {
        this.put(creatorKey, string);
    }

    public final void setKeywords(String string) {
        this.put(keywordsKey, string);
    }

    public final void setDescription(String string) {
        this.put(descriptionKey, string);
    }

    public final void setLastSavedBy(String string) {
        this.put(lastSavedByKey, string);
    }

    public final void setLastPrinted(Date date) {
        this.put(lastPrintedKey, date);
    }

    public final void setModified(Date date) {
        this.put(modifiedKey, date);
    }

    public final void setRevision(Integer n) {
        this.put(revisionKey, n);
    }

    public final void setSubject(String string) {
        this.put(subjectKey, string);
    }

    public final void setTitle(String string) {
        this.put(titleKey, string);
    }

    public final void setCompany(String string) {
        this.put(companyKey, string);
    }

    public final void setManager(String string) {
        this.put(managerKey, string);
    }

    public final void setMMClips(Integer n) {
        this.put(mmClipsKey, n);
    }
}
