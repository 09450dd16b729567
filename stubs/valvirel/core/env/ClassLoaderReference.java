// Stand-in: the engine's reference to a guest class loader.
package valvirel.core.env;

public class ClassLoaderReference {}
