// Stand-in: the engine's transformer of the JDK's module classes, which does nothing here.
package valvirel.core.env;

import java.lang.instrument.Instrumentation;

public class JdkModuleClassTransformer {

    public static void transformOnce(final Instrumentation instrumentation) {
    }
}
