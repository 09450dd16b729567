// Stand-in: the recompiler engine's access layer. Installing an access implementation and checking them does nothing here.
package valvirel.core.access;

public class Access {

    public static void install(final Access access) {
    }

    public static void checkAllInstalled() {
    }
}
