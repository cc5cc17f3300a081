/*
 * Two build modes: AsOneObject has ordinal 0 and Paragraph has ordinal 1.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * How a shape builds: as one object or paragraph by paragraph.
 */
public enum AnimationInfoBuildType {
    AsOneObject, Paragraph
}
