package valvirel.core.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The bootstrap classes of a Java 9 or later runtime: its "jrt:/" image.
 */
public final class Java9Access {

    private Java9Access() {
    }

    public static URL[] getBootstrapURLs() {
        try {
            return new URL[]{new URL("jrt:/")};
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
