// Stand-in: a recompiler consumer of fields; the engine that would run it is not part of this build.
package valvirel.core.recompiler;

public abstract class FieldConsumer extends Consumer {}
