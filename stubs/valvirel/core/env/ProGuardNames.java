// Stand-in: the package names that the engine's build keeps unobfuscated.
package valvirel.core.env;

public class ProGuardNames {

    public static final String DRLVM_UNSAFE_PACKAGE = "drlvm.unsafe";
    public static final String ARMRLANG_PACKAGE = "armrlang";
    public static final String VALVIREL_CORE_PACKAGE = "valvirel.core";
}
