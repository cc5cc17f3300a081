/*
 * Plain holder of application properties: strings start null and counts start at 0, so an absent
 * count cannot be told from a written zero.
 */
package com.tf.common.openxml.types;

/**
 * The application properties of a package (docProps/app.xml).
 */
public class ExtendedProperties {
    public String application;
    public String appVersion;
    public String company;
    public String manager;
    public String template;
    public int mmClips;
    public int pages;
    public int words;
    public int characters;
    public int lines;
    public int paragraphs;
    public int slides;
    public int notes;
    public int hiddenSlides;
    public int totalTime;
}
