/*
 * Reference tokens expose text, a type code and a subtype, inherit the FormulaTables constants,
 * and are comparable.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * 레퍼런스(참조) 토큰 인터페이스.
 */
public interface ReferenceToken extends FormulaTables, Comparable {
    
    String getText();
    byte getTypeCode();
    byte getSubType();
}
