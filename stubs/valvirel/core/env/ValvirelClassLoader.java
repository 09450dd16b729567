// Stand-in: the class loaders of the engine, which count as the agent's own.
package valvirel.core.env;

public abstract class ValvirelClassLoader extends ClassLoader {}
