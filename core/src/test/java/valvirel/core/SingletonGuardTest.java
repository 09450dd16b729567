/*
 * Checks that, with self-testing enabled, both singleton guard calls and failIfEnabledWithThrow
 * throw IllegalStateException instead of returning.
 */
package valvirel.core;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import valvirel.core.config.BuiltInSelfTest;

/**
 * Tests run with -ea, so the self-test is enabled.
 */
class SingletonGuardTest {

    @Test
    void guardFailsWhileSelfTestIsEnabled() {
        // configure reads the assertion status, so it must run before the guards. Without -ea,
        // onNeverInitialized would return and failIfEnabledWithThrow would return an
        // UnsupportedOperationException, so the first and third assertions would fail.
        BuiltInSelfTest.configure();
        assertThrows(IllegalStateException.class,
                () -> SingletonGuard.onNeverInitialized(BuiltInSelfTest.ENVIRONMENT, "Not configured"));
        assertThrows(IllegalStateException.class,
                () -> SingletonGuard.onAttemptToSetAgain(BuiltInSelfTest.ENVIRONMENT, "environment already loaded"));
        assertThrows(IllegalStateException.class,
                () -> BuiltInSelfTest.ENVIRONMENT.failIfEnabledWithThrow("ThreadState is not supported"));
    }
}
