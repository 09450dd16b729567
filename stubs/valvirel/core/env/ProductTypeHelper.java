// Stand-in: the helper that reads the product's hidden names. This project decodes none of them, so it decodes nothing and always throws.
package valvirel.core.env;

public final class ProductTypeHelper {

    public static String asciiArrayToString(final int[] hiddenName) {
        throw new UnsupportedOperationException("Hidden names are not decoded in this build.");
    }
}
