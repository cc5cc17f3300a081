/*
 * Plain holder of the core property values as strings; each field starts null and keeps that value
 * unless a reader sets it.
 */
package com.tf.common.openxml.types;

/**
 * The core properties of a package (docProps/core.xml); dates are kept as written (W3CDTF).
 */
public class CoreProperties {
    public String category;
    public String contentStatus;
    public String contentType;
    public String created;
    public String creator;
    public String description;
    public String identifier;
    public String keywords;
    public String language;
    /**
     * The core properties reader sets this field and lastSavedBy from the same element text.
     */
    public String lastModifiedBy;
    /** The same as lastModifiedBy. */
    public String lastSavedBy;
    public String lastPrinted;
    public String modified;
    public String revision;
    public String subject;
    public String title;
    public String version;
}
