// Stand-in: the engine's exception tracing, which is off here.
package valvirel.core.env;

public class TraceExceptions {

    public static final boolean ENABLED = false;
}
