// Stand-in: the engine's loading of the Java compiler, which does nothing here.
package valvirel.core.env;

import java.lang.instrument.Instrumentation;

public class JavacCompilerLoader {

    public static void loadJavaCompiler(final Instrumentation instrumentation) {
    }
}
