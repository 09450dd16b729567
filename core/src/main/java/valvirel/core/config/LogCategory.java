package valvirel.core.config;

/**
 * The categories of the agent's own log.
 */
public enum LogCategory {
    ENVIRONMENT
}
