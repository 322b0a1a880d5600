package nl.fenralix.datalayerlib.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a skeleton field as a table column. flags: 1 unique key, 8 written only explicitly,
 * 16 written only when non-null.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Column {
    int flags() default 0;

    /** Column name; empty means the field name in snake case. */
    String name() default "";

    /** Database version the column first appears in. */
    int version() default 1;
}
