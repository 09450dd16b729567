/*
 * Checks how flag values are resolved from system properties and declared defaults, and how
 * checkFlags reports unknown and deprecated flag properties. Each test that sets properties or
 * swaps standard error restores them in a finally block, so later tests see the original state.
 */
package valvirel.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class FlagTest {

    @Test
    void valuesAndDefaults() {
        // With no property set, each value comes from the declared default. The literal "null"
        // default stays a string, a flag without a default gives null, and an unknown key gives
        // null.
        assertEquals(UserOptions.AGENT_ENVIRONMENT_SECURE, Flag.getValue(UserOptions.AGENT_ENVIRONMENT));
        assertEquals("null", Flag.getValue(UserOptions.CONSOLE_LOG));
        assertNull(Flag.getValue(UserOptions.OBNONEX_HOME));
        assertEquals("localhost", Flag.getValue(UserOptions.ELASTICSEARCH_HOST));
        assertNull(Flag.getValue("com.obnonex.NoSuchFlag"));
        // Boolean.parseBoolean of the declared default is true here; the "false" property set
        // below overrides it.
        assertTrue(Flag.getBoolean(UserOptions.HIDE_OBNONEX_CLASS_PATH));

        System.setProperty(UserOptions.HIDE_OBNONEX_CLASS_PATH, "false");
        try {
            assertFalse(Flag.getBoolean(UserOptions.HIDE_OBNONEX_CLASS_PATH));
        } finally {
            System.clearProperty(UserOptions.HIDE_OBNONEX_CLASS_PATH);
        }
    }

    @Test
    void checkFlagsWarnsOfUnknownAndDeprecatedFlags() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream warnings = new ByteArrayOutputStream();
        System.setProperty("com.obnonex.NoSuchFlag", "1");
        // JVC_NAME is expected to be a deprecated flag and SHOW_START a current one that must not
        // be reported.
        System.setProperty(UserOptions.JVC_NAME, "jvc-2");
        System.setProperty(UserOptions.SHOW_START, "false");
        // The replacement stream is set after the properties and flushes on each println, so every
        // warning line is captured before standard error is restored.
        System.setErr(new PrintStream(warnings, true));
        try {
            Flag.checkFlags();
        } finally {
            System.setErr(err);
            System.clearProperty("com.obnonex.NoSuchFlag");
            System.clearProperty(UserOptions.JVC_NAME);
            System.clearProperty(UserOptions.SHOW_START);
        }
        // checkFlags scans all system properties, so other matching properties may add lines; the
        // checks use contains to allow for that.
        final String text = warnings.toString();
        assertTrue(text.contains("Unrecognized Obnonex flag: com.obnonex.NoSuchFlag=1"), text);
        assertTrue(text.contains("Deprecated Obnonex flag: com.obnonex.jvc.name=jvc-2"), text);
        // A known, non-deprecated flag produces no warning.
        assertFalse(text.contains(UserOptions.SHOW_START), text);
    }
}
