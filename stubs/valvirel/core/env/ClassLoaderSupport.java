// Stand-in: the engine's hooks into Java class loaders. Installing them does nothing here.
package valvirel.core.env;

public abstract class ClassLoaderSupport {

    public static void install(final ClassLoaderSupport support) {
    }
}
