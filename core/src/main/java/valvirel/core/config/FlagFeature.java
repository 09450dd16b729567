package valvirel.core.config;

/**
 * The feature group that a flag belongs to.
 */
public enum FlagFeature {
    JVM,
    SECURITY,
    GUEST,
    LAUNCHER,
    MC
}
