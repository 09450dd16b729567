/*
 * Checks that only jars directly inside the agent home are removed from the class path, and that
 * nothing is removed when hiding is turned off. The test changes global system properties, which
 * the after-each step restores or clears.
 */
package valvirel.core.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valvirel.core.config.UserOptions;

class ClassPathSanitizerTest {

    /**
     * Captured when the test instance is created, before the test changes the property.
     */
    private final String classPath = System.getProperty("java.class.path");

    @AfterEach
    void restore() {
        System.setProperty("java.class.path", classPath);
        System.clearProperty(UserOptions.OBNONEX_HOME);
        System.clearProperty(UserOptions.HIDE_OBNONEX_CLASS_PATH);
    }

    @Test
    void onlyTheJarsInObnonexHomeAreHidden(@TempDir final Path home) {
        // lib/other.jar sits in a subdirectory of the home, so it stays; the relative lib/app.jar
        // resolves against the working directory.
        final String guestPath = "lib/app.jar" + File.pathSeparator + home.resolve("lib/other.jar");
        // The trailing "/." here and the "../name/" spelling below check that normalization makes
        // different spellings of the home match. The hide flag is not set, so this part relies on
        // its default being true.
        System.setProperty(UserOptions.OBNONEX_HOME, home + "/.");
        System.setProperty("java.class.path", home.resolve("obnonex.jar") + File.pathSeparator + guestPath
                + File.pathSeparator + home.resolve("../" + home.getFileName() + "/core.jar"));
        ClassPathSanitizer.stripObnonexFromClassPaths();
        // The first and last entries are dropped, leaving the guest entries joined in their
        // original order.
        assertEquals(guestPath, System.getProperty("java.class.path"));

        // The home is still set, yet with hiding off the property is left untouched even though
        // its only entry lies in the home.
        System.setProperty(UserOptions.HIDE_OBNONEX_CLASS_PATH, "false");
        System.setProperty("java.class.path", home.resolve("obnonex.jar").toString());
        ClassPathSanitizer.stripObnonexFromClassPaths();
        assertEquals(home.resolve("obnonex.jar").toString(), System.getProperty("java.class.path"));
    }
}
