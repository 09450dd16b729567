package valvirel.core.config;

/**
 * The type of a flag's value.
 */
public enum FlagValueType {
    STRING,
    BOOLEAN,
    INT
}
