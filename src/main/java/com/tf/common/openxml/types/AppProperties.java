package com.tf.common.openxml.types;

/**
 * The application properties of a package (docProps/app.xml), as the presentation reader keeps
 * them besides PresentationProperties.
 */
public class AppProperties extends ExtendedProperties {
}
