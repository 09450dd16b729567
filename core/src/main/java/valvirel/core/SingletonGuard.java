package valvirel.core;

import valvirel.core.config.BuiltInSelfTest;

/**
 * Reports the misuse of a singleton through its self-test.
 */
public final class SingletonGuard {

    private SingletonGuard() {
    }

    /**
     * The singleton is read before it was set: a self-test failure, which returns when
     * self-testing is disabled.
     */
    public static void onNeverInitialized(final BuiltInSelfTest test, final String message) {
        test.failIfEnabled(new IllegalStateException(message));
    }

    /**
     * The singleton is set a second time: always a failure.
     */
    public static void onAttemptToSetAgain(final BuiltInSelfTest test, final String message) {
        test.fail(message);
    }
}
