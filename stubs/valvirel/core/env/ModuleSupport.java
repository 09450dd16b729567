// Stand-in: the engine's Java module hooks. Installing them and opening JRE packages do nothing here.
package valvirel.core.env;

public abstract class ModuleSupport {

    public static void install(final ModuleSupport support) {
    }

    public static void addOpensForJRE(final String... packageNames) {
    }
}
