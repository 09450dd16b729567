// Stand-in: a recompiler trampoline, whose hooks the engine would compile into guest classes.
package valvirel.core.exception;

public class UncatchableThrowablesTrampolineImpl {}
