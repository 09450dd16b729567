// Stand-in: the ARMR recompiler engine, which is not part of this build. It only keeps the installed recompiler.
package valvirel.core.recompiler;

public abstract class Recompiler {

    private static Recompiler installed;

    public static void install(final Recompiler recompiler) {
        installed = recompiler;
    }
}
