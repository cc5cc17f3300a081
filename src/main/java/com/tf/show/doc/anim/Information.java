/*
 * The annotation is kept at runtime, so the class name it carries can be read by reflection. It
 * can be placed on a type or on the name-constant fields of DocElement subclasses.
 */
package com.tf.show.doc.anim;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class of the value kept under a child-element or attribute name of a DocElement,
 * e.g. "java.lang.Boolean" or "com.tf.show.doc.anim.CTTLTimeConditionList".
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Information {

    // A fully qualified class name given as a plain string; nothing here checks that the class
    // exists.
    String value();
}
