/*
 * Turns each entry of the "sun.boot.class.path" property into a file URL, keeping their order.
 */
package valvirel.core.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The bootstrap class path of a Java 8 runtime, from "sun.boot.class.path".
 */
public final class Java8Access {

    private Java8Access() {
    }

    public static URL[] getBootstrapURLs() {
        final String bootClassPath = System.getProperty("sun.boot.class.path", "");
        // An unset or empty property gives an empty array. Splitting "" would instead give one
        // empty entry, which would become a URL for the current directory.
        final String[] entries = bootClassPath.isEmpty() ? new String[0] : bootClassPath.split(File.pathSeparator);
        final URL[] urls = new URL[entries.length];
        try {
            for (int i = 0; i < entries.length; i++) {
                urls[i] = new File(entries[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            // A malformed URL is rethrown unchecked, so one bad entry ends the whole call.
            throw new IllegalStateException(e);
        }
        return urls;
    }
}
