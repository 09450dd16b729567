// Stand-in: the engine's per-thread state.
package valvirel.core.cache;

public class ThreadState {}
