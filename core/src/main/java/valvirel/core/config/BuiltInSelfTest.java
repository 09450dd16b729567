package valvirel.core.config;

/**
 * The agent's self-tests. A failed self-test throws while self-testing is enabled, that is while
 * Java assertions are enabled for the agent's classes (-ea).
 */
public enum BuiltInSelfTest {
    ENVIRONMENT;

    private static volatile boolean enabled;

    public static void configure() {
        enabled = BuiltInSelfTest.class.desiredAssertionStatus();
    }

    public void fail(final String message) {
        throw new IllegalStateException(this + " self-test failed: " + message);
    }

    public void failIfEnabled(final Throwable cause) {
        if (enabled) {
            throw new IllegalStateException(this + " self-test failed: " + cause, cause);
        }
    }

    /**
     * Fails when enabled; otherwise returns the exception for the caller to throw.
     */
    public RuntimeException failIfEnabledWithThrow(final String message) {
        if (enabled) {
            fail(message);
        }
        return new UnsupportedOperationException(message);
    }
}
