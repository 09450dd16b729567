package valvirel.core.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a flag of {@link UserOptions}: its type, its default and its feature group.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FlagInfo {

    /**
     * The value of {@link #value()} that means "no default". It differs from "" and from "null".
     */
    String NO_DEFAULT = "\u0000";

    FlagValueType type();

    String value() default NO_DEFAULT;

    FlagFeature feature();
}
