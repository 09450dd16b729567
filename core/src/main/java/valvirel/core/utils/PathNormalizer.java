package valvirel.core.utils;

import java.io.File;

/**
 * Turns a path into one absolute form, so that two spellings of a path compare equal.
 */
public final class PathNormalizer {

    private PathNormalizer() {
    }

    /**
     * The absolute path with "." and ".." resolved; null stays null.
     */
    public static String normalize(final String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getAbsoluteFile().toPath().normalize().toString();
    }
}
