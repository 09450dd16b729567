// Stand-in: the engine's exception tracing transformer, which does nothing here.
package valvirel.core.env;

import java.lang.instrument.Instrumentation;

public class TraceExceptionsTransformer {

    public static void initialize(final Instrumentation instrumentation) {
    }
}
