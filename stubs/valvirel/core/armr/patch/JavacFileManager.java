// Stand-in: the engine's file manager for the Java compiler, of which only the type of its output buffers is used.
package valvirel.core.armr.patch;

public class JavacFileManager {

    public static class GeneratedClassBuffer {
    }
}
