/*
 * Marks table model fields and methods with the name of their value class, and is kept at run time
 * so reflection can read it.
 */
package com.tf.show.doc.table;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class of the value a table model field holds (its DrawingML type), e.g.
 * "com.tf.show.doc.table.type.STCoordinate" or "java.lang.Boolean".
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ElementInfo {

    // A fully qualified class name; the annotation does not check that the class exists.
    String value();
}
