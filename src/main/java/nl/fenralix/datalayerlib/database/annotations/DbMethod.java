package nl.fenralix.datalayerlib.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method as an upgrade hook of the database.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface DbMethod {
    enum Method {PRE_UPGRADE}

    Method method();

    int newVersion();
}
