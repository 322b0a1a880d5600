package nl.fenralix.datalayerlib.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a skeleton field as a relation to another table.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface ForeignKey {
    enum Relationship {oneToOne, oneToMany, manyToOne, manyToMany}

    enum ActionRule {CASCADE}

    Relationship type();

    /** Field on the other side that points back. */
    String foreignVar() default "";

    ActionRule deleteRule() default ActionRule.CASCADE;
}
