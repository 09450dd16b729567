/*
 * Removes from "java.class.path" each entry whose parent directory is the agent's home directory,
 * but only when the hide flag is true and a home is set. The home and each entry are normalized to
 * absolute form before comparing, so relative or dotted spellings of the same directory still
 * match.
 */
package valvirel.core.agent;

import java.io.File;

import valvirel.core.config.Flag;
import valvirel.core.config.UserOptions;
import valvirel.core.utils.PathNormalizer;

/**
 * Hides the agent's own jars, those in ObnonexHome, from the guest's "java.class.path".
 */
public final class ClassPathSanitizer {

    private ClassPathSanitizer() {
    }

    public static void stripObnonexFromClassPaths() {
        final String obnonexHome = PathNormalizer.normalize(Flag.getValue(UserOptions.OBNONEX_HOME));
        if (!Flag.getBoolean(UserOptions.HIDE_OBNONEX_CLASS_PATH) || obnonexHome == null) {
            return;
        }
        final StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            // Only the direct parent is compared, so a jar in a subdirectory of the home, such as
            // home/lib/x.jar, is kept.
            if (!obnonexHome.equals(new File(PathNormalizer.normalize(entry)).getParent())) {
                // The separator goes before every kept entry except the first, so the result has
                // no leading separator; if nothing is kept, the property becomes empty.
                classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(entry);
            }
        }
        System.setProperty("java.class.path", classPath.toString());
    }
}
