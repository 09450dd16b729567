// Stand-in: the engine's transformer of the JDK's access checks, which does nothing here.
package valvirel.core.env;

import java.lang.instrument.Instrumentation;

public class JdkVerifyAccessTransformer {

    public static void install(final Instrumentation instrumentation) {
    }
}
