// Stand-in: the security events file log, which has nothing to configure here.
package valvirel.core.logging;

public class FileSystemLogger {

    public static void initialiseLogConfig() {
    }
}
