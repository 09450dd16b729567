// Stand-in: the engine's loader of trampolines and their recompiler hooks, which does nothing here.
package valvirel.core.env;

public class TrampolineLoader {

    public static void bootup(final String agentJarFileName) {
    }

    public static void addRecompilerHooks(final Object trampoline) {
    }
}
