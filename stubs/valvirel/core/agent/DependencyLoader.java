// Stand-in: the engine's preloading of the agent's own packages from its jar, which does nothing here.
package valvirel.core.agent;

public class DependencyLoader {

    public static void init(final String agentJarFileName) {
    }

    public static void loadRecursive(final String packageName) {
    }
}
